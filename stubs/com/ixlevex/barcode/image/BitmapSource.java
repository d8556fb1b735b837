// Stands in for the decoder maker's pure-image helper: it cuts a bare symbol out of its image.
package com.ixlevex.barcode.image;

import com.google.zxing.common.BitMatrix;
import com.ixlevex.barcode.ReaderException;
import com.ixlevex.barcode.common.Bitmatrix;

public final class BitmapSource {
    /** White border kept around the symbol, in pixels. */
    private static final int QUIET_ZONE = 10;

    /** The symbol's bits, cut to its bounds with a white border. */
    public static Bitmatrix extractPureBits(Bitmatrix image) throws ReaderException {
        BitMatrix bits = image.zxing();
        int[] bounds = bits.getEnclosingRectangle();
        if (bounds == null)
            throw new ReaderException();
        BitMatrix symbol = new BitMatrix(bounds[2] + 2 * QUIET_ZONE, bounds[3] + 2 * QUIET_ZONE);
        for (int y = 0; y < bounds[3]; y++)
            for (int x = 0; x < bounds[2]; x++)
                if (bits.get(bounds[0] + x, bounds[1] + y))
                    symbol.set(QUIET_ZONE + x, QUIET_ZONE + y);
        return new Bitmatrix(symbol);
    }
}
