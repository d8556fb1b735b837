/*
 * Tests the recorded-video list and the order-type picker it opens. The first test stores three
 * videos through StockInCameraModel.addVideo. It checks that all three are listed in insertion
 * order and that the menu button filters by the typed number. The second test sends the picker's
 * result back by hand and checks that the chosen type is shown. rows() reads each adapter row's
 * file_name text, so every stored video counts whether or not it would fit on screen.
 */
package com.selbelia.bcpoffline.activity.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.camera.impl.StockInCameraModel;
import com.selbelia.bcpoffline.database.OrderVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_name)).getText().toString());
        }
        return rows;
    }

    @Test
    public void recordedOrdersAreListedAndSearchKeepsThoseContainingTheNumber() {
        for (String orderNo : new String[] {"DN20240001", "DN20240002", "ASN-20240001"}) {
            OrderVideo video = new OrderVideo();
            video.setOrderNo(orderNo);
            // addVideo must report success, or the list check below would fail for a different
            // reason.
            assertTrue(new StockInCameraModel().addVideo(video)); // as a recording starts
        }
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.lv_content);
        assertEquals(List.of("DN20240001", "DN20240002", "ASN-20240001"), rows(list));

        ((EditText) videos.findViewById(R.id.edt_order_no)).setText("DN2024");
        videos.findViewById(R.id.tv_menu).performClick();
        assertEquals(List.of("DN20240001", "DN20240002"), rows(list));
    }

    @Test
    public void chosenOrderTypeIsShown() {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();

        videos.findViewById(R.id.rl_ordertype_container).performClick();
        // The type row starts the picker for a result, so its intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult forResult = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(SelectOrderTypeActivity.class.getName(), forResult.intent.getComponent().getClassName());
        SelectOrderTypeActivity types = Robolectric.buildActivity(SelectOrderTypeActivity.class, forResult.intent).setup().get();
        ListView list = types.findViewById(R.id.lv_content);
        // Row 9 of the picker's adapter; its view is itself a TextView.
        TextView row = (TextView) list.getAdapter().getView(9, null, list);
        assertEquals("供应商直发工地", row.getText().toString());
        // Clicking the item picks it and finishes the picker, which sets the result read below.
        list.performItemClick(row, 9, 9);

        assertTrue(types.isFinishing());
        // The picker's result is handed to the video list by hand, with the intent that started
        // the picker.
        shadowOf(videos).receiveResult(forResult.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("供应商直发工地", ((TextView) videos.findViewById(R.id.tv_order_type)).getText().toString());
    }
}
