/*
 * Immutable value pairing an integer result with a bar code string, both set only by the
 * constructor.
 */
package com.selbelia.bcpoffline.event;

public class EventBarCode {
    private int result;
    private String barCode;

    public String getBarCode() {
        return barCode;
    }

    public int getResult() {
        return result;
    }

    public EventBarCode(int result, String barCode) {
        this.result = result;
        this.barCode = barCode;
    }
}
