/*
 * Builds a shared list of filename extensions from the MIME types the device's Mobile Media API
 * reports, and answers whether a given extension is in that list. Separately, it splits URLs into
 * six text parts and guesses a MIME type from a URL's file extension. getSupportedTypes fills the
 * static vector that isSupportedMediaType reads, so until it has run, every lookup of a non-null
 * value returns false. guessContentType finds the extension in splitURL's file part, element 4.
 */
package com.huawei.ability.mediaplayer;

import java.util.Vector;

import javax.microedition.media.Manager;

public class MediaTool {
  
    /**
     * Holds lowercase extensions, not MIME types. It is shared by all callers and grows on each
     * getSupportedTypes call, which appends without clearing, so entries can repeat.
     */
    private static Vector supportedTypes = new Vector();

    /**
     * Passing null asks Manager for the content types of every protocol it supports. Each
     * recognized type, compared ignoring case, adds one or more extensions; unrecognized types add
     * nothing. For example, on a first call a device reporting only "audio/midi" ends with mp3,
     * mid, midi and kar.
     */
    public static void getSupportedTypes() {
        String ss[] = Manager.getSupportedContentTypes(null);
        // mp3 is added before the loop, so it is present whatever the device reports.
        supportedTypes.addElement("mp3");
        for (int i = 0; i < ss.length; i++) {
            if ("audio/mpeg".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
                supportedTypes.addElement("mpg");
                supportedTypes.addElement("mpa");
            } else if ("audio/mpeg3".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
            } else if ("audio/aac".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("aac");
            } else if ("audio/x-aac".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("aac");
            } else if ("audio/mp3".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
            } else if ("audio/x-mpeg".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
            } else if ("audio/mp4".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp4");
                supportedTypes.addElement("mpg4");
                supportedTypes.addElement("m4a");
            } else if ("audio/x-m4a".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("m4a");
            } else if ("audio/3gpp".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("3gp");
                supportedTypes.addElement("3gpp");
            } else if ("audio/3gpp2".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("3gp");
                supportedTypes.addElement("3gpp");
            } else if ("audio/vnd.rn-realaudio".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("rm");
            } else if ("audio/midi".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mid");
                supportedTypes.addElement("midi");
                supportedTypes.addElement("kar");
            } else if ("audio/wav".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("wav");
            } else if ("audio/x-wav".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("wav");
            } else if ("audio/x-mpeg".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
            } else if ("audio/wma".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("wma");
            } else if ("audio/wmv".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("wmv");
            } else if ("video/mpeg".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mpg");
                supportedTypes.addElement("mpeg");
                supportedTypes.addElement("mpa");
                supportedTypes.addElement("avi");
                supportedTypes.addElement("mp3");
                supportedTypes.addElement("mpe");
            } else if ("video/x-mpeg".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp3");
            } else if ("video/3gpp".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("3gp");
            } else if ("audio/mp4".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp4");
                supportedTypes.addElement("mpg4");
                supportedTypes.addElement("m4a");
            } else if ("video/mp4".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mp4");
                supportedTypes.addElement("mpg4");
            } else if ("audio/amr".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("amr");
            } else if ("audio/x-amr".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("amr");
            } else if ("audio/mmf".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("mmf");
            } else if ("audio/amr-wb".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("awb");
            } else if ("video/quicktime".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("qt");
            } else if ("audio/imelody".equalsIgnoreCase(ss[i])) {
                supportedTypes.addElement("imy");
            } 
        }
    }

