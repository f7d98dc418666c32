/*
 * Maps integer encoding codes such as gbk or utf8 to Java charset names through the shared
 * javaname table, with unknown mapped to ISO8859_1. The table is filled only by the constructor,
 * so a subclass instance must exist before toEncoding is called.
 */
package com.huawei.ability.lyric;

public abstract class  Encoding {
    public final static int SIMP = 0;
    public final static int TRAD = 1;
    public static int gb2312 = 0;
    public static int gbk = 1;
    public static int big5 = 2;
    public static int utf8 = 3;
    public static int unicodeLE = 4;
    public static int unicodeBE = 5;
    public static int euckr = 6;
    public static int sjis = 7;
    public static int eucjp = 8;
    public static int ascii = 9;
    public static int unknown = 10;
    public static int total = 11;
    protected static String[] javaname;

    public Encoding() {
        javaname = new String[total];
        javaname[gb2312] = "GB2312";
        javaname[gbk] = "GBK";
        javaname[big5] = "BIG5";
        javaname[utf8] = "UTF-8";
        javaname[unicodeLE] = "UTF-16LE";
        javaname[unicodeBE] = "UTF-16BE";
        javaname[euckr] = "EUC_KR";
        javaname[sjis] = "SJIS";
        javaname[eucjp] = "EUC_JP";
        javaname[ascii] = "ASCII";
        javaname[unknown] = "ISO8859_1";
    }

    /**
     * Indexes javaname directly; codes run 0 through 10, so total or a negative code is out of
     * range.
     */
    public static String toEncoding(int encoding) {
        return javaname[encoding];
    }

}
