/*
 * Fetches notices with one blocking request and reports the result under the task's code. A null
 * response, or one whose isSuccess is false, goes to notifyError, so the error callback can
 * receive null.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.request.GspFetchNoticeRequest;
import com.selbelia.bcpoffline.response.GspFetchNoticeResponse;

public class GspFetchNoticeTask extends WmsBaseTask {
    public GspFetchNoticeTask(int taskCode) {
        super(taskCode);
    }

    @Override
    public int onTask() {
        // 获取公告信息
        GspFetchNoticeRequest request = new GspFetchNoticeRequest();
        // The cast expects this request to return a GspFetchNoticeResponse. Here sendRequest
        // returns its result directly, unlike the asynchronous sendRequest in WmsBaseTask.
        GspFetchNoticeResponse response = (GspFetchNoticeResponse) request.sendRequest();
        if(response!= null && response.isSuccess()) {
            notifySuccess(taskCode, response);
        } else {
            notifyError(taskCode, response);
        }


        return TASK_COMPLETED;
    }


}
