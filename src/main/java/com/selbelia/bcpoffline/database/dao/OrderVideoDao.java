/*
 * Maps OrderVideo objects to rows of the ORDER_VIDEO table for greenDAO. createTable issues the
 * DDL, the two bindValues overloads write an entity's six fields into statement parameters 1 to 6
 * in column order, and readEntity reads them back from a cursor starting at a given offset. The
 * _id column is the key: readKey and getKey return it, and after an insert updateKeyAfterInsert
 * copies SQLite's row id into the entity. _queryOrderInfo_VideoList builds a query on ORDER_NO
 * once, under a lock, then reuses it per thread with the order number as its parameter.
 */
package com.selbelia.bcpoffline.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbelia.bcpoffline.database.DaoSession;
import com.selbelia.bcpoffline.database.OrderVideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "ORDER_VIDEO" (written in the form greenDAO's generator gives).
 */
public class OrderVideoDao extends AbstractDao<OrderVideo, Long> {

    /**
     * createTable spells the same table name literally in its SQL rather than using this constant,
     * so a rename has to change both.
     */
    public static final String TABLENAME = "ORDER_VIDEO";

    /**
     * Properties of entity OrderVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in createTable and its cursor offset in
         * readEntity; the true flag marks _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property OrderNo = new Property(1, String.class, "orderNo", false, "ORDER_NO");
        /**
         * The int columns map to NOT NULL columns, which is why bindValues binds them without a
         * null check.
         */
        public final static Property VideoIndex = new Property(2, int.class, "videoIndex", false, "VIDEO_INDEX");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property VideoLength = new Property(5, int.class, "videoLength", false, "VIDEO_LENGTH");
    }

    /**
     * Null until the first _queryOrderInfo_VideoList call builds it; that build is guarded by
     * synchronized (this).
     */
    private Query<OrderVideo> orderInfo_VideoListQuery;

    public OrderVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ORDER_NO\" TEXT," + // 1: orderNo
                "\"VIDEO_INDEX\" INTEGER NOT NULL ," + // 2: videoIndex
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"VIDEO_LENGTH\" INTEGER NOT NULL );"); // 5: videoLength
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderVideo entity) {
        // A reused statement keeps earlier bindings, so clearing first makes a null field go in as
        // NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id leaves parameter 1 as NULL, and SQLite then assigns a new row id to the
        // INTEGER PRIMARY KEY.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }
        stmt.bindLong(3, entity.getVideoIndex());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        stmt.bindLong(6, entity.getVideoLength());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderVideo entity) {
        // Same mapping as the DatabaseStatement overload, for a raw SQLiteStatement; both must
        // change together.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }
        stmt.bindLong(3, entity.getVideoIndex());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        stmt.bindLong(6, entity.getVideoLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is the _id column; a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderVideo readEntity(Cursor cursor, int offset) {
        OrderVideo entity = new OrderVideo();
        // Delegates to the filling overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderVideo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No isNull check here because VIDEO_INDEX and VIDEO_LENGTH are declared NOT NULL.
        entity.setVideoIndex(cursor.getInt(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoLength(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderVideo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id is the _id value, so inserting with a null
        // _id that SQLite numbers 7 leaves get_id() returning 7.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderVideo entity) {
        // A null entity gives a null key here, whereas hasKey dereferences its argument directly.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderVideo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update rows of this table in place by key.
        return true;
    }

    /** Internal query to resolve the "videoList" to-many relationship of OrderInfo. */
    public List<OrderVideo> _queryOrderInfo_VideoList(String orderNo) {
        // The lock keeps two threads from each building the shared query on the first call.
        synchronized (this) {
            if (orderInfo_VideoListQuery == null) {
                QueryBuilder<OrderVideo> queryBuilder = queryBuilder();
                // The null value is only a placeholder; each call supplies the order number
                // through setParameter(0, ...).
                queryBuilder.where(Properties.OrderNo.eq(null));
                orderInfo_VideoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query owned by the calling thread, so setting the parameter
        // does not race with other threads using the cached query.
        Query<OrderVideo> query = orderInfo_VideoListQuery.forCurrentThread();
        query.setParameter(0, orderNo);
        return query.list();
    }

}
