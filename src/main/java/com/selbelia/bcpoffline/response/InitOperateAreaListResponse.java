/*
 * Marks the response as HTTP 200 with code "01" and an empty message, then hands the raw reply
 * text to the application's saveOperateAreaList. An exception there sets response code 999 and an
 * error message that holds the text.
 */
package com.selbelia.bcpoffline.response;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.web.GspResponse;

import java.net.HttpURLConnection;

public class InitOperateAreaListResponse extends GspResponse {

    @Override
    public void buildResponse(String responseStr) {
        try {
            setReponseCode(HttpURLConnection.HTTP_OK);
            setCode("01");
            setMsg("");

            BcpOfflineApplication.getInstance().saveOperateAreaList(responseStr);
        }  catch (Exception e) {
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

}
