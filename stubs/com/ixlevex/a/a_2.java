// Stands in for the decoder core's barcode format (a ZXing BarcodeFormat with per-format settings
// for the native decoder); each format maps to its ZXing counterpart, if any.
package com.ixlevex.a;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    public static final a_2 a = new a_2(0x80400003, BarcodeFormat.QR_CODE);
    public static final a_2 b = new a_2(0x8000000c, BarcodeFormat.DATA_MATRIX);
    public static final a_2 c = new a_2(0x20000, BarcodeFormat.UPC_E);
    public static final a_2 d = new a_2(0x10000, BarcodeFormat.UPC_A);
    public static final a_2 e = new a_2(0x1000, BarcodeFormat.EAN_8);
    public static final a_2 f = new a_2(0x800, BarcodeFormat.EAN_13);
    public static final a_2 h = new a_2(0x400, BarcodeFormat.CODE_128);
    public static final a_2 i = new a_2(0x200, BarcodeFormat.CODE_39);
    public static final a_2 j = new a_2(0x8000, BarcodeFormat.CODE_93);
    public static final a_2 k = new a_2(0x100, BarcodeFormat.CODABAR);
    public static final a_2 l = new a_2(0x2000, BarcodeFormat.ITF);
    public static final a_2 m = new a_2(0x80000030, BarcodeFormat.PDF_417);
    public static final a_2 n = new a_2(0x1000000, BarcodeFormat.RSS_14);
    public static final a_2 o = new a_2(0x9000000, null);
    public static final a_2 p = new a_2(0x2000000, null);
    public static final a_2 q = new a_2(0x4000000, BarcodeFormat.RSS_EXPANDED);
    public static final a_2 r = new a_2(0xc000000, null);
    public static final a_2 s = new a_2(0x4000, null);
    public static final a_2 t = new a_2(0x2000, BarcodeFormat.ITF);
    public static final a_2 u = new a_2(0x40000, null);
    public static final a_2 v = new a_2(0x80000, null);
    public static final a_2 w = new a_2(0x40, null);
    public static final a_2 x = new a_2(0x10000000, null);
    public static final a_2 y = new a_2(0x20000000, null);
    public static final a_2 z = new a_2(0x40000000, null);
    public static final a_2 A = new a_2(0x80, BarcodeFormat.AZTEC);
    public static final a_2 B = new a_2(0x200000, BarcodeFormat.MAXICODE);
    public static final a_2 C = new a_2(0x20, null);

    private static final a_2[] ALL = {a, b, c, d, e, f, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z,
            A, B, C};

    /** Code-type mask (FitBarCodeMasks). */
    private final int mask;
    /** ZXing counterpart, null if ZXing has none. */
    final BarcodeFormat format;

    private a_2(int mask, BarcodeFormat format) {
        this.mask = mask;
        this.format = format;
    }

    public int r() {
        return mask;
    }

    /** The format of a detected code-type mask: the one with that mask, else the first sharing a bit with it. */
    public static a_2 j(int mask) {
        for (a_2 fmt : ALL)
            if (fmt.mask == mask)
                return fmt;
        for (a_2 fmt : ALL)
            if ((fmt.mask & mask & 0x7fffffff) != 0)
                return fmt;
        return null;
    }

    /** The format standing for a ZXing format. */
    public static a_2 of(BarcodeFormat format) {
        for (a_2 fmt : ALL)
            if (fmt.format == format)
                return fmt;
        return null;
    }

    /** The ZXing formats enabled by a code-type mask; the structured bit (31) alone enables none. */
    public static List<BarcodeFormat> formats(int mask) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (a_2 fmt : ALL)
            if (fmt.format != null && (fmt.mask & mask & 0x7fffffff) != 0 && !formats.contains(fmt.format))
                formats.add(fmt.format);
        return formats;
    }

    // Per-format settings of the native decoder (enable, checksum, lengths, ...); ZXing takes none of them.
    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }

    public void d(boolean value) {
    }

    public void a(int value) {
    }

    public void b(int value) {
    }

    public void c(int value) {
    }

    public void d(int value) {
    }

    public void e(int value) {
    }

    public void f(int value) {
    }

    public void g(int value) {
    }

    public void h(int value) {
    }

    public void i(int value) {
    }

    public void a(String value) {
    }
}
