/*
 * Base activity that logs each lifecycle callback under the subclass's simple name and adds itself
 * to the ActivityHistoryManager singleton in onCreate, removing itself in onDestroy. It also
 * forwards permission results to PermissionGen and gives subclasses shortcuts to the WebEnigner
 * and TaskEnginer singletons. Subclasses that override onCreate or onDestroy must call super, or
 * the add and remove stop being paired.
 */
package com.selbelia.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selbelia.core.log.LogService;
import com.selbelia.core.manager.ActivityHistoryManager;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.permission.PermissionGen;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

public class BaseActivity extends Activity {
	/**
	 * getClass() returns the runtime class, so a subclass named LoginActivity logs under
	 * "LoginActivity" rather than "BaseActivity".
	 */
	private String TAG = getClass().getSimpleName();

	protected void cancelTask(int taskId) {
		// Goes through getTaskEnginer, so a subclass that overrides that method redirects addTask
		// and cancelTask together.
		getTaskEnginer().cancelTask(taskId);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs after super, so the framework handles the result first and PermissionGen then gets
		// the same request code and arrays.
		PermissionGen.onRequestPemissionResult(this, requestCode, permissions, grantResults);
	}

	//<editor-fold desc="生命周期">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogService.d(TAG, "onCreate");
		// Paired with removeActivity in onDestroy for as long as this instance exists.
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
		// The listener is handed to WebEnigner unchanged; this class keeps no reference to the
		// request or listener.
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
