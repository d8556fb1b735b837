/*
 * Runs BaseTask instances on five worker threads that block on one shared queue; the threads start
 * when getInstance first creates the singleton. addTask registers each task by id in runningTasks,
 * stores the caller's listener separately and gives the task the engine's own listener. That
 * listener reposts progress, success, error and completion to the main looper, where interceptors
 * may consume success and error results before the caller sees them. Completion removes both table
 * entries, after which next() and executeTask do nothing for that id.
 */
package com.selbelia.core.task;

import android.os.Handler;
import android.os.Looper;

import com.selbelia.core.log.LogService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskEnginer {

	private static final String TAG = "TaskEnginer";


	private static TaskEnginer taskEnginer;

	/**
	 * Bound to the main looper, so caller listeners and interceptors run on the UI thread, not on
	 * the worker that produced the result.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private LinkedBlockingQueue<BaseTask> taskQueue = new LinkedBlockingQueue<BaseTask>();

	private LinkedBlockingQueue<BaseTask> waitTaskQueue = new LinkedBlockingQueue<BaseTask>();

	/**
	 * Holds each task from addTask until its completion is handled on the main thread; executeTask
	 * and the result callbacks look tasks up here by id.
	 */
	private Hashtable<Integer, BaseTask> runningTasks = new Hashtable<Integer, BaseTask>();

	private Hashtable<Integer, ITaskListener> taskListenerMaps = new Hashtable<Integer, ITaskListener>();

	private List<ITaskInterceptor> interceptors = new ArrayList<ITaskInterceptor>();

	private int MAX_THREAD_NUM = 5;

	private List<Thread> threads = new ArrayList<Thread>(this.MAX_THREAD_NUM);

	private boolean isRunning;

	private TaskEnginer() {

		isRunning = false;
	}

	public static synchronized TaskEnginer getInstance() {
		if (taskEnginer == null) {
			taskEnginer = new TaskEnginer();
			// start is only called here, so after shutDown the singleton stays stopped and addTask
			// silently drops new tasks.
			taskEnginer.start();
		}
		return taskEnginer;
	}

	public void addInterceptor(ITaskInterceptor interceptor) {
		if (interceptor != null) {
			interceptors.add(interceptor);
		}
	}

	public void removeInterceptor(ITaskInterceptor interceptor){
		if(interceptor != null){
			interceptors.remove(interceptor);
		}
	}

	private void start() {
		LogService.v(TAG, "启动TaskEnginer");
		if (!isRunning) {
			isRunning = true;
			for (int i = 0; i < MAX_THREAD_NUM; i++) {
				Thread thread = new TaskRunnable();
				thread.start();
				threads.add(thread);
			}
		}
	}

	public void shutDown() {
		LogService.v(TAG, "关闭TaskEnginer");
		// The cleared flag ends each worker's loop, and the interrupts below wake workers blocked
		// in take().
		isRunning = false;
		taskQueue.clear();
		taskListenerMaps.clear();
		runningTasks.clear();
		for (Thread thread : threads) {
			thread.interrupt();
		}
		threads.clear();
	}

	/**
	 * Marks the task cancelled and completes it at once on the calling thread; its later success
	 * and error results are dropped, and if it is still queued the worker completes it instead of
	 * running it.
	 */
	public synchronized void cancelTask(int taskId) {
		BaseTask task = runningTasks.get(taskId);
		if (task != null) {
			task.cancelTask();
			task.onTaskCompleted();
		}
	}

	public synchronized void addTask(BaseTask task, ITaskListener listener) {
		if (task == null) {
			return;
		}
		if (!isRunning) {
			return;
		}
		try {
			// The engine listener sits between task and caller, so the caller's listener is only
			// reached through the main-thread reposts below.
			task.setTaskListener(enginerTaskListener);
			taskQueue.put(task);
			runningTasks.put(task.getTaskId(), task);
			// A null listener is allowed: the task still runs, and its completion still clears
			// runningTasks.
			if (listener != null) {
				taskListenerMaps.put(task.getTaskId(), listener);
			}
		} catch (Exception e) {
			LogService.e(TAG, "addTask " + task.getTaskName() + "error:" + e.getMessage());
		}
	}

	/**
	 * Reached through BaseTask.next(); the task goes back on the unbounded queue, where any idle
	 * worker may take it, not necessarily the one that ran it before.
	 */
	protected synchronized void executeTask(int taskId) {
		BaseTask task = runningTasks.get(taskId);
		if (task != null) {
			taskQueue.offer(task);
		}
	}

	private ITaskListener enginerTaskListener = new ITaskListener() {

		@Override
		public void onProgress(final int taskId, final int taskCode, final int progress, final Object value) {
			LogService.v(TAG, "enginerTaskListener onProgress:taskId===" + taskId + ",taskCode===" + taskCode + ",progress===" + progress);
			final ITaskListener taskListener = taskListenerMaps.get(taskId);
			if (taskListener != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						taskListener.onProgress(taskId, taskCode, progress, value);
					}
				});
			}
		}

		@Override
		public void onCompleted(final int taskId) {
			LogService.v(TAG, "enginerTaskListener onCompleted:taskId===" + taskId);
			final ITaskListener taskListener = taskListenerMaps.get(taskId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (taskListener != null) {
						taskListener.onCompleted(taskId);
					}
					// Both tables are cleared only after the caller's onCompleted has run, so
					// lookups made during that callback still find the task.
					taskListenerMaps.remove(taskId);
					runningTasks.remove(taskId);
				}
			});
		}

		@Override
		public void onError(final int taskId, final int taskCode, final Object errObj) {
			LogService.v(TAG, "enginerTaskListener onError:taskId===" + taskId + ",taskCode===" + taskCode);

			handler.post(new Runnable() {
				@Override
				public void run() {
					// The task is looked up when the post runs, not when the result was sent, so a
					// result arriving after completion or cancel is dropped.
					final BaseTask task = runningTasks.get(taskId);

					if (task == null) {
						LogService.v(TAG, "task is null when notify onError" + taskId);
						return;
					}

					if (task.isCancel()) {
						LogService.v(TAG, "task is cancel when notify onError" + taskId);
						return;
					}

					// Interceptors are tried in the order added. The first whose interceptor(code)
					// is true and whose handleData returns true consumes the result; otherwise the
					// next one is tried, and finally the caller's listener gets it. Example: with
					// A and B both matching code 7, A returns false and B returns true, so the
					// caller never sees code 7.
					if(task.canInterceptor()){
						for(int i = 0;i<interceptors.size();i++){
							if(interceptors.get(i).interceptor(taskCode)){
								LogService.v(TAG, "enginerTaskListener onError interceptor:taskCode===" + taskCode);
								boolean isHandled = interceptors.get(i).handleData(taskCode,errObj);
								LogService.v(TAG, "enginerTaskListener onError interceptor:continue===" + (!isHandled));
								if(isHandled){
									return;
								}
							}
						}
					}

					final ITaskListener taskListener = taskListenerMaps.get(taskId);
					if (taskListener != null) {
						taskListener.onError(taskId, taskCode, errObj);
					}
				}
			});


		}

		@Override
		public void onSuccess(final int taskId, final int taskCode, final Object data) {
			LogService.v(TAG, "enginerTaskListener onSuccess:taskId===" + taskId + ",taskCode===" + taskCode);
			handler.post(new Runnable() {
				@Override
				public void run() {
					final BaseTask task = runningTasks.get(taskId);

					if (task == null) {
						LogService.v(TAG, "task is null when notify onSuccess" + taskId);
						return;
					}

					if (task.isCancel()) {
						LogService.v(TAG, "task is cancel when notify onSuccess" + taskId);
						return;
					}

					// Same interceptor chain as onError, applied to successful results.
					if(task.canInterceptor()){
						for(int i = 0;i<interceptors.size();i++){
							if(interceptors.get(i).interceptor(taskCode)){
								LogService.v(TAG, "enginerTaskListener onSuccess interceptor:taskCode===" + taskCode);
								boolean isHandled = interceptors.get(i).handleData(taskCode,data);
								LogService.v(TAG, "enginerTaskListener onSuccess interceptor:continue===" + (!isHandled));
								if(isHandled){
									return;
								}
							}
						}
					}

					final ITaskListener taskListener = taskListenerMaps.get(taskId);
					if (taskListener != null) {
						taskListener.onSuccess(taskId, taskCode,data);
					}
				}
			});

		}
	};


	private class TaskRunnable extends Thread {

		@Override
		public void run() {
			BaseTask executeTask = null;
			while (isRunning) {
				try {
					// Blocks until addTask or executeTask puts a task on the queue.
					executeTask = taskQueue.take();
					if (executeTask.isCancel()) {
						executeTask.onTaskCompleted();
						continue;
					}
					LogService.v(TAG, "onTask:executeTask==" + executeTask.getTaskName() + ",taskId==" + executeTask.getTaskId());
					if (!executeTask.isInit()) {
						LogService.v(TAG, "onTaskInit");
						executeTask.onTaskInit();
					}
					LogService.v(TAG, "execute onTask");
					// Runs on this worker thread; a result other than TASK_COMPLETED leaves the
					// task registered but not queued.
					int runResult = executeTask.onTask();
					LogService.v(TAG, "execute onTask result:"+runResult);
					if (runResult == BaseTask.TASK_COMPLETED) {
						LogService.v(TAG, "onTaskCompleted");
						executeTask.onTaskCompleted();
					}
				} catch (InterruptedException e) {
					// shutDown interrupts the workers waiting on the queue.
					break;
				} catch (Exception e) {
					// A failing task is completed, so its caller is not left waiting, and this
					// worker goes on with the next task.
					LogService.e(TAG, "run " + executeTask.getTaskName() + "error:" + e.getMessage());
					executeTask.onTaskCompleted();
				}
			}
		}

	}
}
