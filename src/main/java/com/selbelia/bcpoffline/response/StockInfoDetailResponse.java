/*
 * After the parent class reads the common fields, it reads the keys "rcount", "pro" and "STORER"
 * into strings whatever the success state; note the key case differs from the field names. A
 * missing key leaves its field null, and text that fails to parse sets response code 999 with the
 * raw text in the message.
 */
package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.web.WmsResponse;

public class StockInfoDetailResponse extends WmsResponse {

    private String rCount;
    private String pro;
    private String storer;

    @Override
    public void buildResponse(String responseStr) {
        try {
            super.buildResponse(responseStr);


            JSONObject object = JSON.parseObject(responseStr);
            rCount =  object.getString("rcount");
            pro =  object.getString("pro");
            storer = object.getString("STORER");

        } catch (Exception e) {
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

    public String getStorer() {
        return storer;
    }

    public String getPro() {
        return pro;
    }

    public String getrCount() {
        return rCount;
    }
}
