/*
 * Parses the notice reply in two passes. GspResponse reads the code and msg envelope, then a
 * second fastjson parse of the same text yields data with the notice title and its text in
 * context. Any failure becomes code 999 carrying the raw reply.
 */
package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.web.GspResponse;

/**
 * Reply of the notice fetch (GspFetchNoticeRequest):
 * {"code":"01","msg":"","data":{"title":"","context":""}}
 */
public class GspFetchNoticeResponse extends GspResponse {
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Same as LocationOperateAreaResponse: the envelope is read by GspResponse, data by a second
     * parse.
     */
    @Override
    public void buildResponse(String responseStr) {
        try {
            super.buildResponse(responseStr);

            // The throwaway instance parsed from the full text supplies only data; the envelope
            // stays as super set it.
            GspFetchNoticeResponse response = JSONObject.parseObject(responseStr, GspFetchNoticeResponse.class);
            if (response != null) {
                this.data = response.data;
            }

        } catch (Exception e) {
            // Covers malformed JSON as well as errors from super, replacing any code set before
            // the exception.
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

    public static class Data {
        /**
         * data stays null when the reply carries no data object.
         */
        private String title;
        /**
         * 公告内容
         */
        private String context;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
