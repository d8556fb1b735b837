/*
 * Robolectric tests for the continuous-photo screen, opened for one order. Each test builds the
 * activity through open(), which stores the controller that tearDown later pauses, stops and
 * destroys, so every test must call open(). The camera is read by reflection from the activity's
 * field on each call, because pause and resume can replace the object. The tests cover losing and
 * regaining the preview surface, releasing and reopening the camera across pause and resume, and a
 * camera that cannot be opened being reported in a toast.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.widget.GridView;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.TestHost.Preview;
import com.selbelia.bcpoffline.camera.CameraVideoActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The class-level Config installs Preview for every test. aBusyCameraIsReportedNotThrown replaces
 * this list, so it has to name Preview again beside BusyCamera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Preview.class)
public class ContinuesCameraActivityTest {
    /**
     * open() sets this field and tearDown dereferences it, so every test has to go through open().
     */
    private ActivityController<ContinuesCameraActivity> controller;

    @Before
    public void setUp() {
        // Any MediaPlayer the screen creates gets media info with a duration of 100 and no
        // preparation delay, whatever its data source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Preview.show is static, so its setting outlives a test; both arguments are reset to null
        // before each test.
        Preview.show(null, null);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order so the activity gives up the camera
        // before the next test builds a new one.
        controller.pause().stop().destroy();
    }

    /** Opens the screen for the order, as the stock-in photo tab does, and hands it its preview. */
    private ContinuesCameraActivity open() {
        // setup() takes the activity through create, start and resume before Preview.open hands
        // the TextureView a surface.
        controller = Robolectric.buildActivity(ContinuesCameraActivity.class, new Intent(BcpOfflineApplication.getInstance(),
                ContinuesCameraActivity.class).putExtra("orderNo", "ASN-20240020")).setup();
        Preview.open(controller.get().findViewById(R.id.preview_view));
        return controller.get();
    }

    private Camera camera() {
        // The field name must match the activity's field exactly; ReflectionHelpers fails at run
        // time if it is renamed.
        return ReflectionHelpers.getField(controller.get(), "myCamera");
    }

    /** The preview surface goes, as with the screen in the background, and a new one comes. */
    @Test
    public void previewAndPhotosGoOnOnTheNextSurface() {
        ContinuesCameraActivity activity = open();
        TextureView preview = activity.findViewById(R.id.preview_view);
        // The listener is called directly with a fresh SurfaceTexture, as Android does when the
        // view's surface goes, and the preview must stop.
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(false));
        assertFalse(shadowOf(camera()).isPreviewing());
        // The same view gets a new surface without the activity being recreated, and the preview
        // must start again on it.
        Preview.open(preview);
        assertTrue(shadowOf(camera()).isPreviewing());

        activity.findViewById(R.id.bt_takephoto).performClick();
        GridView photos = activity.findViewById(R.id.gv_captured_photos);
        // The capture completes asynchronously, so the test polls until the grid's adapter holds
        // exactly one photo before pressing finish.
        TestHost.waitFor(() -> photos.getAdapter().getCount() == 1);
        activity.findViewById(R.id.bt_finish).performClick();
        // The finish result carries the photo paths under "pics", and the first path must be an
        // existing file.
        List<String> pics = shadowOf(activity).getResultIntent().getStringArrayListExtra("pics");
        assertTrue(new File(pics.get(0)).isFile());
    }

    /** In the background other apps may open the camera; back in front the preview runs again. */
    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain() {
        open();
        // The object is kept because camera() reads the field again after resume and may return a
        // different camera.
        Camera before = camera();
        controller.pause();
        assertTrue(shadowOf(before).isReleased());
        controller.resume();
        // The camera held after resume must be unreleased and previewing.
        assertFalse(shadowOf(camera()).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    /**
     * BusyCamera comes from the video test; the screen must show the error toast and stay open
     * instead of throwing or finishing.
     */
    @Test
    @Config(shadows = {Preview.class, CameraVideoActivityTest.BusyCamera.class})
    public void aBusyCameraIsReportedNotThrown() {
        ContinuesCameraActivity activity = open();
        assertEquals("初始化相机错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