    /**
     * is ContentType support
     */
    public static boolean isSupportedMediaType(String contentType) {
        // The argument is lowercased before the lookup because every stored entry is lowercase, so
        // "MP3" matches "mp3". A null argument throws NullPointerException.
        return supportedTypes.contains(contentType.toLowerCase());
    }

   
    public  static String[] splitURL(String url) throws URLErrorException {

        StringBuffer sbUrl = new StringBuffer(url);

        // [0] protocol [1] host [2] port [3] path [4] file [5]ref
        String[] comps = new String[6];

        // Pre-filling with empty strings lets callers such as guessContentType call methods on any
        // element without null checks.
        for (int i = 0; i <= 5; i++)
            comps[i] = "";

        // 0 Protocol
        int i = url.indexOf(":");
        // A colon at index 0 means an empty protocol and is rejected. With no colon at all, the
        // protocol stays empty and the whole string is parsed as the remainder.
        if (i > 0) {
            comps[0] = url.substring(0, i);
            sbUrl.delete(0, i + 1);
        } else if (i == 0) {
            // handle exception. URL may be invalid.
            throw new URLErrorException("url format error - protocol");
        }

        // The authority is parsed only when more than two characters remain and they begin with
        // "//"; otherwise the remainder is treated as a path.
        if (sbUrl.length() > 2) {
            if ((sbUrl.charAt(0) == '/') && (sbUrl.charAt(1) == '/')) {
                sbUrl.delete(0, 2); // skip the "//" before the address

                int slash;
                slash = sbUrl.toString().indexOf('/');
                // no path info, set the offset
                if (slash < 0) {
                    // With no slash the authority runs to the end, so host and port take
                    // everything and the path stage then sees an empty buffer.
                    slash = sbUrl.length();
                }

                // port info
                int colon;
                // The colon is searched in the whole remainder, so a colon that appears only after
                // the first slash triggers the port error below.
                colon = sbUrl.toString().indexOf(':');

                int hostEnd = slash;
                if (colon >= 0) {
                    // For "host:8080/dir" colon is 4 and slash is 9, giving host "host" and port
                    // "8080".
                    if (colon <= slash) {
                        hostEnd = colon;
                        comps[2] = sbUrl.toString().substring(colon + 1, slash);
                    } else {
                        // handle exception.
                        throw new URLErrorException("url format error - port");
                    }

                }

                // we got it... address info
                comps[1] = sbUrl.toString().substring(0, hostEnd);

                // Step 3 delete parsed info from URL string....
                sbUrl.delete(0, slash);
            }

        }

        // 3 File path
        if (sbUrl.length() > 0) {

            String location = sbUrl.toString();

            // Everything before the last slash becomes the path. A slash at index 0, as in
            // "/song.mp3", leaves the path empty.
            int slash = location.lastIndexOf('/');
            if (slash > 0)
                comps[3] = location.substring(0, slash);

            // A trailing slash leaves file and ref empty. With no slash at all (-1), the whole
            // remainder is the file part.
            if (slash < (location.length() - 1)) {
                String fileparts;

                fileparts = location.substring(slash + 1, location.length());
                // Only the first "#" splits, so "a.mp3#b#c" gives file "a.mp3" and ref "b#c".
                int ref = fileparts.indexOf("#");
                if (ref >= 0) {
                    comps[4] = fileparts.substring(0, ref);
                    comps[5] = fileparts.substring(ref + 1);

                } else {
                    comps[4] = fileparts;
                }
            }
        }

        return comps;

    }

    /**
     * Takes the text after the last dot of the file part, lowercased, so "Song.MP3" gives
     * "audio/mpeg". A file with no dot, or an extension not listed, returns the empty string, and
     * exceptions from splitURL propagate unchanged.
     */
    public String guessContentType(String url) throws URLErrorException {

        String urlComps[] = splitURL(url);

        String ext = "";
        String prop = "";

        int extStart = urlComps[4].lastIndexOf('.');
        if (extStart >= 0) {
            ext = urlComps[4].substring(extStart + 1).toLowerCase();
        }
        if (ext.equals("mpg") || ext.equals("avi") ) {
            prop = "video/mpeg";
        } else if (ext.equals("mp3")) {
            prop = "audio/mpeg";
        } else if (ext.equals("mid") || ext.equals("kar")) {
            prop = "audio/midi";
        } else if (ext.equals("wav")) {
            prop = "audio/x-wav";
        } else if (ext.equals("jts")) {
            prop = "audio/x-tone-seq";
        } else if (ext.equals("amr")) {
            prop = "audio/amr";
        } else if (ext.equals("awb")) {
            prop = "audio/amr-wb";
        }

        return prop;

    }
 
}
