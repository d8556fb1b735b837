/*
 * Decodes one barcode from a binarized image into a Result. With a PURE_BARCODE hint the black
 * matrix is treated as an already isolated symbol: its bits are extracted and decoded directly,
 * and no points are reported. Otherwise DecoderArgs first detects the symbol, the shared
 * SymbolDecoder decodes the detected bits, and the detected points go into the Result. reset does
 * nothing.
 */
package com.ixlevex.decode;

import com.ixlevex.barcode.BinaryBitmap;
import com.ixlevex.barcode.BarcodeFormat;
import com.ixlevex.barcode.DecodeHintType;
import com.ixlevex.barcode.FormatException;
import com.ixlevex.barcode.Reader;
import com.ixlevex.barcode.ReaderException;
import com.ixlevex.barcode.Result;
import com.ixlevex.barcode.Symbol;
import com.ixlevex.barcode.common.Bitmatrix;
import com.ixlevex.barcode.common.DecodeOutput;
import com.ixlevex.barcode.common.ResultPoints;
import com.ixlevex.barcode.decode.decoder.SymbolDecoder;
import com.ixlevex.barcode.decode.detector.DecoderArgs;
import com.ixlevex.barcode.image.BitmapSource;

import java.util.Hashtable;

public final class BarcodeReader implements Reader
{
    /**
     * Shared zero-length array, so pure-barcode results carry an empty points array rather than
     * null.
     */
    private static final Symbol[] EMPTY_SYMBOLS = new Symbol[0];
    private final SymbolDecoder decoder = new SymbolDecoder();

    public BarcodeReader()
    {
    }

    @Override
    public final void reset()
    {
    }

    // IN : image - Image to decode
    //      hints - Map of the hints table
    // OUT : Result - Decoded barcode in a Result instance
    @Override
    public final Result decode(BinaryBitmap image, Hashtable hints) throws ReaderException, FormatException
    {

        ResultPoints decoded;
        Symbol[] points;

        //Check whether the hints map
        //contains a PURE_BARCODE entry
        if(hints!=null  && hints.containsKey(DecodeHintType.PURE_BARCODE) )
        {
            // The hint's value is never read; the key's presence alone selects this path.
            Bitmatrix bitmatrix = BitmapSource.extractPureBits(image.getBlackMatrix());
            decoded = decoder.decode(bitmatrix);
            points = EMPTY_SYMBOLS;
        }
        else
        {
            // locate the symbol in the image before decoding it
            DecoderArgs detector = new DecoderArgs(image);
            DecodeOutput decodeOutput = detector.detect();

            decoded = decoder.decode(decodeOutput.getBits());
            points = decodeOutput.getPoints();
        }

        // Both paths label the result BIT_4, whatever symbol was decoded.
        return new Result(decoded.getText(), decoded.getRawBytes(), points, BarcodeFormat.BIT_4);
    }
}
