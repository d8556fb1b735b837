/*
 * Hosts the main screen: a three-page MyViewPager holding UnConfirmOrderFragment,
 * ConfirmedOrderFragment and SettingsFragment, switched by three radio buttons whose icons and
 * colours togglePage keeps in step with the page. On startup it starts UploadFileServer2,
 * registers WeChat and QQ sharing, and queues notice, log-cleanup and image-cleanup tasks. Task
 * results come back through onTaskSuccess and onTaskError, routed by task code. Each onResume
 * either installs a cached update APK or queues a version check, whose result opens an
 * AppUpdateDialog; that dialog calls back here to download the APK, with progress and completion
 * arriving as further task codes, or to open the update URL in a browser.
 */
package com.selbelia.bcpoffline.activity.ordermanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbelia.bcpoffline.BaseFragmentActivity;
import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.ordermanager.fragment.ConfirmedOrderFragment;
import com.selbelia.bcpoffline.activity.ordermanager.fragment.SettingsFragment;
import com.selbelia.bcpoffline.activity.ordermanager.fragment.UnConfirmOrderFragment;
import com.selbelia.bcpoffline.listener.DialogOnClickListener;
import com.selbelia.bcpoffline.listener.IOrderListActivityListener;
import com.selbelia.bcpoffline.manager.ShareManager;
import com.selbelia.bcpoffline.response.GspCheckVersionResponse;
import com.selbelia.bcpoffline.response.GspFetchNoticeResponse;
import com.selbelia.bcpoffline.service.UploadFileServer2;
import com.selbelia.bcpoffline.task.ClearCommitedImageTask;
import com.selbelia.bcpoffline.task.ClearExiredLogTask;
import com.selbelia.bcpoffline.task.GspDownAppTask;
import com.selbelia.bcpoffline.task.GspFetchNoticeTask;
import com.selbelia.bcpoffline.task.login.GspCheckVersionTask;
import com.selbelia.bcpoffline.utils.HttpUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.bcpoffline.widget.AppUpdateDialog;
import com.selbelia.bcpoffline.widget.MyViewPager;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.math.BigDecimal;

/**
 * 订单列表：（重要）包含订单的不同状态：未完成、已完成、设置模块。
 */
public class OrderListActivity extends BaseFragmentActivity implements DialogOnClickListener , IOrderListActivityListener {
    // 公告对话框
    private final static int DIALOG_NOTICE = 1;
    /**
     * Page indices shared by the radio buttons, togglePage and OrderListPageAdapter.getItem; they
     * must stay 0..2 to match getCount.
     */
    public final static int POSITION_HOME = 0;
    public final static int POSITION_COMMIT_ORDER = 1;
    public final static int POSITION_SETTINGS = 2;
    /**
     * Task codes that route results in onTaskSuccess and onTaskError; the download task reports
     * progress under a separate code from completion.
     */
    private final static int TASK_CODE_CHECK_UPDATE_APP = 2;
    private final static int TASK_CODE_FETCH_NOTICE = 3;

    private final static int TASK_CODE_DOWN_APK = 4;
    private final static int TASK_CODE_DOWN_APK_PROGRESS = 5;

    RadioButton mRbUnConfirm;
    RadioButton mRbConfirmed;
    RadioButton mRbSettings;

    public MyViewPager mViewPager;
    private OrderListPageAdapter mAdapter;
    /**
     * Kept from the last successful version check so the dialog callbacks can read the download
     * URL later.
     */
    private GspCheckVersionResponse gspCheckVersionResponse;
    /**
     * Null until an update is offered; onResume checks it to avoid queueing another version check
     * while the dialog is showing.
     */
    private AppUpdateDialog mUpdateDialog;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void afterInitView() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        // The upload service is started each time the view is set up.
        startService(new Intent(this, UploadFileServer2.class));

        setTitleStr(R.string.app_name);
        showBackImg(false);

