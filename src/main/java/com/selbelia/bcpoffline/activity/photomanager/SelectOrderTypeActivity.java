/*
 * Shows the eleven delivery-type codes as a list of display names and, when one is tapped, returns
 * that name under the extra "order_type" with RESULT_OK and closes. The adapter and the click
 * listener both index ORDER_TYPES by list position, so the row shown and the value returned come
 * from the same code.
 */
package com.selbelia.bcpoffline.activity.photomanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.utils.CommonUtils;
import com.selbelia.core.log.LogService;

/**
 * 选择送货单类型：列出各送货类型(DELLVDYPE)的名称，选中后把名称放在 "order_type" 里返回
 */
public class SelectOrderTypeActivity extends WmsActivity {

    /** 送货类型代码，名称见 CommonUtils.transDeliveryType */
    private static final String[] ORDER_TYPES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B"};

    private ListView mListView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_order_type);
    }

    @Override
    public void afterInitView() {
        setTitleStr("请选择送货单类型");

        mListView = findViewById(R.id.lv_content);
        mListView.setAdapter(new MyListAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller gets the translated name, not the raw code; for example, tapping
                // position 9 sends CommonUtils.transDeliveryType("A").
                String orderType = CommonUtils.transDeliveryType(ORDER_TYPES[position]);
                LogService.i(TAG, "用户选择的送货单类型为:" + orderType);
                Intent intent = new Intent();
                intent.putExtra("order_type", orderType);
                // The result must be set before finish() for the caller to receive it, and the
                // first tap ends the screen.
                setResult(RESULT_OK, intent);
                SelectOrderTypeActivity.this.finish();
            }
        });
    }

    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ORDER_TYPES.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw code, not the name the row displays.
            return ORDER_TYPES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only new rows are inflated from the platform's one-line layout, whose text view
                // has id text1; recycled rows are reused as they are.
                convertView = LayoutInflater.from(SelectOrderTypeActivity.this).inflate(android.R.layout.simple_list_item_1, null);
            }
            TextView tvOrderType = convertView.findViewById(android.R.id.text1);
            // The label is translated on each bind with the same call the click handler uses, so
            // each row shows what tapping it returns.
            tvOrderType.setText(CommonUtils.transDeliveryType(ORDER_TYPES[position]));
            return convertView;
        }
    }
}
