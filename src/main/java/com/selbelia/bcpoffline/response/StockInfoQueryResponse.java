package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSON;
import com.selbelia.bcpoffline.web.WmsResponse;

public class StockInfoQueryResponse extends WmsResponse {
    @Override
    public void buildResponse(String responseStr) {
        try {
            super.buildResponse(responseStr);

            // parsed only so that malformed JSON ends in the error branch
            JSON.parseObject(responseStr);
        } catch (Exception e) {
            // Marks the response as failed with code 999, overriding whatever the base class set.
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

}
