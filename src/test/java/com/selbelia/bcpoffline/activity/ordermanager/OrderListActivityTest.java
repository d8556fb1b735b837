/*
 * Exercises the order list's two order tabs against the app's own database. The unconfirmed tab
 * must open StockinActivity and delete selected orders, and the confirmed tab must upload photos
 * through UploadFileServer2. A third test checks how each order status is sorted into the
 * unconfirmed tab, the confirmed tab or the completed list. Every test first empties the three
 * order tables, then seeds rows with order() and photo(), builds the activity and reads rows back
 * through page() and rows(). order(), photo() and status() are public and static so other test
 * classes, such as the splash test, seed and inspect orders the same way.
 */
package com.selbelia.bcpoffline.activity.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.manager.OrderMaterialInfoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.service.UploadFileServer2;
import com.selbelia.bcpoffline.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /** The app keeps one database for the process; tests of a class share it. */
    @Before
    public void emptyTables() {
        // Goes through the DAL's own helper, so the rows removed are the ones the activity reads.
        SQLiteDatabase db = SqliteDAL.getInstance(app()).mDbHelper.getWritableDatabase();
        for (String table : new String[]{"tbl_order_info", "tbl_material_info", "tbl_order_image"}) {
            db.delete(table, null, null);
        }
    }

    @Test
    public void unconfirmedTabOpensStockinAndDeletesTheSelectedOrder() throws Exception {
        order("U1", "2");
        File photo = photo("U1", "u1.jpg", 10);
        order("U2", "2");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Finds the page through a button only the unconfirmed tab has, so the list found belongs
        // to that tab and not the other one.
        View page = page(activity, R.id.btn_stockin);
        ListView list = page.findViewById(R.id.lv_content);
        assertEquals(Arrays.asList("U1", "U2"), rows(list, R.id.tv_order_no));

        // The tab's own button starts stock-in for a new order, hence no order number extra.
        page.findViewById(R.id.btn_stockin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockinActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("order_no"));
        // Position 1 is the second row, U2, whose number is passed on as order_no.
        list.performItemClick(list.getChildAt(1), 1, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U2", next.getStringExtra("order_no"));

        list.getChildAt(0).performLongClick();
        // The long click's effect on the rows is posted, so the main looper runs before the check
        // box is read.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = list.getChildAt(0).findViewById(R.id.ck_order_no);
        assertTrue(check.getVisibility() == View.VISIBLE && check.isChecked());
        page.findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation; only the positive button removes the order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion finishes after the click returns, so the test waits for the adapter to
        // shrink before checking the tables and the file.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList("U2"), rows(list, R.id.tv_order_no));
        assertTrue(OrderInfoDaoManager.queryOrderInfo(app(), "U1").isEmpty());
        assertTrue(OrderMaterialInfoManager.queryMaterialInfo(app(), "U1").isEmpty());
        assertTrue(OrderImageManager.queryOrderImage(app(), "U1").isEmpty());
        assertFalse(photo.exists());
        // The order that was not selected keeps its saved status.
        assertEquals("2", status("U2"));
    }

    @Test
    public void confirmedTabUploadsThePhotosAndShowsTheOrderFinishedToday() throws Exception {
        order("C3", "3");
        File photo = photo("C3", "c3.jpg", 100);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Building the activity already starts the upload service once; that intent is taken here
        // so the next read finds the one the button starts.
        assertEquals(UploadFileServer2.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Tapping the radio button moves the pager to the confirmed position.
        activity.findViewById(R.id.rb_confirmed_order).performClick();
        assertEquals(OrderListActivity.POSITION_COMMIT_ORDER, activity.mViewPager.getCurrentItem());
        View page = page(activity, R.id.btn_upload_image);
        ListView list = page.findViewById(R.id.lv_content);
        assertEquals(Collections.singletonList("C3"), rows(list, R.id.tv_order_no));
        assertEquals(Collections.singletonList("已收货送货单"), rows(list, R.id.tv_tips));

        page.findViewById(R.id.btn_upload_image).performClick();
        Intent upload = shadowOf(activity).getNextStartedService();
        assertEquals(UploadFileServer2.class.getName(), upload.getComponent().getClassName());
        // Runs the service's handler on the test thread with the intent the button sent, so the
        // upload has ended before the asserts.
        Robolectric.buildIntentService(UploadFileServer2.class, upload).create().handleIntent();

        // After the upload the order goes from status 3 to 4 and its image to status 1. The local
        // file is removed, and its 100 bytes arrive under the store directory named by the
        // backend.store property.
        assertEquals("4", status("C3"));
        assertEquals("1", OrderImageManager.queryOrderImage(app(), "C3").get(0).getStatus());
        assertFalse(photo.exists());
        assertEquals(100, new File(System.getProperty("backend.store"), "images/c3.jpg").length());
        // The page names the order being uploaded, and the row's tip changes to the finished-today
        // text, since status 4 with today's time stays in this tab.
        assertEquals("C3", ((TextView) page.findViewById(R.id.tv_uploading_order)).getText().toString());
        assertEquals(Collections.singletonList("今日已完成送货单"), rows(list, R.id.tv_tips));
    }

    /**
     * Statuses 0/1 are unsaved, 2 saved (unconfirmed tab), 3 committed, 5 commit not sure and 4
     * of today (confirmed tab), 4 of an earlier day (completed list).
     */
    @Test
    public void eachOrderStatusShowsInItsOwnList() throws Exception {
        for (String status : new String[]{"0", "1", "2", "3", "4", "5"}) {
            order("R" + status, status);
        }
        order("R4old", "4");
        ContentValues yesterday = new ContentValues();
        // Today's begin time minus 3,600,000 ms puts R4old on the previous day, which moves it
        // from the confirmed tab to the completed list.
        yesterday.put("create_time", DateTimeUtils.getCurrentDayBeginTime() - 3600 * 1000L);
        SqliteDAL.getInstance(app()).mDbHelper.getWritableDatabase()
                .update("tbl_order_info", yesterday, "order_no=?", new String[]{"R4old"});

        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals(Collections.singletonList("R2"),
                rows(page(activity, R.id.btn_stockin).findViewById(R.id.lv_content), R.id.tv_order_no));
        ListView confirmed = page(activity, R.id.btn_upload_image).findViewById(R.id.lv_content);
        // Statuses 0 and 1 appear in no tab; R4 and R5 share the confirmed tab with R3, each with
        // its own tip.
        assertEquals(Arrays.asList("R3", "R4", "R5"), rows(confirmed, R.id.tv_order_no));
        assertEquals(Arrays.asList("已收货送货单", "今日已完成送货单", "需要再次收货确认送货单"), rows(confirmed, R.id.tv_tips));

        activity.findViewById(R.id.rb_confirmed_order).performClick();
        // The confirmed tab's menu opens the completed list, which is then built from the same
        // intent.
        activity.findViewById(R.id.tv_menu).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteOrderListActity.class.getName(), next.getComponent().getClassName());
        Activity completed = Robolectric.buildActivity(CompleteOrderListActity.class, next).setup().get();
        assertEquals(Collections.singletonList("R4old"), rows(completed.findViewById(R.id.lv_content), R.id.tv_order_no));

        // Only committed (3) and finished (4) orders are closed to editing.
        StringBuilder editable = new StringBuilder();
        for (String status : new String[]{"0", "1", "2", "3", "4", "5"}) {
            GetBcpOrderInfoResponse order = OrderInfoDaoManager.queryOrderInfo(app(), "R" + status).get(0);
            editable.append(order.canEdit() ? "E" : "-")
                    .append(order.isCommitModel() ? "C" : "-")
                    .append(order.isNotSureModel() ? "N" : "-");
        }
        // Each order adds three letters, E for canEdit, C for isCommitModel and N for
        // isNotSureModel, in status order: 0, 1 and 2 give E--, 3 gives -C-, 4 gives --- and 5
        // gives E-N.
        assertEquals("E--E--E--" + "-C-" + "---" + "E-N", editable.toString());
    }

    static BcpOfflineApplication app() {
        return BcpOfflineApplication.getInstance();
    }

    /** Saves an order with one material line through the app's manager. */
    public static void order(String orderNo, String status) {
        GetBcpOrderInfoResponse order = new GetBcpOrderInfoResponse();
        order.setOrderNo(orderNo);
        // DeliveryItems is an inner class, so an item is created through the order instance.
        GetBcpOrderInfoResponse.DeliveryItems item = order.new DeliveryItems();
        item.setLINENUMBER("10");
        item.setMATERIALCODE("M" + orderNo);
        item.setDELVQTY("2");
        order.setDeliveryItems(Collections.singletonList(item));
        // The order is stored with the status passed in.
        OrderInfoDaoManager.addOrderInfo(app(), order, status);
    }

    /** A photo of the order waiting for upload (image status 0), its file holding size bytes. */
    public static File photo(String orderNo, String name, int size) throws IOException {
        File file = new File(app().getFilesDir(), name);
        // The file holds size zero bytes; only its length is checked after upload.
        Files.write(file.toPath(), new byte[size]);
        OrderImageModel image = new OrderImageModel();
        image.setOrderNo(orderNo);
        image.setImageName(name);
        image.setImagePath(file.getPath());
        image.setImageType(OrderImageManager.IMAGE_TYPE_ORDER_);
        // The INIT status is the one the upload test later sees change to 1.
        image.setStatus(OrderImageManager.IMAGE_STATUS_INIT);
        OrderImageManager.addImage(app(), image);
        return file;
    }

    public static String status(String orderNo) {
        // Reads the first row for the order; the caller must have saved one, or get(0) throws.
        return OrderInfoDaoManager.queryOrderInfo(app(), orderNo).get(0).getSTATUS();
    }

    /** The page (a tab's fragment view) in the pager holding the view with this id. */
    private static View page(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Climbs from the given view until its parent is the ViewPager, so the view returned is
        // the tab's page root; the id must lie inside a pager page.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts of one view of every row, as laid out. */
    private static List<String> rows(ListView list, int id) {
        // Runs pending main-thread work first so the list shows the adapter's current rows.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only the laid-out children are read, so rows beyond the list's visible height are not
        // counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped, so such a row adds nothing to the result.
            if (text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
