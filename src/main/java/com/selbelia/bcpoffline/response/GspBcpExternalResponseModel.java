/*
 * Holds a single DELIVERYCODE string with a getter and setter and no other logic.
 */
package com.selbelia.bcpoffline.response;

public class GspBcpExternalResponseModel {
    private String DELIVERYCODE;

    public String getDELIVERYCODE() {
        return this.DELIVERYCODE;
    }

    public void setDELIVERYCODE(String DELIVERYCODE) {
        this.DELIVERYCODE = DELIVERYCODE;
    }
}
