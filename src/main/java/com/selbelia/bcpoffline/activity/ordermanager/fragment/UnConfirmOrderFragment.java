/*
 * Lists stored orders whose status column equals 2, relying on BaseOrderFragment for the list
 * itself, and adds a receiving button that opens StockinActivity.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.listener.IOrderListActivityListener;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.core.log.LogService;

/**
 * 待确认任务列表
 */
public class UnConfirmOrderFragment extends BaseOrderFragment {
    private View mBtnStockin;
    public UnConfirmOrderFragment() {
        super();
    }
    
    public UnConfirmOrderFragment(IOrderListActivityListener l) {
        super(l);
    }
    
    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_uploading_video, null);
    }
    
    @Override
    public void afterInitView() {
        super.afterInitView();
        mBtnStockin = view.findViewById(R.id.btn_stockin);
        mBtnStockin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogService.i(TAG, "点击收货按钮");
                Intent intent = new Intent(getActivity(), StockinActivity.class);
                // Starts the stock-in screen for a result, using the inherited request code
                // REQUEST_CODE_COMMIT_ORDER.
                startActivityForResult(intent, REQUEST_CODE_COMMIT_ORDER);
            }
        });
        
    }

    @Override
    public void initOrderList() {
        StringBuilder condition = new StringBuilder();
        // Builds the raw selection text status=2 and passes no arguments, so there is nothing to
        // bind. The query result replaces mOrderList.
        condition.append("status").append("=").append("2");
        mOrderList = OrderInfoDaoManager.queryByCondition(getActivity(), condition.toString(), null);
    }

    @Override
    protected void bindTipTextView(TextView view, int position) {
        // Hides the per-row tip for every order in this list.
        view.setVisibility(View.GONE);
    }
    
}
