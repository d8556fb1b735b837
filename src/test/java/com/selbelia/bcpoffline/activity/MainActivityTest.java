/*
 * Robolectric tests for the main menu. launch() first checks that the manifest resolves
 * MainActivity for this package's launcher intent, then starts it from that intent. clickMenu
 * finds menu rows by their text. The plant test logs in through LoginActivity, builds the
 * SetPlantCodeActivity that MainActivity asked for by hand, picks a row, and passes the result
 * back with receiveResult. Robolectric does not deliver results between activities by itself,
 * which is why that step is needed.
 */
package com.selbelia.bcpoffline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.activity.photomanager.VideoListActivity;
import com.selbelia.bcpoffline.activity.stockin.WmsStockinConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static BcpOfflineApplication app() {
        return BcpOfflineApplication.getInstance();
    }

    /** Started from its own launcher entry. */
    private static MainActivity launch() {
        // setPackage limits the query to this application's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        boolean listed = false;
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(launcher, 0)) {
            // With |= any matching entry sets the flag, whatever order the resolver returns.
            listed |= info.activityInfo.name.equals(MainActivity.class.getName());
        }
        assertTrue(listed);
        // setClass turns the query intent into an explicit one, which is used to build the
        // activity.
        return Robolectric.buildActivity(MainActivity.class, launcher.setClass(app(), MainActivity.class)).setup().get();
    }

    private static void clickMenu(MainActivity main, String label) {
        ListView menu = main.findViewById(R.id.lv_content);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time; rows must be TextViews
            // whose text is the label.
            TextView row = (TextView) menu.getAdapter().getView(i, null, menu);
            if (row.getText().toString().equals(label)) {
                // performItemClick calls the item-click listener with position and id both set to
                // i; a label with no row fails the test.
                menu.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    @Test
    public void plantsOfTheLoggedInUserAreListedAndTheChosenOneIsShownOnTheMenu() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.login(login, "admin", "Admin#2024", true);
        TestHost.waitFor(login::isFinishing);
        MainActivity main = launch();

        main.findViewById(R.id.rl_area_container).performClick();
        // The area row starts SetPlantCodeActivity for a result, and its intent is reused to build
        // that activity.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetPlantCodeActivity.class.getName(), forResult.intent.getComponent().getClassName());
        SetPlantCodeActivity plants = Robolectric.buildActivity(SetPlantCodeActivity.class, forResult.intent).setup().get();
        ListView list = plants.findViewById(R.id.lv_content);
        // The logged-in user has two plants; row 1 is the second, and its text is the plant name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("62CP-WMS", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // The click must save the plant code and name in the application and finish the picker.
        list.performItemClick(null, 1, 1);

        assertTrue(plants.isFinishing());
        assertEquals("5167", app().getPlantCode());
        assertEquals("62CP-WMS", app().getPlantName());
        // The picker's result is handed to main manually, and main then shows the chosen plant
        // name.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(plants).getResultCode(), shadowOf(plants).getResultIntent());
        assertEquals("62CP-WMS", ((TextView) main.findViewById(R.id.tv_plant_code)).getText().toString());
    }

    @Test
    public void stockinLoadsTheAreasThenOpensStockinConfirm() {
        MainActivity main = launch();
        clickMenu(main, "收货");
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it finds, since getNextStartedActivity removes
        // it from the queue and a second call would miss it.
        TestHost.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);

        assertEquals(WmsStockinConfirmActivity.class.getName(), next[0].getComponent().getClassName());
        // The areas are stored as a JSON object keyed by area name; the test checks one key's
        // list.
        assertEquals("[\"B01\",\"B02\"]", JSON.parseObject(app().getOperateAreaList()).getJSONArray("二号理货区").toJSONString());
    }

    @Test
    public void photoManagementOpensVideoList() {
        MainActivity main = launch();
        clickMenu(main, "照片管理");
        // Photo management starts VideoList at once, with no loading step to wait for.
        assertEquals(VideoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
