/*
 * Shows the home menu as a list of labelled entries, plus a row with the current plant name.
 * Choosing receiving opens the stock-in confirm screen, fetching the operate area list first when
 * none is stored. The photo entry opens the video list. The plant row opens SetPlantCodeActivity
 * for a result and refreshes the name on RESULT_OK. Back sends the user to the launcher instead of
 * closing this screen.
 */
package com.selbelia.bcpoffline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.activity.photomanager.VideoListActivity;
import com.selbelia.bcpoffline.activity.stockin.WmsStockinConfirmActivity;
import com.selbelia.bcpoffline.request.InitOperateAreaListRequest;
import com.selbelia.core.log.LogService;
import com.selbelia.core.net.WebResponse;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends WmsActivity {

    /**
     * Each entry pairs a label with a drawable id. onItemClick matches on the label text, so
     * labels must stay the same as the strings compared there.
     */
    private List<Pair<String, Integer>> mDataSource;
    private ListView mListView;
    private MyContentAdapter mAdapter;

    /**
     * Matched in onActivityResult to refresh the plant name after SetPlantCodeActivity returns.
     */
    private static final int REQUEST_CODE_SET_PLANTCODE = 100;
    private RelativeLayout mRLPlantCode;
    private TextView mTvPlantCode;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onMenuClick() {
        LogService.d(TAG, "设置");
        //重新设置工厂代码
        BcpOfflineApplication.getInstance().savePlantCode("");
        finish();
    }

    @Override
    public void afterInitView() {
        setTitleStr("BCP直发工地版");
        // initContent must run before the adapter is attached below, since getCount and getView
        // read mDataSource.
        initContent();
        setTvMenu("设置");

        mRLPlantCode = (RelativeLayout) findViewById(R.id.rl_area_container);
        mRLPlantCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.d(TAG, "点击设置工厂");
                Intent intent = new Intent(MainActivity.this, SetPlantCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SET_PLANTCODE);
            }
        });
        mTvPlantCode = (TextView) findViewById(R.id.tv_plant_code);
        mTvPlantCode.setText(BcpOfflineApplication.getInstance().getPlantName());

        mAdapter = new MyContentAdapter();
        mListView = (ListView) findViewById(R.id.lv_content);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mDataSource directly, relying on the adapter showing entries in
                // list order.
                LogService.d(TAG, "点击选项: " + mDataSource.get(position).first);

                if (mDataSource.get(position).first.equals("收货")) {
                    checkStartOrderConfirm();

                } else if (mDataSource.get(position).first.equals("照片管理")) {
                    Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * The insertion order here is the on-screen order, top to bottom.
     */
    private void initContent() {
        mDataSource = new ArrayList<>();
        Pair<String, Integer> pair = new Pair<>("收货", R.drawable.delete);
        mDataSource.add(pair);

        pair = new Pair<>("上架", R.drawable.add);
        mDataSource.add(pair);

        pair = new Pair<>("下架出库", R.drawable.add);
        mDataSource.add(pair);

        pair = new Pair<>("装箱出库", R.drawable.add);
        mDataSource.add(pair);

        pair = new Pair<>("产线退料", R.drawable.add);
        mDataSource.add(pair);

        pair = new Pair<>("照片管理", R.drawable.add);
        mDataSource.add(pair);
    }

    @Override
    public void onBackPressed() {
        // Starting the home screen moves the task to the background, so this activity is not
        // finished the way the default back handling would.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection leaves the shown plant name as it was.
        if (requestCode == REQUEST_CODE_SET_PLANTCODE && resultCode == Activity.RESULT_OK) {
            mTvPlantCode.setText(BcpOfflineApplication.getInstance().getPlantName());
        }
    }

    @Override
    protected void onWebSuccess(WebResponse result) {
        super.onWebSuccess(result);

        // Only the auto-start request opens the confirm screen on success. The refresh request
        // sent when a list is already stored does not, so the screen is not opened twice.
        if (result.getRequestId() == WmsConstantValue.WMS_REQUEST_INIT_OPERATE_ARE_LIST_AUTO_START) {
            Intent intent = new Intent(MainActivity.this, WmsStockinConfirmActivity.class);
            startActivity(intent);
        }
    }

    /**
     * With no stored list, opening the confirm screen waits for the AUTO_START request to succeed.
     * Otherwise the screen opens at once and the list is refreshed with the plain request id.
     */
    private void checkStartOrderConfirm() {
        if (TextUtils.isEmpty(BcpOfflineApplication.getInstance().getOperateAreaList())) {
            requestInitStoreList(WmsConstantValue.WMS_REQUEST_INIT_OPERATE_ARE_LIST_AUTO_START);
        } else {
            Intent intent = new Intent(MainActivity.this, WmsStockinConfirmActivity.class);
            startActivity(intent);
            requestInitStoreList(WmsConstantValue.WMS_REQUEST_INIT_OPERATE_ARE_LIST);
        }
    }

    private void requestInitStoreList(int requestId) {
        // The requestId given here is what onWebSuccess later compares to decide whether the reply
        // opens the confirm screen.
        InitOperateAreaListRequest request = new InitOperateAreaListRequest(requestId);
        sendRequest(request);
    }
    // 内容填充器Adapter
    private class MyContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while mDataSource is null, so the adapter can be queried before
            // initContent has filled the list.
            return mDataSource == null ? 0 : mDataSource.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Pair; the click handler reads mDataSource
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A recycled convertView is reused; the platform one-line layout is inflated only
                // for new rows.
                convertView = LayoutInflater.from(MainActivity.this).inflate(
                        android.R.layout.simple_list_item_1, null);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            // Only the label is shown; the drawable id in the Pair is not read here.
            tv.setText(mDataSource.get(position).first);
            return convertView;
        }

    }
}
