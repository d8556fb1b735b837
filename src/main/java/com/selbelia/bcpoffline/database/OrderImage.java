package com.selbelia.bcpoffline.database;

/**
 * greenDAO entity of table "ORDER_IMAGE": a photo or a recognised barcode image of an order. An
 * empty barCode marks a photo; barIndex is the time point in the video (ms) or the photo's count,
 * videoIndex the video it belongs to.
 */
public class OrderImage {

    private Long _id;
    private String orderNo;
    private String imageName;
    private String imagePath;
    private String barCode;
    private int barIndex;
    private int videoIndex;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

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

    public int getBarIndex() {
        return barIndex;
    }

    public void setBarIndex(int barIndex) {
        this.barIndex = barIndex;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

}
