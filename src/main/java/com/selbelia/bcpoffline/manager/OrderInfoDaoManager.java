/*
 * Stores downloaded delivery orders in the tbl_order_info SQLite table and keeps their material
 * rows and images in step with them. Orders are written through addOrderInfo, which upserts by
 * order_no. A new order_no is inserted; for an existing one the row is overwritten, its material
 * rows are dropped, and OrderMaterialInfoManager re-inserts the response's delivery items. Reads
 * go through queryByCondition, which maps the columns it reads back into GetBcpOrderInfoResponse
 * objects. Deleting an order, either one at a time or every order in status 0 or 1, also removes
 * its materials and images through the two sibling managers.
 */
package com.selbelia.bcpoffline.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据表数据操作
 */
public class OrderInfoDaoManager {

    /**
     * 单据状态：已下载，未同步
     */
    public static final String ORDER_STATUS_OFFLINE = "0";
    /**
     * 单据状态：已下载，已同步
     */
    public static final String ORDER_STATUS_ONLINE = "1";
    /**
     * 单据状态：扫描完成，待提交
     */
    public static final String ORDER_STATUS_SAVED = "2";
    /**
     * 单据状态：已提交
     */
    public static final String ORDER_STATUS_COMMIT = "3";

    /**
     * 单据状态：提交成功，待确认
     */
    public static final String ORDER_STATUS_UPLOAD = "4";

    /**
     * 单据状态：提交失败，不确认，可能未提交
     */
    public static final String ORDER_STATUS_COMMIT_NOT_SURE = "5";

    /**
     * 一次查询成功
     */
    public static final String ORDER_QUERY_SUCCESS_YES = "1";

    /**
     * 一次查询不成功
     */
    public static final String ORDER_QUERY_SUCCESS_NO = "0";

    /**
     * 根据单据编号查询已下载单据详情
     *
     * @param context
     * @param orderNo
     * @return
     */
    public static List<GetBcpOrderInfoResponse> queryOrderInfo(Context context, String orderNo) {
        // Returns a list rather than one object; callers treat an empty list as "not downloaded"
        // and otherwise read element 0, as addOrderInfo and the JSON builders in
        // OrderMaterialInfoManager do.
        return queryByCondition(context, "order_no= ?", new String[]{orderNo});
    }

    /**
     * 根据selection查询对应数据
     *
     * @param context      上下文
     * @param selection    查询条件，不带"where"
     * @param selectionArg 参数
     * @return 对应查询结果
     */
    public static List<GetBcpOrderInfoResponse> queryByCondition(Context context, String selection, String[] selectionArg) {
        // A null sort order leaves the row order to SQLite.
        return queryByCondition(context, selection, selectionArg, null);
    }

    /**
     * Runs one query on tbl_order_info and copies thirteen columns of each row into a new response
     * object; columns such as creator and fast_dfs_url are written by addOrderInfo but not read
     * back here. No matching row yields an empty list, not null.
     */
    public static List<GetBcpOrderInfoResponse> queryByCondition(Context context, String selection, String[] selectionArg, String sortOrder) {
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();
        // A null projection selects every column; the "?" placeholders in selection are filled
        // from selectionArg, so this method binds values instead of splicing them into the SQL.
        Cursor cursor = db.query("tbl_order_info", null, selection, selectionArg, null, null, sortOrder, null);
        List<GetBcpOrderInfoResponse> list = new ArrayList<>();
        // moveToNext starts before the first row, so the loop visits each row once and is skipped
        // for an empty result.
        while (cursor.moveToNext()) {
            GetBcpOrderInfoResponse response = new GetBcpOrderInfoResponse();
            response.setOrderNo(cursor.getString(cursor.getColumnIndex("order_no")));
            // Column names and setter names are spelled differently (vendercode and VENDORCODE,
            // delivery_type and DELLVDYPE), so the mapping here and the keys written in
            // addOrderInfo must be changed together.
            response.setVENDORCODE(cursor.getString(cursor.getColumnIndex("vendercode")));
            response.setVENDORNAME(cursor.getString(cursor.getColumnIndex("vendername")));
            response.setPLANTCODE(cursor.getString(cursor.getColumnIndex("plantcode")));
            response.setPLANTNAME(cursor.getString(cursor.getColumnIndex("plantname")));
            response.setDELIVERYTIME(cursor.getString(cursor.getColumnIndex("deliverytime")));
            response.setDELLVDYPE(cursor.getString(cursor.getColumnIndex("delivery_type")));
            response.setSETTLEMENTID(cursor.getString(cursor.getColumnIndex("settlementid")));
            response.setSTORAGELOC(cursor.getString(cursor.getColumnIndex("storageloc")));
            response.setSTATUS(cursor.getString(cursor.getColumnIndex("status")));
            response.setDOWNTIME(cursor.getString(cursor.getColumnIndex("downtime")));
            response.setQUERYSUCCESS(cursor.getString(cursor.getColumnIndex("query_success")));
            response.setCREATETIME(cursor.getString(cursor.getColumnIndex("create_time")));
            list.add(response);
        }
        // The list holds the String values already read, so it stays usable after the cursor is
        // closed.
        cursor.close();
        return list;
    }

    /**
     * 根据单据编号删除
     *
     * @param context
     * @param orderNo
     */
    public static void deleteOrderInfo(Context context, String orderNo) {
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getWritableDatabase();
        // The order row goes first, then its materials, then its images; each is a separate
        // statement with no shared transaction.
        db.delete("tbl_order_info", "order_no= ?", new String[]{orderNo});

        // 删除所有材料信息
        OrderMaterialInfoManager.deleteByOrderNo(context, orderNo);
        // 删除所有图片信息
        OrderImageManager.deleteImageByOrderNo(context, orderNo);
    }

