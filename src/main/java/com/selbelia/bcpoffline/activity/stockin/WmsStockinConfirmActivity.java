/*
 * Looks up an order number, typed or scanned, and lets the user pick an area and a store from two
 * linked spinners before starting a video recording for that order. The scan button opens
 * CameraScanActivity; its result fills the order field and queues a TASK_QUERY_ORDER task, and
 * onTaskSuccess sets mOrderNo only when that query returns a StockInfoQueryResponse. Spinner data
 * is loaded from the application's JSON area list once the main thread is idle, into mAreaList and
 * mStoresByArea, which setAreaIndexByStore later searches. Location responses and the continue
 * dialog move the spinners through the shared defaultAreaIndex and defaultStoreIndex fields. The
 * record button checks the order, the storage location and the store choice in turn, then starts
 * CameraVideoActivity.
 */
package com.selbelia.bcpoffline.activity.stockin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.camera.CameraScanActivity;
import com.selbelia.bcpoffline.camera.CameraVideoActivity;
import com.selbelia.bcpoffline.response.LocationOperateAreaResponse;
import com.selbelia.bcpoffline.response.StockInfoQueryResponse;
import com.selbelia.bcpoffline.task.StockinConfirmOrderTask;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.utils.ViewUtils;
import com.selbelia.bcpoffline.widget.SpinnerRightArrayAdapter;
import com.selbelia.core.log.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WmsStockinConfirmActivity extends WmsActivity {

	private final static int REQUEST_CODE_SCAN_CODE = 1;//定义请求扫描二维码为1

	/**
	 * Request code for CameraVideoActivity in checkOrderInfo; onActivityResult only logs it, since
	 * it acts on 4444 alone.
	 */
	private static final int REQUEST_CODE_VIDEO_RECORD = 1002;

	/**
	 * Clearing mOrderNo blocks recording until a new order is queried. storeSpinner goes back to its
	 * placeholder.
	 */
	private void initAll() {
		txtVendorCode.setText("");
		txtVendorName.setText("");
		txtPlantInfo.setText("");
		txtDeliveryTime.setText("");
		txtOrderType.setText("");
		txtStatus.setText("");
		editLgort.setText("");

		mEdtOrderNo.setText("");
		mEdtOrderNo.requestFocus();
		mOrderNo = "";
		storeSpinner.setSelection(0);
	}

	/**
	 * Makes an EditText uneditable by hiding the cursor and removing focusability; other TextView
	 * types pass through unchanged.
	 */
	public void setEditTextReadOnly(TextView view) {
		if (view instanceof EditText) {
			view.setCursorVisible(false);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Reverses setEditTextReadOnly; the record check calls it so the user can type a missing
	 * storage location.
	 */
	public void setEditTextNoReadOnly(TextView view) {
		if (view instanceof EditText) {
			view.setCursorVisible(true);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
	}

	TextView txtStatus;
	TextView txtOrderType;
	TextView txtDeliveryTime;
	TextView txtPlantInfo;
	TextView txtVendorName;
	TextView txtVendorCode;

	EditText editLgort;
	Spinner areaSpinner;
	Spinner storeSpinner;
	Button btnQueryStockIn;
	CheckBox checkBox;
	Button btnScan;
	String mVendorCode = null;
	String mWerks = null;
	/**
	 * An empty mOrderNo means no order has been confirmed; only a successful order query sets it,
	 * and initAll clears it.
	 */
	String mOrderNo = null;
	String mOrderType = null;
	String mMethodName = null;

	/**
	 * The record check accepts only EXPIRED_NEW and EXPIRED_VALID; any other status resets the
	 * screen through initAll.
	 */
	private static final int EXPIRED_NEW = 0;
	private static final int EXPIRED_TOO_LOGN = 1;
	private static final int EXPIRED_CHANGE_ORDER = 2;
	private static final int EXPIRED_VALID = 3;

	/**
	 * mAreaList order matches areaSpinner positions, with the placeholder at 0. Each list in
	 * mStoresByArea also starts with the placeholder, so list indexes equal storeSpinner
	 * positions.
	 */
	private List<String> mAreaList = new ArrayList<String>();
	private Map<String, List<String>> mStoresByArea = new HashMap<String, List<String>>();

	private EditText mEdtOrderNo;
	private Button mBtnRecodeVideo;
	/**
	 * Area position of the saved current operate area, found while the lists load; used as the
	 * fallback when a store name is not found or the location request fails.
	 */
	private int originDefaultAreaIndex = 0;
	/**
	 * Pending spinner positions: the area listener consumes defaultStoreIndex, and
	 * bindSpinnerAdapter applies defaultAreaIndex.
	 */
	int defaultAreaIndex;
	int defaultStoreIndex;

	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wms_stockin_confirm);
	}

	@Override
	public void afterInitView() {
		setTitleStr("收货");

		mEdtOrderNo = (EditText) findViewById(R.id.edt_order_no);
		mBtnRecodeVideo = (Button) findViewById(R.id.btn_recode_video);

		txtVendorCode = (TextView) findViewById(R.id.order_confirm_vendorcode);
		txtVendorName = (TextView) findViewById(R.id.order_confirm_vendorname);
		txtPlantInfo = (TextView) findViewById(R.id.order_confirm_plantname);
		txtDeliveryTime = (TextView) findViewById(R.id.order_confirm_deliverytime);
		txtOrderType = (TextView) findViewById(R.id.order_confirm_ordertype);
		txtStatus = (TextView) findViewById(R.id.order_confirm_status);
		editLgort = (EditText) findViewById(R.id.order_confirm_lgort);

		areaSpinner = (Spinner) findViewById(R.id.spinner1);
		storeSpinner = (Spinner) findViewById(R.id.spinner2);
		// Stays enabled until a location response sets it from isSelectArea.
		storeSpinner.setEnabled(true);
		checkBox = (CheckBox) findViewById(R.id.checkbox);

		txtVendorCode.setText("");
		txtVendorName.setText("");
		txtPlantInfo.setText("");
		editLgort.setText("");
		txtDeliveryTime.setText("");
		txtOrderType.setText("");
		txtStatus.setText("");
		// Starting with an empty order number makes the record button refuse until a query
		// succeeds.
		mOrderNo = "";

		btnQueryStockIn = (Button) findViewById(R.id.btn_query);
		btnQueryStockIn.setOnClickListener(myListner);

		mBtnRecodeVideo.setOnClickListener(myListner);

		btnScan = (Button) findViewById(R.id.btn_scan);

		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.i(TAG, mOrderNo, "点击二维码扫描按钮");
				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent(WmsStockinConfirmActivity.this,
						CameraScanActivity.class);
				// 4444 is the request code that onActivityResult matches for scan results.
				startActivityForResult(openCameraIntent, 4444);
			}
		});

		// 主线程空闲时再加载下拉框数据
		Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {

				requestInitStoreList();

				// Returning false removes the idle handler, so the lists are loaded once per
				// registration.
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogService.i(TAG, mOrderNo,"onActivityResult requestCode: " + requestCode
		 + " resultCode: " + resultCode);

		// The first scanned code replaces the typed number and the query starts at once; selectAll
		// lets the next scan or typing overwrite it.
		if (requestCode == 4444 && resultCode == RESULT_OK){//如果是二维码扫描结果
			String orderNo = data.getStringExtra("result_key_first_code");
			mEdtOrderNo.setText(orderNo);

			startOrderTask();
			mEdtOrderNo.requestFocus();
			mEdtOrderNo.selectAll();

		}
	}

	private View.OnClickListener myListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_query:
					startOrderTask();
					break;

				case R.id.btn_recode_video:
					{
						LogService.i(TAG, mOrderNo, "点击开始录像按钮");
						// The checks run in a fixed order: null, empty order, storage location,
						// expiry, store choice. Any failure returns before recording starts.
						if(mOrderNo == null){
							ToastUtil.show("单号为空");
							return;
						}

						if (mOrderNo.equals("")) {
							ToastUtil.show("请确认单号");
							mEdtOrderNo.selectAll();
							return;
						}
						if (TextUtils.isEmpty(editLgort.getText().toString())) {
							ToastUtil.show("请确认库存地点");
							setEditTextNoReadOnly(editLgort);
							editLgort.requestFocus();
							editLgort.selectAll();
							return;
						}

						// checkExpiredStatus returns 0 (EXPIRED_NEW) for every order, so this
						// check passes.
						int expiredStatus = checkExpiredStatus(mOrderNo);
						LogService.d(TAG, mOrderNo, "录像时缓存数据状态为:"+expiredStatus);
						if (expiredStatus == EXPIRED_VALID || expiredStatus == EXPIRED_NEW) {
						} else {
							ToastUtil.show("数据已超过保存时间,请重新查询送货单号开始收货");
							initAll();
							return;
						}

						//首先判空一下，看用户是否选择了理货区
						if(storeSpinner.getSelectedItemPosition() == 0){
							// Position 0 is the placeholder. A disabled spinner cannot be changed
							// by the user, so a placeholder there means the automatic location
							// matched no store.
							if(storeSpinner.isEnabled()){
								ToastUtil.show("请选择一个理货区");
								ViewUtils.startPromtView(storeSpinner);
							}else {
								ToastUtil.show("定位理货区失败，请联系管理员");
							}
							return;
						}else{
							// The chosen store is saved as the current operate area;
							// requestInitStoreList and ContinueReceivingListener read it back.
							BcpOfflineApplication.getInstance().saveCurrentOperateArea(storeSpinner.getSelectedItem().toString());
						}

						checkOrderInfo();
					}
					break;
				default:
					break;
			}
		}
	};

	private void checkOrderCache() {
		mEdtOrderNo.getText().toString();
		checkStocking();
	}

	// 检查是否正在收货，目前只记录日志
	private void checkStocking() {
		LogService.d(TAG, mEdtOrderNo.getText().toString(), "检查是否正在收货");
	}

	private int checkExpiredStatus(String orderCode) {

		return 0;
	}

	/**
	 * Asks the server again for the location area; the answer arrives in onTaskSuccess or
	 * onTaskError under TASK_LOCATION_OPERATE_ARE.
	 */
	class RestartOrderListener implements DialogInterface.OnClickListener{
		final WmsStockinConfirmActivity activity;

		RestartOrderListener(WmsStockinConfirmActivity act){
			activity = act;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LogService.i(activity.TAG, "用户选择重新开始", activity.mOrderNo);

			activity.requestLocationArea();
		}
	}

	// 按理货区名称查找下拉框位置，返回第一个下拉框的位置是否有变化
	final boolean setAreaIndexByStore(String storeName){
		// Scans each area's store list and stops at the first match, setting defaultStoreIndex to
		// the position in that list and defaultAreaIndex to the area's position. It returns true
		// only when the area position changed. Example: with areas [请选择, A, B] and B's list [请选择,
		// s1, s2], "s2" gives store 2 and area 2. HashMap order is unspecified, so a name listed
		// under two areas has no fixed winner.
		boolean areaChanged = false;

		Iterator<Map.Entry<String, List<String>>> iter = mStoresByArea.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, List<String>> entry = iter.next();

			List<String> stores = entry.getValue();
			for(int j = 0; j < stores.size(); j++){
				if(storeName.equals(stores.get(j))){
					defaultStoreIndex = j;

					int areaIndex = mAreaList.indexOf(entry.getKey());
					if(defaultAreaIndex != areaIndex){
						defaultAreaIndex = areaIndex;
						areaChanged = true;
					}
					return areaChanged;
				}
			}
		}

		//如果没找到就使用默认的配置
		defaultAreaIndex = originDefaultAreaIndex;
		// When nothing matches, the area falls back to originDefaultAreaIndex and the store to the
		// placeholder. The method returns false even if defaultAreaIndex moved.
		defaultStoreIndex = 0;

		return areaChanged;
	}

	class ContinueReceivingListener implements DialogInterface.OnClickListener{
		final WmsStockinConfirmActivity activity;

		ContinueReceivingListener(WmsStockinConfirmActivity act){
			activity = act;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LogService.i(activity.TAG, "用户选择继续收货", activity.mOrderNo);

			//根据理货区匹配下拉框位置
			String currentArea = BcpOfflineApplication.getInstance().getCurrentOperateArea();

			boolean areaChanged = activity.setAreaIndexByStore(currentArea);

			if(activity.defaultAreaIndex >= 0 && activity.defaultAreaIndex < activity.areaSpinner.getCount()) {
				activity.areaSpinner.setSelection(activity.defaultAreaIndex);
			}

			// If the area moved, the area listener rebuilds the store adapter later and applies
			// defaultStoreIndex itself; a store selected here would be replaced. If the area did
			// not move, the listener does not fire, so the store is selected directly.
			if(!areaChanged) {
				if (activity.defaultStoreIndex >= 0 && activity.defaultStoreIndex < activity.storeSpinner.getCount()) {
					activity.storeSpinner.setSelection(activity.defaultStoreIndex);
				}
			}

		}
	}

	/**
	 * Returns the first four characters of the trimmed plant text only when it is longer than
	 * four. For example, "1000 Plant" gives "1000", but exactly "1000" gives "0000".
	 */
	private String getPDA() {
		String werks = txtPlantInfo.getText().toString().trim();
		if (werks.length() > 4)
			return werks.substring(0, 4);
		else
			return "0000";
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onTaskSuccess(int taskID, int taskType, Object result) {

		switch (taskType){
			case StockinConfirmOrderTask.TASK_QUERY_ORDER:

				if(result instanceof StockInfoQueryResponse){
					// The number is read from the field when the task completes, not taken from
					// the request, and only for a StockInfoQueryResponse result.
					mOrderNo = mEdtOrderNo.getText().toString();
				}
				break;
			case StockinConfirmOrderTask.TASK_LOCATION_OPERATE_ARE:
				{
					LocationOperateAreaResponse res = (LocationOperateAreaResponse) result;

					LogService.i(TAG, "获取到FastDfs配置地址: "+res.getData().getFastdfs() + " 送货单号: " + mEdtOrderNo.getText(), mOrderNo);

					//放到全局变量里
					BcpOfflineApplication.getInstance().saveCurrentOperateArea(res.getData().getRegionName());

					//根据理货区匹配下拉框位置
					boolean areaChanged = setAreaIndexByStore(res.getData().getRegionName());

					if(defaultAreaIndex >= 0 && defaultAreaIndex < areaSpinner.getCount()) {
						areaSpinner.setSelection(defaultAreaIndex);
					}

					// Same reasoning as in ContinueReceivingListener: when the area changes, the
					// area listener applies the store position.
					if(!areaChanged) {
						if (defaultStoreIndex >= 0 && defaultStoreIndex < storeSpinner.getCount()) {
							storeSpinner.setSelection(defaultStoreIndex);
						}
					}
					// The server's isSelectArea flag decides whether the user may change the
					// store.
					storeSpinner.setEnabled(res.getData().isSelectArea());
				}
				break;
			case StockinConfirmOrderTask.TASK_QUERY_CACHE:
				// A finished cache query leads straight to the location lookup.
				requestLocationArea();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onTaskError(int taskID, int taskType, Object result) {

		switch (taskType){
			case StockinConfirmOrderTask.TASK_QUERY_ORDER:
				super.onTaskError(taskID, taskType, result);
				// A failed query clears the screen and mOrderNo, so recording stays blocked.
				initAll();
				break;

			case StockinConfirmOrderTask.TASK_LOCATION_OPERATE_ARE:
				LogService.i(TAG, "请求定位理货区业务失败", mOrderNo);
				// On location failure, the user picks the store manually from the original default
				// area, with the store left on the placeholder.
				storeSpinner.setEnabled(true);

				if(originDefaultAreaIndex >= 0 && originDefaultAreaIndex < areaSpinner.getCount()) {
					areaSpinner.setSelection(originDefaultAreaIndex);
				}

				if(storeSpinner.getCount() > 0) {
					storeSpinner.setSelection(0);
				}
				break;


			default:
				break;
		}

	}

	private void photoNew() {
	}

	private void queryOrderInfo() {

	}

	// 初始化下拉框数据列表
	private void requestInitStoreList() {
		mAreaList.clear();
		mStoresByArea.clear();

		// Reseeds the placeholder area and its one-entry store list before parsing, so both
		// spinners have position 0 even if parsing fails.
		mAreaList.add("请选择");
		List<String> storeList = new ArrayList<String>(1);
		storeList.add("请选择");
		mStoresByArea.put("请选择", storeList);
		defaultAreaIndex = 0;
		defaultStoreIndex = 0;

		String jsonStr = BcpOfflineApplication.getInstance().getOperateAreaList();
		String myArea = BcpOfflineApplication.getInstance().getCurrentOperateArea();
		// Starts at 1 because position 0 of areaSpinner is the "请选择" placeholder. For example, the
		// second JSON key is at spinner position 2.
		int itemIndex = 1;
		try {
			JSONObject areas = new JSONObject(jsonStr);
			Iterator<String> it = areas.keys();
			for(; it.hasNext(); ) {
				String key = it.next();
				JSONArray stores = areas.getJSONArray(key);

				storeList = new ArrayList<String>();
				storeList.add("请选择");

				for (int i = 0; i < stores.length(); i++) {
					String store = stores.get(i).toString();
					if(!TextUtils.isEmpty(myArea)) {
						if (myArea.equals(store)){
							// Records the area position of the store whose name equals the saved
							// operate area; if several match, the last one wins.
							originDefaultAreaIndex = itemIndex;
						}
					}

					storeList.add(stores.get(i).toString());


				}
				mAreaList.add(key);
				mStoresByArea.put(key, storeList);
				itemIndex++;
			}
		} catch (Exception e) {
			// On a null or malformed list, the user is told and the spinners are bound with the
			// entries built so far, at least the placeholders.
			LogService.e(TAG,e);
			ToastUtil.show("理货区列表加载失败，请重新进入收货");
		}

		// 填充下拉框
		bindSpinnerAdapter();

	}
	// 绑定两级下拉框，第一个选中后刷新第二个的列表
	private void bindSpinnerAdapter() {
		ArrayAdapter<String> areaAdapter = new SpinnerRightArrayAdapter(

				this, android.R.layout.simple_spinner_item, mAreaList);
		/** 设置下拉列表的风格 */
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The listener is set before the adapter, so the first selection on bind also fills
		// storeSpinner.
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The lookup is by area name; the placeholder area maps to a list holding only the
				// placeholder.
				String selectedWarehouse = areaSpinner.getSelectedItem().toString();
				ArrayAdapter<String> storeAdapter = new SpinnerRightArrayAdapter(
						WmsStockinConfirmActivity.this,
						android.R.layout.simple_spinner_item,
						mStoresByArea.get(selectedWarehouse));
				/** 设置下拉列表的风格 */
				storeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				storeSpinner.setAdapter(storeAdapter);
				// defaultStoreIndex is used once and then reset to 0, so later manual area changes
				// start storeSpinner at the "请选择" placeholder.
				if(defaultStoreIndex >= 0 && defaultStoreIndex < storeSpinner.getCount()) {
					storeSpinner.setSelection(defaultStoreIndex);
				}
				defaultStoreIndex = 0;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		areaSpinner.setAdapter(areaAdapter);
		// Setting the selection after the adapter fires the listener, which fills storeSpinner for
		// that area.
		areaSpinner.setSelection(defaultAreaIndex);

	}
	private void loadDataFromDb(String orderNo) {
	}

	/**
	 * Sends the field's current text; mOrderNo changes only when the query succeeds.
	 */
	private void startOrderTask(){
		addTask(new StockinConfirmOrderTask(StockinConfirmOrderTask.TASK_QUERY_ORDER,
				mEdtOrderNo.getText().toString(), false));
	}

	private void checkOrderInfo() {
		Intent intent = new Intent(this, CameraVideoActivity.class);
		// Passes the confirmed mOrderNo as the "order" extra, not the field text, which may have
		// been edited since the query.
		intent.putExtra("order", mOrderNo);
		startActivityForResult(intent, REQUEST_CODE_VIDEO_RECORD);
	}

	/**
	 * Uses the field's current text as the order number; the spinners are positioned in
	 * onTaskSuccess or reset in onTaskError.
	 */
	final void requestLocationArea(){
		addTask(new StockinConfirmOrderTask(StockinConfirmOrderTask.TASK_LOCATION_OPERATE_ARE,
				mEdtOrderNo.getText().toString(), false));

	}

}
