/*
 * Receives a task's progress, results and completion keyed by task id; TaskEnginer delivers these
 * on the main thread. The constants below are separate from the values BaseTask.onTask returns.
 */
package com.selbelia.core.task;

public interface ITaskListener {
    public final static int TASK_PROGRESS = 1;//进度

    public final static int TASK_COMPLETED = 2;//完成

    public final static int TASK_SUCCESS = 3;//成功

    public final static int TASK_ERROR = 4;//错误

    void onProgress(int taskId, int code, int progress, Object value);

    void onCompleted(int taskId);

    void onSuccess(int taskId, int taskCode, Object data);

    void onError(int taskId, int taskCode, Object errObj);
}
