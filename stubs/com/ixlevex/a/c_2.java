// Stands in for the decoder core's binary bitmap: a ZXing BinaryBitmap.
package com.ixlevex.a;

import com.google.zxing.BinaryBitmap;
import com.ixlevex.a.b.m;

public final class c_2 {
    final BinaryBitmap bitmap;

    public c_2(m binarizer) {
        bitmap = new BinaryBitmap(binarizer.binarizer());
    }
}
