package com.selbelia.core.mvp;

/**
 * <b>@Title:</b> IPresenter <br>
 * <b>@Description:MVP架构，Presenter的接口</b><br>
 * 
 */

public interface IPresenter<T extends IView>
{
    /**
     * MVP架构中，P与V建立关联
     * @param view 视图
     */
    void attachView(T view);

    /**
     * MVP架构中，P与V断开关联，以便于释放内存
     */
    void detachView();

    /**
     * MVP架构中，获取与P关联的V
     * @return 关联的View
     */
    T getView();

	/**
	 * MVP架构中，P增加一个M
	 * @param model 模型
	 */
	void addModel(IModel model);

	/**
	 * active multi-model, set a key word to address the IModel
	 * @param key
	 * @param model
	 */
	void addModel(String key, IModel model);

	/**
	 * MVP架构中，P根据key获取与其关联M
	 * @param key
	 */
	<X extends IModel> X getModel(String key);

	/**
	 * MVP架构中，P获取与其关联M
	 */
	<X extends IModel> X getModel();
}
