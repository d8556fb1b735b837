/*
 * Parses the version-check reply. The code and msg envelope is read by GspResponse, then the same
 * text is parsed again into this class to pull out data with the version, download url, force flag
 * and note. Any parse failure turns into code 999 with the raw text in the message.
 */
package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.web.GspResponse;

/**
 * Reply of the version check (GspCheckVersionRequest):
 * {"code":"01","msg":"","data":{"version":"","url":"","forceFlag":false,"note":""}}
 */
public class GspCheckVersionResponse extends GspResponse {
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
            // Fills the code and message first, so they are set even when the second parse finds
            // no data.
            super.buildResponse(responseStr);

            // fastjson builds a throwaway instance from the whole text; only its data is copied
            // into this one.
            GspCheckVersionResponse response = JSONObject.parseObject(responseStr, GspCheckVersionResponse.class);
            if (response != null) {
                this.data = response.data;
            }

        } catch (Exception e) {
            // Any exception, such as non-JSON text, becomes code 999 with the raw reply in the
            // message, so callers see a failed response instead of an exception.
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

    public static class Data {
        private String version;
        private String url;
        /**
         * A primitive, so a reply without forceFlag leaves it false and the upgrade is not forced.
         */
        private boolean forceFlag;
        private String note;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 是否强制升级
         */
        public boolean isForceFlag() {
            return forceFlag;
        }

        public void setForceFlag(boolean forceFlag) {
            this.forceFlag = forceFlag;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
