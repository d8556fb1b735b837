// Stands in for the decoder maker's result point (ZXing's ResultPoint).
package com.ixlevex.barcode;

public final class Symbol {
    private final float x;
    private final float y;

    public Symbol(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