        mViewPager = (MyViewPager) findViewById(R.id.vp_main);
        mRbUnConfirm = (RadioButton) findViewById(R.id.rb_unconfirm_order);
        mRbConfirmed = (RadioButton) findViewById(R.id.rb_confirmed_order);
        mRbSettings = (RadioButton) findViewById(R.id.rb_settings);
        mRbUnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(POSITION_HOME);
            }
        });
        mRbConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(POSITION_COMMIT_ORDER);
            }
        });
        mRbSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(POSITION_SETTINGS);
            }
        });

        mAdapter = new OrderListPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every page attached, so no tab's fragment view is
        // destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem returns the cached fragment, so the listener call reaches the instance
                // actually on screen.
                Fragment fragment = mAdapter.getItem(position);
                if(fragment instanceof OrderListener) {
                    ((OrderListener)fragment).onTabChangeClick();
                }
                togglePage(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Queues the notice fetch; a non-empty result is shown as an OK-only dialog in
        // onTaskSuccess.
        addTask(new GspFetchNoticeTask(TASK_CODE_FETCH_NOTICE));
        //         微信分享
        ShareManager.getInstance().regToWX(this);
        //         QQ分享
        ShareManager.getInstance().regToQQ(this);


        addTask(new ClearExiredLogTask());
        // 清理已上传的图片
        addTask(new ClearCommitedImageTask());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogService.i(TAG, "onResume");
        // A previously downloaded APK path takes priority: if the file still exists it is
        // installed instead of checking for a newer version.
        String updateApkFile = BcpOfflineApplication.getInstance().getUpdateApkFile();
        File file = new File(updateApkFile);
        if(!TextUtils.isEmpty(updateApkFile)&&file.exists()) {
            ToastUtil.show("开始安装升级缓存的版本");
            LogService.i(TAG, "安装缓存的Apk"+updateApkFile);
            HttpUtils.install(new File(updateApkFile), this);
        }else {
            if(mUpdateDialog==null||!mUpdateDialog.isShowing()) {
                // Skipped while the update dialog is visible, so returning from another screen
                // does not stack a second dialog.
                addTask(new GspCheckVersionTask(TASK_CODE_CHECK_UPDATE_APP, false));
            }
        }
    }

    @Override
    public void onJumpTabEvent(int position) {
        // togglePage is also called directly so the tab icons update even when setCurrentItem does
        // not report a page change.
        mViewPager.setCurrentItem(position);
        togglePage(position);
    }

    /**
     * Resets all three buttons to their normal icon and colour, then highlights the one for
     * position. The menu text reads "已完成" only on the completed-order tab. Any position other than
     * 0 or 1 falls into the settings branch.
     */
    private void togglePage(int position) {
        toggleRb(this.getResources().getDrawable(R.drawable.paicha01), mRbUnConfirm, getResources().getColor(R.color.text));
        toggleRb(this.getResources().getDrawable(R.drawable.tag_device), mRbConfirmed, getResources().getColor(R.color.text));
        toggleRb(this.getResources().getDrawable(R.drawable.tag_mine), mRbSettings, getResources().getColor(R.color.text));

        if (position == POSITION_HOME) {
            setTvMenu("");
            toggleRb(this.getResources().getDrawable(R.drawable.paicha02), mRbUnConfirm, getResources().getColor(R.color.text_oringe));
        } else if (position == POSITION_COMMIT_ORDER) {
            setTvMenu("已完成");
            toggleRb(this.getResources().getDrawable(R.drawable.tag_device_selected), mRbConfirmed, getResources().getColor(R.color.text_oringe));
        } else {
            setTvMenu("");
            toggleRb(this.getResources().getDrawable(R.drawable.tag_mine_selected), mRbSettings, getResources().getColor(R.color.text_oringe));
        }
    }

    private void toggleRb(Drawable drawable, RadioButton button, int color) {
        // setCompoundDrawables draws using the drawable's own bounds, so each icon is given a
        // fixed 60x60 pixel box before it is placed above the button text.
        drawable.setBounds(0, 0, 60, 60);
        button.setCompoundDrawables(null, drawable, null, null);
        button.setTextColor(color);
    }


    /**
     * Creates each tab's fragment once and caches it by position in mFragments, so getItem and
     * getFragment can be called repeatedly and return the same instance.
     */
    public class OrderListPageAdapter extends FragmentPagerAdapter {

        private SparseArray<Fragment> mFragments = new SparseArray<>();

        public OrderListPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            }

            BaseWmsFragment baseWmsFragment;
            if (position == POSITION_HOME) {
                baseWmsFragment = new UnConfirmOrderFragment(OrderListActivity.this);
            } else if (position == POSITION_COMMIT_ORDER) {
                baseWmsFragment = new ConfirmedOrderFragment(OrderListActivity.this);
            } else {
                // Positions other than 0 and 1 get a SettingsFragment; getCount limits positions
                // to 0..2.
                baseWmsFragment = new SettingsFragment();
            }

            mFragments.put(position, baseWmsFragment);
            return baseWmsFragment;
        }

        // A fragment the FragmentManager restored is the one shown, so it is cached in getItem's
        // place.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        public Fragment getFragment(int position) {
            return getItem(position);
        }


        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onMenuClick() {
        startActivity(new Intent(this, CompleteOrderListActity.class));
    }

    @Override
    protected void onTaskSuccess(int tag, int taskCode, Object obj) {
        super.onTaskSuccess(tag, taskCode, obj);

        switch (taskCode) {
            case TASK_CODE_FETCH_NOTICE:
                //公告
                GspFetchNoticeResponse gspFetchNoticeResponse = (GspFetchNoticeResponse) obj;

                // A null response or missing data only logs; no dialog is shown.
                if (gspFetchNoticeResponse == null || gspFetchNoticeResponse.getData() == null) {
                    LogService.i(TAG, "通知没有Data数据");
                } else {
                    showOnlyOkAlertDialog(DIALOG_NOTICE, gspFetchNoticeResponse.getData().getTitle(), gspFetchNoticeResponse.getData().getContext());
                }
                break;
            case TASK_CODE_CHECK_UPDATE_APP: {
                LogService.i(TAG, "提示需要升级, obj: " + obj);
                // Each of the null or empty checks below returns early, so a dialog is offered
                // only when data, version and URL are all present.
                if (obj == null) {
                    LogService.i(TAG, "升级obj为空");
                    return;
                }
                gspCheckVersionResponse = (GspCheckVersionResponse) obj;
                if (gspCheckVersionResponse.getData() == null) {
                    LogService.i(TAG, "gspCheckVersionResponse.getData()=null");
                    return;
                }
                if (TextUtils.isEmpty(gspCheckVersionResponse.getData().getVersion())) {
                    LogService.i(TAG, "获取到更新版本号为空");
                    return;
                }
                if (TextUtils.isEmpty(gspCheckVersionResponse.getData().getUrl())) {
                    LogService.i(TAG, "获取到更新版本地址为空");
                    return;
                }
                boolean isForce = gspCheckVersionResponse.getData().isForceFlag();
                String version = gspCheckVersionResponse.getData().getVersion();
                String updateLog = gspCheckVersionResponse.getData().getNote();
                // For example, version "2.1" gives the heading "检查到最新版本2.1".
                String content = "检查到最新版本" + version;
                // This activity is passed as the dialog listener, so the update button leads to
                // onClickListener and the browser option to onGoWebUpdate.
                mUpdateDialog = new AppUpdateDialog(this, content, updateLog, "", "立即更新", isForce, this);
                mUpdateDialog.show();
            }
            break;
            case TASK_CODE_DOWN_APK:
                // On success the response message carries the downloaded APK's file path; an empty
                // message ends handling without installing.
                BcpResponse bcpResponse = (BcpResponse) obj;

                if(bcpResponse==null||TextUtils.isEmpty(bcpResponse.getResponseMessage())) {
                    return;
                }
                if(mUpdateDialog!=null) {
                    mUpdateDialog.dismiss();
                }
                ToastUtil.show("下载完成，开始安装");
                HttpUtils.install(new File(bcpResponse.getResponseMessage()), OrderListActivity.this);
                break;
            case TASK_CODE_DOWN_APK_PROGRESS:
                {
                    if(mUpdateDialog==null) {
                        return;
                    }
                    BcpResponse progressResponse = (BcpResponse) obj;
                    // The progress value arrives as a decimal string and is truncated to an int
                    // for the dialog; for example "45.7" becomes 45.
                    BigDecimal progress = new BigDecimal(progressResponse.getResponseMessage());
                    int totalProgress = progress.intValue();
                    mUpdateDialog.setProgress(totalProgress);
                }
                break;
        }

    }

    @Override
    protected void onTaskError(int tag, int taskCode, Object obj) {
        // Only download failures are surfaced, by switching the update dialog into an error state;
        // other task codes take no action here.
        switch (taskCode) {
            case TASK_CODE_DOWN_APK:
                if(mUpdateDialog!=null) {
                    mUpdateDialog.showError("下载失败");
                }
                break;
        }
    }

    @Override
    public void onClickListener(Dialog dialog, View view) {
        ToastUtil.show("开始更新");
        // 开始下载更新
        addTask(new GspDownAppTask(OrderListActivity.this, TASK_CODE_DOWN_APK, TASK_CODE_DOWN_APK_PROGRESS, gspCheckVersionResponse.getData().getUrl()));
    }

    @Override
    public void onGoWebUpdate() {
        LogService.i(TAG, "跳转到浏览器更新");
        // 跳转浏览器更新
        Uri uri = Uri.parse(gspCheckVersionResponse.getData().getUrl());
        Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
