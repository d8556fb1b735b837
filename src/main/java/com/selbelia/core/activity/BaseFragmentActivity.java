/*
 * Base for androidx FragmentActivity screens that logs each lifecycle callback under the
 * subclass's simple name and forwards permission results to PermissionGen. It adds itself to
 * ActivityHistoryManager in onCreate and removes itself in onDestroy, and delegates requests and
 * tasks to the WebEnigner and TaskEnginer singletons. Overrides of onCreate or onDestroy must call
 * super to keep that add and remove paired.
 */
package com.selbelia.core.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbelia.core.log.LogService;
import com.selbelia.core.manager.ActivityHistoryManager;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * getClass() is the runtime subclass, so log lines name the concrete screen, not this base
	 * class.
	 */
	private String TAG = getClass().getSimpleName();

	protected void cancelTask(int taskId) {
		// Routed through getTaskEnginer, so a subclass override of that method also changes where
		// addTask goes.
		getTaskEnginer().cancelTask(taskId);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Called after super so the framework handles the result first, then PermissionGen sees
		// the same code and arrays.
		PermissionGen.onRequestPemissionResult(this, requestCode, permissions, grantResults);
	}

	//<editor-fold desc="生命周期">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogService.d(TAG, "onCreate");
		// Matched by removeActivity in onDestroy; skipping super in either override leaves the two
		// unpaired.
		ActivityHistoryManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogService.d(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogService.d(TAG, "onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogService.d(TAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogService.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogService.d(TAG, "onDestroy");
		ActivityHistoryManager.getInstance().removeActivity(this);
	}
	//</editor-fold>

	//<editor-fold desc="网络操作">
	protected WebEnigner getWebEnginer() {
		return WebEnigner.getInstance();
	}

	protected void sendRequest(BaseWebRequest request, WebRequestListener listener) {
		// The listener is passed straight to WebEnigner; this class holds no reference to it.
		getWebEnginer().sendRequestAsync(request, listener);
	}
	//</editor-fold>

	//<editor-fold desc="任务线程">
	protected TaskEnginer getTaskEnginer() {
		return TaskEnginer.getInstance();
	}

	protected void addTask(BaseTask task, ITaskListener listener) {
		getTaskEnginer().addTask(task, listener);
	}
	//</editor-fold>
}
