/*
 * After the parent class reads the common fields, and only when isSuccess holds, it reads rectotal
 * and the whlist array. It saves the array text through the application's savePlantCodeList, then
 * builds the WareHouse list. Any exception, including a missing whlist array, sets response code
 * 999 and an error message that holds the raw text.
 */
package com.selbelia.bcpoffline.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.bean.WareHouse;
import com.selbelia.bcpoffline.web.WmsResponse;

import java.util.List;

public class LoginResponse extends WmsResponse {
    private List<WareHouse> wareHouseList;

    public List<WareHouse> getWareHouseList(){
        return wareHouseList;
    }

    /**
     * "rectotal": "2",
     "whlist": [
     {
     "idx": 0,
     "name": "62",
     "rfwh": "062",
     "warehouse": "0062"
     },
     {
     "idx": 1,
     "name": "62CP-WMS",
     "rfwh": "167",
     "warehouse": "5167"
     }
     ],
     "code": "01"
     */
    private String rectotal;

    @Override
    public void buildResponse(String responseStr) {
        try {
            super.buildResponse(responseStr);

            if(isSuccess()){
                JSONObject object = JSON.parseObject(responseStr);
                rectotal = object.getString("rectotal");
                String whlist = object.getJSONArray("whlist").toJSONString();
                BcpOfflineApplication.getInstance().savePlantCodeList(whlist);
                // With rectotal "0", wareHouseList stays null, though the whlist text was already
                // saved; a missing rectotal is null, not "0", so the list is still built.
                if(!"0".equals(rectotal)) {
                    wareHouseList = JSONObject.parseArray(whlist, WareHouse.class);
                }
            }

        } catch (Exception e) {
            setReponseCode(999);
            setResponseMessage("网络请求失败:" + responseStr);
        }
    }

}
