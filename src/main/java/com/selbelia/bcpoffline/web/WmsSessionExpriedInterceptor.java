/*
 * Catches failed WMS responses whose rectype is -1 and shows their miscmsg in a dialog that only
 * its button can close, not the back key or a touch outside it. interceptor stores the match in
 * mResponse. handleData and handleMessage both read that field, so they show whichever response
 * was matched last.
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
import com.selbelia.core.log.LogService;
import com.selbelia.core.manager.ActivityHistoryManager;
import com.selbelia.core.net.BaseWebInterceptor;
import com.selbelia.core.net.WebResponse;

/**
 * 对WMS请求中会话失效的处理，使用对话框显示
 */
public class WmsSessionExpriedInterceptor extends BaseWebInterceptor<WebResponse> {
    private static final String TAG = "WmsSessionExpriedInterceptor";
    private WmsResponse mResponse;

    public WmsSessionExpriedInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean interceptor(WebResponse response) {
        boolean result = false;
        // Only ids strictly between 1000 and 10000 are checked, so 1000 and 10000 themselves match
        // neither this nor the GSP interceptors, which take ids below 1000. Such responses must be
        // WmsResponse objects, or the cast throws.
        if (!response.isSuccess() && (response.getRequestId() > 1000 && response.getRequestId() < 10000)) {
            mResponse = (WmsResponse) response;
            if (mResponse != null) {
                // A failed response whose rectype is null throws NullPointerException here,
                // because getRectype is the receiver of equals.
                if (mResponse.getRectype().equals("-1")) {
                    result = true;
                }

            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AlertDialog.Builder build = new AlertDialog.Builder(ActivityHistoryManager.getInstance().getTopContext());
        // 标题
        build.setTitle("提示");
        build.setIcon(android.R.drawable.ic_dialog_alert);
        build.setPositiveButton("确定", null);

        String msgString = "";
        if (!TextUtils.isEmpty(mResponse.getMiscmsg())) {
            msgString = mResponse.getMiscmsg();
        } else {
            msgString = "";
        }
        View v = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        TextView msgTextView = v.findViewById(android.R.id.text1);
        msgTextView.setText(msgString);
        msgTextView.setTextColor(mContext.getResources().getColor(R.color.Red));
        msgTextView.setTextSize(20);
        build.setView(v);
        build.setCancelable(false);
        build.show();
    }

    @Override
    public boolean handleData(WebResponse response) {
        LogService.d(TAG, mResponse.getMiscmsg());
        sendToMainThread(mResponse.getMiscmsg());
        //有错误
        return true;
    }
}
