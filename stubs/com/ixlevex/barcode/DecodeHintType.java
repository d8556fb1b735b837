// Stands in for the decoder maker's decode hint keys (ZXing's DecodeHintType).
package com.ixlevex.barcode;

public enum DecodeHintType {
    /** The image holds nothing but an unrotated symbol. */
    PURE_BARCODE
}
