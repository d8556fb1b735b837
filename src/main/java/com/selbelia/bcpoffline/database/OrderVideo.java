/*
 * Plain entity for one recorded video of an order, read and written by greenDAO through its
 * getters and setters.
 */
package com.selbelia.bcpoffline.database;

/**
 * greenDAO entity of table "ORDER_VIDEO": one recorded video of an order. videoIndex counts the
 * order's videos from 0; videoLength is in ms.
 */
public class OrderVideo {

    private Long _id;
    /**
     * Links the video to its order: OrderInfo.getVideoList queries videos by this value.
     */
    private String orderNo;
    /**
     * A primitive, so a new video starts at index 0 and the value is never null.
     */
    private int videoIndex;
    private String fileName;
    private String filePath;
    /**
     * A primitive, so it reads 0 until a length is set.
     */
    private int videoLength;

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

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

}
