/*
 * Tests the splash screen's start-up work and its permission gate under Robolectric. The first
 * test stores an update-package path. It then seeds three orders, each with one photo file,
 * through the helpers of OrderListActivityTest. After the activity is created, it checks that the
 * path was cleared and that the orders of status 0 and 1 are gone with their material lines, image
 * rows and photo files. The status 2 order must stay whole. Both tests then answer the activity's
 * permission request by hand: granting all four opens the order list and finishes the splash,
 * while one denial leaves the splash open with a toast.
 */
package com.selbelia.bcpoffline.activity;

import static com.selbelia.bcpoffline.activity.ordermanager.OrderListActivityTest.order;
import static com.selbelia.bcpoffline.activity.ordermanager.OrderListActivityTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.manager.OrderMaterialInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The four runtime permissions in the order the activity requests them; the first test
     * compares the requested array with this one element by element, so the order matters.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void startDropsUnsavedOrdersAndOpensTheOrderListOnceAllPermissionsAreGranted() throws Exception {
        BcpOfflineApplication app = BcpOfflineApplication.getInstance();
        // Records an update package path before the activity starts, so the later empty-string
        // check shows that start-up resets it.
        app.saveUpdateApkFile(new File(app.getFilesDir(), "SanyBcpOff.apk").getPath());
        order("S0", "0");
        File offlinePhoto = photo("S0", "s0.jpg", 10);
        order("S1", "1");
        File onlinePhoto = photo("S1", "s1.jpg", 10);
        order("S2", "2");
        File savedPhoto = photo("S2", "s2.jpg", 10);

        // setup() runs create, start and resume, so all clean-up and the permission request have
        // happened before the next line.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("", app.getUpdateApkFile());
        for (String orderNo : new String[]{"S0", "S1"}) {
            assertTrue(OrderInfoDaoManager.queryOrderInfo(app, orderNo).isEmpty());
            assertTrue(OrderMaterialInfoManager.queryMaterialInfo(app, orderNo).isEmpty());
            assertTrue(OrderImageManager.queryOrderImage(app, orderNo).isEmpty());
        }
        assertFalse(offlinePhoto.exists() || onlinePhoto.exists());
        assertEquals(1, OrderInfoDaoManager.queryOrderInfo(app, "S2").size());
        assertEquals(1, OrderMaterialInfoManager.queryMaterialInfo(app, "S2").size());
        assertEquals(1, OrderImageManager.queryOrderImage(app, "S2").size());
        assertTrue(savedPhoto.exists());

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Both steps are needed: the shadow application must report the permissions as held, and
        // the callback carries the per-permission results, where 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneDeniedPermissionKeepsTheSplashWithAToast() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Every permission but CAMERA is granted, matching the PERMISSION_DENIED in the third slot
        // of the results passed below.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1], PERMISSIONS[3]);
        splash.onRequestPermissionsResult(asked.requestCode, PERMISSIONS,
                new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0});
        Intent next;
        // Drains every started activity; any intent with a component would mean the splash moved
        // on despite the denial.
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            assertEquals(null, next.getComponent()); // the system's permission screen only
        }
        assertFalse(splash.isFinishing());
        assertEquals("请先允许权限", ShadowToast.getTextOfLatestToast());
    }
}
