/*
 * The parent class reads the common fields first. buildResponse then parses the whole reply again
 * into a fresh LocationOperateAreaResponse and copies only its Data, which holds a region name, a
 * select-area flag and a fastdfs string. Any exception sets response code 999 and an error message
 * that holds the raw text.
 */
package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.web.GspResponse;

public class LocationOperateAreaResponse extends GspResponse {
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void buildResponse(String responseStr) {
        try {
            super.buildResponse(responseStr);

            LocationOperateAreaResponse response =JSONObject.parseObject(responseStr,LocationOperateAreaResponse.class);
            // If parsing yields null, data keeps its earlier value, which is null unless setData
            // was called.
            if(response != null){

                this.data = response.data;
            }

        } catch (Exception e) {
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

    public class Data {
        private String regionName;
        /**
         * Starts true, so a Data built without a value for it reports true.
         */
        private boolean selectArea = true;
        private String fastdfs;

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public String getFastdfs() {
            return fastdfs;
        }

        public void setFastdfs(String fastdfs) {
            this.fastdfs = fastdfs;
        }

        public boolean isSelectArea() {
            return selectArea;
        }

        public void setSelectArea(boolean selectArea) {
            this.selectArea = selectArea;
        }
    }

}
