/*
 * Manages the per-line material rows of each order in tbl_material_info and turns them into the
 * two JSON bodies the app submits. addMaterialInfo creates the rows from a response's delivery
 * items; OrderInfoDaoManager calls it after writing the order row. Scan counts are changed later
 * through updateMaterialInfo. getSaveJson and getBcpJson both read the material rows and the order
 * row for one order number, and return an empty string when either is missing. The first
 * serialises a list with fastjson; the second serialises one object with Gson.
 */
package com.selbelia.bcpoffline.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.db.SqliteDAL;
import com.selbelia.bcpoffline.db.model.OrderMaterialModel;
import com.selbelia.bcpoffline.model.CommitBcpJsonModel;
import com.selbelia.bcpoffline.model.CommitSavedJsonModel;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据中的材料信息操作
 */
public class OrderMaterialInfoManager {

    /**
     * 材料状态，未同步
     */
    public static final String MATERIAL_STATUS_INIT = "0";

    /**
     * 根据单据编号，查询对应的材料信息
     *
     * @param context
     * @return
     */
    public static List<OrderMaterialModel> queryMaterialInfo(Context context, String orderNo) {
        // Reads every material row of one order and copies its nine columns into models; an
        // unknown order gives an empty list.
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();
        // order_no is bound as a parameter; with no sort order the rows come back in SQLite's
        // order.
        Cursor cursor = db.query("tbl_material_info", null, "order_no= ?", new String[]{orderNo}, null, null, null, null);
        List<OrderMaterialModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            OrderMaterialModel model = new OrderMaterialModel();
            model.setOrderNo(cursor.getString(cursor.getColumnIndex("order_no")));
            model.setMaterialCode(cursor.getString(cursor.getColumnIndex("material_code")));
            model.setLineNumber(cursor.getString(cursor.getColumnIndex("line_number")));
            model.setMaterialName(cursor.getString(cursor.getColumnIndex("material_name")));
            model.setMaterialUnit(cursor.getString(cursor.getColumnIndex("material_unit")));
            model.setDeliveryCount(cursor.getString(cursor.getColumnIndex("delivery_count")));
            model.setScanCount(cursor.getString(cursor.getColumnIndex("scan_count")));
            model.setGzjFlag(cursor.getString(cursor.getColumnIndex("gzj_flag")));
            model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据单据编号，删除对应的材料信息
     *
     * @param context
     * @param orderNo
     */
    public static void deleteByOrderNo(Context context, String orderNo) {
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getWritableDatabase();
        // Drops every line of the order; OrderInfoDaoManager calls this before re-inserting on
        // overwrite and when an order is deleted.
        db.delete("tbl_material_info", "order_no= ?", new String[]{orderNo});
    }

    /**
     * 删除某一材料信息
     *
     * @param context
     * @param orderNo
     * @param material
     * @param lineNumber
     */
    public static void deleteByOrderNoAndMaterial(Context context, String orderNo, String material, String lineNumber) {
        // Matches on order, material code and line number, so other lines with that code stay.
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getWritableDatabase();
        db.delete("tbl_material_info", "order_no= ? and material_code=? and line_number=?", new String[]{orderNo, material, lineNumber});
    }

    /**
     * 添加材料信息
     *
     * @param context
     * @param response
     * @return
     */
    public static long addMaterialInfo(Context context, GetBcpOrderInfoResponse response) {
        // A response without delivery items writes nothing; every path returns 1, so the return
        // value does not report whether inserts succeeded.
        List<GetBcpOrderInfoResponse.DeliveryItems> items = response.getDeliveryItems();
        if (items == null) {
            return 1;
        }
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();
        // One insert per item with no existence check, so callers must clear the order's old rows
        // first, as addOrderInfo does, or the lines are duplicated.
        for (GetBcpOrderInfoResponse.DeliveryItems item : items) {
            ContentValues values = new ContentValues();
            values.put("order_no", response.getOrderNo());
            values.put("line_number", item.getLINENUMBER());
            values.put("material_code", item.getMATERIALCODE());
            values.put("material_name", item.getMATERIALNAME());
            values.put("material_unit", item.getMEASUREUNIT());
            values.put("delivery_count", item.getDELVQTY());
            // scan_count starts equal to the delivered quantity: an item with DELVQTY "10" is
            // stored with delivery_count and scan_count both "10". updateMaterialInfo later
            // overwrites scan_count only.
            values.put("scan_count", item.getDELVQTY());
            values.put("gzj_flag", item.getGZJFLAG());
            // Every new line starts in status 0.
            values.put("status", MATERIAL_STATUS_INIT);
            db.insert("tbl_material_info", null, values);
        }
        return 1;
    }

    /**
     * 修改材料列表中的数量
     *
     * @param context
     * @param list
     */
    public static void updateMaterialInfo(Context context, List<OrderMaterialModel> list) {
        // When ListUtils.isEmpty reports the list empty, nothing is written.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        SqliteDAL dal = SqliteDAL.getInstance(context);
        SQLiteDatabase db = dal.mDbHelper.getReadableDatabase();

        for (OrderMaterialModel model : list) {
            ContentValues values = new ContentValues();
            // Only scan_count is written; delivery_count and the other columns stay as downloaded,
            // and a model whose key matches no row changes nothing.
            values.put("scan_count", model.getScanCount());
            // Keyed on order, material code and line number, so each line keeps its own scan_count.
            db.update("tbl_material_info", values, "order_no=? and material_code=? and line_number=?", new String[]{model.getOrderNo(), model.getMaterialCode(), model.getLineNumber()});
        }
    }

    /**
     * 根据单据号获取保存所需的json
     *
     * @param context
     * @param orderNo
     * @return
     */
    public static String getSaveJson(Context context, String orderNo) {
        // Needs both the material rows and the order row; if either query is empty, the result is
        // an empty string, not an empty JSON array.
        List<OrderMaterialModel> list = queryMaterialInfo(context, orderNo);
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        List<GetBcpOrderInfoResponse> infoList = OrderInfoDaoManager.queryOrderInfo(context, orderNo);
        if (ListUtils.isEmpty(infoList)) {
            return "";
        }
        // One detail per material line; plant code and storage location come from the first
        // matching order row, so every detail shares them.
        List<CommitSavedJsonModel> details = new ArrayList<>(list.size());
        for (OrderMaterialModel model : list) {
            CommitSavedJsonModel detail = new CommitSavedJsonModel();
            detail.setGOODSDELLVCODE(orderNo);
            detail.setLINENUMBER(model.getLineNumber());
            detail.setMATERIALCODE(model.getMaterialCode());
            detail.setMEASUREUNIT(model.getMaterialUnit());
            detail.setPLANTCODE(infoList.get(0).getPLANTCODE());
            // RECEIVEQTY is taken from delivery_count, not scan_count, so counts changed through
            // updateMaterialInfo do not change this quantity.
            detail.setRECEIVEQTY(model.getDeliveryCount());
            detail.setSTORAGELOC(infoList.get(0).getSTORAGELOC());
            // The serial-number list is always sent empty.
            detail.setT_SERNR(new ArrayList<>());
            detail.setUSERID(BcpOfflineApplication.getInstance().getCurrentUser());
            details.add(detail);
        }
        // fastjson writes the list as a JSON array: two material lines give [{...},{...}].
        return JSONObject.toJSONString(details);
    }

    /**
     * 根据单据号获取BCP所需的json
     *
     * @param context
     * @param orderNo
     * @return
     */
    public static String getBcpJson(Context context, String orderNo) {
        // Same guards as getSaveJson: an empty string when the order has no material rows or no
        // order row.
        List<OrderMaterialModel> list = queryMaterialInfo(context, orderNo);
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        List<GetBcpOrderInfoResponse> infoList = OrderInfoDaoManager.queryOrderInfo(context, orderNo);
        if (ListUtils.isEmpty(infoList)) {
            return "";
        }

        // Header fields come from the first order row; STATUS carries the order's current stored
        // status and DOWNUSER the current user.
        CommitBcpJsonModel detail = new CommitBcpJsonModel();
        detail.setDELIVERYTIME(infoList.get(0).getDELIVERYTIME());
        detail.setDELLVDYPE(infoList.get(0).getDELLVDYPE());
        detail.setDOWNTIME(infoList.get(0).getDOWNTIME());
        detail.setDOWNUSER(BcpOfflineApplication.getInstance().getCurrentUser());
        detail.setGOODSDELLVCODE(orderNo);
        detail.setPLANTCODE(infoList.get(0).getPLANTCODE());
        detail.setPLANTNAME(infoList.get(0).getPLANTNAME());
        detail.setSETTLEMENTID(infoList.get(0).getSETTLEMENTID());
        detail.setSTATUS(infoList.get(0).getSTATUS());
        detail.setVENDORCODE(infoList.get(0).getVENDORCODE());
        detail.setVENDORNAME(infoList.get(0).getVENDORNAME());
        List<CommitBcpJsonModel.DeliveryItemsPojoC> deliveryList = new ArrayList<>();

        for (OrderMaterialModel model : list) {
            CommitBcpJsonModel.DeliveryItemsPojoC item = new CommitBcpJsonModel.DeliveryItemsPojoC();
            // Each line sends both quantities: DELVQTY and SHQTY from delivery_count, SCANQTY from
            // scan_count. A line delivered as 10 and scanned as 8 gives 10, 10 and 8.
            item.DELVQTY = model.getDeliveryCount();
            item.GOODSDELLVCODE = orderNo;
            item.GZJFLAG = model.getGzjFlag();
            item.LINENUMBER = model.getLineNumber();
            item.MATERIALCODE = model.getMaterialCode();
            item.MATERIALNAME = model.getMaterialName();
            item.MEASUREUNIT = model.getMaterialUnit();
            item.SCANQTY = model.getScanCount();
            item.SHQTY = model.getDeliveryCount();
            // The stamp list is always sent empty.
            item.StampItemsPojo = new ArrayList<>();
            deliveryList.add(item);
        }

        detail.setDeliveryItemsPojo(deliveryList);
        // Gson writes a single JSON object here, unlike the array built by getSaveJson.
        return new Gson().toJson(detail);
    }
}
