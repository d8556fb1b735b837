// Stands in for the decoder core's multi-format reader: ZXing's MultiFormatReader, and
// QRCodeMultiReader or GenericMultipleBarcodeReader for several codes in one image.
package com.ixlevex.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.MultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

public final class h {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Map<DecodeHintType, Object> hints = e_2.toZxing(null);

    public void a(Hashtable hints) {
        this.hints = e_2.toZxing(hints);
        reader.setHints(this.hints);
    }

    public l b(c_2 image) throws k {
        if (findsNothing())
            throw new k();
        long start = System.currentTimeMillis();
        try {
            return result(reader.decodeWithState(image.bitmap), start);
        } catch (NotFoundException ex) {
            throw new k();
        }
    }

    public l[] a(c_2 image) throws k {
        if (findsNothing())
            throw new k();
        long start = System.currentTimeMillis();
        Object formats = hints.get(DecodeHintType.POSSIBLE_FORMATS);
        MultipleBarcodeReader multi = Collections.singletonList(BarcodeFormat.QR_CODE).equals(formats)
                ? new QRCodeMultiReader() : new GenericMultipleBarcodeReader(reader);
        try {
            Result[] results = multi.decodeMultiple(image.bitmap, hints);
            l[] found = new l[results.length];
            for (int index = 0; index < results.length; index++)
                found[index] = result(results[index], start);
            return found;
        } catch (NotFoundException ex) {
            throw new k();
        }
    }

    public void a() {
        reader.reset();
    }

    /** True when the hints name possible formats of which ZXing reads none. */
    private boolean findsNothing() {
        Object formats = hints.get(DecodeHintType.POSSIBLE_FORMATS);
        return formats != null && ((Collection<?>) formats).isEmpty();
    }

    // ZXing has decoded the text already (with the CHARACTER_SET hint), so no raw bytes are handed on.
    private static l result(Result result, long start) {
        return new l(result.getText(), null, n.of(result.getResultPoints(), 0, 0),
                a_2.of(result.getBarcodeFormat()), System.currentTimeMillis() - start);
    }
}
