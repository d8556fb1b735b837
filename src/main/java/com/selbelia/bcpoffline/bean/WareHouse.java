/*
 * Maps a warehouse JSON object onto two string fields through fastjson annotations, exposed by
 * plain getters and setters.
 */
package com.selbelia.bcpoffline.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Plain holder for a warehouse code and its description.
 */
public class WareHouse {

    /**
     * fastjson binds these fields to the keys "warehouse" and "name", so renaming the Java fields
     * leaves the JSON keys unchanged.
     */
    @JSONField(name = "warehouse")
    private String whcode;
    @JSONField(name = "name")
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
