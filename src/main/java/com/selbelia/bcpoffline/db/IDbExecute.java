/*
 * Callback that runs work against an open SQLiteDatabase and may throw.
 */
package com.selbelia.bcpoffline.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDbExecute {
    void Execute(SQLiteDatabase db) throws Exception;
}
