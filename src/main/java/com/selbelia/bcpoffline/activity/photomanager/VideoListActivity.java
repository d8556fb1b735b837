/*
 * Shows order numbers from the local order table in a list and filters them by a typed substring
 * when the title-bar menu is tapped. The list is filled with every order once, when the view is
 * set up. A separate row opens SelectOrderTypeActivity and shows the order type it returns in a
 * text view.
 */
package com.selbelia.bcpoffline.activity.photomanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.adapter.OrderNoListAdapter;
import com.selbelia.bcpoffline.database.DaoManager;
import com.selbelia.bcpoffline.database.OrderInfo;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.core.log.LogService;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends WmsActivity {

    private ListView mListView;
    private TextView mTvOrderType;
    private EditText mEdtOrderNo;
    private View mRLOrderTypeContainer;
    private static final int REQUEST_SET_ORDER_TYPE = 1;
    private OrderNoListAdapter orderAdapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_list);
    }

    @Override
    public void afterInitView() {
        setTitleStr("照片管理");
        setTvMenu("搜索");
        mListView = (ListView) findViewById(R.id.lv_content);
        // The adapter starts empty, and showOrders refills it through notifyDataChange.
        orderAdapter = new OrderNoListAdapter(this, new ArrayList<GetBcpOrderInfoResponse>());
        mListView.setAdapter(orderAdapter);
        // An empty key matches every order, so the screen opens with the full list. This runs
        // before the search box is looked up, which showOrders does not need.
        showOrders("");
        mTvOrderType = (TextView) findViewById(R.id.tv_order_type);
        mEdtOrderNo = (EditText) findViewById(R.id.edt_order_no);
        mRLOrderTypeContainer = findViewById(R.id.rl_ordertype_container);
        mRLOrderTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.i(TAG, "点击选择送货单类型");
                Intent intent = new Intent(VideoListActivity.this, SelectOrderTypeActivity.class);
                startActivityForResult(intent, REQUEST_SET_ORDER_TYPE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; on success, the returned "order_type" extra is shown as
        // text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_ORDER_TYPE :
                    mTvOrderType.setText(data.getStringExtra("order_type"));
                    break;
            
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMenuClick() {
        showOrders(mEdtOrderNo.getText().toString());
    }

    /** Shows the stored orders whose number contains key; an empty key shows all of them. */
    private void showOrders(String key) {
        List<GetBcpOrderInfoResponse> orders = new ArrayList<>();
        // Loads the whole table on each search and filters in memory. contains is case-sensitive,
        // e.g. key "12" matches "A1203" but key "a12" does not.
        for (OrderInfo info : DaoManager.getInstance().getDaoSession().getOrderInfoDao().loadAll()) {
            if (info.getOrderNo().contains(key)) {
                // Only the order number is copied into each list item, so the adapter gets no
                // other order fields.
                GetBcpOrderInfoResponse order = new GetBcpOrderInfoResponse();
                order.setOrderNo(info.getOrderNo());
                orders.add(order);
            }
        }
        orderAdapter.notifyDataChange(orders);
    }
}