    /**
     * 处理一次查询
     *
     * @param context
     * @param response
     */
    public static void addOfflineOrderInfo(Context context, GetBcpOrderInfoResponse response) {
        // Status 0: downloaded, not yet synced.
        addOrderInfo(context, response, ORDER_STATUS_OFFLINE);

    }

    /**
     * 处理回退查询
     *
     * @param context
     * @param response
     */
    public static void addOnlineOrderInfo(Context context, GetBcpOrderInfoResponse response) {
        // Same write as addOfflineOrderInfo; the only difference is the stored status, 1,
        // downloaded and synced.
        addOrderInfo(context, response, ORDER_STATUS_ONLINE);

    }

    /**
     * 添加单据信息
     *
     * @param context
     * @param response
     */
    public static void addOrderInfo(Context context, GetBcpOrderInfoResponse response, String status) {
        // Upserts the order keyed by order_no and rebuilds its material rows from the response's
        // delivery items.
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();

        // 需要添加单据信息及相应的材料信息
        values.put("order_no", response.getOrderNo());
        values.put("delivery_type", response.getDELLVDYPE()); // 默认送货类型
        values.put("status", status); // 状态
        // fast_dfs_url is set to empty on every write, so re-adding an order clears any value
        // stored for it earlier.
        values.put("fast_dfs_url", "");
        // creator is the user id saved in the application, recorded on both insert and overwrite.
        values.put("creator", BcpOfflineApplication.getInstance().getSavedUserId());
        // Epoch milliseconds stored as text, e.g. "1700000000000"; updateOrderStatus rewrites it
        // too.
        values.put("create_time", System.currentTimeMillis() + "");
        values.put("vendercode", response.getVENDORCODE());
        values.put("vendername", response.getVENDORNAME());
        values.put("plantcode", response.getPLANTCODE());
        values.put("plantname", response.getPLANTNAME());
        values.put("deliverytime", response.getDELIVERYTIME());
        values.put("settlementid", response.getSETTLEMENTID());
        values.put("storageloc", response.getSTORAGELOC());
        values.put("query_success", response.getQUERYSUCCESS());
        // The existence check decides between insert and update, so a known order_no keeps one row
        // instead of gaining a second.
        List<GetBcpOrderInfoResponse> list = queryOrderInfo(context, response.getOrderNo());
        if (ListUtils.isEmpty(list)) {
            // 没有查询到对应的单据，则新增
            db.insert("tbl_order_info", null, values);
        } else {
            // 查询到对应的单据，则修改
            OrderMaterialInfoManager.deleteByOrderNo(context, response.getOrderNo());
            // Old material rows were deleted just above, so addMaterialInfo below re-inserts the
            // full item list instead of appending duplicates; a re-download therefore resets
            // scan_count to the delivered quantity.
            db.update("tbl_order_info", values, "order_no=?", new String[]{response.getOrderNo()});
        }
        // 需要将相应的材料信息添加到另外的表中
        OrderMaterialInfoManager.addMaterialInfo(context, response);
    }

    /**
     * 修改单据状态
     *
     * @param context
     * @param orderNo
     * @param state
     */
    public static long updateOrderStatus(Context context, String orderNo, String state) {
        // Sets status and also refreshes create_time, so create_time holds the time of the last
        // status change, not the first download. Returns the count of rows changed, 0 when no
        // order has that number.
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", state);
        values.put("create_time", System.currentTimeMillis() + "");
        return db.update("tbl_order_info", values, "order_no=?", new String[]{orderNo});
    }

    /**
     * 修改单据列表中的收货库存
     *
     * @param context
     * @param orderNo
     * @param storageLoc
     * @return
     */
    public static long updateStorageLoc(Context context, String orderNo, String storageLoc) {
        // Changes only storageloc, leaving status and create_time as they were; returns the rows
        // changed, 0 for an unknown order. getSaveJson reads this value as STORAGELOC.
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase database = dal.mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("storageloc", storageLoc);

        return database.update("tbl_order_info", values, "order_no=?", new String[]{orderNo});
    }

    /**
     * 删除还未同步的
     *
     * @param context
     */
    public static void deleteUnSavedOrderInfo(Context context) {
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase database = dal.mDbHelper.getWritableDatabase();

        // Collects orders still in status 0 or 1, downloaded but not yet saved or committed;
        // orders in statuses 2 to 5 are kept. The condition has no placeholders, so null arguments
        // are passed.
        List<GetBcpOrderInfoResponse> unSavedList = queryByCondition(context, "status="
                + OrderInfoDaoManager.ORDER_STATUS_OFFLINE + " or status="
                + OrderInfoDaoManager.ORDER_STATUS_ONLINE, null);

        // Nothing to delete when no order matches.
        if (ListUtils.isEmpty(unSavedList)) {
            return;
        }

        // Each matching order is removed with the same three steps as deleteOrderInfo: order row,
        // material rows, image rows.
        for (GetBcpOrderInfoResponse response : unSavedList) {
            //关联删除材料和图片
            database.delete("tbl_order_info", "order_no= ?", new String[]{response.getOrderNo()});

            // 删除所有材料信息
            OrderMaterialInfoManager.deleteByOrderNo(context, response.getOrderNo());
            // 删除所有图片信息
            OrderImageManager.deleteImageByOrderNo(context, response.getOrderNo());
        }
    }
}
