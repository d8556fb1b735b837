// Stands in for the decoder core's bridge to the native decoder (libfitcodej, through
// IFitBarDecoding): ZXing decodes the frames instead, for the code types, scan mode and region
// that the parameters carry; code types without a ZXing counterpart are not found.
package com.ixlevex.a.f;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.ixlevex.a.a_2;
import com.ixlevex.a.n;
import com.ixlevex.fitqr.IFitBarDecoding;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class a {
    /** The native library's entry points go unused: ZXing does the decoding. */
    public a(IFitBarDecoding decoding) {
    }

    /** Every code in the frame, or null if none is found. */
    public e a(b frame, c params) {
        return decode(frame, params, true);
    }

    /** One code in the frame, or null if none is found. */
    public e b(b frame, c params) {
        return decode(frame, params, false);
    }

    private static e decode(b frame, c params, boolean multiple) {
        List<BarcodeFormat> formats = a_2.formats(params.codeTypes);
        if (frame == null || frame.data == null || formats.isEmpty())
            return null;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // One char per byte, so that the engine gets the symbol's own bytes to decode in its charset.
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        if (params.mode != 1) // every scan mode but SCANMODE_QUICK
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        int left = Math.max(params.left, 0);
        int top = Math.max(params.top, 0);
        int right = Math.min(params.right, frame.width);
        int bottom = Math.min(params.bottom, frame.height);
        if (right <= left || bottom <= top) {
            left = 0;
            top = 0;
            right = frame.width;
            bottom = frame.height;
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                frame.data, frame.stride, frame.height, left, top, right - left, bottom - top, false)));
        Result[] results;
        try {
            if (!multiple)
                results = new Result[] {new MultiFormatReader().decode(bitmap, hints)};
            else if (formats.size() == 1 && formats.get(0) == BarcodeFormat.QR_CODE)
                results = new QRCodeMultiReader().decodeMultiple(bitmap, hints);
            else
                results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap,
                        hints);
        } catch (NotFoundException ex) {
            return null;
        }

        d[] symbols = new d[results.length];
        for (int index = 0; index < results.length; index++) {
            Result result = results[index];
            String text = result.getText();
            // Text that is not one char per byte came through an ECI charset or Kanji mode: its UTF-8
            // bytes are handed on.
            byte[] bytes = StandardCharsets.ISO_8859_1.newEncoder().canEncode(text)
                    ? text.getBytes(StandardCharsets.ISO_8859_1) : text.getBytes(StandardCharsets.UTF_8);
            // The code type is the lowest bit of the format's mask (QR 0x80400003 gives 1).
            int type = Integer.lowestOneBit(a_2.of(result.getBarcodeFormat()).r());
            symbols[index] = new d(bytes, type, n.of(result.getResultPoints(), left, top));
        }
        return new e(symbols);
    }
}
