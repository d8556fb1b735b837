/*
 * Tests the completed-order list that the confirmed tab's menu opens. It is seeded with status 4
 * orders created 0, 2, 5, 20, 60 and 200 days back, plus one saved order from 2 days back. Because
 * addOrderInfo stamps the time of writing, order() writes each row and then overwrites its
 * create_time in tbl_order_info. The tests check three things: the list holds only status 4 orders
 * from before today, the search keeps numbers that contain the typed text, and each date button
 * keeps the orders in its range. listed() reads every adapter row into a sorted set, so the checks
 * ignore row order.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.ordermanager.CompleteOrderListActity;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** The completed orders (menu "已完成" of the order list): status 4 from before today, searched and filtered. */
@RunWith(RobolectricTestRunner.class)
public class CompleteOrdersFragmentTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Orders named by their age; the managers stamp the time of writing, so the age is set in the table. */
    @Before
    public void orders() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the order table is emptied, since it is the only one these tests fill.
        SqliteDAL.getInstance(app).mDbHelper.getWritableDatabase().delete("tbl_order_info", null, null);
        long now = System.currentTimeMillis();
        order("DN-TODAY", "4", now);
        order("DN-2D", "4", now - 2 * DAY);
        order("DN-5D", "4", now - 5 * DAY);
        order("DN-20D", "4", now - 20 * DAY);
        order("DN-60D", "4", now - 60 * DAY);
        order("DN-200D", "4", now - 200 * DAY);
        // Same age as DN-2D but status 2, so any list showing it would be mixing in saved orders.
        order("DN-SAVED-2D", "2", now - 2 * DAY);
    }

    private static void order(String orderNo, String status, long createTime) {
        Context app = RuntimeEnvironment.getApplication();
        GetBcpOrderInfoResponse order = new GetBcpOrderInfoResponse();
        order.setOrderNo(orderNo);
        OrderInfoDaoManager.addOrderInfo(app, order, status);
        ContentValues values = new ContentValues();
        values.put("create_time", createTime);
        // Updates by order number; the numbers here are unique, so exactly one row changes.
        SqliteDAL.getInstance(app).mDbHelper.getWritableDatabase()
                .update("tbl_order_info", values, "order_no=?", new String[]{orderNo});
    }

    @Test
    public void menuOpensTheOrdersCompletedBeforeToday() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        list.findViewById(R.id.rb_confirmed_order).performClick();
        TextView menu = list.findViewById(R.id.tv_menu);
        assertEquals("已完成", menu.getText().toString());
        menu.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CompleteOrderListActity.class.getName(), intent.getComponent().getClassName());

        Activity completed = Robolectric.buildActivity(CompleteOrderListActity.class, intent).setup().get();
        // DN-TODAY and DN-SAVED-2D are left out: the first is from today, the second is not
        // finished.
        assertEquals(names("DN-2D", "DN-5D", "DN-20D", "DN-60D", "DN-200D"), listed(completed));
    }

    @Test
    public void searchFindsOrdersByPartOfTheirNumber() {
        Activity completed = Robolectric.buildActivity(CompleteOrderListActity.class).setup().get();
        MyEditText orderNo = completed.findViewById(R.id.edt_order_no);
        // "20" is a substring of both DN-20D and DN-200D, so partial matching keeps both.
        orderNo.setContent("20");
        completed.findViewById(R.id.btn_query).performClick();
        assertEquals(names("DN-20D", "DN-200D"), listed(completed));

        // A number that exists but is from today finds nothing, and the empty view replaces the
        // list.
        orderNo.setContent("DN-TODAY");
        completed.findViewById(R.id.btn_query).performClick();
        assertEquals(names(), listed(completed));
        assertEquals(View.VISIBLE, completed.findViewById(R.id.rl_empty_container).getVisibility());
    }

    @Test
    public void dateFiltersKeepTheOrdersOfTheirRange() {
        Activity completed = Robolectric.buildActivity(CompleteOrderListActity.class).setup().get();
        // Each button counts back from now: 3 days keeps 2D, 7 days adds 5D, one month adds 20D
        // and three months adds 60D. 200D stays outside every range.
        completed.findViewById(R.id.btn_three_days).performClick();
        assertEquals(names("DN-2D"), listed(completed));
        completed.findViewById(R.id.btn_seven_days).performClick();
        assertEquals(names("DN-2D", "DN-5D"), listed(completed));
        completed.findViewById(R.id.btn_one_month).performClick();
        assertEquals(names("DN-2D", "DN-5D", "DN-20D"), listed(completed));
        completed.findViewById(R.id.btn_three_months).performClick();
        assertEquals(names("DN-2D", "DN-5D", "DN-20D", "DN-60D"), listed(completed));
    }

    private static Set<String> names(String... orderNos) {
        return new TreeSet<>(Arrays.asList(orderNos));
    }

    /** The order numbers in the list's rows; none while the list is hidden for the empty view. */
    private static Set<String> listed(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_content);
        Set<String> orderNos = new TreeSet<>();
        // A hidden list counts as empty, whatever its adapter still holds.
        if (list.getVisibility() != View.VISIBLE) {
            return orderNos;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asking the adapter for each row, rather than reading the laid-out children, includes
            // rows that would not fit on screen.
            View row = list.getAdapter().getView(i, null, list);
            orderNos.add(((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        }
        return orderNos;
    }
}
