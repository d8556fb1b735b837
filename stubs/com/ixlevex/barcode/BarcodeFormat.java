// Stands in for the decoder maker's barcode format with the per-format settings that
// params.SymbolParams writes for the native decoder. Each format is named by its code-type bits
// (FitBarCodeMasks; BIT_4 is PDF417); nothing sets the settings, so each format carries the defaults.
package com.ixlevex.barcode;

import android.graphics.Rect;

public final class BarcodeFormat {
    public static final BarcodeFormat BIT_0 = new BarcodeFormat(0x1);
    public static final BarcodeFormat BIT_2 = new BarcodeFormat(0x4);
    public static final BarcodeFormat BIT_4 = new BarcodeFormat(0x10);
    public static final BarcodeFormat BIT_5 = new BarcodeFormat(0x20);
    public static final BarcodeFormat BIT_6 = new BarcodeFormat(0x40);
    public static final BarcodeFormat BIT_8 = new BarcodeFormat(0x100);
    public static final BarcodeFormat BIT_9 = new BarcodeFormat(0x200);
    public static final BarcodeFormat BIT_10 = new BarcodeFormat(0x400);
    public static final BarcodeFormat BIT_11 = new BarcodeFormat(0x800);
    public static final BarcodeFormat BIT_12 = new BarcodeFormat(0x1000);
    public static final BarcodeFormat BIT_13 = new BarcodeFormat(0x2000);
    public static final BarcodeFormat BIT_14 = new BarcodeFormat(0x4000);
    public static final BarcodeFormat BIT_15 = new BarcodeFormat(0x8000);
    public static final BarcodeFormat BIT_16 = new BarcodeFormat(0x10000);
    public static final BarcodeFormat BIT_17 = new BarcodeFormat(0x20000);
    public static final BarcodeFormat BIT_24 = new BarcodeFormat(0x1000000);
    public static final BarcodeFormat BITS_24_27 = new BarcodeFormat(0x9000000);
    public static final BarcodeFormat BIT_25 = new BarcodeFormat(0x2000000);
    public static final BarcodeFormat BIT_26 = new BarcodeFormat(0x4000000);
    public static final BarcodeFormat BITS_26_27 = new BarcodeFormat(0xc000000);
    public static final BarcodeFormat BIT_28 = new BarcodeFormat(0x10000000);
    public static final BarcodeFormat BIT_29 = new BarcodeFormat(0x20000000);
    public static final BarcodeFormat BIT_30 = new BarcodeFormat(0x40000000);

    private final int id;

    private BarcodeFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getFlags() {
        return 0;
    }

    public int getMinLength() {
        return 0;
    }

    public int getMaxLength() {
        return 0;
    }

    public int getMinQuality() {
        return 0;
    }

    public int getMaxQuality() {
        return 0;
    }

    public int getMode() {
        return 0;
    }

    public int getSubMode() {
        return 0;
    }

    public int getCheckDigits() {
        return 0;
    }

    public int getStartChar() {
        return 0;
    }

    public int getStopChar() {
        return 0;
    }

    /** A format is listed only when it is enabled. */
    public boolean isEnabled() {
        return true;
    }

    public boolean isChecksumEnabled() {
        return false;
    }

    public boolean isChecksumTransmitted() {
        return false;
    }

    public boolean isStartStopTransmitted() {
        return false;
    }

    public boolean isFullAscii() {
        return false;
    }

    public int getTimeout() {
        return 0;
    }

    public int getRetries() {
        return 0;
    }

    public int getOrientation() {
        return 0;
    }

    public int getResolution() {
        return 0;
    }

    public int getContrast() {
        return 0;
    }

    /** The whole frame. */
    public Rect getRegion() {
        return new Rect();
    }

    public String getLabel() {
        return null;
    }
}
