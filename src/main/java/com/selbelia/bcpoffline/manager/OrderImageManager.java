/*
 * Stores and queries rows of tbl_order_image, each tying an order number to an image file path
 * plus bar code, index, material name, type and status fields. Every query helper funnels into
 * queryByCondition, which turns matching rows into OrderImageModel objects. updateImageStatus
 * moves an image from IMAGE_STATUS_INIT to IMAGE_STATUS_COMPLETE, and the init and complete
 * queries filter on those values. deleteImageByOrderNo also removes the image files from disk
 * before deleting their rows; the other delete methods touch only rows.
 */
package com.selbelia.bcpoffline.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.bcpoffline.db.DBHelper;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderImageManager {
    /**
     * Written as "0"/"1" into the INTEGER status column; SQLite's integer affinity stores them as
     * numbers, a text argument such as "1" still matches the stored 1 under SQLite's comparison
     * rules, and getString reads it back as "1".
     */
    public static final String IMAGE_STATUS_INIT = "0";
    public static final String IMAGE_STATUS_COMPLETE = "1";

    /**
     * Values written to the TEXT IMAGE_TYPE column and passed as the imageType filter of the
     * two-argument queryOrderImage.
     */
    public static final String IMAGE_TYPE_ORDER_ = "1";
    public static final String IMAGE_TYPE_MATERIAL_ = "2";

    /**
     * 修改图片的状态
     *
     * @param orderNum
     */
    public static long updateImageStatus(Context context, String orderNum, String imageName, String newStatus) {
        // Returns the number of rows changed: 0 when no row has this order number and image name,
        // and more than 1 when that pair is stored twice, since neither column is unique.
        long result = 0;
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(DBHelper.SAVED_ORDER_IMAGE.STATUS, newStatus);

        result = db.update(
                DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME,
                cv,
                DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "=? and " + DBHelper.SAVED_ORDER_IMAGE.IMAGE_NAME + "=?",
                new String[]{orderNum, imageName});
        return result;
    }

    /**
     * 根据单号查询初始状态的图片列表
     *
     * @param context
     * @return
     */
    public static List<OrderImageModel> queryOrderInitImage(Context context, String orderNo) {
        // Rows of this order whose status is still IMAGE_STATUS_INIT; a NULL status never matches
        // '='.
        return queryByCondition(context, DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "= ? and " + DBHelper.SAVED_ORDER_IMAGE.STATUS + "=?", new String[]{orderNo, IMAGE_STATUS_INIT});
    }

    /**
     * 查询全部订单已保存完图片的列表
     *
     * @param context
     * @return
     */
    public static List<OrderImageModel> queryAllOrderCompleteImage(Context context) {
        // Covers every order, so the list can mix order numbers.
        return queryByCondition(context, DBHelper.SAVED_ORDER_IMAGE.STATUS + "=?", new String[]{IMAGE_STATUS_COMPLETE});
    }

    /**
     * 根据单号查询图片列表
     *
     * @param context
     * @return
     */
    public static List<OrderImageModel> queryOrderImage(Context context, String orderNo) {
        // Returns every image of the order regardless of status or type.
        return queryByCondition(context, DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "= ?", new String[]{orderNo});
    }

    /**
     * 根据单号和图片类型查询图片列表
     *
     * @param context
     * @return
     */
    public static List<OrderImageModel> queryOrderImage(Context context, String orderNo, String imageType) {
        return queryByCondition(context, DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "= ? and " + DBHelper.SAVED_ORDER_IMAGE.IMAGE_TYPE + "=?", new String[]{orderNo, imageType});
    }

    /**
     * Selects all columns with the caller's selection and arguments, with no ORDER BY, so row
     * order is whatever SQLite returns. Each row is mapped by column name and _ID is not copied.
     * Returns an empty list, not null, when nothing matches; a null selection returns the whole
     * table.
     */
    public static List<OrderImageModel> queryByCondition(Context context, String selection, String[] selectionArgs) {
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getReadableDatabase();
        List<OrderImageModel> modelList = null;

        Cursor cursor = null;
        cursor = db.query(DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME, null, selection, selectionArgs, null,
                null,
                null, null);

        modelList = new ArrayList<OrderImageModel>();
        while (cursor.moveToNext()) {
            OrderImageModel orderImageModel = new OrderImageModel();
            orderImageModel.setOrderNo(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.ORDER_NO)));
            orderImageModel.setImageName(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.IMAGE_NAME)));
            orderImageModel.setImagePath(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.IMAGE_PATH)));
            orderImageModel.setBarCode(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.BAR_CODE)));
            orderImageModel.setBarIndex(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.BAR_INDEX)));
            orderImageModel.setVideoIndex(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.VIDEO_INDEX)));
            orderImageModel.setMaterialName(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.MATERIAL_NAME)));
            orderImageModel.setImageType(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.IMAGE_TYPE)));
            orderImageModel.setStatus(cursor.getString(cursor.getColumnIndex(DBHelper.SAVED_ORDER_IMAGE.STATUS)));

            modelList.add(orderImageModel);
        }
        cursor.close();

        return modelList;
    }

    /**
     * 根据订单号删除图片
     *
     * @param context
     * @param orderNo
     */
    public static void deleteImageByOrderNo(Context context, String orderNo) {

        // The paths are read before the rows go, since deleting the rows first would lose them. A
        // file that is missing or fails to delete is ignored and its row is still removed; a null
        // path makes new File throw NullPointerException before any row is deleted.
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getWritableDatabase();

        List<OrderImageModel> imageList = queryOrderImage(context, orderNo);
        if (!ListUtils.isEmpty(imageList)) {
            for (OrderImageModel model : imageList) {
                File file = new File(model.getImagePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        db.delete(DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME, DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "= ?", new String[]{orderNo});
    }

    /**
     * Copies every model field into a new row; _ID is left for SQLite to assign as the next rowid.
     */
    public static long addImage(Context context, OrderImageModel imageModel) {
        SQLiteDatabase writableDatabase = SqliteDAL.getInstance(context).mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.SAVED_ORDER_IMAGE.ORDER_NO, imageModel.getOrderNo());
        values.put(DBHelper.SAVED_ORDER_IMAGE.IMAGE_NAME, imageModel.getImageName());
        values.put(DBHelper.SAVED_ORDER_IMAGE.IMAGE_PATH, imageModel.getImagePath());
        values.put(DBHelper.SAVED_ORDER_IMAGE.BAR_CODE, imageModel.getBarCode());
        values.put(DBHelper.SAVED_ORDER_IMAGE.BAR_INDEX, imageModel.getBarIndex());
        values.put(DBHelper.SAVED_ORDER_IMAGE.VIDEO_INDEX, imageModel.getVideoIndex());
        values.put(DBHelper.SAVED_ORDER_IMAGE.MATERIAL_NAME, imageModel.getMaterialName());
        values.put(DBHelper.SAVED_ORDER_IMAGE.IMAGE_TYPE, imageModel.getImageType());
        values.put(DBHelper.SAVED_ORDER_IMAGE.STATUS, imageModel.getStatus());
        writableDatabase.insert(DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME, null, values);
        return 1;
    }

    /**
     * Matches on IMAGE_PATH, unlike deleteImageByImageName, which matches on IMAGE_NAME; both
     * return the count of deleted rows and leave the file on disk.
     */
    public static long deleteImage(Context context, String orderNo, String imageUrl) {
        long result = 0;
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getReadableDatabase();
        result = db.delete(
                DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME,
                DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "=? and " + DBHelper.SAVED_ORDER_IMAGE.IMAGE_PATH + "=?",
                new String[]{orderNo, imageUrl});
        return result;
    }

    /**
     * Returns 0 when no row has this order number and image name.
     */
    public static long deleteImageByImageName(Context context, String orderNo, String imageName) {
        long result = 0;
        SQLiteDatabase db = SqliteDAL.getInstance(context).mDbHelper.getReadableDatabase();
        result = db.delete(
                DBHelper.SAVED_ORDER_IMAGE.TABLE_NAME,
                DBHelper.SAVED_ORDER_IMAGE.ORDER_NO + "=? and " + DBHelper.SAVED_ORDER_IMAGE.IMAGE_NAME + "=?",
                new String[]{orderNo, imageName});
        return result;
    }

}
