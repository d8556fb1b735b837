// Stands in for the decoder maker's decoder result (ZXing's DecoderResult): text and raw bytes.
package com.ixlevex.barcode.common;

public final class ResultPoints {
    private final String text;
    private final byte[] rawBytes;

    public ResultPoints(String text, byte[] rawBytes) {
        this.text = text;
        this.rawBytes = rawBytes;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }
}
