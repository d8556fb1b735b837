/*
 * Binds the decoder's pass calls to a native library that is loaded once, when the class is first
 * initialised. Each pass method forwards its arguments to the matching native function only if
 * loading succeeded and returns -1 otherwise, so a failed load yields -1 rather than an
 * UnsatisfiedLinkError from calling an unlinked native method.
 */
package com.ixlevex.fitqr;

import android.util.Log;

class FitBarNative implements IFitBarDecoding {
    private final static String TAG = FitBarNative.class.getName();
    static String statusString;
    static boolean loadLibrary = false;
    public byte[] pixels;

    static {
        // Catching Error matters because a missing or incompatible library is reported as
        // UnsatisfiedLinkError; the message is kept in statusString, which stays null after a
        // successful load.
        try {
            System.loadLibrary("fitcodej");
            loadLibrary = true;
        } catch(Error e) {
            statusString = e.getMessage();
            Log.e(TAG, statusString);
            Log.e(TAG, FitBarNative.class.getPackage().getName());
        } catch(Exception e) {
            statusString = e.getMessage();
            Log.e(TAG, statusString);
            Log.e(TAG, FitBarNative.class.getPackage().getName());
        }
    }

    @Override
    public int pass(byte[] pixels) {
        if(loadLibrary)
            return FitBar_decodej(pixels);
        else
            return -1;
    }

    @Override
    public int pass3(byte[] pixels, int left, int top, int width, int height, byte[] pixels2) {
        if(loadLibrary)
            return decodej3(pixels, left, top, width, height, pixels2);
        else
            return -1;
    }

    @Override
    public int pass2(byte[] pixels, int width, int height, byte[] pixels2) {
        if(loadLibrary)
            return FitBar_decodej2(pixels, width, height, pixels2);
        else
            return -1;
    }

    /**
     * JNI links these by package, class and method name, so renaming any of them, or the class,
     * breaks the lookup in the native library.
     */
    public native int FitBar_decodej(byte[] pixels);

    public native int decodej3(byte[] pixels, int left, int top, int width, int height, byte[] pixels2);

    public native int FitBar_decodej2(byte[] pixels, int width, int height, byte[] pixels2);

}
