package com.selbelia.bcpoffline.event;

/**
 * Posted when every photo of an order has been uploaded and the order moved on; carries that
 * order's number.
 */
public class EventUploadOrderSuccess {
    private String orderNo;

    public EventUploadOrderSuccess(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
