// Stands in for the decoder maker's PDF417 detector: ZXing's PDF417 Detector finds the symbol.
package com.ixlevex.barcode.decode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.ixlevex.barcode.BinaryBitmap;
import com.ixlevex.barcode.ReaderException;
import com.ixlevex.barcode.Symbol;
import com.ixlevex.barcode.common.Bitmatrix;
import com.ixlevex.barcode.common.DecodeOutput;

import java.util.ArrayList;
import java.util.List;

public final class DecoderArgs {
    private final BinaryBitmap image;

    public DecoderArgs(BinaryBitmap image) {
        this.image = image;
    }

    /** The image bits and the corners of the first symbol found. */
    public DecodeOutput detect() throws ReaderException {
        PDF417DetectorResult found;
        try {
            found = Detector.detect(image.zxing(), null, false);
        } catch (NotFoundException ex) {
            throw new ReaderException();
        }
        if (found.getPoints().isEmpty())
            throw new ReaderException();
        List<Symbol> points = new ArrayList<Symbol>();
        for (ResultPoint point : found.getPoints().get(0))
            if (point != null)
                points.add(new Symbol(point.getX(), point.getY()));
        return new DecodeOutput(new Bitmatrix(found.getBits()), points.toArray(new Symbol[0]));
    }
}
