/*
 * Robolectric tests of the shared decoder from BcpOfflineApplication: option changes and code
 * types, decoding a synthetic frame through a crop, and building a new decoder once the old one is
 * cancelled. Results reach probe, whose handler runs on the main looper, so the tests poll with
 * TestHost.waitFor until found holds a text.
 */
package com.ixlevex.fitqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The decoder's settings: the options and types it takes, multi-code decoding, and a restart. */
@RunWith(RobolectricTestRunner.class)
public class DecoderSettingsTest {
    private final BcpOfflineApplication app = BcpOfflineApplication.getInstance();
    /** The text of each code the decoder reports. */
    private final List<String> found = new CopyOnWriteArrayList<>();

    /**
     * Messages of other types are ignored, so found only collects decoded texts, each being the
     * first symbol of its result.
     */
    private final FitBarDecodeListener probe = TestHost.decoderListener(msg -> {
        if (msg.what == app.getUserMessageID(0)) {
            found.add(((FitBarResult) msg.obj).get_Symbols()[0].get_Text());
        }
    });

    /** A white 200x200 luminance frame, one byte a pixel, with a QR code at (45, 25). */
    private static byte[] frame(String text) throws WriterException {
        // At 150x150 the code fills most of the frame and lies fully inside it: columns 45 to 194,
        // rows 25 to 174.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        byte[] frame = new byte[200 * 200];
        for (int i = 0; i < frame.length; i++) {
            // Row-major index: i = 5045 gives x = 5045 % 200 - 45 = 0 and y = 25 - 25 = 0, the
            // code's top-left module.
            int x = i % 200 - 45;
            int y = i / 200 - 25;
            boolean dark = x >= 0 && x < 150 && y >= 0 && y < 150 && code.get(x, y);
            // Dark modules are 0 and everything else is 255, which gives a black-on-white
            // luminance image.
            frame[i] = (byte) (dark ? 0 : 255);
        }
        return frame;
    }

    @Test
    public void optionsTheEngineReadsAreTakenAndAztecAndMaxicodeAreTwoDimensional() {
        FitBarDecoder decoder = BcpOfflineApplication.getFitBarDecoder();
        assertEquals(0, decoder.changeOption(FitBarOptions.FITBAR_OPTION_QR.id(), FitBarOptionItems.FITBAR_OPTION_ITEM_ScanLines.id(), 2));
        // The same call with an item id the engine lacks, 100, is refused with -3 instead of 0.
        assertEquals(-3, decoder.changeOption(FitBarOptions.FITBAR_OPTION_QR.id(), 100, 2));
        assertTrue(FitBarCodeTypes.code_Aztec.hasTwoDimentional());
        assertTrue(FitBarCodeTypes.code_Maxicode.hasTwoDimentional());
    }

    @Test
    public void aRequiredTypeIsDecodedInTheRotatedCropReachingTheFramesEdge() throws WriterException {
        FitBarDecoder decoder = BcpOfflineApplication.getFitBarDecoder();
        decoder.getHandler(); // the engine is built, so that the listener can be changed
        // The null arguments change nothing but the listener, which becomes probe.
        FitBarDecoder.CreateDecoder(app, probe, null, null, null, null);
        decoder.changeOption(FitBarOptions.FITBAR_OPTION_QR, FitBarOptionItems.FITBAR_OPTION_ITEM_Required, Boolean.TRUE);

        // The crop starts at x 40 and runs to the frame's right and bottom edges, so it still
        // contains the whole code that begins at x 45.
        assertEquals(0, decoder.decodeImage(frame("MULTI-1"), 200, 200, 0, 0, new Rect(40, 0, 200, 200)));
        TestHost.waitFor(() -> !found.isEmpty());
        assertEquals("MULTI-1", found.get(0));
    }

    @Test
    public void aCancelledDecoderIsReplacedByANewOneThatDecodes() throws WriterException {
        FitBarDecoder cancelled = BcpOfflineApplication.getFitBarDecoder();
        cancelled.cancelDecoding();

        FitBarDecoder decoder = FitBarDecoder.CreateDecoder(app, probe, FitBarCodeTypes.code_QRs,
                FitBarScanModes.SCANMODE_QUALITY, "GB2312", "YOUR_DECODER_SN");
        // A new object is required, so a cancelled decoder is not reused.
        assertNotSame(cancelled, decoder);
        assertEquals(0, decoder.decodeImage(frame("AGAIN-1"), 200, 200, 0, 0, new Rect(40, 0, 200, 200)));
        TestHost.waitFor(() -> !found.isEmpty());
        assertEquals("AGAIN-1", found.get(0));
    }
}
