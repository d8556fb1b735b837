/*
 * Base for the app's tasks: it keeps the current step code and routes asynchronous web results
 * back into the task. sendRequest passes a request to the shared WebEnigner with one listener.
 * That listener forwards only success and error to the overridable onWebSuccess and onWebError,
 * and doNext replaces taskCode and calls next(), which lets subclasses chain steps.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebRequest;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.net.WebResponse;
import com.selbelia.core.task.BaseTask;

public abstract class WmsBaseTask extends BaseTask {

    /**
     * Built from the runtime class, so each concrete task logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    protected int taskCode;

    public WmsBaseTask() {
    }

    public WmsBaseTask(int taskCode) {
        this.taskCode = taskCode;
    }

    /**
     * One listener per task. Start, cancel and finish events are ignored.
     */
    private WebRequestListener listener = new WebRequestListener() {
        @Override
        public void onWebStart(int id) {
        }

        @Override
        public void onWebCancel(int id) {
        }

        @Override
        public void onWebFinish(int id) {

        }

        @Override
        public void onWebSuccess(WebResponse response) {
            WmsBaseTask.this.onWebSuccess(response);
        }

        @Override
        public void onWebError(WebResponse response) {
            WmsBaseTask.this.onWebError(response);
        }
    };


    // 发送异步请求
    protected void sendRequest(WebRequest webRequest) {
        WebEnigner.getInstance().sendRequestAsync(webRequest, listener, false);
    }

    // 指定下一步任务
    protected void doNext(int taskCode) {
        // The code must be stored before next() runs, so the following step sees the new value.
        this.taskCode = taskCode;
        next();
    }

    // 网络请求失败
    protected void onWebError(WebResponse response) {

    }

    // 网络请求成功
    protected void onWebSuccess(WebResponse response) {

    }

}
