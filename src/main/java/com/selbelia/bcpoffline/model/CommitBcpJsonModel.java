/*
 * Holds one delivery record as fastjson binds it: eleven string header fields plus a list of item
 * rows, each row held in the nested DeliveryItemsPojoC with its own list of StampItemsPojos. Every
 * field carries a @JSONField name equal to the field name, so the JSON keys are exactly these
 * uppercase spellings, and renaming a Java field or accessor does not change the wire format. All
 * values are kept as raw strings, times and quantities included, so any parsing is left to the
 * code that reads them.
 */
package com.selbelia.bcpoffline.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommitBcpJsonModel {

    /**
     * Time values stay as unparsed strings; no format is checked here.
     */
    @JSONField(name = "DELIVERYTIME")
    private String DELIVERYTIME;
    @JSONField(name = "DELLVDYPE")
    private String DELLVDYPE;
    @JSONField(name = "DOWNTIME")
    private String DOWNTIME;
    @JSONField(name = "DOWNUSER")
    private String DOWNUSER;
    @JSONField(name = "GOODSDELLVCODE")
    private String GOODSDELLVCODE;
    @JSONField(name = "PLANTCODE")
    private String PLANTCODE;
    @JSONField(name = "PLANTNAME")
    private String PLANTNAME;
    @JSONField(name = "SETTLEMENTID")
    private String SETTLEMENTID;
    @JSONField(name = "STATUS")
    private String STATUS;
    @JSONField(name = "VENDORCODE")
    private String VENDORCODE;
    @JSONField(name = "VENDORNAME")
    private String VENDORNAME;
    /**
     * This key is mixed-case, unlike the header keys; a null list means the JSON had no such key,
     * which differs from an empty array.
     */
    @JSONField(name = "DeliveryItemsPojo")
    private List<DeliveryItemsPojoC> DeliveryItemsPojo;

    public String getDELIVERYTIME() {
        return DELIVERYTIME;
    }

    public void setDELIVERYTIME(String DELIVERYTIME) {
        this.DELIVERYTIME = DELIVERYTIME;
    }

    public String getDELLVDYPE() {
        return DELLVDYPE;
    }

    public void setDELLVDYPE(String DELLVDYPE) {
        this.DELLVDYPE = DELLVDYPE;
    }

    public String getDOWNTIME() {
        return DOWNTIME;
    }

    public void setDOWNTIME(String DOWNTIME) {
        this.DOWNTIME = DOWNTIME;
    }

    public String getDOWNUSER() {
        return DOWNUSER;
    }

    public void setDOWNUSER(String DOWNUSER) {
        this.DOWNUSER = DOWNUSER;
    }

    public String getGOODSDELLVCODE() {
        return GOODSDELLVCODE;
    }

    public void setGOODSDELLVCODE(String GOODSDELLVCODE) {
        this.GOODSDELLVCODE = GOODSDELLVCODE;
    }

    public String getPLANTCODE() {
        return PLANTCODE;
    }

    public void setPLANTCODE(String PLANTCODE) {
        this.PLANTCODE = PLANTCODE;
    }

    public String getPLANTNAME() {
        return PLANTNAME;
    }

    public void setPLANTNAME(String PLANTNAME) {
        this.PLANTNAME = PLANTNAME;
    }

    public String getSETTLEMENTID() {
        return SETTLEMENTID;
    }

    public void setSETTLEMENTID(String SETTLEMENTID) {
        this.SETTLEMENTID = SETTLEMENTID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getVENDORCODE() {
        return VENDORCODE;
    }

    public void setVENDORCODE(String VENDORCODE) {
        this.VENDORCODE = VENDORCODE;
    }

    public String getVENDORNAME() {
        return VENDORNAME;
    }

    public void setVENDORNAME(String VENDORNAME) {
        this.VENDORNAME = VENDORNAME;
    }

    public List<DeliveryItemsPojoC> getDeliveryItemsPojo() {
        return DeliveryItemsPojo;
    }

    public void setDeliveryItemsPojo(List<DeliveryItemsPojoC> DeliveryItemsPojo) {
        this.DeliveryItemsPojo = DeliveryItemsPojo;
    }

    /**
     * Item row exposed through public fields with no accessors; fastjson binds those fields
     * directly, keyed by the names in each annotation.
     */
    public static class DeliveryItemsPojoC {

        /**
         * Repeats the header key of the same name on each row; nothing here keeps the two values
         * in step.
         */
        @JSONField(name = "GOODSDELLVCODE")
        public String GOODSDELLVCODE;
        @JSONField(name = "LINENUMBER")
        public String LINENUMBER;
        @JSONField(name = "MATERIALCODE")
        public String MATERIALCODE;
        @JSONField(name = "MATERIALNAME")
        public String MATERIALNAME;
        /**
         * The three quantities are strings, so summing or comparing them needs an explicit numeric
         * parse that copes with null or blank text.
         */
        @JSONField(name = "DELVQTY")
        public String DELVQTY;
        @JSONField(name = "MEASUREUNIT")
        public String MEASUREUNIT;
        @JSONField(name = "SHQTY")
        public String SHQTY;
        @JSONField(name = "SCANQTY")
        public String SCANQTY;
        @JSONField(name = "StampItemsPojo")
        public List<StampItemsPojos> StampItemsPojo;
        @JSONField(name = "GZJFLAG")
        public String GZJFLAG;

    }

    /**
     * Declares no fields, so each element of StampItemsPojo holds no data of its own after
     * binding.
     */
    public static class StampItemsPojos {
    }
}
