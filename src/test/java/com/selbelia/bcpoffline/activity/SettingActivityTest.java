package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selbelia.bcpoffline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SettingActivity: declared in the manifest, started by nothing. It shows the settings tab's layout
 * with none of the tab's behaviour (the tab, SettingsFragment, does the settings job).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheSettingsRowsOnly() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.rl_update));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.rl_user_name).performClick();
        activity.findViewById(R.id.rl_version).performClick();
        activity.findViewById(R.id.rl_version).performClick();
        activity.findViewById(R.id.rl_version).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
