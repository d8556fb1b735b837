/*
 * Defines schema version 1 of the order database. It covers the three tables for orders, videos
 * and images, the DAO classes registered with greenDAO, and sessions over one open database.
 * DaoManager builds a DaoMaster from its helper's writable database and opens one session.
 */
package com.selbelia.bcpoffline.database;

import android.content.Context;

import com.selbelia.bcpoffline.database.dao.OrderImageDao;
import com.selbelia.bcpoffline.database.dao.OrderInfoDao;
import com.selbelia.bcpoffline.database.dao.OrderVideoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs (written in the form greenDAO's generator
 * gives).
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Creation order does not matter: the tables declare no foreign keys and share only the
        // ORDER_NO column.
        OrderInfoDao.createTable(db, ifNotExists);
        OrderVideoDao.createTable(db, ifNotExists);
        OrderImageDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration supplies the DaoConfig that DaoSession clones; if a DAO is left out
        // here, its map entry is null and DaoSession's constructor fails.
        registerDaoClass(OrderInfoDao.class);
        registerDaoClass(OrderVideoDao.class);
        registerDaoClass(OrderImageDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity instance per key within a session, so repeated loads of
        // one row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only for a new database, where the tables cannot
            // exist yet.
            createAllTables(db, false);
        }
    }

}
