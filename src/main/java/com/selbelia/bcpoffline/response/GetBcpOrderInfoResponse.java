/*
 * Holds one order record as string fields plus a list of DeliveryItems, each of which can hold a
 * list of StampItems. Apart from getters and setters, the only logic is a set of read-only
 * predicates. canEdit and the is...Model checks turn the STATUS code into a boolean, isQuerySucess
 * reads QUERYSUCCESS, and DeliveryItems.isGZJ reads GZJFLAG. None of them change state, so they
 * can be called in any order once the fields are filled. Most fields start null.
 */
package com.selbelia.bcpoffline.response;

import android.text.TextUtils;

import java.util.List;

public class GetBcpOrderInfoResponse {

    /**
     * QUERYSUCCESS : 0-未查询成功, 1-已查询成功
     */
    private String QUERYSUCCESS;

    /**
     * Order-level storage location; DeliveryItems has its own STORAGELOC field, and the two are
     * read and written separately.
     */
    private String STORAGELOC;
    private String CREATETIME;

    private String orderNo;

    private String VENDORCODE;

    private String VENDORNAME;

    private String PLANTCODE;

    private String PLANTNAME;

    private String DELIVERYTIME;

    private String DELLVDYPE;

    private String SETTLEMENTID;

    /**
     * 0-离线,
     * 1-在线,
     * 2-待提交
     */
    private String STATUS;

    private String MESSAGE;

    private String DOWNTIME;


    private String EXTERNAL;

    /**
     * Editing is allowed unless STATUS is exactly "3" or "4"; a null or empty STATUS also counts
     * as editable, so an order with no status yet can be edited. Example: "2" gives true, "3"
     * gives false, and " 3" with a leading space gives true because the match is exact.
     */
    public boolean canEdit(){
        if(TextUtils.isEmpty(STATUS)){
            return true;
        }
       return ! (STATUS.equals("3") ||
               STATUS.equals("4"));
    }

    /**
     * True only when QUERYSUCCESS is exactly "1"; null, empty, "0" or any other value gives false.
     */
    public boolean isQuerySucess(){
        if(!TextUtils.isEmpty(QUERYSUCCESS)){
            return "1".equals(QUERYSUCCESS);
        }
        return false;
    }


    /**
     * Each of these checks returns false for a null or empty STATUS and otherwise compares STATUS
     * to one fixed code, so at most one of them is true for a given value: "0" offline, "1"
     * online, "2" saved, "3" commit and "5" not-sure, while "4" matches none of them.
     */
    public boolean isOfflineModel(){
        if(!TextUtils.isEmpty(STATUS)){
            return  "0".equals(STATUS);
        }
        return false;
    }
    public boolean isOnlineModel(){
        if(!TextUtils.isEmpty(STATUS)){
            return  "1".equals(STATUS);
        }
        return false;
    }
    public boolean isSavedModel(){
        if(!TextUtils.isEmpty(STATUS)){
            return  "2".equals(STATUS);
        }
        return false;
    }
    /**
     * "3" is also one of the two values canEdit rejects, so an order in this state is never
     * editable.
     */
    public boolean isCommitModel(){
        if(!TextUtils.isEmpty(STATUS)){
            return  "3".equals(STATUS);
        }
        return false;
    }
    public boolean isNotSureModel(){
        if(!TextUtils.isEmpty(STATUS)){
            return  "5".equals(STATUS);
        }
        return false;
    }
    public String getQUERYSUCCESS() {
        return QUERYSUCCESS;
    }

    public void setQUERYSUCCESS(String QUERYSUCCESS) {
        this.QUERYSUCCESS = QUERYSUCCESS;
    }

    public String getSTORAGELOC() {
        return this.STORAGELOC;
    }

    public void setSTORAGELOC(String STORAGELOC) {
        this.STORAGELOC = STORAGELOC;
    }

