package com.ixlevex.fitqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.TestHost.Preview;
import com.selbelia.bcpoffline.activity.QRCodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

/**
 * The unlicensed decoder's trial. There is one per JVM (the decoder thread and the engine's counters
 * are static), so this class holds a single test that uses it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Preview.class)
public class DecoderTrialTest {
    private final BcpOfflineApplication app = BcpOfflineApplication.getInstance();
    private final FitBarDecoder decoder = BcpOfflineApplication.getFitBarDecoder();
    /** The type of each decoder message, in order. */
    private final List<Integer> types = new CopyOnWriteArrayList<>();

    /**
     * Notes each message of the decoder and hands it on to the application, as FitQRManager does
     * while no camera screen listens.
     */
    private final FitBarDecodeListener probe = TestHost.decoderListener(msg -> {
        types.add(msg.what - app.getUserMessageID(0));
        app.getHandler().handleMessage(msg);
    });

    private ActivityController<QRCodeScanActivity> open(String code) {
        Preview.show(BarcodeFormat.QR_CODE, code);
        ActivityController<QRCodeScanActivity> controller = Robolectric.buildActivity(QRCodeScanActivity.class,
                QRCodeScanActivity.getStartIntent(app, true)).setup();
        Preview.open(controller.get().findViewById(R.id.preview_view));
        return controller;
    }

    /** The limit and the used count in the trial file, read again while the engine is writing it. */
    private int[] trialFile() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : app.getFilesDir();
        for (int attempt = 1; ; attempt++) {
            try {
                String text = new String(Files.readAllBytes(new File(root, ".fitqr/.fitqrlog.txt").toPath()));
                return new int[] {Integer.parseInt(text.substring(32, 40), 16), Integer.parseInt(text.substring(40, 48), 16)};
            } catch (IOException | RuntimeException e) {
                if (attempt == 200) {
                    throw new AssertionError(e);
                }
                LockSupport.parkNanos(5000000);
            }
        }
    }

    /** Runs the decoder until it has handled every frame it was given, then the app's messages. */
    private void settle() {
        shadowOf(decoder.getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nineCodesAreDeliveredThenFoundCodesOnlyGetLicenceRefusals() throws WriterException {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        decoder.getHandler(); // the engine is built, so that the listener can be changed
        FitBarDecoder.CreateDecoder(app, probe, null, null, null, null);

        List<String> returned = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            ActivityController<QRCodeScanActivity> controller = open("TRIAL-" + i);
            TestHost.waitFor(controller.get()::isFinishing);
            controller.pause().stop().destroy();
            returned.add(shadowOf(controller.get()).getResultIntent().getStringExtra(QRCodeScanActivity.RESULT_KEY_FIRST_CODE));
            expected.add("TRIAL-" + i);
        }
        assertEquals(expected, returned);
        assertEquals(9, Collections.frequency(types, 0));
        int[] trial = trialFile();
        assertEquals(trial[0] - 1, trial[1]);

        // the tenth code uses up the trial: a licence refusal instead of a result
        int seen = types.size();
        ActivityController<QRCodeScanActivity> tenth = open("TRIAL-10");
        TestHost.waitFor(() -> trialFile()[1] == trial[0]);
        settle();
        assertTrue(types.subList(seen, types.size()).contains(3));
        assertEquals(9, Collections.frequency(types, 0));
        assertFalse(tenth.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tenth.get()).getResultCode());
        tenth.pause().stop().destroy();

        // and so does every code after it, with the trial file left as it is (the frame as the
        // screens hand it over: one luminance byte a pixel, then as many zeros)
        BitMatrix code = new QRCodeWriter().encode("TRIAL-11", BarcodeFormat.QR_CODE, 100, 100);
        byte[] frame = new byte[2 * 100 * 100];
        for (int i = 0; i < 100 * 100; i++) {
            frame[i] = (byte) (code.get(i % 100, i / 100) ? 0 : 255);
        }
        seen = types.size();
        assertEquals(0, decoder.decodeImage(frame, 100, 100, 0, 0, new Rect(0, 0, 100, 100)));
        settle();
        assertTrue(types.subList(seen, types.size()).contains(3));
        assertEquals(9, Collections.frequency(types, 0));
        assertEquals(trial[0], trialFile()[1]);
    }
}
