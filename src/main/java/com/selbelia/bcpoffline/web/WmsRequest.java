/*
 * Sends WMS requests as a JSON POST through one static OkHttpClient whose cookie jar keeps the
 * session across every WmsRequest subclass. Subclasses add fields through addParams and supply
 * their response type through getResponse. sendWebRequest returns the body on a 2xx reply, the
 * reason phrase on other statuses and a fixed network error text on an IOException.
 */
package com.selbelia.bcpoffline.web;

import com.alibaba.fastjson.JSON;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.BaseWebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WMS方面的请求，全部封装在这里
 */
public abstract class WmsRequest extends BaseWebRequest {
    private static final String TAG = "WmsRequest";
    //用于Session管理的client
    private static OkHttpClient WMS_HTTP_CLIENT = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        // One list serves all hosts and starts empty. Each save replaces the whole list rather
        // than merging, so the newest cookies from any server define the session.
        private List<Cookie> cookiesStore = new ArrayList<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            cookiesStore = cookies;
            for (Cookie c : cookiesStore) {
                LogService.d(TAG, "cookie:Name==" + c.name());
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            if (cookiesStore == null) {
                LogService.d(TAG, "当前没有Cookie");
            }

            // The same stored list is sent to every URL, whatever its host.
            return cookiesStore;
        }
    }).build();
    /**
     * Insertion order is kept, so the JSON keys appear in the order in which addParams was called;
     * a repeated key keeps its first position but takes its last value.
     */
    LinkedHashMap<String,String> maps = new LinkedHashMap<>();


    @Override
    public String sendWebRequest() {
        String json = JSON.toJSONString(maps);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder().url("http://10.0.18.26:80/").post(body).build();


        LogService.i(TAG, "WMS请求ID:gspRequest"  + getRequestId());
        LogService.i(TAG, "WMS请求信息:" + request);
        LogService.i(TAG, "WMS请求参数:" + json);

        Call call = WMS_HTTP_CLIENT.newCall(request);
        String message = null;
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                message = response.body().string();
            } else {
                message = response.message();
                // Closing here releases the connection because the body is not read; on success,
                // string reads and closes it.
                response.close();
                LogService.w(TAG, "WMS请求失败:" + response.code());
            }
        } catch (IOException e) {
            LogService.w(TAG, "WMS请求异常:" + e.getMessage());
            message = "网络错误";
        }
        return message;
    }

    /**
     * 产生请求返回的对象
     *
     * @return 继承于BaseWebResponse的对象
     */
    @Override
    protected abstract BaseWebResponse getResponse();


    public void addParams(String key,String value)
    {
        maps.put(key,value);
    }
}
