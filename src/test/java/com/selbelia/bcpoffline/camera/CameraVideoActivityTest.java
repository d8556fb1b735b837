/*
 * Robolectric tests of the recording screen. setUp registers one back camera with a 720p camcorder
 * profile, so the screen has a camera to open and a profile to record with. record() opens the
 * screen for an order number passed in the "order" extra and then supplies a preview surface.
 * images() and videos() query the greenDAO tables by order number. Each test drives the screen
 * with clicks and Preview frames, then polls those tables with TestHost.waitFor until the expected
 * rows appear. tearDown destroys the controller that record built, so every test has to call
 * record.
 */
package com.selbelia.bcpoffline.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.TextureView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.FitQRManager;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.TestHost.Preview;
import com.selbelia.bcpoffline.activity.stockin.WmsCommitOrderActivity;
import com.selbelia.bcpoffline.adapter.CapturedPhotosAdapter;
import com.selbelia.bcpoffline.database.DaoManager;
import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.database.dao.OrderImageDao;
import com.selbelia.bcpoffline.database.dao.OrderInfoDao;
import com.selbelia.bcpoffline.database.dao.OrderVideoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Preview.class)
public class CameraVideoActivityTest {
    /**
     * Assigned only by record and used by tearDown; it holds the single screen of the current
     * test.
     */
    private ActivityController<CameraVideoActivity> controller;

    @Before
    public void setUp() {
        // Every media source gets 100 ms and no preparation delay, so any sound the screen plays
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // a back camera that records 720p
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the only camera the screen can find.
        ShadowCamera.addCameraInfo(0, back);
        // Registered under the same id 0 as the CameraInfo above, with a 1280×720 frame among its
        // values.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, 2, 2, 10000000, 30, 1280, 720, 3, 96000, 44100, 2, CamcorderProfile.QUALITY_720P));
        // each test starts the app anew, and a new process has no FitQRManager yet
        ReflectionHelpers.setStaticField(FitQRManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Finishes the lifecycle of the screen record built, so each test's screen is destroyed
        // before the next test starts.
        controller.pause().stop().destroy();
    }

    /** Opens the screen for the order, as WmsStockinConfirmActivity does, and starts recording. */
    private CameraVideoActivity record(String orderNo) {
        Intent intent = new Intent(BcpOfflineApplication.getInstance(), CameraVideoActivity.class).putExtra("order", orderNo);
        // setup() runs create, start and resume, but the surface only arrives with the
        // Preview.open call below.
        controller = Robolectric.buildActivity(CameraVideoActivity.class, intent).setup();
        Preview.open(controller.get().findViewById(R.id.preview_view));
        return controller.get();
    }

    private static List<OrderImage> images(String orderNo) {
        // Returns the rows themselves, so tests can check their number, order, bar code and file
        // path.
        return DaoManager.getInstance().getDaoSession().getOrderImageDao().queryBuilder()
                .where(OrderImageDao.Properties.OrderNo.eq(orderNo)).list();
    }

    private static long videos(String orderNo) {
        // A count query, since the tests only need the number of video rows.
        return DaoManager.getInstance().getDaoSession().getOrderVideoDao().queryBuilder()
                .where(OrderVideoDao.Properties.OrderNo.eq(orderNo)).count();
    }

    @Test
    public void recordScanAndPhotoThenSaveOpensTheCommitScreen() {
        // Frames carry a QR code from the first one on, so a scanned-code row should appear
        // without any click.
        Preview.show(BarcodeFormat.QR_CODE, "MAT-0001");
        CameraVideoActivity activity = record("ASN-20240010");
        TestHost.waitFor(() -> images("ASN-20240010").size() == 1);
        // From here frames carry no code, so the second row the wait below expects has to come
        // from the photo button.
        Preview.show(null, null);
        assertEquals("MAT-0001", images("ASN-20240010").get(0).getBarCode());
        // The counter shows one scanned code.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_code_count)).getText().toString());

        activity.findViewById(R.id.bt_takephoto).performClick();
        TestHost.waitFor(() -> images("ASN-20240010").size() == 2);
        // Both the scanned-code row and the photo row have to point at a file that exists on disk.
        for (OrderImage image : images("ASN-20240010")) {
            assertTrue(image.getImagePath(), new File(image.getImagePath()).isFile());
        }
        assertEquals(1, videos("ASN-20240010"));

        // Save finishes this screen and starts the commit screen with the order number.
        activity.findViewById(R.id.bt_save).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WmsCommitOrderActivity.class.getName(), next.getComponent().getClassName());
        // The commit screen is built from the intent the save click started, so its order number
        // field shows what was passed on.
        WmsCommitOrderActivity commit = Robolectric.buildActivity(WmsCommitOrderActivity.class, next).setup().get();
        assertEquals("ASN-20240010", ((TextView) commit.findViewById(R.id.tv_order_no)).getText().toString());
    }

