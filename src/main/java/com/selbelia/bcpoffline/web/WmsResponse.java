/*
 * Parses the fixed WMS JSON reply into warehouse, user id, record type and message fields, and
 * treats a rectype of 1 as success. Subclasses extend it per request, and buildResponse always
 * sets the transport response code to 200 once parsing returns.
 */
package com.selbelia.bcpoffline.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebResponse;

import java.net.HttpURLConnection;

/**
 * WMS请求返回类，对应WMS格式固定的返回报文
 * 返回数据格式为：
 * <pre>
 * {
 * 	"whname": "",    //string 类型。
 * 	"userid": "",    //string 类型。
 * 	"rectype": "1",  //string 类型
 * 	"miscmsg": ""    //string 类型。
 * }
 * </pre>
 *
 * {@link BaseWebResponse}
 */
public abstract class WmsResponse extends BaseWebResponse {
    private static final String TAG = "WmsResponse";

    private String whname;//归属仓库
    private String userid;

    private String rectype;//返回类型，"1"表示成功

    private String miscmsg;//错误信息

    public String getWhname()
    {
        return whname;
    }
    public void setWhname(String whname)
    {
        this.whname = whname;
    }
    public String getUserid()
    {
        return userid;
    }
    public void setUserid(String userid)
    {
        this.userid = userid;
    }
    public String getRectype()
    {
        return rectype;
    }
    public void setRectype(String rectype)
    {
        this.rectype = rectype;
    }
    public String getMiscmsg()
    {
        return miscmsg;
    }
    public void setMiscmsg(String miscmsg)
    {
        this.miscmsg = miscmsg;
    }

    @Override
    public void buildResponse(String rawResponse) {
        LogService.i(TAG, "WMS返回，对应的请求ID为:" + getRequestId());
        LogService.i(TAG, "WMS返回报文为:" + rawResponse);
        // fastjson's getString returns null for a missing key, so absent fields stay null; text
        // that is not JSON makes parseObject throw before the response code is set.
        JSONObject json = JSON.parseObject(rawResponse);
        this.whname=json.getString("whname");
        this.userid=json.getString("userid");
        this.rectype=json.getString("rectype");
        this.miscmsg=json.getString("miscmsg");
        super.setReponseCode(HttpURLConnection.HTTP_OK);

    }

    @Override
    public boolean isSuccess() {
        // A null rectype or any other value, such as the -1 that marks an expired session, counts
        // as failure.
        return "1".equals(rectype);
    }

}
