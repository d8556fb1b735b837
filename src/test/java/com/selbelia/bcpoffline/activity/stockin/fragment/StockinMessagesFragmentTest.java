/*
 * Robolectric tests of the query tab of StockinActivity, together with the static helpers that the
 * other stock-in tests import. An online query goes through the network button and is awaited with
 * TestHost.waitFor until a dialog or toast appears. The offline query is checked right after the
 * click. Logins run through LoginActivity: the helper grants the permissions that the login screen
 * requests, waits for it to finish, and then passes its result back to the stock-in activity with
 * receiveResult. Other helpers find a pager page by a view id, reach a tab's fragment by
 * reflection, press a dialog's yes button and idle the main looper, or wait for a given dialog
 * title or toast.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.manager.OrderMaterialInfoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.CommonUtils;
import com.selbelia.bcpoffline.web.BcpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Job: stock-in query (StockinActivity tab 0), online against the backend stand-in and offline. */
@RunWith(RobolectricTestRunner.class)
public class StockinMessagesFragmentTest {

    @Test
    public void onlineQueryAsksForLoginThenSavesOrderAndOpensPhotoTab() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        query(a, "DN20240001", R.id.btn_stockin_network);
        // NewGetGspOrderInfo and CheckGspOrder answered: the order is stored before the login check
        waitForDialog("登录");
        GetBcpOrderInfoResponse order = OrderInfoDaoManager.queryOrderInfo(a, "DN20240001").get(0);
        // The order is stored with status "1" and plant 2310, along with its three material lines,
        // and the pager stays on the query tab until the login.
        assertEquals("1", order.getSTATUS());
        assertTrue(order.isQuerySucess());
        assertEquals("2310", order.getPLANTCODE());
        assertEquals(3, OrderMaterialInfoManager.queryMaterialInfo(a, "DN20240001").size());
        assertEquals(StockinActivity.TAB_MESSAGE, a.mViewPager.getCurrentItem());

