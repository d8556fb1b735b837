package com.selbelia.core.mvp;

import android.os.Handler;

import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.task.ITaskListener;

import java.util.HashMap;

/**
 * <b>@Title:</b> MvpBasePresenter <br>
 * <b>@Description:MVP架构中Presenter的基类</b><br>
 * 
 */

public abstract class MvpBasePresenter implements IPresenter<IView>,
		ITaskListener, WebRequestListener
{
	private IView mView;
	private Handler mHandler;
	private HashMap<String, IModel> models;

	/**
	 * key used when only one model is added; multiple models may be set
	 * with their own key in addModel(String key, IModel model)
	 */
	private final String DEFAULT_KEY = "defalutModel";

	public MvpBasePresenter()
	{
		// The Handler binds to the creating thread's Looper, so presenters must be built on a
		// thread that has one, such as the main thread.
		mHandler = new Handler();
		models = new HashMap<>();
	}

	@Override
	public void attachView(IView view)
	{
		mView = view;
	}

	@Override
	public void detachView()
	{
		mView = null;
		// Also drops pending Handler callbacks and every model; models must be added again after
		// the next attach.
		mHandler.removeCallbacksAndMessages(null);
		models.clear();
	}

	@Override
	public IView getView()
	{
		return mView;
	}

	@Override
	public void addModel(IModel model)
	{
		models.put(DEFAULT_KEY, model);
	}

	@Override
	public void addModel(String key, IModel model) {
		models.put(key, model);
	}

	@Override
	public <X extends IModel> X getModel(String key)
	{
		// Unchecked cast: a wrong X fails with ClassCastException at the caller; an unknown key
		// returns null.
		return (X) models.get(key);
	}

	@Override
	public <X extends IModel> X getModel()
	{
		return (X) models.get(DEFAULT_KEY);
	}
}
