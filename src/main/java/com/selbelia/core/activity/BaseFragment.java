/*
 * Base for framework (android.app) fragments that logs each lifecycle callback under the
 * subclass's simple name and forwards permission results to PermissionGen. Network requests and
 * background tasks are delegated to the WebEnigner and TaskEnginer singletons. Unlike the activity
 * bases, it never adds itself to ActivityHistoryManager.
 */
package com.selbelia.core.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

public class BaseFragment extends Fragment {
	/**
	 * Computed per instance from the runtime class, so each subclass logs under its own simple
	 * name.
	 */
	private String TAG = getClass().getSimpleName();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the fragment itself, so PermissionGen receives a Fragment rather than its host
		// Activity for this result.
		PermissionGen.onRequestPemissionResult(this, requestCode, permissions, grantResults);
	}

	//<editor-fold desc="生命周期">
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogService.d(TAG, "onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogService.d(TAG, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogService.d(TAG, "onStop");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogService.d(TAG, "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogService.d(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogService.d(TAG, "onDestroy");
	}
	//</editor-fold>

	//<editor-fold desc="网络操作">
	protected WebEnigner getWebEnginer() {
		return WebEnigner.getInstance();
	}

	protected void sendRequest(BaseWebRequest request, WebRequestListener listener) {
		// The listener is handed to WebEnigner unchanged; no reference is kept here.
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

	protected void cancelTask(int taskId) {
		// Goes through getTaskEnginer, so overriding that method moves addTask and cancelTask
		// together.
		getTaskEnginer().cancelTask(taskId);
	}
	//</editor-fold>
}
