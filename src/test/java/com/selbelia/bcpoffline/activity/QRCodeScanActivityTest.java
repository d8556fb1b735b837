/*
 * Robolectric tests for the scan screen in single and multi mode. Preview supplies the frames, and
 * Preview.show changes the format and text they show. A Codes subscriber, registered on the
 * default EventBus around each test, collects the codes the application posts. Single mode keeps
 * scanning through empty frames until a code is in view, then finishes with it. Multi mode
 * collects each code once until finish is pressed. The last test times twenty frames to check the
 * scan loop's pacing.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.TestHost.Preview;
import com.selbelia.bcpoffline.event.EventBarCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Preview.class)
public class QRCodeScanActivityTest {
    /** The codes the application has posted, in order. */
    public static class Codes {
        /**
         * Events arrive on the posting thread while the test thread polls contains, so a
         * CopyOnWriteArrayList allows concurrent reads and writes.
         */
        final List<String> read = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventBarCode event) {
            // Only events with result 0 are recorded; any other result is ignored.
            if (event.getResult() == 0) {
                read.add(event.getBarCode());
            }
        }
    }

    private final Codes codes = new Codes();
    private ActivityController<QRCodeScanActivity> controller;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Registering before open means a code read in the first frame is not missed.
        EventBus.getDefault().register(codes);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the static default bus from holding this test's subscriber into the
        // next test.
        EventBus.getDefault().unregister(codes);
        controller.pause().stop().destroy();
    }

    private QRCodeScanActivity open(boolean single) {
        // The boolean picks single mode (true) or multi mode (false) through the screen's own
        // start intent.
        controller = Robolectric.buildActivity(QRCodeScanActivity.class,
                QRCodeScanActivity.getStartIntent(BcpOfflineApplication.getInstance(), single)).setup();
        Preview.open(controller.get().findViewById(R.id.preview_view));
        return controller.get();
    }

    @Test
    public void singleScanRescansUntilAQrCodeIsInViewAndReturnsIt() {
        Preview.show(null, null);
        QRCodeScanActivity activity = open(true);
        // At least three frames pass with nothing to read, so single mode must rescan rather than
        // stop after an empty frame.
        TestHost.waitFor(() -> Preview.frames.get() >= 3);
        Preview.show(BarcodeFormat.QR_CODE, "ASN-20240001");
        TestHost.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("ASN-20240001", data.getStringExtra(QRCodeScanActivity.RESULT_KEY_FIRST_CODE));
        // Single mode returns the code both as the first code and as a one-element list.
        assertEquals(Arrays.asList("ASN-20240001"), data.getStringArrayListExtra(QRCodeScanActivity.RESULT_KEY_QRCODES));
    }

    @Test
    public void multiScanKeepsEachCodeOnceUntilFinishIsPressed() {
        // The Code 128 code is shown before open, so it is in view from the first frame.
        Preview.show(BarcodeFormat.CODE_128, "4500012345");
        QRCodeScanActivity activity = open(false);
        TestHost.waitFor(() -> codes.read.contains("4500012345"));
        Preview.show(BarcodeFormat.QR_CODE, "ASN-20240002");
        TestHost.waitFor(() -> codes.read.contains("ASN-20240002"));
        // After two different codes the screen is still open, because multi mode waits for finish.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_finish).performClick();
        assertTrue(activity.isFinishing());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("4500012345", data.getStringExtra(QRCodeScanActivity.RESULT_KEY_FIRST_CODE));
        // Codes are listed in reading order, each once, although the same code stays in view
        // across many frames.
        assertEquals(Arrays.asList("4500012345", "ASN-20240002"),
                data.getStringArrayListExtra(QRCodeScanActivity.RESULT_KEY_QRCODES));
    }

    /**
     * Each frame's answer starts the next frame; the licence refusals the unlicensed decoder sends
     * besides (one for each failed licence request) start none, so the screen never takes more
     * than one frame every 100 ms, however long it scans.
     */
    @Test
    public void scanTakesOneFrameAtATimeWhileTheLicenceIsRefused() {
        Preview.show(null, null);
        open(true);
        // At most one frame every 100 ms, twenty frames leave nineteen gaps after the first one,
        // so they need at least 1900 ms.
        long millis = Preview.millisFor20Frames();
        assertTrue("20 frames in " + millis + " ms", millis >= 1900);
    }
}
