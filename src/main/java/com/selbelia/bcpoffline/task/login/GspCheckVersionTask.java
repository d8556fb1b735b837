/*
 * Sends a version-check request built with the canInterceptor flag. The response goes to
 * notifySuccess or notifyError according to isSuccess, and the task always returns TASK_COMPLETED.
 */
package com.selbelia.bcpoffline.task.login;

import com.selbelia.bcpoffline.request.GspCheckVersionRequest;
import com.selbelia.bcpoffline.task.WmsBaseTask;
import com.selbelia.core.net.BaseWebResponse;

public class GspCheckVersionTask extends WmsBaseTask {

    /**
     * Passed unchanged to every GspCheckVersionRequest this task builds.
     */
    private boolean canInterceptor;

    public GspCheckVersionTask(int taskCode, boolean canInterceptor) {
        super(taskCode);
        this.canInterceptor = canInterceptor;
    }

    @Override
    public int onTask() {
        BaseWebResponse response = new GspCheckVersionRequest(canInterceptor).sendRequest();
        if (response.isSuccess()) {
            notifySuccess(taskCode, response);
        } else {
            notifyError(taskCode, response);
        }
        return TASK_COMPLETED;
    }
}
