/*
 * Maps OrderImage objects to rows of ORDER_IMAGE for greenDAO. It creates the table, binds the
 * seven fields to statement parameters 1 to 7 in column order, reads them back from a cursor at an
 * offset, and stores the generated row id on the entity after insert. It also answers OrderInfo's
 * image-list relation with one prepared query per DAO, rebound to each order number on each
 * thread.
 */
package com.selbelia.bcpoffline.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbelia.bcpoffline.database.DaoSession;
import com.selbelia.bcpoffline.database.OrderImage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "ORDER_IMAGE" (written in the form greenDAO's generator gives).
 */
public class OrderImageDao extends AbstractDao<OrderImage, Long> {

    public static final String TABLENAME = "ORDER_IMAGE";

    /**
     * Properties of entity OrderImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match the column positions in bindValues (ordinal plus one) and
         * readEntity (offset plus ordinal); a new property must keep this order in all three
         * places; true marks _id as the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property OrderNo = new Property(1, String.class, "orderNo", false, "ORDER_NO");
        public final static Property ImageName = new Property(2, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property BarCode = new Property(4, String.class, "barCode", false, "BAR_CODE");
        public final static Property BarIndex = new Property(5, int.class, "barIndex", false, "BAR_INDEX");
        public final static Property VideoIndex = new Property(6, int.class, "videoIndex", false, "VIDEO_INDEX");
    }

    private Query<OrderImage> orderInfo_ImageListQuery;

    public OrderImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false the statement fails if the table exists; OpenHelper.onCreate passes false
        // because the database is new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when it is inserted as NULL;
        // the two int columns are NOT NULL to match their primitive Java fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ORDER_NO\" TEXT," + // 1: orderNo
                "\"IMAGE_NAME\" TEXT," + // 2: imageName
                "\"IMAGE_PATH\" TEXT," + // 3: imagePath
                "\"BAR_CODE\" TEXT," + // 4: barCode
                "\"BAR_INDEX\" INTEGER NOT NULL ," + // 5: barIndex
                "\"VIDEO_INDEX\" INTEGER NOT NULL );"); // 6: videoIndex
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderImage entity) {
        // Clearing first matters because null fields are skipped below; otherwise a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // An unset id stays unbound, which is NULL, so SQLite assigns the next row id.
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(3, imageName);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }

        String barCode = entity.getBarCode();
        if (barCode != null) {
            stmt.bindString(5, barCode);
        }
        // Primitive ints are always bound, so an unset barIndex is stored as 0.
        stmt.bindLong(6, entity.getBarIndex());
        stmt.bindLong(7, entity.getVideoIndex());
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderImage entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(2, orderNo);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(3, imageName);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }

        String barCode = entity.getBarCode();
        if (barCode != null) {
            stmt.bindString(5, barCode);
        }
        stmt.bindLong(6, entity.getBarIndex());
        stmt.bindLong(7, entity.getVideoIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL key reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderImage readEntity(Cursor cursor, int offset) {
        OrderImage entity = new OrderImage();
        // Delegates to the three-argument overload so both load paths fill the fields the same
        // way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderImage entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBarCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check is needed here because both int columns are NOT NULL.
        entity.setBarIndex(cursor.getInt(offset + 5));
        entity.setVideoIndex(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderImage entity, long rowId) {
        // Keeps the id SQLite assigned so later updates and deletes find this row; the first
        // insert into an empty table gives rowId 1.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderImage entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderImage entity) {
        // An entity without an id counts as not yet inserted and has no key to update or delete
        // by.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "imageList" to-many relationship of OrderInfo. */
    public List<OrderImage> _queryOrderInfo_ImageList(String orderNo) {
        // The query is built once per DAO under the lock so concurrent first callers do not both
        // build it; eq(null) only reserves parameter 0, which each call fills.
        synchronized (this) {
            if (orderInfo_ImageListQuery == null) {
                QueryBuilder<OrderImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderNo.eq(null));
                orderInfo_ImageListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb the same query running on another thread.
        Query<OrderImage> query = orderInfo_ImageListQuery.forCurrentThread();
        query.setParameter(0, orderNo);
        // The builder adds no orderBy, so rows come back in no order set here; an order with no
        // images gives an empty list.
        return query.list();
    }

}
