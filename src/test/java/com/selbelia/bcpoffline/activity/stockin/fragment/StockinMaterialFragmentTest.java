/*
 * Robolectric tests of the stock-in material tab and the commit that follows it. Most tests reach
 * the tab through photographedOrder, which queries an order online, logs a user in with the
 * helpers shared from StockinMessagesFragmentTest, takes one photo of each type with
 * StockinPhotosFragmentTest.shoot, and saves. Rows are edited with setReceived, which opens a
 * row's edit dialog and confirms it. The stored counts are read back with received. The commit
 * tests check the confirmation dialog, the order status written to the database, the image files
 * found under the directory named by the backend.store system property, and the upload service
 * started when the network goes away during a commit.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.clickPositive;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.logIn;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.logInFromDialog;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.page;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.query;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.waitForDialog;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinMessagesFragmentTest.waitForToast;
import static com.selbelia.bcpoffline.activity.stockin.fragment.StockinPhotosFragmentTest.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.db.model.OrderMaterialModel;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.manager.OrderMaterialInfoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.service.UploadFileServer2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: stock-in materials (tab 1): received counts, then the commit chain against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockinMaterialFragmentTest {
    /**
     * The Robolectric application, used for permission grants, database queries and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Every media source gets a 100 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The camera permission is granted up front so that the camera screen opened by shoot can
        // start without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void commitUploadsThePhotosAndSavesTheReceipt() {
        // user 10001 is no admin: the query and the commit check 2310/A001 against tbl_authority
        StockinActivity a = photographedOrder("DN20240001", "10001", "Bcp@2024a");
        View materials = page(a, R.id.btn_commit_order);
        ListView list = materials.findViewById(R.id.lv_content);
        View keyPart = list.getAdapter().getView(1, null, list); // row 0 is the header; line 10 (key part, 4 delivered) leads
        // A received count above the delivered count is refused, and the stored count stays at the
        // delivered 4.
        setReceived(keyPart, "5");
        assertEquals("已收数量不能大于发货数量", ShadowToast.getTextOfLatestToast());
        assertEquals("4", received("DN20240001", "A820101000123"));
        // 3 is no more than the 4 delivered, so it is stored.
        setReceived(keyPart, "3");
        assertEquals("3", received("DN20240001", "A820101000123"));

        materials.findViewById(R.id.btn_commit_order).performClick();
        assertEquals("是否确认上传数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The image rows are read before the commit so that their local paths and file names can
        // be checked once the commit has run.
        List<OrderImageModel> images = OrderImageManager.queryOrderImage(a, "DN20240001");
        clickPositive();
        TestHost.waitFor(a::isFinishing);
        // A successful commit finishes the activity with finish_type commit_order_success in its
        // result.
        assertEquals("commit_order_success", shadowOf(a).getResultIntent().getStringExtra("finish_type"));
        assertEquals(2, images.size());
        // For each of the two photos, the local file is gone and a file of the same name exists
        // under images/ in the backend.store directory.
        for (OrderImageModel image : images) {
            assertFalse(new File(image.getImagePath()).exists());
            assertTrue(new File(System.getProperty("backend.store"), "images/" + image.getImageName()).exists());
        }
        // Photos are stored with status "0" when taken; after the commit, every row of the order
        // has status "1".
        for (OrderImageModel image : OrderImageManager.queryOrderImage(a, "DN20240001")) {
            assertEquals("1", image.getStatus());
        }
        // The order moves to status 4 and no longer appears among the orders with status 2.
        assertEquals("4", OrderInfoDaoManager.queryOrderInfo(a, "DN20240001").get(0).getSTATUS());
        for (GetBcpOrderInfoResponse unconfirmed : OrderInfoDaoManager.queryByCondition(a, "status=2", null)) {
            assertFalse("DN20240001".equals(unconfirmed.getOrderNo()));
        }

        // the service holds the receipt now: it reports the order closed (status 3) and the query refuses it
        StockinActivity again = Robolectric.buildActivity(StockinActivity.class).setup().get();
        // The second query must reach the server's answer, so the toast is awaited and not read at
        // once.
        query(again, "DN20240001", R.id.btn_stockin_network);
        waitForToast("单据状态错误: 3");
    }

    @Test
    public void commitWithoutReplyLeavesTheOrderNotSureAndStartsTheUpload() {
        // admin skips the authority check (it may receive K001/B001)
        StockinActivity a = photographedOrder("DN20240002", "admin", "Admin#2024");
        // Tasks for AsyncTask's executor are collected here instead of run, so the test chooses
        // when the photo upload starts.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        page(a, R.id.btn_commit_order).findViewById(R.id.btn_commit_order).performClick();
        clickPositive();
        // CheckGspOrder has passed and the photo upload is about to run; then the network goes
        TestHost.waitFor(() -> !background.isEmpty());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The first queued task runs only after the network is removed, so the upload fails.
        background.remove(0).run();
        waitForDialog("异常");
        // A commit that got no reply leaves the order at status 5. It starts UploadFileServer2,
        // and the activity stays open.
        assertEquals("5", OrderInfoDaoManager.queryOrderInfo(a, "DN20240002").get(0).getSTATUS());
        assertEquals(UploadFileServer2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void commitNeedsPhotosASyncedOrderALoginAndThePlantsRight() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        // The offline query stores the order with no data from the server.
        query(a, "DN20249201", R.id.btn_stockin_no_network);
        View commit = page(a, R.id.btn_commit_order).findViewById(R.id.btn_commit_order);
        // The commit checks its conditions in order: photos first, which moves the pager to the
        // photo tab, then an order synced online, which moves it back to the query tab, then a
        // login, then the user's right at the order's plant and store.
        commit.performClick();
        assertEquals("至少拍摄一张送货单照片", ShadowToast.getTextOfLatestToast());
        assertEquals(StockinActivity.TAB_PHOTO, a.mViewPager.getCurrentItem());
        shoot(a, R.id.gd_order_photos);
        shoot(a, R.id.gd_material_photos);
        commit.performClick();
        assertEquals("请先点击'有网络'同步送货单信息", ShadowToast.getTextOfLatestToast());
        assertEquals(StockinActivity.TAB_MESSAGE, a.mViewPager.getCurrentItem());

        // the online order replaces the unsaved offline one; its login question is declined
        query(a, "DN20240002", R.id.btn_stockin_network);
        // This answers yes to the dialog raised by the online query while the offline order is
        // open; the offline order's row is checked below to be gone.
        clickPositive();
        waitForDialog("登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the declined login before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OrderInfoDaoManager.queryOrderInfo(a, "DN20249201").isEmpty());
        // Photos belong to an order number, so DN20240002 needs its own two shots.
        shoot(a, R.id.gd_order_photos);
        shoot(a, R.id.gd_material_photos);
        commit.performClick();
        assertEquals("当前还没用户登录，请登录", ShadowToast.getTextOfLatestToast());
        // after the login the commit checks again: 10001 may not receive at K001/B001
        logIn(a, "10001", "Bcp@2024a");
        assertEquals("登陆用户没有该工厂库存地点的操作权限", ShadowToast.getTextOfLatestToast());
        // The commit's confirmation dialog must not have been shown.
        assertFalse("是否确认上传数据".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void linesOfOneMaterialKeepTheirOwnPlaceAndCount() {
        // lines 10 and 20 deliver the same key part, line 30 another part
        GetBcpOrderInfoResponse order = new GetBcpOrderInfoResponse();
        order.setOrderNo("DN20249301");
        order.setDeliveryItems(Arrays.asList(item(order, "10", "M1", "4", "Y"), item(order, "20", "M1", "6", "Y"), item(order, "30", "M2", "9", "N")));
        // The order is stored directly with status "2", without a query, so the material tab can
        // be tested on lines made up in this test.
        OrderInfoDaoManager.addOrderInfo(app, order, "2");
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class,
                new Intent(app, StockinActivity.class).putExtra("order_no", "DN20249301")).setup().get();
        // The stored order is loaded when the main thread is idle, so the looper is idled before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle(); // the stored order loads when the main thread is idle
        ListView list = page(a, R.id.btn_commit_order).findViewById(R.id.lv_content);
        assertEquals(4, list.getCount()); // the header and the three lines
        assertEquals("4/4(PC)", count(list.getAdapter().getView(1, null, list)));
        assertEquals("6/6(PC)", count(list.getAdapter().getView(2, null, list)));

        // An empty count is refused with its own toast.
        setReceived(list.getAdapter().getView(1, null, list), "");
        assertEquals("请输入正确的收货数量", ShadowToast.getTextOfLatestToast());
        setReceived(list.getAdapter().getView(1, null, list), "3");
        assertEquals("3", received("DN20249301", "10"));
        assertEquals("6", received("DN20249301", "20"));

        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_delete).performClick();
        clickPositive();
        assertEquals("3", received("DN20249301", "10"));
        assertEquals(2, OrderMaterialInfoManager.queryMaterialInfo(app, "DN20249301").size());
    }

    private static GetBcpOrderInfoResponse.DeliveryItems item(GetBcpOrderInfoResponse order, String line, String code, String count, String keyPart) {
        // DeliveryItems is an inner class, so each item is created through the order it belongs
        // to.
        GetBcpOrderInfoResponse.DeliveryItems item = order.new DeliveryItems();
        item.setLINENUMBER(line);
        item.setMATERIALCODE(code);
        item.setDELVQTY(count);
        item.setMEASUREUNIT("PC");
        item.setGZJFLAG(keyPart);
        return item;
    }

    private static String count(View row) {
        // This returns the text of the row's tv_count field.
        return ((TextView) row.findViewById(R.id.tv_count)).getText().toString();
    }

    /** Queries the order online, logs the user in, takes one photo of each type and saves: the material tab opens. */
    private static StockinActivity photographedOrder(String orderNo, String user, String password) {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        query(a, orderNo, R.id.btn_stockin_network);
        // The online query stops at the login dialog, which logInFromDialog answers.
        waitForDialog("登录");
        logInFromDialog(a, user, password);
        shoot(a, R.id.gd_order_photos);
        shoot(a, R.id.gd_material_photos);
        // Saving with both photo types moves the pager to the material tab.
        page(a, R.id.gd_order_photos).findViewById(R.id.btn_save).performClick();
        assertEquals(StockinActivity.TAB_MATERIAL, a.mViewPager.getCurrentItem());
        return a;
    }

    private static void setReceived(View row, String count) {
        // tv_edit opens the row's edit dialog. The count is typed into that dialog, and
        // clickPositive idles the looper so that the dialog's handling has run before the caller
        // checks toasts or stored counts.
        row.findViewById(R.id.tv_edit).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_stockin_scancount)).setText(count);
        clickPositive();
    }

    /** The stored received count of the line with this material code or line number. */
    private String received(String orderNo, String materialCode) {
        for (OrderMaterialModel m : OrderMaterialInfoManager.queryMaterialInfo(app, orderNo)) {
            // The first row whose material code or line number equals the argument wins.
            if (materialCode.equals(m.getMaterialCode()) || materialCode.equals(m.getLineNumber())) {
                return m.getScanCount();
            }
        }
        // If no row matches, the test fails with the code it looked for as the message.
        throw new AssertionError(materialCode);
    }
}
