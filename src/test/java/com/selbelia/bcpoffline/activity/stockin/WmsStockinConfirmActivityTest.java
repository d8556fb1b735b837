/*
 * Robolectric tests of the WMS stock-in confirm screen. Before each test, a user is logged in on
 * the login screen, plant code 0062 is saved and the area list is fetched, so open() can build the
 * activity and find three areas in the area spinner. The first two tests type an order number,
 * press query and record, and check the spinners, toasts, the camera intent and the saved operate
 * area. The last test builds StockInfoQueryResponse objects from hand-written JSON and passes the
 * failures to onTaskError, checking which rectype counts as success and which message is shown.
 */
package com.selbelia.bcpoffline.activity.stockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.camera.CameraVideoActivity;
import com.selbelia.bcpoffline.request.InitOperateAreaListRequest;
import com.selbelia.bcpoffline.response.StockInfoQueryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WmsStockinConfirmActivityTest {

    /**
     * Shortcut to the application singleton, through which the tests set and read state that the
     * activity shares with them: the plant code, the current operate area and the user id.
     */
    private static BcpOfflineApplication app() {
        return BcpOfflineApplication.getInstance();
    }

    /** User 10001 logged in on the login screen, with plant 0062 and the portal's area list, as the WMS menu leaves them. */
    @Before
    public void wmsLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.login(login, "10001", "Bcp@2024a", true);
        // Waiting until the login screen finishes ensures that the login has completed before the
        // plant code and the area list are set.
        TestHost.waitFor(login::isFinishing);
        app().savePlantCode("0062");
        // sendRequest returns its response directly, so the area list is in place before open()
        // checks the spinner; a failed request stops every test here.
        assertTrue(new InitOperateAreaListRequest(101).sendRequest().isSuccess());
    }

    private static WmsStockinConfirmActivity open() {
        WmsStockinConfirmActivity activity = Robolectric.buildActivity(WmsStockinConfirmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the spinners load when the main thread is idle
        // Any count other than 3 fails here, before a test relies on the positions of spinner1.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner1)).getCount());
        return activity;
    }

    private static void query(WmsStockinConfirmActivity activity, String orderNo) {
        ((EditText) activity.findViewById(R.id.edt_order_no)).setText(orderNo);
        activity.findViewById(R.id.btn_query).performClick();
    }

    @Test
    public void queriedOrderIsRecordedAtTheChosenStore() {
        app().saveCurrentOperateArea("B02"); // the store of the last recording
        WmsStockinConfirmActivity activity = open();
        Spinner areas = activity.findViewById(R.id.spinner1);
        Spinner stores = activity.findViewById(R.id.spinner2);
        query(activity, "DN20240001");
        // the portal has no store for the order yet: the form goes back to the last area, stores open
        TestHost.waitFor(() -> areas.getSelectedItemPosition() == 2);
        // Position 2 is the area saved as B02 at the start of the test, so the query selected the
        // last recorded area.
        assertEquals("二号理货区", areas.getSelectedItem());
        assertTrue(stores.isEnabled());

        // The record button checks its inputs in a fixed order: first the store location typed
        // into order_confirm_lgort, then a store chosen in spinner2; each missing input gives its
        // own toast.
        activity.findViewById(R.id.btn_recode_video).performClick();
        assertEquals("请确认库存地点", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.order_confirm_lgort)).setText("A001");
        activity.findViewById(R.id.btn_recode_video).performClick();
        assertEquals("请选择一个理货区", ShadowToast.getTextOfLatestToast());
        // Neither refused click may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a store chosen at position 2, every input is present, so the third click opens the
        // camera screen and passes the queried order number as the "order" extra.
        stores.setSelection(2);
        activity.findViewById(R.id.btn_recode_video).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraVideoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("DN20240001", camera.getStringExtra("order"));
        // Recording leaves the saved operate area at B02.
        assertEquals("B02", app().getCurrentOperateArea());
    }

    @Test
    public void unknownOrderAndExpiredSessionClearTheForm() {
        WmsStockinConfirmActivity activity = open();
        EditText orderNo = activity.findViewById(R.id.edt_order_no);
        ((EditText) activity.findViewById(R.id.order_confirm_lgort)).setText("A001");

        // An order the server does not know gives a toast that names the order, and it empties the
        // order field.
        query(activity, "DN404");
        TestHost.waitFor(() -> "ASN不存在: DN404".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", orderNo.getText().toString());
        // With the field empty, recording is refused with the missing-order toast rather than a
        // store check.
        activity.findViewById(R.id.btn_recode_video).performClick();
        assertEquals("请确认单号", ShadowToast.getTextOfLatestToast());

        app().saveUserId("admin"); // not the user of the WMS session
        query(activity, "DN20240001");
        TestHost.waitFor(() -> "会话已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A session mismatch clears the order field in the same way as an unknown order.
        assertEquals("", orderNo.getText().toString());
        activity.findViewById(R.id.btn_recode_video).performClick();
        assertEquals("请确认单号", ShadowToast.getTextOfLatestToast());
        // None of the four clicks in this test may start the camera.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyRectypeOneIsSuccess() {
        // Each pair is a rectype and a miscmsg. Only "1" should succeed. "0" with an empty miscmsg
        // tests the fallback text, and the other two test that miscmsg is shown as it is.
        String[][] replies = {{"1", ""}, {"-1", "会话已过期"}, {"9", "系统错误: 数据库连接失败"}, {"0", ""}};
        WmsStockinConfirmActivity activity = open();
        for (String[] reply : replies) {
            StockInfoQueryResponse response = new StockInfoQueryResponse();
            response.buildResponse("{\"whname\":\"0062\",\"userid\":\"10001\",\"rectype\":\"" + reply[0]
                    + "\",\"miscmsg\":\"" + reply[1] + "\"}");
            // The rectype serves as the assertion message, so a failure names the case that broke.
            assertEquals(reply[0], "1".equals(reply[0]), response.isSuccess());
            if (!response.isSuccess()) {
                activity.onTaskError(0, 1, response);
                // An empty miscmsg falls back to the fixed text; for example, {"0", ""} shows the
                // fallback, while {"-1", "会话已过期"} shows that miscmsg.
                assertEquals(reply[1].isEmpty() ? "Wms服务访问失败" : reply[1], ShadowToast.getTextOfLatestToast());
            }
        }
        StockInfoQueryResponse broken = new StockInfoQueryResponse();
        // A body that is not JSON must still give a response, one that is not a success and has
        // code 999.
        broken.buildResponse("网络错误");
        assertFalse(broken.isSuccess());
        assertEquals(999, broken.getReponseCode());
    }
}
