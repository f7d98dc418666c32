package com.huawei.ability.utils;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class used to configure the resource file.
 */
public final class Locale {

    /**
     * Stays null until init() reaches the point where it creates a new table, so init() must run
     * before any getResource call.
     */
    private static Properties prop = null;

    private Locale() {
    }

    /**
     * Return value of given key in the Properties object.
     * 
     * @param key The key to be placed into this property list.
     * @return The value for the specified key.
     */
    public static String getResource(String key) {
        String s = prop.getProperty(key);
        // A missing key gives an empty string, never null.
        return s == null ? "" : s;
    }

    /**
     * Return value of given key in the Properties object.
     * 
     * @param key The key to be placed into this property list.
     * @param params The replaced char.
     * @return The value for the specified key.
     */
    public static String getResource(String key, String[] params) {
        if (params == null || params.length == 0) {
            return getResource(key);
        }

        String str = getResource(key);
        StringBuffer bf = new StringBuffer();
        int i;
        int j = 0;
        int p;
        // Markers are filled in order of appearance and the text inside the braces is not read.
        // Each marker is taken as three characters, so j = p + 3 skips "{0}". For example, "Hi
        // {0}, you have {1}" with {"Ann", "3"} gives "Hi Ann, you have 3".
        for (i = 0; i < params.length && j < str.length(); i++, j = p + 3) {
            p = str.indexOf("{", j);
            if (p == -1) {
                break;
            }
            bf.append(str.substring(j, p));
            // A null or empty parameter removes its marker without inserting anything.
            if (params[i] != null && params[i].length() != 0) {
                bf.append(params[i]);
            }
        }
        // Appends the text after the last replaced marker. Markers beyond params.length stay in it
        // unchanged.
        bf.append(str.substring(j, str.length()));
        return bf.toString();
    }

    /**
     * The locale initialization method, default search the resource file.<br>
     */
    public static void init() {
        // Any failure leaves prop as it was before the failure and is not reported.
        try {
            byte[] datas;
            KXmlParser parser;
            int current;
            int num;
            // Default to the first language
            current = 0;
            num = DataHandler.languageResourece.size();
            // Needs at least one language. An empty list throws here, and the exception is
            // swallowed below.
            String lang = (String) DataHandler.languageResourece.elementAt(0);

            // Choose specified language
            if (DataHandler.languageID < num) {
                lang = (String) DataHandler.languageResourece.elementAt(DataHandler.languageID);
                current = DataHandler.languageID;

                for (int i = 0; i < num; i++) {
                    if (lang.equals(DataHandler.languageResourece.elementAt(i))) {
                        DataHandler.languageID = current;
                        break;
                    }
                    DataHandler.languageID = 0;
                }

            } else {
                // An ID at or past the end of the list falls back to the first language and resets
                // the ID to 0.
                lang = (String) DataHandler.languageResourece.elementAt(0);
                DataHandler.languageID = 0;
            }

            StringBuffer res = new StringBuffer();
            // For lang "en" this builds "/language/en/resource_en.xml".
            res.append("/language/").append(lang).append("/resource_").append(lang).append(".xml");

            datas = ResourceStreamUtil.getResourceAsByteArray(res.toString());
            parser = new KXmlParser();
            // The table is replaced before parsing. A parse error therefore leaves a partly filled
            // table, while an earlier error keeps the previous one.
            prop = new Properties();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(datas), "UTF-8"));
            parseXML(parser);
        } catch (Exception e) {
        }

    }

    /**
     * Each element name becomes a key and its trimmed text the value; the root "resources" is
     * never used as a key. For example, <resources><ok>OK</ok></resources> stores ok=OK.
     * Whitespace-only text between tags is skipped.
     */
    protected static void parseXML(KXmlParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        String key = "";
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name != null && !"resources".equals(name)) {
                        key = name;
                    }
                    break;
                case XmlPullParser.TEXT:
                    String value = parser.getText().trim();
                    if (value != null && !"".equals(value)) {
                        prop.setProperty(key, value);
                    }
                    break;
                default:
                    break;
            }
            type = parser.next();
        }
    }

}
