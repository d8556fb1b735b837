/*
 * Plain holder for one material line of an order, with code, name, unit, delivered and scanned
 * counts, the GZJ flag and a status, all as strings. isGzj turns the flag into a boolean.
 */
package com.selbelia.bcpoffline.db.model;

/**
 * One row of tbl_material_info (DBHelper.SAVED_MATERIAL_INFO); every column is kept as text.
 */
public class OrderMaterialModel {
    private String orderNo;
    private String lineNumber;
    private String materialCode;
    private String materialName;
    private String materialUnit;
    /**
     * The counts are text, so they must be parsed before comparing: as strings "10" sorts before
     * "9".
     */
    private String deliveryCount;
    private String scanCount;
    private String gzjFlag;
    private String status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    public String getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(String deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getGzjFlag() {
        return gzjFlag;
    }

    public void setGzjFlag(String gzjFlag) {
        this.gzjFlag = gzjFlag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 是否关重件：与GetBcpOrderInfoResponse.DeliveryItems.isGZJ相同，GZJFLAG为"Y"（不区分大小写）
     */
    public boolean isGzj() {
        // The literal comes first so a null flag gives false; "y" and "Y" both give true, anything
        // else false.
        return "Y".equalsIgnoreCase(gzjFlag);
    }
}
