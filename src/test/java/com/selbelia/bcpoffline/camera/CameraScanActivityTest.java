/*
 * Robolectric tests of the barcode camera screens, driven through the shared Preview shadow. Each
 * test first tells Preview which format and code the coming frames carry. It then opens the
 * screen's preview_view surface, waits for the activity to finish and reads the result the
 * activity set. The scan helper bundles that sequence and then destroys the activity, which the
 * second test relies on to pass the decoder on to the next screen. setUp clears the FitQRManager
 * singleton, so no decoder state carries over between tests.
 */
package com.selbelia.bcpoffline.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.FitQRManager;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.TestHost.Preview;
import com.selbelia.bcpoffline.activity.QRCodeScanActivity;
import com.selbelia.bcpoffline.activity.stockin.WmsStockinConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Preview.class)
public class CameraScanActivityTest {

    @Before
    public void setUp() {
        // Gives every media source a 100 ms duration and no preparation delay, so any sound a
        // screen plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // each test starts the app anew, and a new process has no FitQRManager yet
        ReflectionHelpers.setStaticField(FitQRManager.class, "instance", null);
    }

    /** Runs the screen until it finishes with the code in view, then closes it as the system does. */
    private static <T extends Activity> T scan(ActivityController<T> controller, BarcodeFormat format, String code) {
        // Set before the surface opens so that the very first frame already carries the code.
        Preview.show(format, code);
        Preview.open(controller.get().findViewById(R.id.preview_view));
        // Finishing is the screen's own signal that it has read a code and set its result.
        TestHost.waitFor(controller.get()::isFinishing);
        // The full pause, stop, destroy order runs the same teardown the system would, including
        // whatever the screen releases on destroy.
        controller.pause().stop().destroy();
        // The activity stays readable after destroy, and its shadow still holds the result code
        // and intent.
        return controller.get();
    }

    @Test
    public void scanFromStockinConfirmFillsInTheOrderNumber() {
        WmsStockinConfirmActivity confirm = Robolectric.buildActivity(WmsStockinConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the camera for a result, and the recorded request carries both
        // the intent and the request code.
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(CameraScanActivity.REQUEST_SCAN_CODE, request.requestCode);

        // The camera screen is built from the very intent the confirm screen sent, so it sees the
        // same extras.
        CameraScanActivity camera = scan(Robolectric.buildActivity(CameraScanActivity.class, request.intent).setup(),
                BarcodeFormat.CODE_128, "5800001234");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent data = shadowOf(camera).getResultIntent();
        assertEquals("5800001234", data.getStringExtra(CameraScanActivity.RESULT_KEY_FIRST_CODE));

        // Delivers the camera's result intent back to the confirm screen under the original
        // request, as the system would after the camera closes.
        shadowOf(confirm).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertEquals("5800001234", ((EditText) confirm.findViewById(R.id.edt_order_no)).getText().toString());
    }

    /** The decoder has one listener at a time: a camera screen takes it, and closing it hands results back. */
    @Test
    public void qrScreenGetsResultsAgainAfterACameraScreenClosed() {
        // This screen takes the decoder's listener and gives it back in scan's destroy step; the
        // QR screen below can only finish if that hand-back happened.
        scan(Robolectric.buildActivity(CameraScanActivity.class).setup(), BarcodeFormat.QR_CODE, "ASN-20240003");

        QRCodeScanActivity qr = scan(Robolectric.buildActivity(QRCodeScanActivity.class,
                QRCodeScanActivity.getStartIntent(BcpOfflineApplication.getInstance(), true)).setup(),
                BarcodeFormat.QR_CODE, "ASN-20240004");
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("ASN-20240004", shadowOf(qr).getResultIntent().getStringExtra(QRCodeScanActivity.RESULT_KEY_FIRST_CODE));
    }

    /** On a screen 240 dp wide the 240 dp scan window touches both edges of the preview. */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    public void scanWindowAtTheScreenEdgesStillReadsTheCode() {
        // Only the resource qualifiers differ from the other camera tests, so a pass shows that
        // the edge-to-edge window geometry still decodes.
        CameraScanActivity camera = scan(Robolectric.buildActivity(CameraScanActivity.class).setup(),
                BarcodeFormat.QR_CODE, "ASN-20240005");
        assertEquals("ASN-20240005", shadowOf(camera).getResultIntent().getStringExtra(CameraScanActivity.RESULT_KEY_FIRST_CODE));
    }

    /** As on the QR screen: licence refusals from the unlicensed decoder start no extra frames. */
    @Test
    public void cameraScanTakesOneFrameAtATimeWhileTheLicenceIsRefused() {
        // Frames with no code are never accepted, so the screen keeps requesting frames and does
        // not finish on its own.
        Preview.show(null, null);
        ActivityController<CameraScanActivity> controller = Robolectric.buildActivity(CameraScanActivity.class).setup();
        Preview.open(controller.get().findViewById(R.id.preview_view));
        // 20 frames in at least 1900 ms means an average of no less than 95 ms a frame.
        long millis = Preview.millisFor20Frames();
        // The screen is torn down before the assertion, so it is closed even when the timing check
        // fails.
        controller.pause().stop().destroy();
        assertTrue("20 frames in " + millis + " ms", millis >= 1900);
    }
}
