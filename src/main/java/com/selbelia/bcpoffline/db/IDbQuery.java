/*
 * Callback that reads from a Cursor and may throw any exception.
 */
package com.selbelia.bcpoffline.db;

import android.database.Cursor;

public interface IDbQuery {
    void Query(Cursor cursor) throws Exception;
}
