/*
 * Serves as the base for screens with a shared header bar, progress dialog and task and web
 * request callbacks. onCreate calls initLayout, then binds the optional back, title and menu
 * views, wiring back to finish and both menu views to onMenuClick, and then calls afterInitView.
 * addTask and sendRequest attach private listeners that forward each callback to an overridable
 * hook; web start shows one progress dialog, and finish or cancel dismisses it. Failed tasks go
 * through the engine's interceptors before onTaskError toasts a message chosen by response type.
 */
package com.selbelia.bcpoffline;

import java.util.List;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.web.GspResponse;
import com.selbelia.bcpoffline.web.WmsResponse;
import com.selbelia.core.activity.BaseActivity;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.BaseWebRequest;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebInterceptor;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.net.WebResponse;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;

public abstract class WmsActivity extends BaseActivity {
	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name.
	 */
	public String TAG = getClass().getSimpleName();
	
	protected ImageView mImgBack;
	protected TextView mTvTitle;
	protected ImageView mIvMenu;
	protected TextView mTvMenu;

	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Runs first so the layout it sets is in place for the lookups below; a view the layout
		// lacks stays null and gets no listener, and the header setters then return without
		// effect.
		initLayout(savedInstanceState);
		mImgBack = (ImageView) findViewById(R.id.iv_back);
		if (mImgBack != null) {
			mImgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvMenu = (ImageView) findViewById(R.id.iv_menu);
		mTvMenu = (TextView) findViewById(R.id.tv_menu);
		if (mIvMenu != null) {
			mIvMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuClick();
				}
			});
		}
		if (mTvMenu != null) {
			mTvMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuClick();
				}
			});
		}
		// Called after the header views are bound, so subclasses can use setTitleStr and the menu
		// setters here.
		afterInitView();
	}
	
	public abstract void initLayout(Bundle savedInstanceState);
	
	public abstract void afterInitView();
	
	/**
	 * 显示 或 隐藏  “返回”按钮
	 * */
	protected final void showBackImg(boolean show) {
		if (mImgBack == null) {
			return;
		}
		if (show) {
			mImgBack.setVisibility(View.VISIBLE);
		}else {
			mImgBack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置顶部标题文字
	 * */
	protected final void setTitleStr(String text) {
		if (mTvTitle == null) {
			return;
		}
		mTvTitle.setText(text);
		mTvTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置顶部标题文字
	 * */
	protected final void setTitleStr(int textID) {
		if (mTvTitle == null) {
			return;
		}

		mTvTitle.setText(textID);
		mTvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置顶部菜单显示图标
	 * */
	protected final void setIvMenu(int res) {
		if (mIvMenu == null) {
			return;
		}
		mIvMenu.setImageResource(res);
		mIvMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示  顶部菜单图标
	 * */
	protected final void setIvMenuShow(boolean show) {
		if (mIvMenu == null) {
			return;
		}
		if (show) {
			mIvMenu.setVisibility(View.VISIBLE);
		}else{
			mIvMenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置顶部菜单文字
	 * */
	protected final void setTvMenu(int res) {
		if (mTvMenu == null) {
			return;
		}
		mTvMenu.setText(res);
		mTvMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置顶部菜单文字
	 * */
	protected final void setTvMenu(String text) {
		if (mTvMenu == null) {
			return;
		}
		mTvMenu.setText(text);
		mTvMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示  顶部菜单文字
	 * */
	protected final void setTvMenuShow(boolean show) {
		if (mTvMenu == null) {
			return;
		}
		if (show) {
			mTvMenu.setVisibility(View.VISIBLE);
		}else{
			mTvMenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing by default; the menu icon and the menu text both call it.
	 */
	protected void onMenuClick() {
		
		
	}
	
	/**
	 * Only one dialog exists at a time: while proDialog is set, further calls are ignored and the
	 * shown message is not changed.
	 */
	public void showProcessingScreen(String message) {
		if (proDialog != null) return;
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(message);
		proDialog.setCancelable(false);
		proDialog.show();
	}
	
	/**
	 * A user cancel runs the listener but leaves proDialog set, so dismissDialog must still be
	 * called before another dialog can be shown.
	 */
	public void showProcessingScreen(String message, DialogInterface.OnCancelListener onCancelListener) {
		if (proDialog != null) return;
		proDialog = new ProgressDialog(this);
		proDialog.setMessage(message);
		proDialog.setCancelable(true);
		proDialog.setOnCancelListener(onCancelListener);
		proDialog.show();
		
	}
	
	/**
	 * Clearing the field lets the next showProcessingScreen call create a new dialog.
	 */
	public void dismissDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
		
	}
	
	
	//************************************************************************************
	//任务相关 
	private ITaskListener taskListener = new ITaskListener() {
		
		@Override
		public void onSuccess(int taskID, int requestCode, Object obj) {
			WmsActivity.this.onTaskSuccess(taskID, requestCode, obj);
		}
		
		@Override
		public void onProgress(int taskID, int code, int progress, Object obj) {
			WmsActivity.this.onTaskProgress(taskID, code, progress, obj);
		}
		
		@Override
		public void onError(int taskID, int requestCode, Object obj) {
			//网络请求结果分析：先交给拦截器处理，未被处理的再回调 onTaskError
			if (obj == null) {
				// A null result has no response to inspect: it only toasts here and still reaches
				// onTaskError with null, where no type check matches.
				LogService.i(TAG, "网络请求失败");
				ToastUtil.show("网络请求失败");
			} else {
				WebResponse response = (WebResponse)obj;
				List<WebInterceptor> interceptorList = WebEnigner.getInstance().getInterceptorList();
				// The first interceptor that both claims the response and returns true from
				// handleData ends the callback; a claim that returns false lets later interceptors
				// and onTaskError run.
				for(WebInterceptor interceptor : interceptorList) {
					if (interceptor.interceptor(response)) {
						boolean ret = interceptor.handleData(response);
						if (ret == true) {
							return ;
						}
					}
				}	
			}
			WmsActivity.this.onTaskError(taskID, requestCode, obj);
		}
		
		@Override
		public void onCompleted(int taskID) {
			WmsActivity.this.onTaskCompleted(taskID);
		}
		
	};
	
	protected void onTaskSuccess(int taskID, int requestCode, Object obj) {
		
	}
	
	protected void onTaskProgress(int taskID, int code, int progress, Object obj) {
		
	}
	
	/**
	 * Toasts the response's own message, or a fixed text per service when that is empty; a
	 * BcpResponse tries getMESSAGE, then getErrMsg, then the fixed text. Any other type, null
	 * included, shows nothing.
	 */
	protected void onTaskError(int taskID, int requestCode, Object obj) {
		if (obj instanceof GspResponse) {
			GspResponse errData = (GspResponse)obj;
			if (TextUtils.isEmpty(errData.getMsg())) {
				ToastUtil.show("Gsp服务访问失败");
			} else {
				ToastUtil.show(errData.getMsg());
			}
		}else if(obj instanceof WmsResponse){
			WmsResponse errData= (WmsResponse)obj;
			if (TextUtils.isEmpty(errData.getMiscmsg())) {
				ToastUtil.show("Wms服务访问失败");
			} else {
				ToastUtil.show(errData.getMiscmsg());
			}
		} else if(obj instanceof BcpResponse){
			BcpResponse errData= (BcpResponse)obj;
			String errMsg = errData.getMESSAGE();
			if(TextUtils.isEmpty(errMsg)){
				errMsg = errData.getErrMsg();
			}
			if(TextUtils.isEmpty(errMsg)){
				errMsg = "Bcp服务器访问异常";
			}
			ToastUtil.show(errMsg);
		} 
	}
	
	protected void onTaskCompleted(int taskID) {
		
	}
	
	protected void addTask(BaseTask task){
		// Passing taskListener routes the task's callbacks to the onTask hooks.
		super.addTask(task, taskListener);
	}
	
	
	/*
	 * ***************************************************************
	 * 	网络请求相关
	 * ***************************************************************
	 */
	
	public void sendRequest(BaseWebRequest request){
		// Passing webRequestListener routes the request's callbacks to the onWeb hooks.
		super.sendRequest(request, webRequestListener);
	};
	
	/**
	 * 网络请求开始
	 */
	protected void onWebStart(int taskID){

		// When requests overlap, the second start finds a dialog showing and adds none, and the
		// first finish dismisses the shared one.
		showProcessingScreen("正在连接服务器...");
	}
	
	/**
	 * 网络请求成功
	 */
	protected void onWebSuccess(WebResponse response) {
		
	}
	
	/**
	 * 网络请求失败
	 */
	protected void onWebError(WebResponse response) {
		
	}
	/**
	 * 网络请求取消
	 */
	protected void onWebCancel(int taskID) {
		
	}
	/**
	 * 网络请求完成
	 */
	protected void onWebFinish(int taskID) {
		// A subclass override that does not call super leaves the progress dialog on screen.
		dismissDialog();
	}
	



	private WebRequestListener webRequestListener = new WebRequestListener() {
		
		@Override
		public void onWebSuccess(WebResponse response) {
			WmsActivity.this.onWebSuccess(response);
		}
		
		@Override
		public void onWebStart(int taskID) {
			WmsActivity.this.onWebStart(taskID);
		}
		
		@Override
		public void onWebFinish(int taskID) {
			WmsActivity.this.onWebFinish(taskID);
		}
		
		@Override
		public void onWebError(WebResponse response) {
			WmsActivity.this.onWebError(response);
		}

		@Override
		public void onWebCancel(int taskID) {
			// A cancel is routed to onWebFinish, so it dismisses the progress dialog through that
			// hook.
			WmsActivity.this.onWebFinish(taskID);
		}
	};
}