        logInFromDialog(a, "10001", "Bcp@2024a");
        // After the login, the application holds 10001 as the current user, and the pager has
        // moved on to the photo tab.
        assertEquals("10001", BcpOfflineApplication.getInstance().getCurrentUser());
        assertEquals(StockinActivity.TAB_PHOTO, a.mViewPager.getCurrentItem());
    }

    @Test
    public void offlineQueryStoresOnlyTheOrderNumber() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        query(a, "DN20249001", R.id.btn_stockin_no_network);
        // An offline query stores a row with status "0" and no data from the server, such as the
        // vendor code, and no material lines. It opens the photo tab at once.
        GetBcpOrderInfoResponse order = OrderInfoDaoManager.queryOrderInfo(a, "DN20249001").get(0);
        assertEquals("0", order.getSTATUS());
        assertFalse(order.isQuerySucess());
        assertEquals(null, order.getVENDORCODE());
        assertTrue(OrderMaterialInfoManager.queryMaterialInfo(a, "DN20249001").isEmpty());
        assertEquals(StockinActivity.TAB_PHOTO, a.mViewPager.getCurrentItem());
    }

    @Test
    public void queryRefusesUnknownUnsupportedAndMismatchedOrders() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        EditText orderNo = a.findViewById(R.id.edt_order_no);

        query(a, "DN404", R.id.btn_stockin_network);
        // An unknown order gives a toast that names it and clears the order field.
        waitForToast("送货单不存在: DN404");
        assertEquals("", orderNo.getText().toString());

        // type 2 (日供货) is taken only at the listed plants; type A at any plant
        assertFalse(CommonUtils.isSupportDeliveryType("2", "9999"));
        assertTrue(CommonUtils.isSupportDeliveryType("2", "2310"));
        assertTrue(CommonUtils.isSupportDeliveryType("A", "9999"));
        query(a, "DN20240003", R.id.btn_stockin_network);
        waitForToast("直发工地收货不支持 日供货 收货");
        // The unsupported order is refused before anything is stored.
        assertTrue(OrderInfoDaoManager.queryOrderInfo(a, "DN20240003").isEmpty());

        // a reply the stand-in never gives: another order's delivery code (status 3 is met after a commit)
        StockinMessagesFragment fragment = (StockinMessagesFragment) fragment(a, StockinActivity.TAB_MESSAGE);
        orderNo.setText("DN20249002");
        BcpResponse reply = new BcpResponse();
        // EXTERNAL holds a nested JSON string whose DELIVERYCODE, DN20240002, differs from the
        // number typed into the field.
        reply.buildResponse("{\"ErrMsg\":\"\",\"MESSAGE\":\"\",\"SUCCESS\":\"S\",\"DELLVDYPE\":\"1\",\"PLANTCODE\":\"2310\","
                + "\"STATUS\":\"1\",\"EXTERNAL\":\"{\\\"DELIVERYCODE\\\":\\\"DN20240002\\\"}\"}");
        fragment.onSuccess(0, 10, reply); // as the TaskEnginer hands over the NewGetGspOrderInfo reply
        // The mismatch is reported with the returned number. The typed number stays in the field,
        // and nothing is stored for it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("送货单检查不一致，返回的送货单号是 DN20240002"));
        assertEquals("DN20249002", orderNo.getText().toString());
        assertTrue(OrderInfoDaoManager.queryOrderInfo(a, "DN20249002").isEmpty());
    }

    @Test
    public void queryOfOrderOutsideTheUsersPlantsStaysOnTheQueryTab() {
        StockinActivity a = Robolectric.buildActivity(StockinActivity.class).setup().get();
        // user 10001 may work at 2310/A001 and 2310/A002 only; DN20240002 is for K001/B001
        query(a, "DN20240002", R.id.btn_stockin_network);
        waitForDialog("登录");
        logInFromDialog(a, "10001", "Bcp@2024a");
        // The plant check runs after the login, so the toast appears and the pager stays on the
        // query tab instead of moving to the photos.
        assertEquals("登陆用户没有该工厂库存地点的操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(StockinActivity.TAB_MESSAGE, a.mViewPager.getCurrentItem());
    }

    /** Types the order number into tab 0 and taps the button (有网络 or 无网络). */
    static void query(StockinActivity a, String orderNo, int button) {
        ((EditText) a.findViewById(R.id.edt_order_no)).setText(orderNo);
        a.findViewById(button).performClick();
    }

    /** Answers yes to the stock-in screen's "not logged in" dialog and logs in on the LoginActivity it opens. */
    static void logInFromDialog(StockinActivity a, String user, String password) {
        // The yes button has to be pressed first, because logIn expects the LoginActivity intent
        // to be the next activity started.
        clickPositive();
        logIn(a, user, password);
    }

    /** Logs the user in on the LoginActivity that the stock-in screen has just opened, and hands back its result. */
    static void logIn(StockinActivity a, String user, String password) {
        // The next started activity must be the login screen; its intent is reused below to build
        // it and to deliver its result.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the intent the stock-in screen sent, so it gets that
        // intent's extras.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) la.findViewById(R.id.myet_user)).setText(user);
        ((EditText) la.findViewById(R.id.myet_pwd)).setText(password);
        la.findViewById(R.id.btn_login).performClick();
        // Pressing login makes the screen ask for permissions. Robolectric does not answer, so the
        // test grants them in the shadow application and calls onRequestPermissionsResult with
        // every entry granted, in the order they were requested.
        ShadowActivity.PermissionsRequest asked = shadowOf(la).getLastRequestedPermission();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        la.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        TestHost.waitFor(la::isFinishing);
        // The result is delivered with the same intent that started the login, which is how
        // Robolectric matches it to the pending request.
        shadowOf(a).receiveResult(login, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
    }

    /** The fragment of one tab, as the activity's pager adapter keeps it. */
    static Object fragment(StockinActivity a, int tab) {
        try {
            // mAdapter is a private field of StockinActivity, so it is read by reflection; getItem
            // is then called with the tab index.
            Field adapter = StockinActivity.class.getDeclaredField("mAdapter");
            adapter.setAccessible(true);
            return ((StockinActivity.StockInAdapterr) adapter.get(a)).getItem(tab);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** The pager's page that holds the view with this id. */
    static View page(StockinActivity a, int id) {
        // Only the pager's current child views are searched; if none holds the id, the test fails
        // with the id in the message.
        for (int i = 0; i < a.mViewPager.getChildCount(); i++) {
            if (a.mViewPager.getChildAt(i).findViewById(id) != null) {
                return a.mViewPager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + id);
    }

    static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForDialog(String title) {
        // The null check comes first, since no dialog may have been shown yet when the wait
        // starts.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    static void waitForToast(String text) {
        // The equals call is on the expected text, so a missing toast counts as not yet shown
        // rather than throwing.
        TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
