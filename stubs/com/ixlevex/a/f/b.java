// Stands in for the frame the decoder core hands to the native decoder: a luminance plane.
package com.ixlevex.a.f;

public final class b {
    byte[] data;
    int stride;
    int width;
    int height;

    public b(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The luminance bytes of a width x height frame, stride bytes per row. */
    public void a(byte[] data, int stride, int width, int height) {
        this.data = data;
        this.stride = stride;
        this.width = width;
        this.height = height;
    }

    /** Lets go of the pixels. */
    public void a() {
        data = null;
    }
}
