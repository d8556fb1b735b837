/*
 * Base for models that run tasks and web requests for the presenter given at construction. Both
 * helpers pass that presenter as the listener, so results reach it as an ITaskListener or a
 * WebRequestListener.
 */
package com.selbelia.core.mvp;

import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.TaskEnginer;

/**
 * <b>@Title:</b> MvpBaseModel <br>
 * <b>@Description:MVP架构中，Model的基类</b><br>
 * 
 */

public abstract class MvpBaseModel implements IModel
{
	private MvpBasePresenter presenter;

	public MvpBaseModel(MvpBasePresenter presenter)
	{
		this.presenter = presenter;
	}

	public void executeTask(BaseTask task)
	{
		TaskEnginer.getInstance().addTask(task, presenter);
	}

	protected void sendWebRequest(BaseWebRequest request)
	{
		WebEnigner.getInstance().sendRequestAsync(request, this.presenter);
	}
}
