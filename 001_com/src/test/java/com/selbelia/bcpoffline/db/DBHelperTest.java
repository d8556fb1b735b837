package com.selbelia.bcpoffline.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.bcpoffline.BcpOfflineApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    @Test
    public void createsTheFourTables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BcpOfflineApplication);
        assertTrue(System.getProperty("http.proxyPort") != null);
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'tbl_%'", null);
        c.moveToFirst();
        assertEquals(4, c.getInt(0));
        c.close();
    }
}
