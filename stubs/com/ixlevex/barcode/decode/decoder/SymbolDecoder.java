// Stands in for the decoder maker's PDF417 decoder: ZXing's PDF417Reader reads the symbol in the bits.
package com.ixlevex.barcode.decode.decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.ixlevex.barcode.FormatException;
import com.ixlevex.barcode.ReaderException;
import com.ixlevex.barcode.common.Bitmatrix;
import com.ixlevex.barcode.common.ResultPoints;

public final class SymbolDecoder {
    public ResultPoints decode(Bitmatrix bitmatrix) throws ReaderException, FormatException {
        BitMatrix bits = bitmatrix.zxing();
        int width = bits.getWidth();
        int height = bits.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = bits.get(x, y) ? 0xff000000 : 0xffffffff;
        try {
            Result result = new PDF417Reader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return new ResultPoints(result.getText(), result.getRawBytes());
        } catch (com.google.zxing.FormatException ex) {
            throw new FormatException();
        } catch (NotFoundException | ChecksumException ex) {
            throw new ReaderException();
        }
    }
}
