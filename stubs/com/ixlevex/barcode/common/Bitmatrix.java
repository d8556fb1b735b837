// Stands in for the decoder maker's bit matrix: it wraps ZXing's BitMatrix.
package com.ixlevex.barcode.common;

import com.google.zxing.common.BitMatrix;

public final class Bitmatrix {
    private final BitMatrix bits;

    public Bitmatrix(BitMatrix bits) {
        this.bits = bits;
    }

    public BitMatrix zxing() {
        return bits;
    }
}
