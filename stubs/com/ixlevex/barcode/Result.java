// Stands in for the decoder maker's decoding result (ZXing's Result).
package com.ixlevex.barcode;

public final class Result {
    private final String text;
    private final byte[] rawBytes;
    private final Symbol[] points;
    private final BarcodeFormat format;

    public Result(String text, byte[] rawBytes, Symbol[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }
}
