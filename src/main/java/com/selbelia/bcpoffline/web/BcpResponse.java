/*
 * Turns a BCP server's JSON reply into this response object. buildResponse parses the text with
 * fastjson into a separate BcpResponse, then copies ErrMsg, MESSAGE and SUCCESS onto this instance
 * and sets the response code from them, so interceptors that compare the code with 200 see BCP
 * failures.
 */
package com.selbelia.bcpoffline.web;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

import java.net.HttpURLConnection;

public class BcpResponse extends BaseWebResponse {
    private String TAG = getClass().getSimpleName();
    /**
     * The JSONField names bind these fields to the reply's ErrMsg, MESSAGE and SUCCESS keys.
     */
    @JSONField(name = "ErrMsg")
    private String ErrMsg;
    @JSONField(name = "MESSAGE")
    private String MESSAGE;
    @JSONField(name = "SUCCESS")
    private String SUCCESS;

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }


    @Override
    public void buildResponse(String rawResponse) {
        String parseError="";
        BcpResponse bcpRes = null;
        try {
            // Parsing fills a new BcpResponse, not this one, so its fields are copied over below.
            bcpRes = JSONObject.parseObject(rawResponse, BcpResponse.class);

        } catch (Exception e) {
            LogService.e(TAG, e);
            parseError = e.getMessage();
        }

        // bcpRes stays null when parsing throws or returns null, and parseError then holds the
        // exception text or stays empty.
        if(bcpRes == null){
            setReponseCode(WmsConstantValue.NET_BCP_ERROR);
            setErrMsg("Bcp服务器访问失败" + parseError);
            setMESSAGE("Bcp服务器访问失败" + parseError);
        }else{
            // Success is decided by an empty ErrMsg, not by SUCCESS. An empty ErrMsg gives 200,
            // any text gives 981.
            if(TextUtils.isEmpty(bcpRes.getErrMsg())){
                setReponseCode(HttpURLConnection.HTTP_OK);
            }else{
                setReponseCode(WmsConstantValue.NET_BCP_BUSSINESS_ERROR);
            }
            //解析数据
            setErrMsg(bcpRes.getErrMsg());
            setMESSAGE(bcpRes.getMESSAGE());
            // SUCCESS is carried through for callers but takes no part in the response code.
            setSUCCESS(bcpRes.getSUCCESS());


        }
        // The raw text is kept as the response message in every branch.
        setResponseMessage(rawResponse);
    }
}
