// Stands in for the decoder core's binarizer: ZXing's HybridBinarizer.
package com.ixlevex.a.b;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public final class m {
    private final Binarizer binarizer;

    public m(LuminanceSource source) {
        binarizer = new HybridBinarizer(source);
    }

    public Binarizer binarizer() {
        return binarizer;
    }
}
