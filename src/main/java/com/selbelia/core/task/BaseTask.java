/*
 * Base for work run by TaskEnginer worker threads, which call onTaskInit once and then onTask.
 * Returning TASK_COMPLETED ends the task through doEnd and a completion notice; any other result
 * leaves it idle until it calls next() to be queued again or endTask() to finish.
 */
package com.selbelia.core.task;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask {
	public final static int TASK_COMPLETED = 1;//完成

	public final static int TASK_CONTINUE = 2;

	/**
	 * Static, so ids are unique within the process and start at 1.
	 */
	private static AtomicInteger count = new AtomicInteger(1);

	private ITaskListener taskListener;

	private int taskId;

	private boolean isCancel = false;

	private boolean isInit = false;

	public BaseTask() {
		this.taskId = count.getAndIncrement();
	}

	public int getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return getClass().getSimpleName();
	}

	protected boolean isCancel() {
		return isCancel;
	}

	protected boolean isInit() {
		return isInit;
	}

	protected void cancelTask() {
		this.isCancel = true;
	}

	public boolean canInterceptor(){
		return false;
	}

	public ITaskListener getTaskListener() {
		return taskListener;
	}

	public void setTaskListener(ITaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public abstract int onTask();//执行任务

	protected void doInit() {

	}

	protected void doEnd() {

	}

	/**
	 * Setting isInit after doInit makes the worker skip initialization when the same task is
	 * queued again.
	 */
	final boolean onTaskInit() {
		doInit();
		isInit = true;
		return true;
	}

	final void onTaskCompleted() {
		doEnd();
		notifyCompleted();
	}

	protected final void notifyProgress(int code, int progress, Object value) {
		if (taskListener != null) {
			taskListener.onProgress(taskId, code, progress, value);
		}
	}

	protected final void notifyError(int code, Object value) {
		if (taskListener != null) {
			taskListener.onError(taskId, code, value);
		}
	}

	protected final void notifySuccess(int code, Object value) {
		if (taskListener != null) {
			taskListener.onSuccess(taskId, code, value);
		}
	}

	protected final void endTask() {
		onTaskCompleted();
	}

	protected final void notifyCompleted() {
		if (taskListener != null) {
			taskListener.onCompleted(taskId);
		}
	}

	/**
	 * A cancelled task is not queued again, and the engine ignores ids it no longer holds.
	 */
	protected final void next() {
		if (isCancel()) {
			return;
		}
		TaskEnginer.getInstance().executeTask(getTaskId());
	}


}
