/*
 * Plain Activity implementing IView in which every task added through addTask reports back through
 * one shared listener. That listener calls four empty hook methods that subclasses override to
 * react to progress, success, error and completion. Lifecycle callbacks are logged at verbose
 * level, the activity is added to ActivityHistoryManager in onCreate and removed in onDestroy, and
 * permission results go to PermissionGen. Unlike the other activity bases, it has no network
 * request helpers.
 */
package com.selbelia.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selbelia.core.log.LogService;
import com.selbelia.core.manager.ActivityHistoryManager;
import com.selbelia.core.mvp.IView;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

public class MvpBaseActivity extends Activity implements IView {
	/**
	 * getClass() gives the runtime subclass, so logs name the concrete screen.
	 */
	private String TAG = getClass().getSimpleName();

	//<editor-fold desc="任务线程">
	protected TaskEnginer getTaskEnginer() {
		return TaskEnginer.getInstance();
	}

	/**
	 * The caller passes no listener; every task reports through taskListener, so hooks must tell
	 * tasks apart by taskId and taskCode.
	 */
	protected void addTask(BaseTask task) {
		getTaskEnginer().addTask(task, taskListener);
	}

	protected void cancelTask(int taskId) {
		getTaskEnginer().cancelTask(taskId);
	}

	/**
	 * One listener per activity, created with the instance, so it already exists by the time any
	 * addTask call can run; through MvpBaseActivity.this it keeps a reference to this activity.
	 */
	private ITaskListener taskListener = new ITaskListener() {
		@Override
		public void onProgress(int taskId, int taskCode, int progress, Object data) {
			MvpBaseActivity.this.onTaskProgress(taskId, taskCode, progress, data);
		}

		@Override
		public void onCompleted(int taskId) {
			MvpBaseActivity.this.onTaskCompleted(taskId);
		}

		@Override
		public void onError(int taskId, int taskCode, Object errObj) {
			MvpBaseActivity.this.onTaskError(taskId, taskCode, errObj);
		}

		@Override
		public void onSuccess(int taskId, int taskCode, Object data) {
			MvpBaseActivity.this.onTaskSuccess(taskId, taskCode, data);
		}
	};

	/**
	 * No-op by default; override to receive progress.
	 */
	protected void onTaskProgress(int taskId, int taskCode, int progress, Object data) {

	}

	protected void onTaskCompleted(int taskId) {

	}

	protected void onTaskError(int taskId, int taskCode, Object errObj) {

	}

	/**
	 * No-op by default; override to receive the result data.
	 */
	protected void onTaskSuccess(int taskId, int taskCode, Object data) {

	}

	//</editor-fold>

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs after super, so PermissionGen gets the same request code and arrays the framework
		// handled.
		PermissionGen.onRequestPemissionResult(this, requestCode, permissions, grantResults);
	}



	//<editor-fold desc="生命周期">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses LogService.v, unlike the d level the other base classes use.
		LogService.v(TAG, "onCreate");
		ActivityHistoryManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogService.v(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogService.v(TAG, "onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogService.v(TAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogService.v(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogService.v(TAG, "onDestroy");
		// Paired with addActivity in onCreate; overrides must call super to keep them paired.
		ActivityHistoryManager.getInstance().removeActivity(this);
	}
	//</editor-fold>
}
