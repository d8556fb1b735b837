// Stands in for the decoder maker's detector result (ZXing's DetectorResult): the image bits and
// the corners of the symbol found in them.
package com.ixlevex.barcode.common;

import com.ixlevex.barcode.Symbol;

public final class DecodeOutput {
    private final Bitmatrix bits;
    private final Symbol[] points;

    public DecodeOutput(Bitmatrix bits, Symbol[] points) {
        this.bits = bits;
        this.points = points;
    }

    public Bitmatrix getBits() {
        return bits;
    }

    public Symbol[] getPoints() {
        return points;
    }
}
