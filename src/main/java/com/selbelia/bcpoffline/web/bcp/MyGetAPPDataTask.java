/*
 * Runs one SOAP call through DownLoadForCSharp off the UI thread and reports the outcome to a
 * Handler. A processing screen is shown before the call and dismissed after. The reply counts as
 * success only if it parses as a JSON object.
 */
package com.selbelia.bcpoffline.web.bcp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.NetworkUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;

import java.util.Map;

import org.json.JSONObject;

public class MyGetAPPDataTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "MyGetAPPDataTask";
    Context context;
    private Handler mHandler;

    private String mUrl; 
    private String mNameSpace;
    private String mMethodName;
    private String msoapAction;

    private Map<String,String> mNameMap;
    private Map<String,String> mValueMap;

    public MyGetAPPDataTask(Handler pHandler,String pUrl, String pNameSpace,
                            String pMethodName, String psoapAction,Map<String,String> pNameMap,Map<String,String> pValueMap,
                            Context context) {
        this.mHandler = pHandler;

        this.mUrl = pUrl;
        this.mNameSpace = pNameSpace;
        this.mMethodName = pMethodName;
        this.msoapAction =psoapAction;

        this.mNameMap =pNameMap;
        this.mValueMap =pValueMap;

        this.context = context;
    }

    /**
     * Without a network the task is cancelled here, so onCancelled runs instead of onPostExecute,
     * the handler gets no message and the processing screen is never shown.
     */
    @Override
    protected void onPreExecute() {
        //判断是否有网络
        if (!NetworkUtils.isNetAvailable()) {
            ToastUtil.show("当前没有网络，请检查手机网络状态");
            this.cancel(true);
            return;
        }
        GlobalEntity.showProcessingScreen(context);
    }

    @Override
    protected String doInBackground(String... params) {
        LogService.i(TAG, "doInBackground mMethodName: "+mMethodName);
        // Uses a fresh DownLoadForCSharp per call; its result may be data, error text or null.
        return new DownLoadForCSharp().DownLoadList(mUrl, mNameSpace, mMethodName,msoapAction,
                            mNameMap,mValueMap,context);
    }

    @Override
    protected void onPostExecute(String result) {
        // 向handler发送消息通知数据完成下载
        LogService.i(TAG, "onPostExecute mMethodName:"+mMethodName+" result: " + result);
        Message msg = new Message();
        try {
            // 判断是否是json格式
            new JSONObject(result);
            msg.what = GlobalEntity.HADNLER_WHAT_FOR_GETWEBDATA_ONSUCCESS;
            msg.obj = result;
        } catch (Exception e) {
            LogService.e(TAG, e);
            msg.what = GlobalEntity.HADNLER_WHAT_FOR_GETWEBDATA_ONFAIL;
            // A null result comes from an exception without a message; non-JSON text, such as the
            // no-network message from DownLoadList, gets the server-error prefix.
            if (result == null) {
                msg.obj = "请检查网络";
            } else {
                msg.obj = "服务器异常，请联系管理员:" + result;
            }
        } finally {
            // Sent in finally so the handler gets exactly one message per completed call.
            mHandler.sendMessage(msg);
        }
        GlobalEntity.dismissDialog();
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }
}
