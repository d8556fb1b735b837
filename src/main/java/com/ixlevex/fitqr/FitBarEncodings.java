/*
 * Defines a closed set of text-encoding descriptors, each an immutable constant holding a numeric
 * id from oid(), an alias string from encoding() and a display name from name(), plus a factory
 * that creates extra user-defined descriptors whose ids start above 4096.
 */
package com.ixlevex.fitqr;

public final class FitBarEncodings implements IFitBarEncoding {
    // 系统缺省编码
    public static final FitBarEncodings Encoding_OS = new FitBarEncodings(7, "os", "系统默认");
    // 中文
    public static final FitBarEncodings Encoding_GBK = new FitBarEncodings(1, "gb2312", "中文GBK");
    // UTF8编码
    public static final FitBarEncodings Encoding_UTF8 = new FitBarEncodings(3, "utf8", "UTF8编码");
    // Unicode
    public static final FitBarEncodings Encoding_Unicode = new FitBarEncodings(4, "unicode", "UNICODE");
    // 英文
    public static final FitBarEncodings Encoding_ISO88591 = new FitBarEncodings(2, "iso-8859-1", "英文");
    public static final FitBarEncodings Encoding_User = new FitBarEncodings(8, "user", "用户定义");
    public static final FitBarEncodings Encoding_SJIS = new FitBarEncodings(5, "sjis", "日文SJIS");

    // 程序库指定的编码
    public static final FitBarEncodings Encoding_Library = new FitBarEncodings(6, "library", "库默认"); // LIBRARY

    public static final FitBarEncodings Encoding_Auto = new FitBarEncodings(9, "auto", "自动识别");
    /**
     * Counts the user encodings accepted so far; it only grows, so each accepted call gets a fresh
     * id.
     */
    private static int userEncodingsCount = 0;

    private final String _name;
    private final int _mask;

    private final String _encoding;

    /**
     * Private, so the nine constants above and CreateUserEncodings are the only sources of
     * instances; the built-in ids 1 to 9 are each used once.
     */
    private FitBarEncodings(int value, String alias, String name) {
        _name = name;
        _mask = value;
        _encoding = alias;
    }

    @Override
    public int oid() {
        return _mask;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public String encoding() {
        return _encoding;
    }

    /**
     * Returns null for a null alias or one of zero or one character, without touching the counter;
     * otherwise the first accepted call gets id 4097 and the next 4098, which keeps user ids clear
     * of the built-in ones.
     */
    public final static FitBarEncodings CreateUserEncodings(String alias, String name) {
        if (alias == null) return null;

        if (alias.length() <= 1) return null;

        userEncodingsCount++;

        // 用户定义编码的编号从 4096 之后开始
        return new FitBarEncodings(4096 + userEncodingsCount, alias, name);
    }

}
