// Stands in for the decoder maker's binary bitmap: it wraps ZXing's BinaryBitmap.
package com.ixlevex.barcode;

import com.google.zxing.NotFoundException;
import com.ixlevex.barcode.common.Bitmatrix;

public final class BinaryBitmap {
    private final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(com.google.zxing.BinaryBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public com.google.zxing.BinaryBitmap zxing() {
        return bitmap;
    }

    public Bitmatrix getBlackMatrix() throws ReaderException {
        try {
            return new Bitmatrix(bitmap.getBlackMatrix());
        } catch (NotFoundException ex) {
            throw new ReaderException();
        }
    }
}
