/*
 * Keeps Werks/Lgort pairs in tbl_authority through the shared SqliteDAL helper. addAuthority
 * parses a JSON payload and inserts every pair in one transaction, clearAuthority empties the
 * table, and checkWerksLgort looks up one pair. When that pair is found, checkWerksLgort also
 * writes Lgort as the storage location of the given order through OrderInfoDaoManager.
 */
package com.selbelia.bcpoffline.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.bcpoffline.db.DBHelper;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.core.log.LogService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorityManager {

    private static final String TAG = "AuthorityManager";

    /**
     * Returns true once every pair is committed and false on a failed insert or any JSON or
     * database exception, which is logged; an empty WerksList commits nothing and returns true.
     */
    public static boolean addAuthority(Context context, String WerksLgort) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = SqliteDAL.getInstance(context).mDbHelper.getWritableDatabase();
            db.beginTransaction();

            JSONObject jsonObj = new JSONObject(WerksLgort);
            // getString yields the array's JSON text when WerksList is a nested array, so a nested
            // array and a string holding array JSON both parse. A missing Werks or Lgort key in
            // any item throws, and nothing is committed.
            JSONArray WerksList = new JSONArray(jsonObj.getString("WerksList"));

            for (int i = 0; i < WerksList.length(); i++) {
                JSONObject item = WerksList.getJSONObject(i);
                String Werks = item.getString("Werks");
                String Lgort = item.getString("Lgort");

                ContentValues cv = new ContentValues();
                cv.put(DBHelper.SAVED_AUTHORITY_INFO.Werks, Werks);
                cv.put(DBHelper.SAVED_AUTHORITY_INFO.Lgort, Lgort);

                long lResult = db.insert(DBHelper.SAVED_AUTHORITY_INFO.TABLE_NAME, null, cv);
                if (lResult < 0) {
                    // The transaction is rolled back when an insert fails
                    return false;
                }
            }
            // Without this mark, endTransaction in the finally block rolls back every row inserted
            // above.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            result = false;
            LogService.e(TAG, e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    public static void clearAuthority(Context context) {
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getWritableDatabase();
        db.delete(DBHelper.SAVED_AUTHORITY_INFO.TABLE_NAME, null, null);
    }

    /**
     * An empty return means the pair exists and the order's storage location was set to Lgort;
     * otherwise it returns a fixed Chinese message saying the user lacks permission for that
     * Werks/Lgort, or the exception's message. String.valueOf turns a null argument into the text
     * "null", which matches only a stored "null".
     */
    public static String checkWerksLgort(Context context, String Werks, String Lgort, String order_no) {
        String Info = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqliteDAL.getInstance(context).mDbHelper.getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(Werks), String.valueOf(Lgort)};
            cursor = db.query(
                    DBHelper.SAVED_AUTHORITY_INFO.TABLE_NAME,
                    new String[]{DBHelper.SAVED_AUTHORITY_INFO.Werks, DBHelper.SAVED_AUTHORITY_INFO.Lgort},
                    DBHelper.SAVED_AUTHORITY_INFO.Werks + "=? and " + DBHelper.SAVED_AUTHORITY_INFO.Lgort + "=?",
                    selectionArgs,
                    null,
                    null,
                    null);
            // For example, with a stored row Werks "1000", Lgort "A1", the call
            // checkWerksLgort(ctx, "1000", "A1", no) finds one row, updates order no to "A1" and
            // returns "".
            if (cursor.getCount() > 0) {
                OrderInfoDaoManager.updateStorageLoc(context, order_no, Lgort);
                return Info;
            } else {
                Info = "登陆用户没有该工厂库存地点的操作权限";
                return Info;
            }
        } catch (Exception e) {
            Info = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return Info;
    }
}
