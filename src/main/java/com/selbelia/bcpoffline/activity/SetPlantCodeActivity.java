/*
 * Lets the user pick a factory from a cached list and stores the choice in the application.
 * afterInitView first parses the cached JSON array into WareHouse objects, then binds it to a list
 * that shows each entry's description. Tapping a row saves that entry's code and description and
 * returns RESULT_OK to the caller.
 */
package com.selbelia.bcpoffline.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.bean.WareHouse;
import com.selbelia.core.log.LogService;

import java.util.List;

/**
 * 设置工厂编码
 *
 */
public class SetPlantCodeActivity extends WmsActivity {

    private ListView mListView;
    private List<WareHouse> mDataSource;
    private MyListAdapter mAdapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_plantcode);

    }

    @Override
    public void afterInitView() {
        setTitleStr("请选择工厂");
        // Must run before the adapter is attached, since the adapter and the click handler both
        // read mDataSource.
        initPlantCode();

        mListView = findViewById(R.id.lv_content);
        mAdapter = new MyListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads mDataSource directly because the adapter's getItem returns null.
                WareHouse wareHouse = mDataSource.get(position);
                // The code and the name are saved as a pair from the same entry, so both always
                // describe the chosen factory.
                BcpOfflineApplication.getInstance().savePlantCode(wareHouse.getWhcode());
                BcpOfflineApplication.getInstance().savePlantName(wareHouse.getDescr());
                LogService.i(TAG,"用户选择的工厂为:" +  wareHouse.getDescr());
                setResult(RESULT_OK);
                //关闭本页面
                SetPlantCodeActivity.this.finish();

            }
        });
    }

    //进行一些工厂编码的初始化操作
    private void initPlantCode(){
        String plantCodeJson = BcpOfflineApplication.getInstance().getPlantCodeList();
        LogService.i(TAG,"缓存的工厂列表: " + plantCodeJson);
        // If parsing yields null, getCount reports zero rows and the list stays empty.
        mDataSource = JSONObject.parseArray(plantCodeJson,WareHouse.class);
    }

    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(mDataSource == null){
                return 0;
            }else{
                return mDataSource.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Reuses a recycled row and inflates a new built-in single-text row only when none is
            // offered.
            if(convertView == null){
                convertView = LayoutInflater.from(SetPlantCodeActivity.this).inflate(android.R.layout.simple_list_item_1,null);
            }

            TextView tvPlantCode = convertView.findViewById(android.R.id.text1);
            tvPlantCode.setText(mDataSource.get(position).getDescr());

            return convertView;
        }
    }


}
