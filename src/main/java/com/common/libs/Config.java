package com.common.libs;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The build's settings, read from the asset config.xml. Until loadConfig runs every value is
 * empty, and the build is neither a China Mobile nor a China Telecom one.
 */
public class Config {
	public static final String FILE = "config.xml";
	public static String coco_aid = "";
	public static String channel = "";
	public static String operator = "";

	public static boolean isCM() {
		return "CM".equals(operator);
	}

	public static boolean isCT() {
		return "CT".equals(operator);
	}

	/**
	 * Each child of the root element sets the value of the same name. A missing file is only
	 * logged and leaves the values as they are.
	 */
	public static void loadConfig(Context context) throws XmlPullParserException {
		try {
			InputStream in = context.getAssets().open(FILE);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				String name = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG) {
						name = parser.getName();
					} else if (type == XmlPullParser.TEXT && name != null) {
						set(name, parser.getText().trim());
					} else {
						name = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("wwww", "config not read: " + e);
		}
	}

	private static void set(String name, String value) {
		if (name.equals("coco_aid")) {
			coco_aid = value;
		} else if (name.equals("channel")) {
			channel = value;
		} else if (name.equals("operator")) {
			operator = value;
		}
	}
}
