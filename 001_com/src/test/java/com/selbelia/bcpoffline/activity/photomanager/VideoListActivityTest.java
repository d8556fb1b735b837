package com.selbelia.bcpoffline.activity.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void listStartsEmptyAndShowsTheChosenOrderType() {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals(0, ((ListView) videos.findViewById(R.id.lv_content)).getAdapter().getCount());

        videos.findViewById(R.id.rl_ordertype_container).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(SelectOrderTypeActivity.class.getName(), forResult.intent.getComponent().getClassName());
        SelectOrderTypeActivity types = Robolectric.buildActivity(SelectOrderTypeActivity.class, forResult.intent).setup().get();
        ListView list = types.findViewById(R.id.lv_content);
        TextView row = (TextView) list.getAdapter().getView(9, null, list);
        assertEquals("供应商直发工地", row.getText().toString());
        list.performItemClick(row, 9, 9);

        assertTrue(types.isFinishing());
        shadowOf(videos).receiveResult(forResult.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("供应商直发工地", ((TextView) videos.findViewById(R.id.tv_order_type)).getText().toString());
    }
}
