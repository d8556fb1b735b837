/*
 * Shows a commit-order screen with the order number from the "order_no" extra above a list. The
 * list's source holds one empty MaterialInfo, so the adapter inflates exactly one item row and
 * binds no data to it. The save, commit and cancel buttons are only looked up from the layout.
 */
package com.selbelia.bcpoffline.activity.stockin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.database.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

public class WmsCommitOrderActivity extends WmsActivity {

	private TextView mTvOrderNo;
	private ListView mListView;
	private Button mBtnSave;
	private Button mBtnCommit;
	private Button mBtnCancel;

	private String mOrderNo;

	private List<MaterialInfo> mDataSource;
	private ProcessingAdapter mAdapter;
	

	String mVendorCode;
	String mRcType;
	String mRcValue;
	
	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_receiptscan);
	}

	@Override
	public void afterInitView() {
		setTitleStr("提交送货单");

		mDataSource = new ArrayList<>();
		// This single empty entry makes getCount return 1, so the list shows one item row.
		mDataSource.add(new MaterialInfo());
		mOrderNo = getIntent().getStringExtra("order_no");
		mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		mTvOrderNo.setText(mOrderNo);

		mListView = (ListView) findViewById(R.id.lv_content);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mAdapter = new ProcessingAdapter();
		mListView.setAdapter(mAdapter);

	}

	private class ProcessingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null source is treated as an empty list rather than failing.
			return mDataSource == null ? 0 : mDataSource.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the MaterialInfo at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is returned as is; a new row is inflated with no parent, so the list
			// supplies its layout parameters.
			if (convertView == null) {
				convertView = LayoutInflater.from(WmsCommitOrderActivity.this).inflate(
						R.layout.fragment_new_receiptscan_item, null);
			}
			return convertView;
		}

	}

}
