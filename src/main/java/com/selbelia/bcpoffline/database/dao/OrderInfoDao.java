/*
 * Maps OrderInfo objects to rows of ORDER_INFO (id and order number) for greenDAO. Unlike the
 * image DAO, it hands its session to each entity greenDAO attaches, so OrderInfo's lazy video and
 * image lists can reach their DAOs.
 */
package com.selbelia.bcpoffline.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbelia.bcpoffline.database.DaoSession;
import com.selbelia.bcpoffline.database.OrderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_INFO" (written in the form greenDAO's generator gives).
 */
public class OrderInfoDao extends AbstractDao<OrderInfo, Long> {

    public static final String TABLENAME = "ORDER_INFO";

    /**
     * Properties of entity OrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property OrderNo = new Property(1, String.class, "orderNo", false, "ORDER_NO");
    }

    /**
     * Kept as the concrete DaoSession type so attachEntity can pass it to
     * OrderInfo.__setDaoSession.
     */
    private DaoSession daoSession;

    public OrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORDER_NO is neither unique nor indexed, so two rows may share an order number and then
        // resolve the same videos and images.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ORDER_NO\" TEXT);"); // 1: orderNo
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderInfo entity) {
        // Cleared first because a null orderNo is skipped below and must not keep the previous
        // entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderInfo entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }
    }

    @Override
    protected final void attachEntity(OrderInfo entity) {
        super.attachEntity(entity);
        // Without this session, OrderInfo.getVideoList and getImageList throw DaoException, since
        // they need it to reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderInfo readEntity(Cursor cursor, int offset) {
        OrderInfo entity = new OrderInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderInfo entity, long rowId) {
        // Keeps the assigned row id on the entity so later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderInfo entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderInfo entity) {
        // A null id marks an entity not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
