package com.selbelia.bcpoffline.db;

import android.content.Context;

/**
 * One shared DBHelper for the whole process, so every manager works on the same open database.
 */
public class SqliteDAL {
    private static SqliteDAL instance;

    public DBHelper mDbHelper;

    private SqliteDAL(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * Created on first call with the application context, then kept for the life of the process.
     */
    public static synchronized SqliteDAL getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDAL(context.getApplicationContext());
        }
        return instance;
    }
}
