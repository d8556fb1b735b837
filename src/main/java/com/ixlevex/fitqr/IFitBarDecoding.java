package com.ixlevex.fitqr;

/**
 * Entry points of the native decoding library; each returns -1 when the library is missing.
 */
public interface IFitBarDecoding {
    int pass(byte[] pixels);

    int pass2(byte[] pixels, int width, int height, byte[] pixels2);

    int pass3(byte[] pixels, int left, int top, int width, int height, byte[] pixels2);
}
