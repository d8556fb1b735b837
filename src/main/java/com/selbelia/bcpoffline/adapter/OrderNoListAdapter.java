/*
 * Lists orders by order number, one row for each GetBcpOrderInfoResponse in the caller's list,
 * with a ViewHolder caching each row's views. notifyDataChange swaps in a new list and redraws,
 * and showProgressBar stores an order number and redraws. getView writes only the order number
 * into each row.
 */
package com.selbelia.bcpoffline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;

import java.util.List;

public class OrderNoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the adapter shows whatever the caller's list contains at
     * draw time; it must be non-null because getCount calls size on it.
     */
    private List<GetBcpOrderInfoResponse> showOrderList;
    private LayoutInflater inflater;
    private String uploadOrderNo;
    private String serachKey;

    public OrderNoListAdapter(Context context, List<GetBcpOrderInfoResponse> orderList) {
        this.context = context;
        this.showOrderList = orderList;
        inflater = LayoutInflater.from(context);
    }

    public void notifyDataChange(List<GetBcpOrderInfoResponse> orderList) {
        this.showOrderList = orderList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return showOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when rows are inserted or removed before
        // it.
        return position;
    }

    public void showProgressBar(String orderNo){
        this.uploadOrderNo = orderNo;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       // Views are looked up once, when a row is inflated, and kept in the tag; a recycled
       // convertView reuses them, so any new look-up belongs in the inflate branch.
       ViewHolder holderView;
       if (convertView == null){
           holderView = new ViewHolder();
           convertView = inflater.inflate(R.layout.orderno_item_view, null);
           holderView.fileName      = (TextView)convertView.findViewById(R.id.file_name);
           holderView.fileDateAdded = (TextView)convertView.findViewById(R.id.file_date_added);
           holderView.progressBar   = (ProgressBar)convertView.findViewById(R.id.progressBar);
           holderView.rlCheckBox    = (RelativeLayout)convertView.findViewById(R.id.rl_checkbox);
           holderView.ivIsChoosed   = (ImageView)convertView.findViewById(R.id.iv_ischoosed);
           holderView.fileHavedUpload = (TextView) convertView.findViewById(R.id.file_haved_upload);
           holderView.fileNotUpload   = (TextView) convertView.findViewById(R.id.file_not_upload);
           holderView.fileVideoNotUpload = (TextView) convertView.findViewById(R.id.file_video_not_upload);
           convertView.setTag(holderView);
       }else {
           holderView = (ViewHolder) convertView.getTag();
       }

        // Only the order number is bound here; the holder's other views are not changed by this
        // method.
        holderView.fileName.setText(showOrderList.get(position).getOrderNo());
        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip repeated findViewById calls.
     */
    class ViewHolder{
        private TextView fileName;
        private TextView fileDateAdded;
        private TextView fileHavedUpload;
        private TextView fileNotUpload;
        private TextView fileVideoNotUpload;
        private ProgressBar progressBar;
        private RelativeLayout rlCheckBox;
        private ImageView ivIsChoosed;
    }
}
