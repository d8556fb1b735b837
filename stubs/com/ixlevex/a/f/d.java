// Stands in for one symbol the native decoder found.
package com.ixlevex.a.f;

import android.graphics.Point;

import com.ixlevex.a.n;

public final class d {
    private final byte[] data;
    private final int type;
    private final n[] points;

    d(byte[] data, int type, n[] points) {
        this.data = data;
        this.type = type;
        this.points = points;
    }

    /** The module image of a symbol the native decoder drew (serial numbers); ZXing draws none. */
    public byte[] a() {
        return null;
    }

    /** The bytes of the symbol's data. */
    public byte[] b() {
        return data;
    }

    /** The code-type mask (FitBarCodeMasks) of the symbol. */
    public int c() {
        return type;
    }

    /** The size of the module image a(); none here. */
    public Point d() {
        return null;
    }

    public n[] e() {
        return points;
    }
}
