/*
 * Picks out GSP responses whose code is the dialog failure code and shows their server message in
 * an alert dialog. interceptor decides and keeps the matched response in mResponse. handleData
 * reads that field rather than its argument, so interceptor must have matched the same response
 * first. handleMessage builds the dialog from msg.obj.
 */
package com.selbelia.bcpoffline.web;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.core.log.LogService;
import com.selbelia.core.manager.ActivityHistoryManager;
import com.selbelia.core.net.BaseWebInterceptor;
import com.selbelia.core.net.WebResponse;

/**
 * 对GSP请求中错误数据的处理，使用对话框显示
 */
public class GspDailogErrorInterceptor extends BaseWebInterceptor<WebResponse> {
    private static final String TAG = "GspToastErrorInterceptor";
    private GspResponse mResponse;
    public GspDailogErrorInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean interceptor(WebResponse response) {
        boolean result = false;
        // Only request ids below 1000 are checked here, and any such successful response must be a
        // GspResponse or the cast throws ClassCastException.
        if (response.isSuccess() && response.getRequestId() < 1000) {
            mResponse = (GspResponse) response;
            if (mResponse != null) {
                if (mResponse.getCode().equals(WmsConstantValue.ERROR_COMMON_FAILED_DIALOG)) {
                    result = true;
                }

            }
        }
        return result;
    }

    @Override
    public void  handleMessage(Message msg) {

        // The dialog is built on the top context from ActivityHistoryManager, while mContext is
        // only used to inflate the view and look up the red colour.
        AlertDialog.Builder build = new AlertDialog.Builder(ActivityHistoryManager.getInstance().getTopContext());

        // 标题
        build.setTitle("提示");
        build.setIcon(android.R.drawable.ic_dialog_alert);
        build.setPositiveButton("确定",null);

        String msgString ="";
        // msg.obj must not be null, since toString is called on it before the empty check.
        if (!TextUtils.isEmpty(msg.obj.toString())) {
            msgString =  msg.obj.toString();
        } else {
            msgString =  "";
        }
        View v = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        TextView msgTextView = v.findViewById(android.R.id.text1);
        msgTextView.setText(msgString);
        msgTextView.setTextColor(mContext.getResources().getColor(R.color.Red));
        msgTextView.setTextSize(20);
        build.setView(v);
        build.show();
    }

    @Override
    public boolean handleData(WebResponse response) {
        LogService.d(TAG, mResponse.getMsg());
        sendToMainThread(mResponse.getMsg());
        //有错误
        return true;
    }
}
