/*
 * Wraps one image handed to the decoder, either a raw byte buffer with width, height and an int
 * format code, or an Android Bitmap, together with a crop rectangle and a tag for where it came
 * from. The public constructors tag the image as live and default the crop to the whole frame. The
 * package-private Bitmap constructor tags it as scanner input and empties a whole-frame crop.
 * Accessors return the stored objects themselves, and reset() drops the buffer and crop and
 * recycles the bitmap.
 */
package com.ixlevex.fitqr;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class FitBarImage {
    final int _width, _height;
    final int _format;
    final String _formatString;
    final FitBarImageSources _source;
    byte[] _data;
    Bitmap _bitmap;
    Rect _crop;

    public int width() {
        return _width;
    }

    public int height() {
        return _height;
    }

    public byte[] data() {
        return _data;
    }

    public int format() {
        return _format;
    }

    public String formatString() {
        return _formatString;
    }

    public Rect cropRect() {
        return _crop;
    }

    public FitBarImageSources source() {
        return _source;
    }

    public Bitmap bitmap() {
        return _bitmap;
    }

    public FitBarImage(byte[] data, int width, int height, int format) {
        _width = width;
        _height = height;
        _data = data;
        _format = format;
        _crop = new Rect(0, 0, width, height);
        _formatString = null;
        _source = FitBarImageSources.IMAGE_SOURCE_LIVE;
        _bitmap = null;
    }

    public FitBarImage(byte[] data, int width, int height, int format, String formatString) {
        _width = width;
        _height = height;
        _data = data;
        _format = format;
        _crop = new Rect(0, 0, width, height);
        _formatString = formatString;
        _source = FitBarImageSources.IMAGE_SOURCE_LIVE;
        _bitmap = null;
    }

    /**
     * A given crop is copied, so later changes to the caller's Rect do not reach this image; a
     * null crop means the whole frame.
     */
    public FitBarImage(byte[] data, int width, int height, Rect crop, int format) {
        _width = width;
        _height = height;
        _data = data;
        _format = format;
        if (crop == null) _crop = new Rect(0, 0, width, height);
        else _crop = new Rect(crop);
        _formatString = null;
        _source = FitBarImageSources.IMAGE_SOURCE_LIVE;
        _bitmap = null;
    }

    public FitBarImage(byte[] data, int width, int height, Rect crop, int format, String formatString) {
        _width = width;
        _height = height;
        _data = data;
        _format = format;
        if (crop == null) _crop = new Rect(0, 0, width, height);
        else _crop = new Rect(crop);
        _formatString = formatString;
        _source = FitBarImageSources.IMAGE_SOURCE_LIVE;
        _bitmap = null;
    }

    /**
     * Copies the crop but shares the byte array and the Bitmap, so reset() on either image
     * recycles the bitmap the other one still holds.
     */
    public FitBarImage(FitBarImage image) {
        _width = image._width;
        _height = image._height;
        _crop = new Rect(image._crop);
        _data = image._data;
        _format = image._format;
        _formatString = image._formatString;
        _source = image._source;
        _bitmap = image._bitmap;
    }

    FitBarImage(Bitmap bitmap, Rect crop) {
        if (bitmap != null) {
            _width = bitmap.getWidth();
            _height = bitmap.getHeight();
            _format = 9999;
            _formatString = null;
            _data = null;
            _bitmap = bitmap;
        } else {
            _width = 0;
            _height = 0;
            _format = 0;
            _formatString = null;
            _data = null;
            _bitmap = null;
        }

        if (crop == null) _crop = new Rect(0, 0, 0, 0);
        else _crop = new Rect(crop);

        invalidCropRect();

        _source = FitBarImageSources.IMAGE_SOURCE_SCANNER;
    }

    /**
     * Turns a crop equal to the full frame into one with zero right and bottom: on a 640x480
     * bitmap, (0,0,640,480) becomes (0,0,0,0), while (10,10,640,480) is kept; a null crop becomes
     * (0,0,0,0).
     */
    void invalidCropRect() {
        if (_crop == null) _crop = new Rect(0, 0, 0, 0);
        else if (_crop.left == 0 && _crop.top == 0 && _crop.right == _width && _crop.bottom == _height) {
            _crop.bottom = 0; // invalid cropRect
            _crop.right = 0;
        }
    }

    /**
     * Afterwards data(), cropRect() and bitmap() return null, while width, height and format keep
     * their values.
     */
    public void reset() {
        _crop = null;
        _data = null;
        if (_bitmap != null) _bitmap.recycle();
        _bitmap = null;
    }
}
