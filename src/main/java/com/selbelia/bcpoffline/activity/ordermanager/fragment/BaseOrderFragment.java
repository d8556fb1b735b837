/*
 * Shows a list of delivery orders with an edit mode for deleting several at once, and leaves
 * subclasses to fill the list and its tip labels. Subclasses assign mOrderList in initOrderList,
 * which runs on every resume and after a failed delete. The private adapter draws each row from
 * that list and from mSelectedOrders. A long press enters edit mode and selects the pressed row;
 * in edit mode taps toggle rows, otherwise a tap opens the stock-in screen for that order.
 * Deletion runs as a task on the selected set, and on success those orders are dropped from the
 * in-memory list and edit mode ends.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListener;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.listener.IOrderListActivityListener;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.task.DeleteOrderNoTask;
import com.selbelia.bcpoffline.utils.DateTimeUtils;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseOrderFragment extends BaseWmsFragment implements OrderListener {

	private TextView mTvDelete;
	private TextView mTvCancel;
	private RelativeLayout mRlSelect;
	private RelativeLayout mRlCancel;
	private TextView mTvSelectAll;
	protected ListView mListView;
	protected List<GetBcpOrderInfoResponse> mOrderList;
	/**
	 * The select-all click handler picks its action by comparing the label's current text with
	 * TEXT_SELECT_NONE, so these two labels must stay different.
	 */
	protected String TEXT_SELECT_ALL = "全选";
	protected String TEXT_SELECT_NONE = "全不选";
	/**
	 * Orders chosen in edit mode; as a HashSet, membership and removal depend on the response
	 * type's equals and hashCode, and this same set is passed to the delete task.
	 */
	protected Set<GetBcpOrderInfoResponse> mSelectedOrders = new HashSet<>();
	protected MyListItemAdapter mAdapter;

	protected IOrderListActivityListener mOrderListActivityListener;
	/**
	 * While true, checkboxes are shown and row taps toggle selection instead of opening the order.
	 */
	protected boolean mEditModel = false;
	/**
	 * Request code for the stock-in screen, matched in onActivityResult.
	 */
	protected static final int REQUEST_CODE_COMMIT_ORDER = 100;

	public BaseOrderFragment() {
	}

	public BaseOrderFragment(IOrderListActivityListener l) {
		this.mOrderListActivityListener = l;
	}

	@Override
	public void onTabChangeClick() {
		// Leaving edit mode here also clears any selection, so switching tabs never carries
		// selected orders over.
		exitEditModel();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_uploading_video, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on each resume so that changes made in the stock-in screen show up;
		// mAdapter must already exist, which afterInitView ensures.
		updateListContent();
	}

	protected void updateListContent() {
		initOrderList();
		mAdapter.notifyDataSetChanged();
	}

	protected void notifyDataChange() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化送货单列表
	 */
	public abstract void initOrderList();

	@Override
	public void afterInitView() {
		// These lookups run on the view returned by initView, so a subclass layout must contain
		// all of these ids, since the listeners below are set without null checks.
		mRlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		mRlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
		mListView = (ListView) view.findViewById(R.id.lv_content);
		mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
		mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mTvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
		mTvSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.d(TAG, "选择全部/全不选");
				// The label reads TEXT_SELECT_NONE only when every order is selected, so a click
				// then clears all; otherwise it adds all, and addAll on a set skips orders already
				// chosen.
				if (mTvSelectAll.getText().equals(TEXT_SELECT_NONE)) {
					mTvSelectAll.setText(TEXT_SELECT_ALL);
					mSelectedOrders.clear();
				} else {
					mTvSelectAll.setText(TEXT_SELECT_NONE);
					mSelectedOrders.addAll(mOrderList);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.d(TAG, "点击删除按钮");
				if(mSelectedOrders.isEmpty()){
					ToastUtil.show("请先选择要删除的送货单");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("确定要删除选中的送货单吗?");
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The processing dialog stays up until onTaskSuccess dismisses it.
							GlobalEntity.showProcessingScreen(getActivity(), "正在删除，请等待...", false);
							// onTaskSuccess reads mSelectedOrders again to know which rows to
							// drop, so the selection has to stay unchanged until the task reports
							// back.
							DeleteOrderNoTask task = new DeleteOrderNoTask(getActivity(), mSelectedOrders);
							addTask(task);
						}
					});
					builder.setNegativeButton(R.string.cancel, null);
					builder.show();
				}
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.d(TAG, "点击取消按钮");
				exitEditModel();
				mAdapter.notifyDataSetChanged();
			}
		});
		mAdapter = new MyListItemAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap flips the row in or out of the selection and then refreshes
				// the select-all label and checkboxes.
				if (mEditModel) {
					if (mSelectedOrders.contains(mOrderList.get(position))) {
						mSelectedOrders.remove(mOrderList.get(position));
					} else {
						mSelectedOrders.add(mOrderList.get(position));
					}
					updateSelectText();
					mAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(getActivity(), StockinActivity.class);
					intent.putExtra("order_no", mOrderList.get(position).getOrderNo());
					// The result of the stock-in screen comes back to onActivityResult under this
					// request code.
					startActivityForResult(intent, REQUEST_CODE_COMMIT_ORDER);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it and the
				// pressed row stays selected.
				enterEditModel();
				mSelectedOrders.add(mOrderList.get(position));
				updateSelectText();
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	@Override
	protected void onTaskError(int requestCode, int taskType, Object obj) {
		super.onTaskError(requestCode, taskType, obj);
		// On a failed delete the list is reloaded through initOrderList so it matches what is
		// stored; the selection and edit mode are kept.
		if (taskType == DeleteOrderNoTask.TASK_CODE_DELETE_ALL) {
			LogService.d(TAG, "删除送货单出现出错");
			ToastUtil.show("删除送货单出现出错,请重试");
			initOrderList();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onTaskSuccess(int requestCode, int taskType, Object obj) {
		if (taskType == DeleteOrderNoTask.TASK_CODE_DELETE_ALL) {
			GlobalEntity.dismissDialog();
			// Each selected order is removed from the shown list by equals, without reloading from
			// storage.
			for (GetBcpOrderInfoResponse info : mSelectedOrders) {
				mOrderList.remove(info);
			}
			mSelectedOrders.clear();
			exitEditModel();
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MyListItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Before initOrderList has run the list can be null, and the adapter then reports no
			// rows.
			if (mOrderList == null) {
				return 0;
			} else {
				return mOrderList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order, null);
			}
			TextView tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
			TextView tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			tvOrderNo.setText(mOrderList.get(position).getOrderNo());
			TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			tvDate.setText(DateTimeUtils.getDateYYMMDD(mOrderList.get(position).getCREATETIME()));
			CheckBox ckOrderNo = (CheckBox) convertView.findViewById(R.id.ck_order_no);
			// INVISIBLE rather than GONE keeps the checkbox's space, so row layout does not shift
			// when edit mode toggles.
			if (mEditModel) {
				ckOrderNo.setVisibility(View.VISIBLE);
			} else {
				ckOrderNo.setVisibility(View.INVISIBLE);
			}
			//当前item在选中列表中时,勾选该item
			if (mSelectedOrders.contains(mOrderList.get(position))) {
				ckOrderNo.setChecked(true);
			} else {
				ckOrderNo.setChecked(false);
			}
			// Subclasses decide here whether this row shows a tip above it.
			bindTipTextView(tvTips, position);
			return convertView;
		}
	}

	/**
	 * 绑定tips信息
	 * @param view
	 * @param position
	 */
	protected void bindTipTextView(TextView view, int position) {
	
	}

	private void updateSelectText() {
		// With three orders, selecting the third makes both sizes 3, so the label offers
		// TEXT_SELECT_NONE; deselecting any one switches it back.
		if (mSelectedOrders.size() == mOrderList.size()) {
			mTvSelectAll.setText(TEXT_SELECT_NONE);
		} else {
			mTvSelectAll.setText(TEXT_SELECT_ALL);
		}
	}

	private void enterEditModel() {
		mEditModel = true;
		mRlSelect.setVisibility(View.VISIBLE);
		mRlCancel.setVisibility(View.VISIBLE);
	}

	private void exitEditModel() {
		mEditModel = false;
		mSelectedOrders.clear();
		// The views can still be null if this runs before afterInitView has looked them up, as
		// when onTabChangeClick arrives early.
		if(mRlSelect != null)mRlSelect.setVisibility(View.GONE);
		if(mRlCancel != null)mRlCancel.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the stock-in screen is handled; data is read without a
		// null check.
		if (requestCode == REQUEST_CODE_COMMIT_ORDER && resultCode == Activity.RESULT_OK) {
			String type = data.getStringExtra("finish_type");
			// A successful commit asks the hosting activity to switch to the commit tab; the
			// listener is null when the no-argument constructor was used.
			if (!TextUtils.isEmpty(type) && type.equals("commit_order_success")) {
				if (mOrderListActivityListener != null) {
					mOrderListActivityListener.onJumpTabEvent(OrderListActivity.POSITION_COMMIT_ORDER);
				}
			}
		}
	}
}
