/*
 * Shows an app-update prompt with a title, a message and one or two buttons, then switches in
 * place to a download panel. The constructor inflates the layout, wires the clicks and fills in
 * the texts. Tapping the download button checks the network, hands the click to the
 * DialogOnClickListener and swaps the button row for the progress row. setProgress and showError
 * then update that row, and showError's label for the extra button decides what onTvExtraClick
 * does. The force flag removes the cancel option and stops back-key cancelling.
 */
package com.selbelia.bcpoffline.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.listener.DialogOnClickListener;
import com.selbelia.bcpoffline.utils.NetworkUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;

public class AppUpdateDialog extends Dialog {
    private CancelListener mCancelListener;
    private Context mContext;
    /**
     * When true the update cannot be skipped: there is no cancel button, the dialog is not
     * cancellable, and after an error the extra button offers exit instead of close.
     */
    private boolean mIsForce = false;
    View mGoWebUpdate;

    public interface CancelListener {
        void onCancel();

        void onResume();
    }

    /**
     * Texts kept from the constructor so hideCancelView can put them back.
     */
    private String mMessage;
    private String mLeftText;
    private String mRightText;
    TextView mTvTitle;
    TextView mTvMessage;
    TextView mTvCancel;
    TextView mTvDownload;
    ProgressBar mPb;
    LinearLayout mLlDownload;
    LinearLayout mLlBtn;
    View mViewLine1;
    View mViewLine2;
    TextView mTvProgress;
    TextView mTvExtra;
    View mViewPlace;
    private DialogOnClickListener mListener;

    public AppUpdateDialog(Context context, String title, String message, String cancel, String confirm, boolean isForce, DialogOnClickListener listener) {
        super(context);
        mContext = context;
        mIsForce = isForce;

        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Fully transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_app_update);

        // Forcing also blanks the cancel label, and that empty label is what hides the cancel
        // button at the check below.
        if (mIsForce) {
            setCancelable(false);
            cancel = "";
        } else {
            setCancelable(true);
        }
        mGoWebUpdate = findViewById(R.id.tv_go_web_update);
        mGoWebUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onGoWebUpdate();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the DialogOnClickListener is not told.
                dismiss();
            }
        });
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mTvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTvDownloadClick();
            }
        });
        mPb = (ProgressBar) findViewById(R.id.pb_download);
        mLlDownload = (LinearLayout) findViewById(R.id.ll_download);
        mLlBtn = (LinearLayout) findViewById(R.id.ll_btn);
        mViewLine1 = findViewById(R.id.view_line1);
        mViewLine2 = findViewById(R.id.view_line2);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mTvExtra = (TextView) findViewById(R.id.tv_extra);
        mTvExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTvExtraClick();
            }
        });
        mViewPlace = findViewById(R.id.view_place);


        // 按空白处不能取消对话框
        setCancelable(!mIsForce);
        setCanceledOnTouchOutside(false);
        mListener = listener;


        mTvTitle.setText(title);
        mTvMessage.setText(message);
        // Null or empty text removes the cancel button and its divider (GONE), so only the confirm
        // button remains.
        if (TextUtils.isEmpty(cancel)) {
            mTvCancel.setVisibility(View.GONE);
            mViewLine2.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(cancel);
        }
        mTvDownload.setText(confirm);

        mMessage = message;
        mLeftText = cancel;
        mRightText = confirm;
    }


    /**
     * 下载状态下的额外按钮点击事件
     */
    public void onTvExtraClick() {
        // The action is chosen by the label that showError set: the close string dismisses the
        // dialog, and any other non-empty label (exit, in the forced case) ends the whole process
        // with status 0.
        String text = mTvExtra.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (text.equals(mContext.getString(R.string.close))) {
            dismiss();
        } else {
            Runtime.getRuntime().exit(0);
        }
    }

    /**
     * 下载按钮点击事件
     */
    public void onTvDownloadClick() {
        // With no network nothing changes but a toast, so the button row stays and the user can
        // tap again.
        if (!NetworkUtils.isNetAvailable()) {
            ToastUtil.show("当前网络不可用，请检查网络设置");
            return;
        }
        if (mListener != null) {
            mListener.onClickListener(this, mTvDownload);
        }
        // INVISIBLE rather than GONE keeps the divider and button row's space in the layout while
        // the download row replaces them.
        mViewLine1.setVisibility(View.INVISIBLE);
        mLlBtn.setVisibility(View.INVISIBLE);
        mLlDownload.setVisibility(View.VISIBLE);
        // The extra button stays hidden until showError makes it visible.
        mTvExtra.setVisibility(View.GONE);
    }


    /**
     * Puts the dialog into download mode as onTvDownloadClick does, and also drops the placeholder
     * view and shows the title and the stored texts again.
     */
    private void hideCancelView() {
        mViewLine1.setVisibility(View.INVISIBLE);
        mLlBtn.setVisibility(View.INVISIBLE);
        mLlDownload.setVisibility(View.VISIBLE);

        mViewPlace.setVisibility(View.GONE);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvMessage.setText(mMessage);

        if (TextUtils.isEmpty(mLeftText)) {
            mTvCancel.setText(mLeftText);
        }
        mTvDownload.setText(mRightText);
    }


    public void setCancelListener(CancelListener listener) {
        mCancelListener = listener;
    }

    /**
     * The value goes straight to the ProgressBar, so it is read against the bar's max. For
     * example, 42 shows "42% 正在下载..." in green, and the extra button is hidden again after an
     * earlier error.
     */
    public void setProgress(int progress) {
        mPb.setProgress(progress);
        mTvProgress.setTextColor(mContext.getResources().getColor(R.color.Green));
        mTvProgress.setText(progress + "% 正在下载...");
        mTvExtra.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the progress text with msg in red and shows the extra button, labelled exit when
     * forced and close otherwise.
     */
    public void showError(String msg) {
        mTvProgress.setTextColor(Color.RED);
        mTvProgress.setText(msg);
        mTvExtra.setVisibility(View.VISIBLE);

        if (mIsForce) {
            mTvExtra.setText(R.string.exit);
        } else {
            mTvExtra.setText(R.string.close);
        }
    }


}
