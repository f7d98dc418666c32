package com.huawei.ability.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tool about error code
 *
 */
public final class ErrorCodeTool {

    /**
     * constructor
     */
    private ErrorCodeTool() {
    }

    /**
    * get the error describe according to the error code
    * @param errcode Error code
    * @param localdesc Description of Error code at local
    * @return A result
    */
    public static String getErrorDesc(String errcode, String localdesc) {
        // Codes starting with "1" or "2" get the generic resource keyed "failed" instead of the
        // server text. A null errcode throws NullPointerException.
        if (errcode.startsWith("1") || errcode.startsWith("2")) {
            return Locale.getResource("failed");
        }

        return localdesc;
    }

    /**
     * get failed and desc
     * @param parser XML parser kXML
     * @return A vector value
     */
    public static Vector getFailedResult(KXmlParser parser) {
        Vector majorResults = new Vector();

        // The failure code is always present, even if parsing throws.
        majorResults.addElement("111111");

        try {
            String[] subResult = parseXML(parser);
            // The description is added only when parsing succeeds; otherwise the vector holds just
            // the code.
            majorResults.addElement(subResult[1]);
        } catch (Exception e) {
        }

        return majorResults;
    }

    /**
     * Get the result of the operator.
     * @param data Data body from server
     * @return A string array value, or null if parsing fails.<br>
     *  Index 0 represents the return code. "000000" indicates success, "111111" indicates failure.<br>
     *  Index 1 represents error reason.
     */
    public static String[] getOperatorResult(byte[] data) {
        KXmlParser parser = new KXmlParser();
        String[] result = null;

        try {
            // The body is decoded as UTF-8. Any parse or I/O exception makes this method return
            // null.
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
            result = parseXML(parser);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * parse message
     * @param parser XML parser kXML
     * @return A string array value
     * @exception IOException IO abnormal
     * @exception XmlPullParserException
     */
    private static String[] parseXML(KXmlParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String tag = "";
        String text = "";

        boolean infoflag = false;

        String errcode = "";
        String errdesc = "";

        // Stops at the first text under an info tag, which marks success. Otherwise it runs to the
        // end of the document.
        while (type != XmlPullParser.END_DOCUMENT && ! infoflag) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    break;

                case XmlPullParser.END_TAG:
                    tag = "";
                    break;

                case XmlPullParser.TEXT:
                     // tag is the last start tag seen, cleared by each end tag.
                     text = parser.getText().trim();
                     if ("info".equals(tag)) {
                         infoflag = true;
                     } else if ("errcode".equals(tag)) {
                         errcode = text;
                         infoflag = false;
                     } else if ("errdesc".equals(tag)) {
                         errdesc = text;
                     }

                default:
                    break;
            }
            type = parser.next();
        }

        String[] result = new String[2];

        // "000000" only when info text was found, and that text becomes the description.
        if (infoflag) {
            result[0] = "000000";
            result[1] = text;
        } else {
            result[0] = "111111";

            // The description goes through getErrorDesc, so codes starting with "1" or "2" lose
            // the server text.
            errdesc = getErrorDesc(errcode, errdesc);
            result[1] = errdesc;
        }

        return result;
    }
}
