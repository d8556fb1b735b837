/*
 * Shows the materials of one stock-in delivery order from the local database and drives the
 * order's submission. When the hosting activity calls onQueryOrderInfoSuccess, the fragment loads
 * the order header and material rows, sorts flagged materials first, and binds them to a list.
 * Each row lets the user edit, delete and save the received count. Submitting runs local checks
 * and a confirmation dialog, then one of two chains: a photo upload followed by finishing when
 * isVersion5() is true, or otherwise a server check, a photo upload and a server commit linked
 * through the task callbacks. mOrderNo, mBcpOrderInfoResponse and mMaterialInfos are shared state
 * set by onQueryOrderInfoSuccess and read by every later step.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.db.model.OrderMaterialModel;
import com.selbelia.bcpoffline.event.EventUploadingImage;
import com.selbelia.bcpoffline.listener.IStockinActivityListener;
import com.selbelia.bcpoffline.listener.IStockinFragmentListener;
import com.selbelia.bcpoffline.manager.AuthorityManager;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.manager.OrderMaterialInfoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.service.UploadFileServer2;
import com.selbelia.bcpoffline.task.CheckGspOrderTask;
import com.selbelia.bcpoffline.task.CommitOrderTask;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.utils.UploadPicUtils;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StockinMaterialFragment extends BaseWmsFragment implements IStockinFragmentListener {
	/**
	 * Local task codes route the results of tasks queued with addTask to the matching branch in
	 * onTaskSuccess and onTaskError.
	 */
	public static final int TASK_CODE_COMMIT_ORDER = 100;
	private static final int TASK_CODE_CHECK_ORDER = 101;

	/**
	 * Ties the login activity's result back to onActivityResult, which resumes the submit checks.
	 */
	private static final int REQUEST_CODE_LOGIN = 102;

	/**
	 * Hosting activity callback used to switch tabs and refresh the menu text; every use checks it
	 * for null first.
	 */
	private IStockinActivityListener mListener;
	private String mOrderNo;
	/**
	 * First order record found for mOrderNo; it is null until onQueryOrderInfoSuccess finds one,
	 * and updateUiView does nothing while it is null.
	 */
	private GetBcpOrderInfoResponse mBcpOrderInfoResponse;

	private TextView mTvVenderNo, mTvVenderName, mTvPlantName, mTvDeliveryDate, mTvOrderType, mTvOrderStatus;
	private TextView mTvStockAddress;
	private ListView mListView;
	private MyAdapter myAdapter;
	private Button mBtnCommitOrder;

	public StockinMaterialFragment(IStockinActivityListener listener) {
		this.mListener = listener;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.
                inflate(R.layout.fragment_stockin_material, null);

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void afterInitView() {
		// The header is inflated separately and added to the list, so the order fields scroll
		// together with the material rows.
		View header = LayoutInflater.from(this.getActivity()).inflate(R.layout.header_stockin_material, null);

		mTvVenderNo = (TextView) header.findViewById(R.id.tv_vender_code);
		mTvVenderName = (TextView) header.findViewById(R.id.tv_vender_name);
		mTvPlantName = (TextView) header.findViewById(R.id.tv_plant_name);
		mTvDeliveryDate = (TextView) header.findViewById(R.id.tv_delivery_date);
		mTvOrderType = (TextView) header.findViewById(R.id.tv_order_type);
		mTvOrderStatus = (TextView) header.findViewById(R.id.tv_order_status);
		mTvStockAddress = (TextView) header.findViewById(R.id.tv_stock_address);

		mBtnCommitOrder = (Button) this.view.findViewById(R.id.btn_commit_order);
		mBtnCommitOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.i(TAG, "点击提交送货单按钮");
				onCommitOrder();
			}
		});

		mListView = (ListView) this.view.findViewById(R.id.lv_content);
		
		myAdapter = new MyAdapter();
    	mListView.setAdapter(myAdapter);
    	
    	mListView.addHeaderView(header);
    	// Fills the header in case order data arrived before these views existed.
    	updateUiView();
	}

	@Override
	protected void onTaskSuccess(int serverCode, int localTaskCode, Object result) {
		// Only the two known task codes are handled; a result with any other code is ignored,
		// including by the base class.
		if(localTaskCode == TASK_CODE_COMMIT_ORDER) {
			super.onTaskSuccess(serverCode, localTaskCode, result);
			
			LogService.i(TAG, "送货单提交成功", mOrderNo);
			GlobalEntity.dismissDialog();
			
			ToastUtil.show("送货单提交成功");
			// Commit success ends the chain: the activity gets RESULT_OK with the finish type and
			// closes.
			onCommitOrderSuccess();
		} else if(localTaskCode == TASK_CODE_CHECK_ORDER) {
			super.onTaskSuccess(serverCode, localTaskCode, result);

			LogService.i(TAG, "送货单检查成功", mOrderNo);
			GlobalEntity.dismissDialog();

			// A passed server check starts the photo upload; when the upload succeeds,
			// onPostExecute sends the order on to commitOrder.
			syncUploadPic();
		}
	}

	/**
	 * Returns the finish type extra to the caller of the activity, then finishes it; used after a
	 * server commit and, when isVersion5() is true, right after the photo upload.
	 */
	private void onCommitOrderSuccess() {
		Intent it = new Intent();
		it.putExtra("finish_type", "commit_order_success");
		getActivity().setResult(Activity.RESULT_OK, it);
		getActivity().finish();
	}

	/**
	 * Used when the commit result is NET_BCP_ERROR: the local status is changed and the upload
	 * service is started so pending files go up in the background.
	 */
	private void onCommitOrderNotSure() {
		// 将送货单状态改为5
		OrderInfoDaoManager.updateOrderStatus(this.getActivity(), mOrderNo, "5");
		// 然后启动后台上传
		Intent it = new Intent(this.getActivity(), UploadFileServer2.class);
		getActivity().startService(it);
	}
	
	@Override
	protected void onTaskError(int serverCode, int localTaskCode, Object result) {
		if(localTaskCode == TASK_CODE_COMMIT_ORDER) {
			GlobalEntity.dismissDialog();
			if(result != null && result instanceof BcpResponse) {
				BcpResponse response = (BcpResponse)result;
				// Only this response code takes the special path; any other commit error, or a
				// result that is not a BcpResponse, falls through to the base error handling.
				if (response.getReponseCode() == WmsConstantValue.NET_BCP_ERROR) {
					LogService.i(TAG, "commit order network error", mOrderNo);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("异常");
					builder.setMessage("收货失败，请在照片上传后重新收货确认，错误信息为: " + response.getMESSAGE());
					builder.setPositiveButton(R.string.btn_ok, null);
					builder.show();

					// 将订单状态改为5，并启动后台上传
					onCommitOrderNotSure();
					// Returning here means super.onTaskError is not called for this case.
					return;
				}
			}
			super.onTaskError(serverCode, localTaskCode, result);
			LogService.i(TAG, "送货单提交失败", mOrderNo);
		} else if (localTaskCode == TASK_CODE_CHECK_ORDER) {
			super.onTaskError(serverCode, localTaskCode, result);
			GlobalEntity.dismissDialog();
			LogService.i(TAG, "检测送货单失败", mOrderNo);
		}
	}

	@Override
	public void onQueryOrderInfoSuccess(String orderNo) {
		// Loads everything from the local database for the given order. The commit button follows
		// canEdit, and the null checks cover a call that arrives before afterInitView has built
		// the views.
		mOrderNo = orderNo;
		mMaterialInfos = OrderMaterialInfoManager.queryMaterialInfo(getActivity(), orderNo);
		List<GetBcpOrderInfoResponse> resList = OrderInfoDaoManager.queryOrderInfo(getActivity(), orderNo);
		if(!ListUtils.isEmpty(resList)) {
			mBcpOrderInfoResponse = resList.get(0);
			if(mBcpOrderInfoResponse.canEdit()) {
				if(mBtnCommitOrder != null) {
					mBtnCommitOrder.setVisibility(View.VISIBLE);
				}
			} else {
				if(mBtnCommitOrder != null) {
					mBtnCommitOrder.setVisibility(View.GONE);
				}
			}
		}
		updateUiView();

		// Sorting runs before the refresh so that getView's group labels see the flagged rows
		// together.
		orderMaterials();
		if(myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	// 保存和送货单关联的所有物料
	public void onSaveClick() {
		// Writes the whole in-memory list back, so counts changed with the seek bar are stored
		// only when a save runs.
		OrderMaterialInfoManager.updateMaterialInfo(getActivity(), mMaterialInfos);
		ToastUtil.show("保存成功");
	}

	// 提交送货单，需要判断送货单号、照片、同步状态、登录
	public void onCommitOrder() {
		// 判断送货单号
		if (TextUtils.isEmpty(mOrderNo)) {
			// Checks run in a fixed order: order number, photos of types "1" and "2", synced order
			// record, logged-in user, then plant and storage access. The first failing check
			// returns after pointing the user to the tab or screen that fixes it.
			LogService.i(TAG, "没有送货单号信息");
			ToastUtil.show("还没有送货单信息，请先添加送货单");
			if (this.mListener != null) {
				this.mListener.jumpTab(StockinActivity.TAB_MESSAGE);
			}
			return;
		}

		// 判断照片
		if(ListUtils.isEmpty(OrderImageManager.queryOrderImage(getActivity(), mOrderNo, "1"))) {
			LogService.i(TAG, "至少拍摄一张送货单照片");
			ToastUtil.show("至少拍摄一张送货单照片");
			if (this.mListener != null) {
				this.mListener.jumpTab(StockinActivity.TAB_PHOTO);
			}
			return;
		}
		if(ListUtils.isEmpty(OrderImageManager.queryOrderImage(getActivity(), mOrderNo, "2"))) {
			LogService.i(TAG, "至少拍摄一张物料照片");
			ToastUtil.show("至少拍摄一张物料照片");
			if (this.mListener != null) {
				this.mListener.jumpTab(StockinActivity.TAB_PHOTO);
			}
			return;
		}

		// 是否已同步送货单
		final List<GetBcpOrderInfoResponse> resList = OrderInfoDaoManager.queryOrderInfo(getActivity(), mOrderNo);
		// The first record must report isQuerySucess; otherwise the toast asks the user to sync
		// the order over the network and the message tab opens.
		if(ListUtils.isEmpty(resList) || !resList.get(0).isQuerySucess()) {
			ToastUtil.show("请先点击'有网络'同步送货单信息");
			LogService.i(TAG, "离线送货单状态，先同步送货单", mOrderNo);
			if (this.mListener != null) {
				this.mListener.jumpTab(StockinActivity.TAB_MESSAGE);
			}
			return;
		}

		// 判断登录
		if(TextUtils.isEmpty(BcpOfflineApplication.getInstance().getCurrentUser())) {
			LogService.i(TAG, "当前还没用户登录，请登录");
			ToastUtil.show("当前还没用户登录，请登录");
			Intent it = new Intent(getActivity(), LoginActivity.class);
			// The login result comes back in onActivityResult, which reruns this method from the
			// first check.
			startActivityForResult(it, REQUEST_CODE_LOGIN);
			return;
		}

		// The plant and storage check applies only when isVersion5() is false; admins skip it and
		// instead store the order's own storage location.
		if (!BcpOfflineApplication.getInstance().isVersion5()) {
			if (BcpOfflineApplication.getInstance().getIsAdmin()) {
				OrderInfoDaoManager.updateStorageLoc(this.getActivity(), mOrderNo, resList.get(0).getSTORAGELOC());
			} else {
				LogService.i(TAG, "plantCode: " + resList.get(0).getPLANTCODE() + " storage: " + resList.get(0).getSTORAGELOC(), mOrderNo);
				String werkResult = AuthorityManager.checkWerksLgort(getActivity(), resList.get (0).getPLANTCODE (), resList.get(0).getSTORAGELOC(), mOrderNo);
				LogService.i(TAG, "werkResult: " + werkResult, mOrderNo);
				// A non-empty message from checkWerksLgort blocks the submit and is shown as it
				// is.
				if (!TextUtils.isEmpty(werkResult)) {
					ToastUtil.show(werkResult);
					return;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否确认上传数据");
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isVersion5() is read again when the user confirms, to choose the chain: upload
				// then finish, or server check, upload and commit.
				if (BcpOfflineApplication.getInstance().isVersion5()) {
					LogService.i(TAG, "用户确认提交送货单v5", mOrderNo);
					syncUploadPic();
				} else {
					LogService.i(TAG, "用户确认提交送货单v6", mOrderNo);
					queryOrderInfo();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Each call creates a new task, since an AsyncTask instance can run only once; the retry
	 * button in onPostExecute relies on this.
	 */
	private void syncUploadPic() {
		BackGroundUploadPicTask task = new BackGroundUploadPicTask(getActivity(), mOrderNo);
		task.execute("");
	}

	private void queryOrderInfo() {
		// The processing screen stays up until onTaskSuccess or onTaskError dismisses it.
		GlobalEntity.showProcessingScreen(this.getActivity());
		// Parameter names and values are paired by a shared key, here "1" for the order number.
		Map<String, String> nameMap = new HashMap<>();
		nameMap.put("1", "orderno");
		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("1", mOrderNo);
		CheckGspOrderTask task = new CheckGspOrderTask(TASK_CODE_CHECK_ORDER, "CheckGspOrder", nameMap, valueMap);
		this.addTask(task);
	}

	private void commitOrder() {
		GlobalEntity.showProcessingScreen(this.getActivity());
		// Both payloads are built by OrderMaterialInfoManager from the order number alone, not
		// from mMaterialInfos.
		String saveJson = OrderMaterialInfoManager.getSaveJson(this.getActivity(), mOrderNo);
		String bcpJson = OrderMaterialInfoManager.getBcpJson(this.getActivity(), mOrderNo);

		Map<String, String> nameMap = new HashMap<>();
		nameMap.put("1", "savaJson");
		nameMap.put("2", "bcpJson");

		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("1", saveJson);
		valueMap.put("2", bcpJson);
		// Results return under TASK_CODE_COMMIT_ORDER to onTaskSuccess or onTaskError.
		CommitOrderTask task = new CommitOrderTask(TASK_CODE_COMMIT_ORDER, "SaveGspOrderInfo", nameMap, valueMap);
		this.addTask(task);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_LOGIN) {
			// 用户登录
			if(resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK continues; any other result leaves the submit stopped at the
				// login check.
				if(this.mListener != null) {
					this.mListener.onUpdateTvMenu(BcpOfflineApplication.getInstance().getCurrentUser());
				}
				onCommitOrder(); // 递归调用判断用户是否登录
			}
		}
	}
	
	/**
	 * Material rows of the current order, shared by the adapter, sorting, saving and the row
	 * dialogs; rows are edited and removed in place.
	 */
	List<OrderMaterialModel> mMaterialInfos;

	/**
	 * Uploads unsynced images for the order records of one order number off the UI thread, behind
	 * a progress dialog that cannot be cancelled. An empty result means every record finished;
	 * otherwise the result is a message about the first record with failed uploads.
	 */
	public class BackGroundUploadPicTask extends AsyncTask<String, Integer, String> {
		private Context context;
		/**
		 * currentPic and maxpic are written in doInBackground and read by onProgressUpdate, which
		 * ignores the values it is passed.
		 */
		private int currentPic = 0;
		private int maxpic = 1;
		private ProgressDialog progressDialog;
		private String orderNo;
        List<GetBcpOrderInfoResponse> orderInfos;

		BackGroundUploadPicTask(Context context, String orderNo) {
			this.context = context;
			this.orderNo = orderNo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            // Records are read on the UI thread before the work starts. The dialog's first maximum
            // is the record count; once uploading begins, each record replaces it with that
            // record's image count.
            orderInfos = OrderInfoDaoManager.queryOrderInfo(context, orderNo);

			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			maxpic = orderInfos.size();
			progressDialog.setMax(maxpic);
			progressDialog.setProgress(currentPic);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("照片上传");
			progressDialog.setMessage(formatMessage());
			progressDialog.show();
		}

		private String formatMessage() {
			return "正在上传第" + currentPic + "/" + maxpic + "张照片";
		}

		@Override
		protected void onPostExecute(String errorInfo) {
			progressDialog.dismiss();
			// An empty result continues the submit: finish when isVersion5() is true, otherwise
			// the server commit.
			if (TextUtils.isEmpty(errorInfo)) {
				LogService.i(TAG, "sync upload pic done..");
				if (BcpOfflineApplication.getInstance().isVersion5()) {
					LogService.i(TAG, "begin v5 commit order");
					onCommitOrderSuccess();
				} else {
					LogService.i(TAG, "begin v6 commit order");
					commitOrder();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setTitle("提示");
				builder.setMessage(errorInfo);
				// The retry button starts a fresh task for the same order number through
				// syncUploadPic.
				builder.setPositiveButton("上传失败照片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						syncUploadPic();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Called through publishProgress with no values; the message, progress and maximum all
			// come from the fields.
			progressDialog.setMessage(formatMessage());
			progressDialog.setProgress(currentPic);
			progressDialog.setMax(maxpic);
		}

		@Override
		protected String doInBackground(String... params) {
            for (GetBcpOrderInfoResponse currentOrderInfo : orderInfos) {
                // An EventUploadingImage is posted on the default bus before each record's images
                // are read.
                EventBus.getDefault().post(new EventUploadingImage(currentOrderInfo.getOrderNo()));
                String orderNo = currentOrderInfo.getOrderNo();

                LogService.v(TAG, "sync upload order: " + orderNo);
                // A null list counts as zero images, so the record counts as fully uploaded.
                List<OrderImageModel> imgs = OrderImageManager.queryOrderInitImage(context, orderNo);
                if (imgs == null) {
                    this.maxpic = 0;
                } else {
                    this.maxpic = imgs.size();
                }
                this.currentPic = 0;
                // Progress resets to 0 of the record's image count before the first upload, for
                // example 0/5, then 1/5, up to 5/5.
                publishProgress();
                LogService.d(TAG, "sync upload pic count: " + this.maxpic);
                int totalPic = this.maxpic;
                boolean success = true;
                int successPic = 0;
                if (imgs != null) {
                    for (OrderImageModel img : imgs) {
                        this.currentPic++;
                        publishProgress();
                        // A failed upload does not stop the loop; the record's remaining images
                        // are still tried.
                        if (UploadPicUtils.upLoadFile(img.getImageName(), img.getImagePath())) {
                            successPic++;
                            // Each uploaded image is marked and its local file deleted right away,
                            // before the record's other images are tried.
                            remove(orderNo, img.getImageName(), img.getImagePath());
                        } else {
                            success = false;
                        }
                    }
                }
                // All images uploaded, including the zero-image case: status "4" is written and
                // the loop moves to the next record.
                if (success) {
                    // 全部上传成功，更新送货单状态为4
                    LogService.d(TAG, "sync upload all pic done, " + currentOrderInfo.getOrderNo());
                    OrderInfoDaoManager.updateOrderStatus(this.context, orderNo, "4");
                } else {
                    // totalPic was taken before the loop, so this compares against the image count
                    // seen at the start.
                    if (successPic >= totalPic) {
                        LogService.d(TAG, "sync upload pic done2, " + currentOrderInfo.getOrderNo());
                        OrderInfoDaoManager.updateOrderStatus(this.context, orderNo, "4");
                        return "";
                    } else {
                        // 有的未上传完毕
                        LogService.d(TAG, "sync upload not all pic, " + currentOrderInfo.getOrderNo());
                        // The first record with failures ends the task and later records are not
                        // tried. For example, 5 images with 3 uploaded gives a message for 5 in
                        // total, 3 done and 2 left.
                        return "总共" + imgs.size() + "张照片，上传成功" + successPic + "张，还有" + (imgs.size() - successPic) + "张未上传，是否要继续上传失败照片?";
                    }
                }
            }
		    // Reached when every record passed, which onPostExecute treats as success.
		    return "";
		}
		
		public void remove(String orderNo, String uid, String image_path) {
			// The status update runs before the file delete, and the file is deleted only if it
			// still exists at image_path.
			OrderImageManager.updateImageStatus(this.context, orderNo, uid, "1");//修改同步标识
			File file = new File(image_path);
			//根据path删除图片
			if (file.exists()) {
				LogService.i(TAG, "文件已经上传成功，删除文件: " + image_path);
				file.delete();
			}
			LogService.i(TAG, "sync file upload success,imageName===" + uid);
		}
	}

	@Override
	public boolean onBackKeyPress() {
		return false;
	}

	// 排序物料列表，关重件在前
	private void orderMaterials() {
		// Nothing to sort when the list is null or empty.
		if (ListUtils.isEmpty (mMaterialInfos)) {
			return;
		}
		// The comparator only moves flagged items forward. Items with the same flag keep their
		// order.
		Collections.sort (mMaterialInfos, new Comparator<OrderMaterialModel> () {
			@Override
			public int compare(OrderMaterialModel lhs, OrderMaterialModel rhs) {
				// Returns -1 only when the left item is flagged and the right one is not; for
				// example, flags false, true, false sort to true, false, false.
				if (lhs.isGzj() && !rhs.isGzj()) {
					return -1;
				} else if (rhs.isGzj() && !lhs.isGzj()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		);
	}

	private void updateUiView() {
		// The header views are null until afterInitView, which calls this again.
		if(mBcpOrderInfoResponse == null || mTvVenderNo == null) {
			return;
		}
		// Raw field values are shown first; the code tables below replace only the type and status
		// text they recognise.
		mTvVenderNo.setText(mBcpOrderInfoResponse.getVENDORCODE());
		mTvVenderName.setText(mBcpOrderInfoResponse.getVENDORNAME());
		mTvPlantName.setText(mBcpOrderInfoResponse.getPLANTNAME());
		mTvDeliveryDate.setText(mBcpOrderInfoResponse.getDELIVERYTIME());
		mTvOrderType.setText(mBcpOrderInfoResponse.getDELLVDYPE());
		mTvOrderStatus.setText(mBcpOrderInfoResponse.getSTATUS());
		mTvStockAddress.setText(mBcpOrderInfoResponse.getSTORAGELOC());

		// With no type code, the raw values stay.
		if(mBcpOrderInfoResponse.getDELLVDYPE() == null){
			return;
		}
		if("1".equals(mBcpOrderInfoResponse.getDELLVDYPE())) {
			mTvOrderType.setText("直供");
		} else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("2")) {
			mTvOrderType.setText("日供货");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("3")) {
			mTvOrderType.setText("下线结算");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("4")) {
			mTvOrderType.setText("VMI领料");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("5")) {
			mTvOrderType.setText("VMI生产送货单配送");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("6")) {
			mTvOrderType.setText("标准PO收货");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("7")) {
			mTvOrderType.setText("EDI协同");
		}else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("8")) {
			mTvOrderType.setText("产业链直供");
		}
		else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("9")) {
			mTvOrderType.setText("产业链日供");
		}
		else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("A")) {
			mTvOrderType.setText("供应商直发工地");
		}
		else if(mBcpOrderInfoResponse.getDELLVDYPE().equals("B")) {
			mTvOrderType.setText("工序外协");
		}
		else {
			// An unknown type code returns before the status mapping, so the status keeps its raw
			// value.
			return;
		}

		LogService.i(TAG, "DELLVDYPE" + mBcpOrderInfoResponse.getDELLVDYPE(), mOrderNo);
		// Status codes are read by type group, and the same code can mean different labels in
		// different groups: status "2" shows as 收货 for type "1" but as 已拒绝 for type "4".
		// getSTATUS() is dereferenced here, so it must be non-null once the type is recognised.
		if(mBcpOrderInfoResponse.getDELLVDYPE().equals("1")||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("2")||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("8")||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("9")){
		if(mBcpOrderInfoResponse.getSTATUS().equals("-1")) {
		mTvOrderStatus.setText("草稿");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("0")) {
		mTvOrderStatus.setText("提交");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("1")) {
		mTvOrderStatus.setText("已发布");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("2")) {
		mTvOrderStatus.setText("收货");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("-2")) {
		mTvOrderStatus.setText("锁定");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("-4")) {
		mTvOrderStatus.setText("拒收");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("-3")) {
		mTvOrderStatus.setText("删除");
		}
		}
		if(mBcpOrderInfoResponse.getDELLVDYPE().equals("4") ||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("5")){
		if(mBcpOrderInfoResponse.getSTATUS().equals("0")) {
		mTvOrderStatus.setText("未发布");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("1")) {
		mTvOrderStatus.setText("已发布");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("2")) {
		mTvOrderStatus.setText("已拒绝");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("3")) {
        mTvOrderStatus.setText("已出库");
        }else if(mBcpOrderInfoResponse.getSTATUS().equals("4")) {
		mTvOrderStatus.setText("已退回");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("5")) {
        mTvOrderStatus.setText("已确认");
        }else if(mBcpOrderInfoResponse.getSTATUS().equals("6")) {
		mTvOrderStatus.setText("删除");
		}
		}
		// An unmatched status in any group keeps its raw text.
		if(mBcpOrderInfoResponse.getDELLVDYPE().equals("6") ||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("7")||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("A")||
				mBcpOrderInfoResponse.getDELLVDYPE().equals("B")){
		if(mBcpOrderInfoResponse.getSTATUS().equals("0")){
		mTvOrderStatus.setText("未发货");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("1")) {
		mTvOrderStatus.setText("已发货");
		}else if(mBcpOrderInfoResponse.getSTATUS().equals("2")){
		mTvOrderStatus.setText("已收货");
		}
		}
	}
	
	/**
	 * Binds the rows of mMaterialInfos. Positions index the list directly, because a ListView
	 * keeps its header view outside the wrapped adapter's positions.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows no rows before an order is loaded.
			if (mMaterialInfos == null) {
				return 0;
			} else {
				return mMaterialInfos.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only missing views are inflated; recycled rows are rebound fully below, including
			// new listeners that capture this position.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_stockin_material, null);
			}
			
			TextView tv_gzj = (TextView)convertView.findViewById(R.id.tv_gzj);
			// A group label appears on the first row and wherever the flag differs from the row
			// above, which relies on orderMaterials having put flagged rows first. For example,
			// flags true, true, false show labels on rows 0 and 2 only.
			if(position == 0) {
			    tv_gzj.setVisibility(View.VISIBLE);
			    tv_gzj.setText(getGzjStr(mMaterialInfos.get(position).isGzj()));
			} else {
				boolean prevGzj = mMaterialInfos.get(position - 1).isGzj();
				boolean currGzj = mMaterialInfos.get(position).isGzj();
				if(prevGzj == currGzj) {
					tv_gzj.setVisibility(View.GONE);
				} else {
					tv_gzj.setVisibility(View.VISIBLE);
					tv_gzj.setText(getGzjStr(currGzj));
				}
			}
			
			TextView tv_materialname = (TextView)convertView.findViewById(R.id.tv_materialname);
			tv_materialname.setText(mMaterialInfos.get(position).getMaterialName());

			// Delete asks for confirmation before removing the row from the database and from the
			// list.
			convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("是否要删除物料 " + mMaterialInfos.get(position).getMaterialName() + "？");
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogService.i(TAG, "删除物料 " + mMaterialInfos.get(position).getMaterialName());
							OrderMaterialInfoManager.deleteByOrderNoAndMaterial(getActivity(), mOrderNo, mMaterialInfos.get(position).getMaterialCode(), mMaterialInfos.get(position).getLineNumber());
							// Removes by the position this row was bound with. The database row is
							// deleted by order number, material code and line number first.
							mMaterialInfos.remove(position);
							MyAdapter.this.notifyDataSetChanged();
						}
					});
					builder.setNegativeButton(R.string.cancel, null);
					builder.show();
				}
			});

			final TextView tvCount = (TextView)convertView.findViewById(R.id.tv_count);
			View tvEdit = convertView.findViewById(R.id.tv_edit);
			final SeekBar seekBar = (SeekBar)convertView.findViewById(R.id.sk_material_name);

			tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("设置收货数量");
					final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_stockin_set_scancount, null);
					final TextView tvDeliveryCount = (TextView) contentView.findViewById(R.id.tv_delivery_count);
					final EditText edtScanCount = (EditText) contentView.findViewById(R.id.edt_stockin_scancount);
					// The dialog shows the delivery count as a label and the current scan count as
					// editable text.
					tvDeliveryCount.setText(mMaterialInfos.get(position).getDeliveryCount());
					edtScanCount.setText(mMaterialInfos.get(position).getScanCount());
					builder.setView(contentView);
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String scanCount = edtScanCount.getText().toString();
							BigDecimal scanCountBig;
							try {
								// Input that is not a decimal number, including empty text, is
								// rejected and nothing changes.
								scanCountBig = new BigDecimal(scanCount);
							} catch (NumberFormatException e) {
								ToastUtil.show("请输入正确的收货数量");
								return;
							}
							BigDecimal deliveryCountBig = new BigDecimal(mMaterialInfos.get(position).getDeliveryCount());
							// compareTo returns 1 only when the entry is larger, so a count equal
							// to the delivery count is accepted. For example, a delivery count of
							// 10 rejects 10.5 and accepts 10.
							if(scanCountBig.compareTo(deliveryCountBig) == 1) {
								LogService.i(TAG, "已收数量不能大于发货数量");
								ToastUtil.show("已收数量不能大于发货数量");
								return;
							}
							mMaterialInfos.get(position).setScanCount(scanCount);
							buildUnit(scanCount, mMaterialInfos.get(position).getDeliveryCount(), mMaterialInfos.get(position).getMaterialUnit(), tvCount);
							// The seek bar takes the integer part, so 7.5 shows as 7 while the
							// exact text stays on the model.
							seekBar.setProgress(new BigDecimal(scanCount).intValue());

							// The dialog path saves at once; seek bar changes wait for a save.
							onSaveClick();
						}
					});
					builder.setNegativeButton(R.string.cancel, null);
					builder.show();
				}
			});

			convertView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSaveClick();
				}
			});

			// 已收数量不能大于发货数量
			seekBar.setMax(new BigDecimal(mMaterialInfos.get(position).getDeliveryCount()).intValue());
			// Both counts are cut to int by intValue, so a delivery count of 12.5 gives a maximum
			// of 12. Each count must be a numeric string, or the BigDecimal constructor throws
			// here.
			seekBar.setProgress(new BigDecimal(mMaterialInfos.get(position).getScanCount()).intValue());
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags write back, so setProgress calls during binding and from the
					// edit dialog do not overwrite the model.
					if(fromUser) {
					    // A dragged value is always a whole number; for example, progress 4 stores
					    // "4".
					    String scanCount = new BigDecimal(progress).toString();
					    mMaterialInfos.get(position).setScanCount(scanCount);
					    buildUnit(scanCount, mMaterialInfos.get(position).getDeliveryCount(), mMaterialInfos.get(position).getMaterialUnit(), tvCount);
					}
				}
			});

			buildUnit(mMaterialInfos.get(position).getScanCount(), mMaterialInfos.get(position).getDeliveryCount(), mMaterialInfos.get(position).getMaterialUnit(), tvCount);

			return convertView;
		}

		private void buildUnit(String scanCount, String deliveryCount, String materialUnit, TextView tvCount) {
			// The text reads scan/delivery(unit), for example 3/10 followed by the unit in
			// brackets.
			tvCount.setText(scanCount + "/" + deliveryCount + "(" + materialUnit + ")");
			// 根据已收和发货选择颜色
			BigDecimal scanCountBig = new BigDecimal(scanCount);
			BigDecimal deliveryCountBig = new BigDecimal(deliveryCount);
			// Green only when the two counts are numerically equal. compareTo ignores scale, so
			// "10" and "10.0" also show green; any other pair shows red.
			if(scanCountBig.compareTo(deliveryCountBig) == 0) {
				tvCount.setTextColor(getResources().getColor(R.color.Green));
			} else {
				tvCount.setTextColor(getResources().getColor(R.color.Red));
			}
		}

		private String getGzjStr(boolean isGzj) {
			return isGzj ? "关重件" : "非关重件";
		}
	}
}
