/*
 * Shows the files in the app's log folder, lets the user tick any number of them and hands the
 * choice to ShareManager. Row taps add or remove files in mSelectItems, and the adapter reads that
 * list to set each checkbox. The share button sends one file straight on; for several it shows a
 * progress dialog and adds a CompressLogFileTask. That task's result comes back through
 * onTaskSuccess, which checks the task code and shares the archive. The dialog is closed on both
 * success and error.
 */
package com.selbelia.bcpoffline.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.manager.ShareManager;
import com.selbelia.bcpoffline.task.CompressLogFileTask;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日志列表界面
 */
public class LogFileListActivity extends WmsActivity {

    private ListView mListView;

    private View mBtnShare;

    /**
     * Stays null until initContent runs, and getCount reports no rows while it is null.
     */
    private List<File> mDataSouce;

    private LoglistAdapter mAdapter;

    /**
     * Selections are File objects; File.equals compares paths, so contains and remove match list
     * entries.
     */
    private ArrayList<File> mSelectItems = new ArrayList<File>();

    /**
     * Given to the compression task and compared in onTaskSuccess, so only that task's result is
     * handled there.
     */
    private static final int TASK_CODE_COMPRESS_LOGFILES = 10;

    private static final int REQUEST_CODE_SHARE = 100;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logs_list);

    }

    @Override
    public void afterInitView() {
        setTitleStr("日志列表");
        mBtnShare = findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.i(TAG, "click share log button");
                // A single file is shared directly; several are compressed into one archive first,
                // and sharing continues in onTaskSuccess.
                if (ListUtils.isEmpty(mSelectItems)) {
                    ToastUtil.show("请选择一个分享的文件");
                    return;
                } else if (mSelectItems.size() == 1) {
                    startShare(mSelectItems.get(0));
                } else {
                    // 开启一个压缩任务
                    GlobalEntity.showProcessingScreen(LogFileListActivity.this,
                            "正在压缩日志...", false);
                    CompressLogFileTask task = new CompressLogFileTask(
                            TASK_CODE_COMPRESS_LOGFILES, mSelectItems);
                    addTask(task);
                }
            }
        });

        // The adapter is attached before any data is loaded, so the list starts empty and fills
        // when initContent notifies it.
        mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new LoglistAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a row toggles its file in the selection.
                if (mSelectItems.contains(mDataSouce.get(position))) {
                    mSelectItems.remove(mDataSouce.get(position));
                } else {
                    mSelectItems.add(mDataSouce.get(position));
                }
                // Redraws the rows so getView sets every checkbox from the updated selection.
                mAdapter.notifyDataSetChanged();

            }
        });
        initContent();
    }

    /**
     * 初始化数据源
     */
    private void initContent() {
        // A fixed-size list over the array, in the order listFiles returns, which is not sorted.
        mDataSouce = Arrays.asList(new File(PathUtils.getLogPath(this))
                .listFiles());
        // Needed because the adapter was attached while mDataSouce was still null and reported
        // zero rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onTaskSuccess(int taskType, int taskCode, Object result) {
        // Only the compression code is handled; any other code does nothing here, and this
        // override does not call super, unlike onTaskError.
        if (taskCode == TASK_CODE_COMPRESS_LOGFILES) {
            // Closes the dialog opened before the task was added, so it no longer covers the
            // screen before sharing starts.
            GlobalEntity.dismissDialog();
            ToastUtil.show("压缩完成，开始分享");
            BcpResponse response = (BcpResponse) result;
            // The task returns the archive path as the response message.
            startShare(new File(response.getResponseMessage()));
            return;
        }
    }

    @Override
    protected void onTaskError(int taskType, int taskCode, Object result) {
        super.onTaskError(taskType, taskCode, result);
        // Closes the progress dialog so the screen is not left blocked after a failed compression.
        GlobalEntity.dismissDialog();
    }

    /**
     * 分享文件
     *
     * @param file
     */
    private void startShare(File file) {
        try {
            // Only the path string is passed on, so the file must still exist on disk when the
            // share runs.
            ShareManager.getInstance().shareThirdParty(this, file.getPath());
        } catch (Exception e) {
            // Any failure to share is reported as having no app to share with.
            ToastUtil.show("没有找到可以分享的应用程序，请先安装微信或者QQ");
            LogService.e(TAG, e);
        }
    }

    /**
     * Reads mDataSouce and mSelectItems straight from the activity, so it shows whatever they hold
     * at the next notifyDataSetChanged.
     */
    private class LoglistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mDataSouce == null)
                return 0;
            else
                return mDataSouce.size();
        }

        @Override
        public File getItem(int position) {
            // Uses the same list as getCount, so positions from the ListView index straight into
            // mDataSouce.
            return mDataSouce.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row gets id 0, and nothing here depends on ids, since clicks look up files by
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old file name and check state, so both are set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(LogFileListActivity.this)
                        .inflate(R.layout.list_item_log, null);
            }
            TextView filename = (TextView) convertView
                    .findViewById(R.id.tv_log_file);
            // Shows only the file name, without its folder, since every file comes from the one
            // log folder.
            filename.setText(mDataSouce.get(position).getName());
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.ck_log_file);
            // Rows are recycled, so the checkbox is set both ways every time.
            if (mSelectItems.contains(mDataSouce.get(position))) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            return convertView;
        }

    }

}
