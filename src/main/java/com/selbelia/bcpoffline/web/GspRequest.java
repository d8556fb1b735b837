/*
 * Sends one GSP HTTP request built from a URL, a method and a string parameter map, and returns
 * the response body or an error text. Callers fill it through setUrl, setMethod and addParams.
 * sendWebRequest then builds a GET with query parameters or a POST with a JSON body, adds the
 * shared headers from initCommonHeader and waits for the reply. getResponse supplies a GspResponse
 * to hold the parsed reply.
 */
package com.selbelia.bcpoffline.web;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.utils.AppInfoUtils;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.BaseWebResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * GSP方面的请求，全部封装在这里
 */
public class GspRequest extends BaseWebRequest {
    private String mUrl;
    /**
     * Defaults to GET; only the exact strings GET and POST select a branch in sendWebRequest.
     */
    private String mMethod = METHOD_GET;
    private static final String TAG = "GspRequest";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * A repeated key keeps only its last value, and as a HashMap it gives no fixed order to query
     * parameters or JSON keys.
     */
    HashMap<String, String> maps = new HashMap<>();

    @Override
    public int getRequestId() {
        return super.getRequestId();
    }

    public GspRequest() {

    }

    @Override
    public void buildRequest() {

    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void addParams(String key, String value) {
        maps.put(key,value);
    }



    @Override
    public String sendWebRequest() {
        Request request=null;
        // Each call creates its own client, so no cookies or pooled connections are shared between
        // GSP requests, unlike the static client in WmsRequest.
        OkHttpClient httpClient =new OkHttpClient();
        if (mMethod.equals(METHOD_GET)) {
            Request.Builder builder = new Request.Builder();
            initCommonHeader(builder);
            // mUrl must be a full http or https URL: HttpUrl.parse returns null for anything else,
            // and newBuilder then throws.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(mUrl).newBuilder();
            for(Map.Entry<String,String>entry:maps.entrySet())
            {
                urlBuilder.addQueryParameter(entry.getKey(),entry.getValue());
            }
            builder.url(urlBuilder.build());
            request = builder.build();
        }else if (mMethod.equals(METHOD_POST)) {
            //json requst
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // fastjson writes the map as one flat JSON object; for example, a=1 and b=2 become
            // {"a":"1","b":"2"}.
            String json = JSON.toJSONString(maps);
            RequestBody body = RequestBody.create(mediaType, json);
            Request.Builder builder = new Request.Builder().url(mUrl).post(body);
            initCommonHeader(builder);
            request = builder.build();
        }

        LogService.i(TAG, "GspRequestId: " + getRequestId() + " GSP request: " + request);
        Call call = httpClient.newCall(request);
        String message = null;
        try {
            Response response = call.execute();
            // The body is read before the status check so that the body of a failed reply is
            // logged too.
            String strRsp = response.body().string();//responses body只能 string一次
            Log.i(TAG, "GspRequestId: " + getRequestId() + " Gsp Requset: " + strRsp);
            if (response.isSuccessful()) {
                message = strRsp;
                Log.i(TAG, "GspRequestId: " + getRequestId() + " Gsp request success");
            } else {
                // A non-2xx status returns server error: plus the reason phrase, for example
                // server error:Not Found for a 404. This text is not JSON, so
                // GspResponse.buildResponse falls into its catch for it.
                message = "server error:" + response.message();
                LogService.w(TAG, "GspRequestId: " + getRequestId() + "GSP request filed:" + response.code());
            }


        } catch (IOException e) {
            LogService.w(TAG, "GspRequestId: " + getRequestId() + "Gsp error:" + e.getMessage());
            // An IOException, such as a timeout or no network, yields this fixed text instead of
            // throwing.
            message = "网络错误";
        }
        return message;

    }


    /**
     * 产生请求返回的对象
     * @return 继承于BaseWebResponse的对象
     */
    @Override
    protected BaseWebResponse getResponse() {
        return new GspResponse();
    }


    /**
     * 将调用的参数转换成请求参数
     *
     * @param params 参数列表
     * @return 编码后的字节数组
     */
    private byte[] encodeParameters(Map<String, String> params) {
        if (params == null)
            return new byte[0];

        StringBuilder paramsEncoding = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsEncoding.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                paramsEncoding.append('=');
                paramsEncoding.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                paramsEncoding.append('&');
            }

            int len = paramsEncoding.length();

            if (len > 0) {
                return paramsEncoding.substring(0, len - 1).getBytes("utf-8");
            } else {
                return new byte[0];
            }
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Every request gets version and appVersion with the same pure version name and a source of
     * bcpofflinev5 or bcpoffline, depending on isVersion5. A userid header is added only when a
     * non-empty user id is saved.
     */
    private void initCommonHeader(Request.Builder builder) {

        builder.addHeader("version", AppInfoUtils.getAppVersionPureName());
        builder.addHeader("appVersion",AppInfoUtils.getAppVersionPureName());
        if (BcpOfflineApplication.getInstance().isVersion5())
            builder.addHeader("source", "bcpofflinev5");
        else builder.addHeader("source", "bcpoffline");
        String userId = BcpOfflineApplication.getInstance().getSavedUserId();
        if (!TextUtils.isEmpty(userId)) {
            builder.addHeader("userid", userId);
        }
    }

}
