/*
 * Carries one received item line for fastjson: string fields for the delivery, line, material,
 * unit, plant, received quantity, storage location and user, plus the T_SERNR list. Each
 * @JSONField name matches its field name, fixing the JSON keys to these uppercase spellings
 * whatever the accessor names are.
 */
package com.selbelia.bcpoffline.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommitSavedJsonModel {

    @JSONField(name = "GOODSDELLVCODE")
    private String GOODSDELLVCODE;
    @JSONField(name = "LINENUMBER")
    private String LINENUMBER;
    @JSONField(name = "MATERIALCODE")
    private String MATERIALCODE;
    @JSONField(name = "MEASUREUNIT")
    private String MEASUREUNIT;
    @JSONField(name = "PLANTCODE")
    private String PLANTCODE;
    /**
     * Received quantity travels as text; callers convert it and must cope with null when the key
     * is absent.
     */
    @JSONField(name = "RECEIVEQTY")
    private String RECEIVEQTY;
    @JSONField(name = "STORAGELOC")
    private String STORAGELOC;
    /**
     * Element type is plain Object, so readers have to check and cast each element; the setter
     * stores the list it is given, not a copy.
     */
    @JSONField(name = "T_SERNR")
    private List<Object> T_SERNR;
    @JSONField(name = "USERID")
    private String USERID;

    public String getGOODSDELLVCODE() {
        return GOODSDELLVCODE;
    }

    public void setGOODSDELLVCODE(String GOODSDELLVCODE) {
        this.GOODSDELLVCODE = GOODSDELLVCODE;
    }

    public String getLINENUMBER() {
        return LINENUMBER;
    }

    public void setLINENUMBER(String LINENUMBER) {
        this.LINENUMBER = LINENUMBER;
    }

    public String getMATERIALCODE() {
        return MATERIALCODE;
    }

    public void setMATERIALCODE(String MATERIALCODE) {
        this.MATERIALCODE = MATERIALCODE;
    }

    public String getMEASUREUNIT() {
        return MEASUREUNIT;
    }

    public void setMEASUREUNIT(String MEASUREUNIT) {
        this.MEASUREUNIT = MEASUREUNIT;
    }

    public String getPLANTCODE() {
        return PLANTCODE;
    }

    public void setPLANTCODE(String PLANTCODE) {
        this.PLANTCODE = PLANTCODE;
    }

    public String getRECEIVEQTY() {
        return RECEIVEQTY;
    }

    public void setRECEIVEQTY(String RECEIVEQTY) {
        this.RECEIVEQTY = RECEIVEQTY;
    }

    public String getSTORAGELOC() {
        return STORAGELOC;
    }

    public void setSTORAGELOC(String STORAGELOC) {
        this.STORAGELOC = STORAGELOC;
    }

    public List<Object> getT_SERNR() {
        return T_SERNR;
    }

    /**
     * The parameter name differs from the field only by case, so the assignment needs no this
     * prefix.
     */
    public void setT_SERNR(List<Object> t_SERNR) {
        T_SERNR = t_SERNR;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