    @Test
    public void cancelDeletesTheOrdersVideoAndPhotos() {
        // No codes in the frames, so the only row comes from the photo click.
        Preview.show(null, null);
        CameraVideoActivity activity = record("ASN-20240011");
        activity.findViewById(R.id.bt_takephoto).performClick();
        TestHost.waitFor(() -> images("ASN-20240011").size() == 1);
        // The file is kept so the test can check it is deleted once the rows are gone.
        File photo = new File(images("ASN-20240011").get(0).getImagePath());
        assertTrue(photo.isFile());

        activity.findViewById(R.id.bt_cancel).performClick();
        // Cancel first asks for confirmation; the positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, images("ASN-20240011").size());
        assertEquals(0, videos("ASN-20240011"));
        assertFalse(photo.exists());
        // The order's OrderInfo row is deleted as well, not only its photo and video rows.
        assertEquals(0, DaoManager.getInstance().getDaoSession().getOrderInfoDao().queryBuilder() // photo management lists it no more
                .where(OrderInfoDao.Properties.OrderNo.eq("ASN-20240011")).count());
    }

    /** The preview surface goes, as with the screen in the background, and a new one comes. */
    @Test
    public void recordingGoesOnOnTheNextPreviewSurface() {
        Preview.show(null, null);
        CameraVideoActivity activity = record("ASN-20240013");
        activity.findViewById(R.id.bt_takephoto).performClick();
        TestHost.waitFor(() -> images("ASN-20240013").size() == 1);

        TextureView preview = activity.findViewById(R.id.preview_view);
        // Calls the screen's own destroyed callback with a fresh SurfaceTexture, as the system
        // does when the surface goes away.
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(false));
        // A new surface arrives, as when the screen returns to the foreground.
        Preview.open(preview);
        activity.findViewById(R.id.bt_takephoto).performClick();
        List<OrderImage> shown = ((CapturedPhotosAdapter) ((GridView) activity.findViewById(R.id.gv_captured_photos))
                .getAdapter()).getAllPhotos();
        // Waits for both the second database row and the grid's last entry to carry that row's
        // file path.
        TestHost.waitFor(() -> images("ASN-20240013").size() == 2 && shown.get(shown.size() - 1).getImagePath()
                .equals(images("ASN-20240013").get(1).getImagePath()));
        assertEquals(2, shown.size()); // the first photo is not shown twice
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = {Preview.class, BusyCamera.class})
    public void aBusyCameraClosesTheScreenSayingSo() {
        Preview.show(null, null);
        CameraVideoActivity activity = record("ASN-20240014");
        // The screen finishes during setup, because opening the camera fails there.
        assertTrue(activity.isFinishing());
        // The exact toast text the screen shows when it cannot set up the camera.
        assertEquals("摄像机初始化失败", ShadowToast.getTextOfLatestToast());
    }

    /** The next frame starts on each frame's answer, not on the licence refusals of the unlicensed decoder. */
    @Test
    public void recordingTakesOneFrameAtATimeWhileTheLicenceIsRefused() {
        Preview.show(null, null);
        record("ASN-20240012");
        // An average of at least 95 ms a frame over 20 frames.
        long millis = Preview.millisFor20Frames();
        assertTrue("20 frames in " + millis + " ms", millis >= 1900);
    }
}
