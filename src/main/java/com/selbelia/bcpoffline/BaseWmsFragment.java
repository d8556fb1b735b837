/*
 * Base fragment that builds its view through a fixed sequence of hooks and handles background task
 * results the same way the base activity does. onCreateView calls beforeInitView, then initView,
 * whose result is stored in the view field, then initPresenter and afterInitView, so the last two
 * can use that field. Task errors pass the web interceptor chain first, and only errors no
 * interceptor consumes reach onTaskError.
 */
package com.selbelia.bcpoffline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.web.GspResponse;
import com.selbelia.bcpoffline.web.WmsResponse;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebInterceptor;
import com.selbelia.core.net.WebResponse;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

import java.util.List;

public abstract class BaseWmsFragment extends Fragment implements ITaskListener {
    protected String TAG = getClass().getSimpleName();
    protected View view;

    public void addTask(BaseTask task) {
        // Registers this fragment as the task's listener, so its results arrive on the callbacks
        // below.
        TaskEnginer.getInstance().addTask(task, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        beforeInitView();
        // The root returned by initView is kept in view and handed back to the framework.
        view = initView(inflater);
        initPresenter();
        afterInitView();
        return view;
    }

    @Override
    public void onProgress(int taskID, int code, int progress, Object obj) {

    }

    @Override
    public void onError(int taskID, int resultCode, Object obj) {
        boolean isIntercept = false;
        // A null result is toasted as a request failure; onTaskError still runs but matches no
        // response type.
        if (null == obj) {
            LogService.i(TAG, "网络请求失败");
            ToastUtil.show("网络请求失败");
        } else {
            WebResponse mWebResponse = (WebResponse) obj;
            List<WebInterceptor> interceptorList = WebEnigner.getInstance().getInterceptorList();
            // The first interceptor that matches and also returns true from handleData consumes
            // the error and stops the loop.
            for (WebInterceptor interceptor : interceptorList) {
                if (interceptor.interceptor(mWebResponse)) {
                    if (interceptor.handleData(mWebResponse)) {
                        isIntercept = true;
                        break;
                    }
                }
            }
        }
        if (!isIntercept) {
            onTaskError(taskID, resultCode, obj);
        }
    }

    protected void onTaskError(int taskID, int errorCode, Object obj) {
        if (obj instanceof GspResponse) {
            GspResponse mGspResponse = (GspResponse) obj;
            if (TextUtils.isEmpty(mGspResponse.getMsg())) {
                ToastUtil.show("Gsp服务访问失败");
            } else {
                ToastUtil.show(mGspResponse.getMsg());
            }
        } else if (obj instanceof WmsResponse) {
            WmsResponse mWmsResponse = (WmsResponse) obj;
            if (TextUtils.isEmpty(mWmsResponse.getMiscmsg())) {
                ToastUtil.show("Wms服务访问失败");
            } else {
                ToastUtil.show(mWmsResponse.getMiscmsg());
            }
        } else if (obj instanceof BcpResponse) {
            BcpResponse bcpResponse = (BcpResponse) obj;
            // Falls back from MESSAGE to errMsg, and to the fixed Bcp text when both are empty.
            String msg = bcpResponse.getMESSAGE();
            if (TextUtils.isEmpty(msg)) {
                msg = bcpResponse.getErrMsg();
            }

            ToastUtil.show(TextUtils.isEmpty(msg) ? "Bcp服务器访问异常" : msg);
        }
    }

    @Override
    public void onCompleted(int taskID) {

    }

    @Override
    public void onSuccess(int taskID, int resultCode, Object obj) {
        onTaskSuccess(taskID, resultCode, obj);
    }

    protected void onTaskSuccess(int taskID, int resultCode, Object obj) {

    }

    public void beforeInitView() {

    }

    public void afterInitView() {

    }

    protected void initPresenter() {

    }


    /**
     * Must inflate and return the root view; no container is passed, so the view is inflated
     * without a parent.
     */
    public abstract View initView(LayoutInflater inflater);
}
