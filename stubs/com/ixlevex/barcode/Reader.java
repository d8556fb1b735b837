// Stands in for the decoder maker's barcode reader interface (ZXing's Reader).
package com.ixlevex.barcode;

import java.util.Hashtable;

public interface Reader {
    Result decode(BinaryBitmap image, Hashtable hints) throws ReaderException, FormatException;

    void reset();
}
