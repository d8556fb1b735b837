/*
 * Plain holder for one saved photo row: the order it belongs to, its file name and path, barcode
 * position, video index, material, photo type and upload status, all as strings. uploadComplete
 * compares the status with OrderImageManager.IMAGE_STATUS_COMPLETE.
 */
package com.selbelia.bcpoffline.db.model;

import com.selbelia.bcpoffline.manager.OrderImageManager;

/**
 * One row of tbl_order_image (DBHelper.SAVED_ORDER_IMAGE); every column is kept as text.
 */
public class OrderImageModel {
    private String orderNo;
    private String imageName;
    private String imagePath;
    private String barCode;
    /**
     * barIndex and videoIndex are text like every other column, so they must be parsed before any
     * numeric comparison or arithmetic.
     */
    private String barIndex;
    private String videoIndex;
    private String materialName;
    /**
     * "1" delivery-note photo, "2" material photo.
     */
    private String imageType;
    /**
     * "0" not uploaded, "1" uploaded.
     */
    private String status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBarIndex() {
        return barIndex;
    }

    public void setBarIndex(String barIndex) {
        this.barIndex = barIndex;
    }

    public String getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(String videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 图片是否已上传
     */
    public boolean uploadComplete() {
        // Calling equals on the constant makes a null status give false instead of throwing.
        return OrderImageManager.IMAGE_STATUS_COMPLETE.equals(status);
    }
}
