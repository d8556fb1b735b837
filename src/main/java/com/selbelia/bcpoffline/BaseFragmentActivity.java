/*
 * Base activity for the app's screens. It locks the screen to portrait, binds an optional shared
 * header (back image, title, image menu, text menu) and sends background task results to hooks
 * that subclasses can override. Subclasses inflate their layout in initLayout, after which
 * onCreate looks up the header views and calls afterInitView. The header helpers therefore work
 * only when the layout contains those ids. Task failures pass through the web interceptor chain
 * first, and only errors that no interceptor consumes reach onTaskError, which shows a message for
 * the service that failed.
 */
package com.selbelia.bcpoffline;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.web.GspResponse;
import com.selbelia.bcpoffline.web.WmsResponse;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebInterceptor;
import com.selbelia.core.net.WebResponse;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity implements ITaskListener {
    /**
     * getClass() returns the concrete subclass, so each screen logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected ImageView mImgBack;
    protected TextView mTvTitle;
    protected ImageView mIvMenu;
    protected TextView mTvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initLayout must set the content view here, because the findViewById lookups below return
        // null until it has, and every header helper then silently does nothing.
        initLayout(savedInstanceState);
        LogService.i(TAG, "onCreate");
        // Each header view is optional, so listeners are attached only to the views the subclass
        // layout contains.
        mImgBack = (ImageView) findViewById(R.id.iv_back);
        if (mImgBack != null) {
            mImgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageBackClick();
                }
            });
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mTvMenu = (TextView) findViewById(R.id.tv_menu);
        if (mIvMenu != null) {
            // Both the image menu and the text menu call the same onMenuClick hook, so a subclass
            // handles either style in one place.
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
        // Runs last so subclasses can rely on the header fields already being bound.
        afterInitView();
    }

    /**
     * Hook for the positive button of the dialogs below. msgId is whatever the caller passed to
     * the show method, so one override can tell several dialogs apart. It does nothing by default.
     */
    protected void onAlertDialogOkClick(int msgId) {

    }

    protected void onAlertDialogCancelClick(int msgId) {

    }

    /**
     * 对话框
     *
     * @param msgId
     * @param title
     * @param strOK
     * @param strNO
     */
    protected final void showAlertDialog(final int msgId, String title, String content, String strOK, String strNO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onAlertDialogOkClick(msgId);
            }
        });

        builder.setNegativeButton(strNO, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onAlertDialogCancelClick(msgId);
            }
        });
        // show() creates and displays the dialog, and either button also dismisses it.
        builder.show();
    }

    /**
     * 对话框
     *
     * @param msgId
     * @param title
     */
    protected final void showAlertDialog(int msgId, String title, String content) {
        // Supplies the app's standard OK and cancel labels from string resources.
        showAlertDialog(msgId, title, content, getString(R.string.btn_ok), getString(R.string.cancel));
    }

    /**
     * 对话框，只有确定按钮
     *
     * @param msgId
     * @param title
     */
    protected final void showOnlyOkAlertDialog(final int msgId, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        // Only a positive button is set, so onAlertDialogCancelClick is never reached from this
        // dialog.
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onAlertDialogOkClick(msgId);
            }
        });

        builder.show();
    }

    /**
     * 返回按钮回调事件 点击事件
     */
    protected void onImageBackClick() {
        // By default back closes the screen; override this to confirm or save first.
        this.finish();
    }

    protected final void showBackImg(boolean isShow) {
        if (mImgBack == null) {
            return;
        }
        if (isShow) {
            mImgBack.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the header reflows without the back image's space.
            mImgBack.setVisibility(View.GONE);
        }
    }

    protected final void setTitleStr(String text) {
        if (mTvTitle == null) {
            return;
        }

        // Setting a title also makes the view visible, so a layout may start with the title
        // hidden.
        mTvTitle.setText(text);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    protected final void setTitleStr(int strResId) {
        if (mTvTitle == null) {
            return;
        }

        mTvTitle.setText(strResId);
        mTvTitle.setVisibility(View.VISIBLE);
    }


    protected final void setIvMenu(int imageResId) {
        if (mIvMenu == null) {
            return;
        }

        // Supplying an icon also reveals the image menu.
        mIvMenu.setImageResource(imageResId);
        mIvMenu.setVisibility(View.VISIBLE);
    }

    protected final void setIvMenuShow(boolean isShow) {
        if (mIvMenu == null) {
            return;
        }
        if (isShow) {
            mIvMenu.setVisibility(View.VISIBLE);
        } else {
            mIvMenu.setVisibility(View.GONE);
        }
    }

    protected final void setTvMenu(int strResId) {
        if (mTvMenu == null) {
            return;
        }

        mTvMenu.setText(strResId);
        mTvMenu.setVisibility(View.VISIBLE);
    }

    protected final void setTvMenu(String text) {
        if (mTvMenu == null) {
            return;
        }

        mTvMenu.setText(text);
        mTvMenu.setVisibility(View.VISIBLE);
    }

    protected final void setTvMenuShow(boolean isShow) {
        if (mTvMenu == null) {
            return;
        }
        if (isShow) {
            mTvMenu.setVisibility(View.VISIBLE);
        } else {
            mTvMenu.setVisibility(View.GONE);
        }
    }


    /**
     * Shared click hook for both menu views; it does nothing unless overridden.
     */
    protected void onMenuClick() {

    }

    protected void addTask(BaseTask task) {
        // Registers this activity as the task's listener, so its progress, success and error
        // callbacks arrive on the methods below.
        TaskEnginer.getInstance().addTask(task, this);
    }

    @Override
    public void onProgress(int taskID, int code, int progress, Object obj) {

    }

    @Override
    public void onError(int taskID, int resultCode, Object obj) {
        boolean isIntercept = false;
        // A null result is logged and toasted as a request failure. onTaskError still runs
        // afterwards but matches none of its response types.
        if (null == obj) {
            LogService.i(TAG, "网络请求失败");
            ToastUtil.show("网络请求失败");
        } else {
            // Any non-null error object is assumed to be a WebResponse.
            WebResponse mWebResponse = (WebResponse) obj;
            List<WebInterceptor> interceptorList = WebEnigner.getInstance().getInterceptorList();
            // Interceptors are tried in list order, and one consumes the error only when it
            // matches and its handleData also returns true. A matching interceptor that returns
            // false lets later ones try.
            for (WebInterceptor interceptor : interceptorList) {
                if (interceptor.interceptor(mWebResponse)) {
                    if (interceptor.handleData(mWebResponse)) {
                        isIntercept = true;
                        break;
                    }
                }
            }
        }
        if (!isIntercept) {
            onTaskError(taskID, resultCode, obj);
        }
    }

    /**
     * Chooses the message by the concrete response type and falls back to a fixed per-service text
     * when the server's message is empty. Objects of any other type produce no toast.
     */
    protected void onTaskError(int taskID, int errorCode, Object obj) {
        if (obj instanceof GspResponse) {
            GspResponse mGspResponse = (GspResponse) obj;
            if (TextUtils.isEmpty(mGspResponse.getMsg())) {
                ToastUtil.show("Gsp服务访问失败");
            } else {
                ToastUtil.show(mGspResponse.getMsg());
            }
        } else if (obj instanceof WmsResponse) {
            WmsResponse mWmsResponse = (WmsResponse) obj;
            if (TextUtils.isEmpty(mWmsResponse.getMiscmsg())) {
                ToastUtil.show("Wms服务访问失败");
            } else {
                ToastUtil.show(mWmsResponse.getMiscmsg());
            }
        } else if (obj instanceof BcpResponse) {
            BcpResponse bcpResponse = (BcpResponse) obj;
            // MESSAGE is preferred. For example, an empty MESSAGE with errMsg "timeout" shows
            // "timeout", and when both are empty the fixed Bcp text is shown.
            String msg = bcpResponse.getMESSAGE();
            if (TextUtils.isEmpty(msg)) {
                msg = bcpResponse.getErrMsg();
            }

            ToastUtil.show(TextUtils.isEmpty(msg) ? "Bcp服务器访问异常" : msg);
        }
    }

    @Override
    public void onCompleted(int taskID) {

    }

    @Override
    public void onSuccess(int taskID, int resultCode, Object obj) {
        // Success is not intercepted; subclasses override onTaskSuccess rather than this method.
        onTaskSuccess(taskID, resultCode, obj);
    }

    protected void onTaskSuccess(int taskID, int resultCode, Object obj) {

    }

    public abstract void initLayout(Bundle savedInstanceState);

    public abstract void afterInitView();
}
