package com.selbelia.bcpoffline.event;

/**
 * Posted when the photos of an order start uploading; carries that order's number.
 */
public class EventUploadingImage {
    private String orderNo;

    public EventUploadingImage(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