    public String getCREATETIME() {
        return this.CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVENDORCODE() {
        return this.VENDORCODE;
    }

    public void setVENDORCODE(String VENDORCODE) {
        this.VENDORCODE = VENDORCODE;
    }

    public String getVENDORNAME() {
        return this.VENDORNAME;
    }

    public void setVENDORNAME(String VENDORNAME) {
        this.VENDORNAME = VENDORNAME;
    }

    public String getPLANTCODE() {
        return this.PLANTCODE;
    }

    public void setPLANTCODE(String PLANTCODE) {
        this.PLANTCODE = PLANTCODE;
    }

    public String getPLANTNAME() {
        return this.PLANTNAME;
    }

    public void setPLANTNAME(String PLANTNAME) {
        this.PLANTNAME = PLANTNAME;
    }

    public String getDELIVERYTIME() {
        return this.DELIVERYTIME;
    }

    public void setDELIVERYTIME(String DELIVERYTIME) {
        this.DELIVERYTIME = DELIVERYTIME;
    }

    public String getDELLVDYPE() {
        return this.DELLVDYPE;
    }

    public void setDELLVDYPE(String DELLVDYPE) {
        this.DELLVDYPE = DELLVDYPE;
    }

    public String getSETTLEMENTID() {
        return this.SETTLEMENTID;
    }

    public void setSETTLEMENTID(String SETTLEMENTID) {
        this.SETTLEMENTID = SETTLEMENTID;
    }

    public String getSTATUS() {
        return this.STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMESSAGE() {
        return this.MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getDOWNTIME() {
        return this.DOWNTIME;
    }

    public void setDOWNTIME(String DOWNTIME) {
        this.DOWNTIME = DOWNTIME;
    }

    /**
     * Has no members, so an instance carries no data; as a non-static inner class, each instance
     * is tied to an enclosing GetBcpOrderInfoResponse.
     */
    public class StampItems {
    }

    /**
     * Stays null until setDeliveryItems is called, so callers must handle a null list as well as
     * an empty one.
     */
    private List<DeliveryItems> deliveryItems;

    public List<DeliveryItems> getDeliveryItems() {
        return deliveryItems;
    }

    public void setDeliveryItems(List<DeliveryItems> deliveryItems) {
        this.deliveryItems = deliveryItems;
    }

    /**
     * Per-item record of the order, with every value, quantities included, kept as a string. It is
     * a non-static inner class, so creating one needs an enclosing GetBcpOrderInfoResponse
     * instance.
     */
    public class DeliveryItems {
        /**
         * Delivered quantity and scan count start as the string "0" rather than null, so reading
         * them before any setter runs gives "0".
         */
        private String DELVQTY = "0";

        private String ScanCount = "0";

        private String LINENUMBER;

        private String WORKORDER_ID;

        private String WORKSEQ_NO;

        private String WORKSEQ_NAME;

        private String MATERIALCODE;

        private String MATERIALNAME;

        private String GZJFLAG;

        /**
         * True when GZJFLAG equals "Y" ignoring case, so "y" and "Y" both count; null, empty or
         * any other value gives false.
         */
        public boolean isGZJ(){
            if(TextUtils.isEmpty(GZJFLAG)){
                return false;
            }
            return "Y".equalsIgnoreCase(GZJFLAG);
        }

        public String getScanCount() {
            return ScanCount;
        }

        public void setScanCount(String scanCount) {
            ScanCount = scanCount;
        }

        public String getLINENUMBER() {
            return this.LINENUMBER;
        }

        public void setLINENUMBER(String LINENUMBER) {
            this.LINENUMBER = LINENUMBER;
        }

        public String getWORKORDER_ID() {
            return this.WORKORDER_ID;
        }

        public void setWORKORDER_ID(String WORKORDER_ID) {
            this.WORKORDER_ID = WORKORDER_ID;
        }

        public String getWORKSEQ_NO() {
            return this.WORKSEQ_NO;
        }

        public void setWORKSEQ_NO(String WORKSEQ_NO) {
            this.WORKSEQ_NO = WORKSEQ_NO;
        }

        public String getWORKSEQ_NAME() {
            return this.WORKSEQ_NAME;
        }

        public void setWORKSEQ_NAME(String WORKSEQ_NAME) {
            this.WORKSEQ_NAME = WORKSEQ_NAME;
        }

        public String getMATERIALCODE() {
            return this.MATERIALCODE;
        }

        public void setMATERIALCODE(String MATERIALCODE) {
            this.MATERIALCODE = MATERIALCODE;
        }

        public String getMATERIALNAME() {
            return this.MATERIALNAME;
        }

        public void setMATERIALNAME(String MATERIALNAME) {
            this.MATERIALNAME = MATERIALNAME;
        }

        public String getGZJFLAG() {
            return this.GZJFLAG;
        }

        public void setGZJFLAG(String GZJFLAG) {
            this.GZJFLAG = GZJFLAG;
        }

        public String getDELVQTY() {
            return this.DELVQTY;
        }

        public void setDELVQTY(String DELVQTY) {
            this.DELVQTY = DELVQTY;
        }

        public String getMEASUREUNIT() {
            return this.MEASUREUNIT;
        }

        public void setMEASUREUNIT(String MEASUREUNIT) {
            this.MEASUREUNIT = MEASUREUNIT;
        }

        public String getSTORAGELOC() {
            return this.STORAGELOC;
        }

        public void setSTORAGELOC(String STORAGELOC) {
            this.STORAGELOC = STORAGELOC;
        }

        public String getZSHRC() {
            return this.ZSHRC;
        }

        public void setZSHRC(String ZSHRC) {
            this.ZSHRC = ZSHRC;
        }

        public String getAUFNR() {
            return this.AUFNR;
        }

        public void setAUFNR(String AUFNR) {
            this.AUFNR = AUFNR;
        }

        public String getMATNRSCDD() {
            return this.MATNRSCDD;
        }

        public void setMATNRSCDD(String MATNRSCDD) {
            this.MATNRSCDD = MATNRSCDD;
        }

        public String getMAKTX() {
            return this.MAKTX;
        }

        public void setMAKTX(String MAKTX) {
            this.MAKTX = MAKTX;
        }

        /**
         * MEASUREUNIT, STORAGELOC, ZSHRC, AUFNR, MATNRSCDD and MAKTX start null, unlike DELVQTY
         * and ScanCount, so their getters return null until a setter runs.
         */
        private String MEASUREUNIT;

        private String STORAGELOC;

        private String ZSHRC;

        private String AUFNR;

        private String MATNRSCDD;

        private String MAKTX;

        /**
         * Stays null until setStampItems is called; each entry is a memberless StampItems.
         */
        private List<StampItems> stampItems;

        public List<StampItems> getStampItems() {
            return stampItems;
        }

        public void setStampItems(List<StampItems> stampItems) {
            this.stampItems = stampItems;
        }
    }

    public String getEXTERNAL() {
        return EXTERNAL;
    }

    public void setEXTERNAL(String EXTERNAL) {
        this.EXTERNAL = EXTERNAL;
    }
}
