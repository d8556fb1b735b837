/*
 * Robolectric tests of the stock-in photo tab, the continuous camera screen that takes the photos,
 * and the big-picture browser. offlineOrder stores an order without the network. shoot taps the
 * last tile of a photo grid, builds the camera activity from the intent that was started, takes a
 * picture through takePicture, finishes the camera, and passes its result back with receiveResult.
 * takePicture supplies a SurfaceTexture and calls the preview's listener itself, then waits for
 * the captured-photo grid to show the shot. Images are queried by type: "1" for the delivery-note
 * grid and "2" for the material grid. The tests check files on disk, image rows and the counts
 * shown in the tab's header.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.clickPositive;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.page;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.BrowseBigPicActivity;
import com.selbelia.bcpoffline.activity.ContinuesCameraActivity;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.utils.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Jobs: stock-in photos (tab 2), the continuous camera that takes them and the big-picture browser. */
@RunWith(RobolectricTestRunner.class)
public class StockinPhotosFragmentTest {

    @Before
    public void device() {
        // Every media source gets a 100 ms length and no preparation delay, and the camera
        // permission is granted so the camera screen starts without asking.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void cameraShotsAreStoredAndSaveNeedsBothPhotoTypes() {
        StockinActivity a = offlineOrder("DN20249101");
        View photos = page(a, R.id.gd_order_photos);
        String path = shoot(a, R.id.gd_order_photos);
        // One shot writes a file and stores one type "1" row. The row holds that path and its file
        // name as the image name, with status "0", and the header counts 0 uploaded and 1 not
        // uploaded.
        assertTrue(new File(path).exists());
        List<OrderImageModel> rows = OrderImageManager.queryOrderImage(a, "DN20249101", "1");
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).getImagePath());
        assertEquals(new File(path).getName(), rows.get(0).getImageName());
        assertEquals("0", rows.get(0).getStatus());
        assertEquals("送货单照片(已上传0张，未上传1张)", ((TextView) photos.findViewById(R.id.tv_order_photo)).getText().toString());

        // Saving with only a delivery-note photo is refused, and the order keeps status "0".
        photos.findViewById(R.id.btn_save).performClick();
        assertEquals("至少拍摄一张物料照片", ShadowToast.getTextOfLatestToast());
        assertEquals("0", OrderInfoDaoManager.queryOrderInfo(a, "DN20249101").get(0).getSTATUS());

        shoot(a, R.id.gd_material_photos);
        assertEquals(1, OrderImageManager.queryOrderImage(a, "DN20249101", "2").size());
        // With a material photo of type "2" added, saving sets the order to status "2" and opens
        // the material tab.
        photos.findViewById(R.id.btn_save).performClick();
        assertEquals("2", OrderInfoDaoManager.queryOrderInfo(a, "DN20249101").get(0).getSTATUS());
        assertEquals(StockinActivity.TAB_MATERIAL, a.mViewPager.getCurrentItem());
    }

    @Test
    public void cameraOpensForAnOrderWithoutStoredInfo() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        // The camera must also work for an order number that has no stored row.
        a.onOrderChange("DN20249105"); // no row of this order is stored
        String path = shoot(a, R.id.gd_order_photos);
        assertEquals(path, OrderImageManager.queryOrderImage(a, "DN20249105", "1").get(0).getImagePath());
    }

    @Test
    public void browserDeletesThePhotoItShows() {
        StockinActivity a = offlineOrder("DN20249102");
        String path = shoot(a, R.id.gd_order_photos);

        // Tapping position 0 opens the browser on the first photo, as show_index 0.
        Intent shown = browse(a, 0);
        BrowseBigPicActivity browser = Robolectric.buildActivity(BrowseBigPicActivity.class, shown).setup().get();
        browser.findViewById(R.id.img_delete).performClick();
        clickPositive();
        // Deleting in the browser removes both the file and every image row of the order.
        assertFalse(new File(path).exists());
        assertTrue(OrderImageManager.queryOrderImage(a, "DN20249102").isEmpty());
        // Back is sent as a key press and a release, and the browser finishes.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
        // Returning the browser's result makes the tab refresh: the header counts drop to zero,
        // and the grid holds one item, the camera tile.
        shadowOf(a).receiveResult(shown, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        View photos = page(a, R.id.gd_order_photos);
        assertEquals("送货单照片(已上传0张，未上传0张)", ((TextView) photos.findViewById(R.id.tv_order_photo)).getText().toString());
        assertEquals(1, ((GridView) photos.findViewById(R.id.gd_order_photos)).getAdapter().getCount());
    }

    @Test
    public void longPressThenTapDeletesThePhotoRowAndFile() {
        StockinActivity a = offlineOrder("DN20249103");
        String path = shoot(a, R.id.gd_material_photos);
        GridView grid = page(a, R.id.gd_material_photos).findViewById(R.id.gd_material_photos);
        // A long press on item 0 comes first; the tap that follows on the same item asks to delete
        // the material photo instead of opening the browser.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        tap(a, R.id.gd_material_photos, 0);
        assertEquals("确定要删除这张物料照片吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
        assertFalse(new File(path).exists());
        assertTrue(OrderImageManager.queryOrderImage(a, "DN20249103", "2").isEmpty());
        // After the deletion, the grid holds one item, the camera tile.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void cameraBackDiscardsItsShots() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinuesCameraActivity.class).putExtra("orderNo", "DN20249104");
        ContinuesCameraActivity camera = Robolectric.buildActivity(ContinuesCameraActivity.class, intent).setup().get();
        String path = takePicture(camera);
        assertTrue(new File(path).exists());
        // Back does not finish the camera screen; it asks first, and yes deletes the shot's file
        // and then finishes.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(camera.isFinishing());
        clickPositive();
        assertFalse(new File(path).exists());
        assertTrue(camera.isFinishing());
    }

    private static StockinActivity offlineOrder(String orderNo) {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        query(a, orderNo, R.id.btn_stockin_no_network);
        return a;
    }

    /** Taps an item of one of the photo grids (the last item is the camera tile). */
    static void tap(StockinActivity a, int gridId, int position) {
        GridView grid = page(a, gridId).findViewById(gridId);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the camera tile of a photo grid, takes one shot on the camera screen and hands its result back. */
    static String shoot(StockinActivity a, int gridId) {
        // The last grid position is the camera tile, at count - 1. With no photos yet, that is
        // position 0.
        tap(a, gridId, ((GridView) page(a, gridId).findViewById(gridId)).getAdapter().getCount() - 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ContinuesCameraActivity.class.getName(), intent.getComponent().getClassName());
        ContinuesCameraActivity camera = Robolectric.buildActivity(ContinuesCameraActivity.class, intent).setup().get();
        takePicture(camera);
        camera.findViewById(R.id.bt_finish).performClick();
        List<String> pics = shadowOf(camera).getResultIntent().getStringArrayListExtra("pics");
        // Exactly one shot must come back in the pics list.
        assertEquals(1, pics.size());
        // The camera's result is delivered with the intent that started it, so the stock-in
        // activity stores the shot as it would after a real camera.
        shadowOf(a).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return pics.get(0);
    }

    /** Gives the preview its surface as the system does, then presses the shutter; returns the file written. */
    private static String takePicture(ContinuesCameraActivity camera) {
        TextureView preview = camera.findViewById(R.id.preview_view);
        // The preview gets the SurfaceTexture and is told it is available, as the system would do.
        SurfaceTexture surface = new SurfaceTexture(false);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        assertFalse("初始化相机错误".equals(ShadowToast.getTextOfLatestToast())); // the preview runs on ShadowCamera
        camera.findViewById(R.id.bt_takephoto).performClick();
        GridView shots = camera.findViewById(R.id.gv_captured_photos);
        // The capture completes asynchronously, so the test waits for the grid. A count of 1 holds
        // only on a camera screen that had no shots before.
        TestHost.waitFor(() -> shots.getAdapter().getCount() == 1);
        String path = ((com.selbelia.bcpoffline.database.OrderImage) shots.getAdapter().getItem(0)).getImagePath();
        // The file is named with the continuous-image path for the order number followed by "_".
        assertTrue(path.startsWith(PathUtils.getContinusImagePath(camera, camera.getIntent().getStringExtra("orderNo") + "_")));
        return path;
    }

    /** Taps a delivery-note photo; returns the intent that opens the browser on it. */
    private static Intent browse(StockinActivity a, int position) {
        tap(a, R.id.gd_order_photos, position);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseBigPicActivity.class.getName(), intent.getComponent().getClassName());
        // -1 is the default, so a missing show_index fails the check.
        assertEquals(position, intent.getIntExtra("show_index", -1));
        return intent;
    }
}
