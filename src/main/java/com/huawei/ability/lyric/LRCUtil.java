/*
 * Parses LRC lyric text into parallel arrays of start times in seconds and display lines, plus up
 * to five header tags, then steps a cursor through those lines. parse(byte[]) picks a charset and
 * decodes before handing off to parse(String), which calls release and init, collects time and
 * text pairs, builds time and lrcText, and sorts them together. next, getText and getTime read the
 * shared line and pos cursor, so they need a successful parse first.
 */
package com.huawei.ability.lyric;

import java.util.Vector;

public class LRCUtil {
    public String[] lrcText;
    private String[] lrcInfo;
    public int[] time;
    private int line;
    private int pos;

    /**
     * Bubble sort by ascending time that swaps lrcText in step, so each line keeps its timestamp;
     * equal times keep their parsed order because only a strictly smaller later time moves.
     */
    private void sort() {
        for (int i = 1; i < time.length; i++) {
            for (int j = time.length - 1; j >= i; j--) {
                if (time[j] < time[j - 1]) {
                    int tempTime = time[j];
                    time[j] = time[j - 1];
                    time[j - 1] = tempTime;
                    String sortTempText = lrcText[j];
                    lrcText[j] = lrcText[j - 1];
                    lrcText[j - 1] = sortTempText;
                }
            }
        }
    }

    public int getLine() {
        return line;
    }

    public String[] getLrcInfo() {
        return lrcInfo;
    }

    public int getPos() {
        return pos;
    }

    public String getText() {
        return getText(line);
    }

    public String getText(int index) {
        return lrcText != null && index >= 0 && index < lrcText.length ? lrcText[index] :
                null;
    }

    /**
     * Gives the start time of the line after the current one, the moment the cursor should
     * advance; -1 once past the last line.
     */
    public int getTime() {
        return getTime(line + 1);
    }

    public int getTime(int index) {
        return index > -1 && index < time.length ? time[index] : -1;
    }

    public void init() {
        lrcInfo = new String[5];
        line = 0;
    }

    public boolean next() {
        if (line < time.length) {
            line++;
            if (pos + 2 < line) {
                pos++;
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean parse(String lrc) {
        String sub = lrc;
        int beginIndex;
        int endIndex;
        Vector tempText = new Vector();
        Vector vtemp = new Vector();
        if (lrc != null && lrc.length() != 0) {
            // Input containing a <wml> tag is rejected before any state is cleared, so an earlier
            // parse stays readable.
            if (lrc.indexOf("<wml>") != -1) {
                return false;
            }
            release();
            init();
            try {
                // The trailing newline gives the last line a terminator for the cut at the first
                // carriage return or newline below.
                sub = sub.trim() + '\n';
                for (; sub != null; ) {
                    beginIndex = sub.indexOf("[");
                    endIndex = sub.indexOf("]");
                    if (beginIndex != -1) {
                        String temp = sub.substring(beginIndex + 1, endIndex);
                        int timeEnd = temp.indexOf(":");
                        // A tag without a colon gets an empty key, which fails Integer.parseInt
                        // and lands in the skip branch.
                        String key = timeEnd < 0 ? "" : temp.substring(0, timeEnd);
                        String value = temp.substring(timeEnd + 1, temp.length());
                        try {
                            if (key.equals("ar")) {
                                lrcInfo[1] = value;
                            } else if (key.equals("ti")) {
                                lrcInfo[0] = value;
                            } else if (key.equals("al")) {
                                lrcInfo[2] = value;
                            } else if (key.equals("by")) {
                                lrcInfo[3] = value;
                            } else if (key.equals("offset")) {
                                lrcInfo[4] = value;
                            } else {
                                // Fractions are dropped: [01:23.45] gives key 01 and value 23,
                                // stored as 1*60+23 = 83 seconds.
                                if (value.indexOf(".") > -1) {
                                    value = value.substring(0, value.indexOf("."));
                                }
                                vtemp.addElement(String.valueOf(Integer.parseInt(key) * 60 +
                                        Integer.parseInt(value)));
                            }
                        } catch (NumberFormatException e) {
                            // unknown tag: skip it without taking the following text
                            sub = sub.substring(endIndex + 1, sub.length());
                            continue;
                        }
                    }
                    if (endIndex <= -1) {
                        break;
                    }
                    sub = sub.substring(endIndex + 1, sub.length());
                    beginIndex = sub.indexOf("[");
                    String text = "";
                    if (beginIndex > -1) {
                        text = sub.substring(0, beginIndex);
                    } else {
                        text = sub;
                    }

                    // Tags followed by no text, as in [00:10][00:20]Hi, wait in vtemp until text
                    // arrives, so both 10 and 20 get the line Hi.
                    if (!text.equals("")) {
                        for (int i = 0; i < vtemp.size(); i++) {
                            tempText.addElement(vtemp.elementAt(i));
                            for (int j = 0; j <= text.length(); j++) {
                                if (j == text.length() || text.charAt(j) == '\r' || text.charAt(j) == '\n') {
                                    tempText.addElement(text.substring(0, j));
                                    break;
                                }
                            }
                        }
                        vtemp.removeAllElements();
                    }
                }

                // tempText alternates a time string and its text, so each pair becomes one entry;
                // lrcText keeps the time in brackets, e.g. [83]Hello.
                lrcText = new String[tempText.size() / 2];
                time = new int[tempText.size() / 2];

                for (int i = 0; i < lrcText.length; i++) {
                    time[i] = Integer.parseInt((String) tempText.elementAt(i * 2));
                    lrcText[i] = "[" + tempText.elementAt(i * 2) + "]" +
                            tempText.elementAt(i * 2 + 1);
                }
                tempText = null;
                vtemp = null;
                sort();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The charset is picked from the bytes before the text is handed to parse(String); any failure
     * returns false.
     */
    public boolean parse(byte[] lrc) {
        if (lrc == null) {
            return false;
        }
        try {
            // The detector is set up, queried and torn down around this one call, in that order.
            ParseEncoding.initParseEncoding();
            String encoding = ParseEncoding.getEncoding(lrc);
            ParseEncoding.destroyParseEncoding();
            System.gc();
            // UTF-16 names go through UnicodeString.byteArrayToString; any other name goes to the
            // String constructor, and a name it rejects is caught as a failure.
            return parse(encoding.startsWith("UTF-16") ?
                    UnicodeString.byteArrayToString(lrc, encoding)
                    : new String(lrc, encoding));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Leaves lrcInfo, lrcText and time null, so getText returns null until the next parse.
     */
    public void release() {
        lrcInfo = null;
        lrcText = null;
        time = null;
        line = 0;
        pos = 0;
    }
}
