package com.selbelia.bcpoffline.bean;

/**
 * Plain holder for a warehouse code and its description.
 */
public class WareHouse {

    private String whcode;
    private String descr;

    public String getWhcode() {
        return whcode;
    }

    public void setWhcode(String whcode) {
        this.whcode = whcode;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
