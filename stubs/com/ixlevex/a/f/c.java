// Stands in for the decoder core's decoding parameters (the shape of params.SymbolParams). The
// ZXing bridge (a) reads the code types, the scan mode and the region; the rest served the native
// decoder alone (licence and device details, image source, passes), and ZXing has no use for them.
package com.ixlevex.a.f;

public final class c {
    int codeTypes;
    int mode;
    int left;
    int top;
    int right;
    int bottom;

    public void a(String value) {
    }

    public void b(String value) {
    }

    public void c(String value) {
    }

    public void d(String value) {
    }

    public void e(String value) {
    }

    public void f(String value) {
    }

    public void g(String value) {
    }

    public void h(String value) {
    }

    public void a(int value) {
    }

    /** The scan mode (FitBarScanModes mask). */
    public void b(int mode) {
        this.mode = mode;
    }

    public void c(int value) {
    }

    /** The code types to find (FitBarCodeMasks). */
    public void d(int codeTypes) {
        this.codeTypes = codeTypes;
    }

    /** The region of the frame to search; an empty one means the whole frame. */
    public void a(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
