/*
 * Lets the user type or scan a delivery order number and start stock-in either online, by querying
 * the server, or offline, from a local record. Button clicks pass through beforeQueryOrder, which
 * may stop to confirm abandoning an unsaved order, and then go to sendQueryOrderInfoRequest or
 * startNoNetworkQuery. Server results return via onTaskSuccess/onTaskError, which validate the
 * order and then, through afterQueryOrderSuccess, save it, notify the host listener and run the
 * login and warehouse checks before switching to the photo tab. mOrderNo, the text field and
 * mBcpOrderInfoResponse are the state these steps share.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.LoginActivity;
import com.selbelia.bcpoffline.activity.QRCodeScanActivity;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.listener.IStockinActivityListener;
import com.selbelia.bcpoffline.manager.AuthorityManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.response.GspBcpExternalResponseModel;
import com.selbelia.bcpoffline.task.CheckGspOrderTask;
import com.selbelia.bcpoffline.task.QueryBcpOrderInfoTask;
import com.selbelia.bcpoffline.utils.CommonUtils;
import com.selbelia.bcpoffline.utils.GlobalEntity;
import com.selbelia.bcpoffline.utils.KeyboardUtils;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.NetworkUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;
import com.selbelia.core.task.TaskEnginer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockinMessagesFragment extends BaseWmsFragment implements View.OnClickListener {
    /**
     * Task codes let onTaskSuccess and onTaskError tell the order query apart from the follow-up
     * GSP order check.
     */
    private static final int TASK_CODE_GET_ORDER = 10;
    private static final int TASK_CODE_CHECK_ORDER = 11;
    /**
     * Request codes for the scanner activity and, further down, for the login activity; both are
     * handled in onActivityResult.
     */
    private static final int REQUEST_SCAN_ORDER = 100;

    private EditText mEdtOrderNo;
    private View mBtnScan;
    private Button mBtnStockinNetwork;
    private Button mBtnStockinNoNetwork;
    private static final int REQUEST_CODE_LOGIN = 101;

    /**
     * Order number last committed; beforeQueryOrder compares it with the text field to detect a
     * switch to another order, and initAll resets it to "".
     */
    private String mOrderNo;
    /**
     * Current order record, from the local cache or parsed from the server reply; null means no
     * record, and checkStoragePermission then skips its warehouse checks.
     */
    GetBcpOrderInfoResponse mBcpOrderInfoResponse;

    /**
     * Host callbacks; null when the no-argument constructor is used, so every use is guarded.
     */
    private IStockinActivityListener mListener;

    public StockinMessagesFragment() {

    }

    public StockinMessagesFragment(IStockinActivityListener listener) {
        mListener = listener;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_stockin_message, null);
    }

    @Override
    public void afterInitView() {
        mEdtOrderNo = view.findViewById(R.id.edt_order_no);
        // The number passed by the launching activity under "order_no" seeds both the field and
        // mOrderNo, so no dialog appears on the first query of that order.
        mOrderNo = getActivity().getIntent().getStringExtra("order_no");
        mEdtOrderNo.setText(mOrderNo);
        mBtnScan = view.findViewById(R.id.btn_scan);
        mBtnScan.setOnClickListener(this);
        mBtnStockinNetwork = view.findViewById(R.id.btn_stockin_network);
        mBtnStockinNetwork.setOnClickListener(this);
        mBtnStockinNoNetwork = view.findViewById(R.id.btn_stockin_no_network);
        mBtnStockinNoNetwork.setOnClickListener(this);
        //如果有送货单号，则自动搜索送货单
        if (!TextUtils.isEmpty(mOrderNo)) {
            // The cache lookup runs once when the main queue is idle, because queueIdle returns
            // false, which removes the handler after one call.
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // Reads the field rather than mOrderNo; both hold the passed number unless the
                    // user edited the field before the queue went idle.
                    List<GetBcpOrderInfoResponse> orderInfoResponseList = OrderInfoDaoManager.queryOrderInfo(getActivity(), mEdtOrderNo.getText().toString());
                    if (!ListUtils.isEmpty(orderInfoResponseList)) {
                        mBcpOrderInfoResponse = orderInfoResponseList.get(0);
                        if (mListener != null) {
                            mListener.onOrderChange(mEdtOrderNo.getText().toString());
                        }
                    } else {
                        LogService.i(TAG, "送货单缓存查询失败", mOrderNo);
                        ToastUtil.show("送货单" + mOrderNo + "查询缓存失败，请重试");
                    }
                    return false;
                }
            });


        }
        // The signal listener unregisters itself after its first reading, so the button colours
        // are set once per view creation.
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    /**
     * Offline path: commits the field to mOrderNo and adds a bare record holding only the number
     * when none is cached, so repeated offline starts for one number don't add duplicates. It does
     * not set mBcpOrderInfoResponse.
     */
    private void startNoNetworkQuery() {
        mOrderNo = mEdtOrderNo.getText().toString();
        KeyboardUtils.hideSoftInputFromWindow(mEdtOrderNo);
        List<GetBcpOrderInfoResponse> orderInfoResponseList = OrderInfoDaoManager.queryOrderInfo(getActivity(), mEdtOrderNo.getText().toString());
        if (ListUtils.isEmpty(orderInfoResponseList)) {
            //以前没保存过，新增保存
            GetBcpOrderInfoResponse orderInfo = new GetBcpOrderInfoResponse();
            orderInfo.setOrderNo(mEdtOrderNo.getText().toString());
            OrderInfoDaoManager.addOfflineOrderInfo(getActivity(), orderInfo);
        }
        if (mListener != null) {
            mListener.onOrderChange(mEdtOrderNo.getText().toString());
        }

        if (mListener != null) {
            mListener.jumpTab(StockinActivity.TAB_PHOTO);
        }
    }

    /**
     * Returns true when it has shown a dialog and the caller must stop; the dialog's buttons then
     * continue or cancel on their own. It triggers only when mOrderNo is non-empty, the field
     * differs from it, and the cached record for mOrderNo is in online or offline model. Example:
     * mOrderNo "A", field "B", cached A in online model gives the dialog; "yes" deletes unsaved
     * records and queries B, "no" puts "A" back.
     */
    private boolean beforeQueryOrder(final boolean network) {
        //查询别的送货单前先查询是否有未保存的其他送货单
        if (!TextUtils.isEmpty(mOrderNo) && !TextUtils.equals(mEdtOrderNo.getText().toString(), mOrderNo)) {
            List<GetBcpOrderInfoResponse> orderInfoResponseList = OrderInfoDaoManager.queryOrderInfo(getActivity(), mOrderNo);
            if (!ListUtils.isEmpty(orderInfoResponseList)) {
                if (orderInfoResponseList.get(0).isOnlineModel() || orderInfoResponseList.get(0).isOfflineModel()) {
                    //如果当前送货单状态是有网络或者无网络未保存完毕，则需要提示保存
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("你的送货单" + mOrderNo + "尚未保存，是否要开始新的送货单查询?");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogService.i(TAG, "开始新的送货单查询 " + mEdtOrderNo.getText().toString());
                            //有新的送货单查询，说明上一次查询的记录需要作废随机删除
                            OrderInfoDaoManager.deleteUnSavedOrderInfo(getActivity());
                            if (network) {
                                sendQueryOrderInfoRequest(mEdtOrderNo.getText().toString());
                            } else {
                                startNoNetworkQuery();
                            }
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogService.i(TAG, "使用原来的送货单: " + mOrderNo);
                            // Restoring the old number makes the field equal mOrderNo again, so
                            // the next click passes this guard.
                            mEdtOrderNo.setText(mOrderNo);
                        }
                    });
                    builder.show();
                    return true;
                }
            }
        }
        // Also reached when the previous order has no cached record or is neither in online nor
        // offline model.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                // The scanner only fills the field in onActivityResult; the user still has to
                // press one of the two buttons.
                startActivityForResult(QRCodeScanActivity.getStartIntent(getActivity(), true), REQUEST_SCAN_ORDER);
                break;
            case R.id.btn_stockin_network:
                // The empty-field check comes first, so beforeQueryOrder and the query never see
                // an empty number.
                if (TextUtils.isEmpty(mEdtOrderNo.getText().toString())) {
                    LogService.i(TAG, "请输入送货单");
                    ToastUtil.show("请输入送货单");
                    return;
                }
                if (beforeQueryOrder(true)) {
                    return;
                }
                sendQueryOrderInfoRequest(mEdtOrderNo.getText().toString());

                break;
            case R.id.btn_stockin_no_network:
                if (TextUtils.isEmpty(mEdtOrderNo.getText().toString())) {
                    LogService.i(TAG, "无网络收货，请输入送货单");
                    ToastUtil.show("请输入送货单");
                    return;
                }
                if (beforeQueryOrder(false)) {
                    return;
                }
                startNoNetworkQuery();
                break;
        }
    }

    /**
     * Logs the GSM strength, recolours the buttons, then unsubscribes so only the first reading is
     * used.
     */
    private PhoneStateListener mSignalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            LogService.v(TAG, "strength" + signalStrength.getGsmSignalStrength());
            updateViewByNetwork(signalStrength.getGsmSignalStrength());
            ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        }
    };

    @Override
    public void onDestroy() {
        // Unsubscribing here also covers the case where no signal reading arrived before
        // destruction.
        super.onDestroy();
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN_ORDER:
                // data is null when the scanner returns without a result; then codeResult stays
                // null and the field keeps its text.
                String codeResult = null;
                if (data != null) {
                    codeResult = data.getStringExtra(QRCodeScanActivity.RESULT_KEY_FIRST_CODE);
                }
                LogService.d(TAG, "扫描一维码结果为:" + codeResult);
                if (!TextUtils.isEmpty(codeResult)) {
                    mEdtOrderNo.setText(codeResult);
                }
                break;
            case REQUEST_CODE_LOGIN:
                // A successful login resumes the warehouse check that askLoginForPermission
                // deferred.
                if (resultCode == Activity.RESULT_OK) {
                    checkStoragePermission();
                }
                break;
        }
    }

    /**
     * 根据网络信号改变来更新UI
     *
     * @param signalStrength
     */
    private void updateViewByNetwork(int signalStrength) {
        // Weak signal colours the offline button green and the online one red; otherwise the
        // colours are swapped.
        if (NetworkUtils.isLowStrength(signalStrength)) {
            mBtnStockinNoNetwork.setTextColor(getResources().getColor(R.color.Green));
            mBtnStockinNetwork.setTextColor(getResources().getColor(R.color.Red));

        } else {
            mBtnStockinNetwork.setTextColor(getResources().getColor(R.color.Green));
            mBtnStockinNoNetwork.setTextColor(getResources().getColor(R.color.Red));
        }
    }

    /**
     * Clears the field, mOrderNo and the record after a failed or rejected query; with mOrderNo
     * empty, the next click skips the unsaved-order dialog.
     */
    private void initAll() {
        mEdtOrderNo.setText("");
        mOrderNo = "";
        mBcpOrderInfoResponse = null;
    }

    /**
     * The name and value maps pair parameters by shared key, here "1" for the order number; the
     * processing screen is dismissed in the task callbacks.
     */
    private void checkGspOrder() {
        GlobalEntity.showProcessingScreen(getActivity());
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("1", "orderno");
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("1", mEdtOrderNo.getText().toString());
        addTask(new CheckGspOrderTask(TASK_CODE_CHECK_ORDER, "CheckGspOrder", nameMap, valueMap));
    }

    /**
     * Keys "1" and "2" pair each parameter name with its value. The task is built before the
     * processing screen so the screen's cancel callback can cancel it by task id.
     */
    private void sendQueryOrderInfoRequest(String orderNo) {
        final Map<String, String> nameMap = new HashMap<>();
        nameMap.put("1", "orderno");
        nameMap.put("2", "external");
        final Map<String, String> valueMap = new HashMap<>();
        valueMap.put("1", orderNo);
        valueMap.put("2", "external_value");
        final QueryBcpOrderInfoTask getGspOrderInfoTask = new QueryBcpOrderInfoTask(TASK_CODE_GET_ORDER, "NewGetGspOrderInfo", nameMap, valueMap);
        GlobalEntity.showProcessingScreen(getActivity(), true, new GlobalEntity.DialogCB() {
            @Override
            public void callback(int result, Intent data) {
                super.callback(result, data);
                TaskEnginer.getInstance().cancelTask(getGspOrderInfoTask.getTaskId());
            }
        });
        addTask(getGspOrderInfoTask);
    }

    /**
     * 保存送货单信息到数据库以作收货
     */
    private void saveOrderInfoToDB() {
        LogService.i(TAG, "saveOrderInfoToDB", mEdtOrderNo.getText().toString());
        // Stores the record as an online order so later tabs can work from the cache.
        OrderInfoDaoManager.addOnlineOrderInfo(getActivity(), mBcpOrderInfoResponse);
    }


    @Override
    protected void onTaskSuccess(int taskId, int taskCode, final Object result) {
        super.onTaskSuccess(taskId, taskCode, result);
        switch (taskCode) {
            case TASK_CODE_GET_ORDER: {
                GlobalEntity.dismissDialog();
                // A result that is not a BcpResponse only dismisses the dialog and continues no
                // further.
                if (result instanceof BcpResponse) {
                    String response = ((BcpResponse) result).getResponseMessage();
                    LogService.d(TAG, "送货单查询成功" + response, mOrderNo);
                    // A reply that parses to null resets the fragment and reports failure.
                    mBcpOrderInfoResponse = JSONObject.parseObject(response, GetBcpOrderInfoResponse.class);
                    if (mBcpOrderInfoResponse == null) {
                        LogService.i(TAG, "查询送货单信息对象为空", mOrderNo);
                        initAll();
                        ToastUtil.show("查询送货单失败");
                        return;
                    }
                    // Checks run in order: delivery type present, type supported for the plant,
                    // status "1" or "2"; each rejection logs, toasts and calls initAll.
                    if (mBcpOrderInfoResponse.getDELLVDYPE() == null) {
                        LogService.i(TAG, "查询送货单没有类型", mOrderNo);
                        ToastUtil.show("查询送货单失败，定位类型为空");
                        initAll();
                        return;
                    }

                    if (!CommonUtils.isSupportDeliveryType(mBcpOrderInfoResponse.getDELLVDYPE(), mBcpOrderInfoResponse.getPLANTCODE())) {
                        LogService.i(TAG, "不支持的送货单类型: " + mBcpOrderInfoResponse.getDELLVDYPE());
                        ToastUtil.show("直发工地收货不支持 " + CommonUtils.transDeliveryType(mBcpOrderInfoResponse.getDELLVDYPE()) + " 收货");
                        initAll();
                        return;
                    }
                    if (!mBcpOrderInfoResponse.getSTATUS().equals("1") && !mBcpOrderInfoResponse.getSTATUS().equals("2")) {
                        LogService.i(TAG, "单据状态错误: " + mBcpOrderInfoResponse.getSTATUS());
                        ToastUtil.show("单据状态错误: " + mBcpOrderInfoResponse.getSTATUS());
                        initAll();
                        return;
                    }
                    // If the EXTERNAL JSON carries a non-empty DELIVERYCODE that differs from the
                    // field, processing stops without initAll so the user can press the online
                    // button again. A parse failure is ignored and the flow continues.
                    if (!TextUtils.isEmpty(mBcpOrderInfoResponse.getEXTERNAL())) {
                        try {
                            GspBcpExternalResponseModel gspBcpExternalResponse = JSONObject.parseObject(mBcpOrderInfoResponse.getEXTERNAL(), GspBcpExternalResponseModel.class);
                            if (gspBcpExternalResponse != null) {
                                if (!TextUtils.isEmpty(gspBcpExternalResponse.getDELIVERYCODE())
                                        && !TextUtils.equals(gspBcpExternalResponse.getDELIVERYCODE(), mEdtOrderNo.getText().toString())) {
                                    LogService.i(TAG, mOrderNo, "送货单号返回不一致 passedOrderNo: " + gspBcpExternalResponse.getDELIVERYCODE());
                                    ToastUtil.show("送货单检查不一致，返回的送货单号是 " + gspBcpExternalResponse.getDELIVERYCODE() + " 记录的是送货单号是 " + mEdtOrderNo.getText().toString() +
                                            "，请重新点击有网络按钮。");
                                    return;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // In version 5 the order goes straight to afterQueryOrderSuccess; otherwise a
                    // CheckGspOrder task runs first and its success callback continues the flow.
                    if (BcpOfflineApplication.getInstance().isVersion5()) {
                        afterQueryOrderSuccess();
                    } else {
                        checkGspOrder();
                    }
                }
                break;
            }
            case TASK_CODE_CHECK_ORDER:
                GlobalEntity.dismissDialog();
                // Only the success of the check task is needed here; its result value is not read.
                afterQueryOrderSuccess();
                break;
        }
    }

    /**
     * With no current user, offers the login screen; its result comes back through
     * onActivityResult with REQUEST_CODE_LOGIN. Choosing cancel leaves the user on this tab with
     * the order already saved.
     */
    private void askLoginForPermission() {
        if (TextUtils.isEmpty(BcpOfflineApplication.getInstance().getCurrentUser())) {
            //没有登录需要提示用户登录
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("登录");
            builder.setMessage("检测到你目前尚未登录，是否需要登录?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogService.i(TAG, "当前还没用户登录，是否要请登录");
                    ToastUtil.show("当前还没用户登录，请登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            checkStoragePermission();
        }
    }

    /**
     * 检查不同环境下用户是否有权限使用
     */
    private void checkStoragePermission() {
        // Without a record there is nothing to check, so it moves straight to the photo tab.
        if (mBcpOrderInfoResponse == null) {
            if (mListener != null) {
                mListener.jumpTab(StockinActivity.TAB_PHOTO);
            }
            return;
        }
        // Outside version 5, an admin's order gets its storage location updated in the cache,
        // while any other user must have the plant and storage location among their permissions; a
        // non-empty message from AuthorityManager is shown and blocks the tab switch.
        if (!BcpOfflineApplication.getInstance().isVersion5()) {
            if (BcpOfflineApplication.getInstance().getIsAdmin()) {
                //更新仓库
                OrderInfoDaoManager.updateStorageLoc(getActivity(), mOrderNo, mBcpOrderInfoResponse.getSTORAGELOC());
            } else {
                //根据当前用户获取有权限的仓库和工厂是否包含当前仓库
                LogService.i(TAG, "ckpermission plantCode: " + mBcpOrderInfoResponse.getPLANTCODE() + " storage: " + mBcpOrderInfoResponse.getSTORAGELOC(), mOrderNo);
                String werkResult = AuthorityManager.checkWerksLgort(getActivity(), mBcpOrderInfoResponse.getPLANTCODE(), mBcpOrderInfoResponse.getSTORAGELOC(), mOrderNo);
                LogService.i(TAG, "werkResult: " + werkResult, mOrderNo);
                if (!TextUtils.isEmpty(werkResult)) {
                    ToastUtil.show(werkResult);
                    return;
                }
            }
        }
        if (mListener != null) {
            mListener.jumpTab(StockinActivity.TAB_PHOTO);
        }
    }

    /**
     * 查询送货单成功后
     */
    private void afterQueryOrderSuccess() {
        // Commits the field as the current order, marks the record as queried with "1", and takes
        // the storage location from the first delivery item when the item list is non-empty,
        // before saving, notifying the listener and starting the login and warehouse checks.
        mOrderNo = mEdtOrderNo.getText().toString();
        mBcpOrderInfoResponse.setOrderNo(mEdtOrderNo.getText().toString());
        mBcpOrderInfoResponse.setQUERYSUCCESS("1");
        if (!ListUtils.isEmpty(mBcpOrderInfoResponse.getDeliveryItems())) {
            mBcpOrderInfoResponse.setSTORAGELOC(mBcpOrderInfoResponse.getDeliveryItems().get(0).getSTORAGELOC());
        }
        saveOrderInfoToDB();
        if (mListener != null) {
            mListener.onOrderChange(mEdtOrderNo.getText().toString());
        }

        askLoginForPermission();
    }

    @Override
    protected void onTaskError(final int taskId, int taskCode, final Object result) {
        // Only the two task codes of this fragment are handled, and only for them is the base
        // class called. After initAll the field is empty, so the listener is told the order
        // changed to "".
        switch (taskCode) {
            case TASK_CODE_GET_ORDER:
            case TASK_CODE_CHECK_ORDER:
                super.onTaskError(taskId, taskCode, result);
                GlobalEntity.dismissDialog();
                //查询失败，清空之前的数据
                initAll();
                if (mListener != null) {
                    mListener.onOrderChange(mEdtOrderNo.getText().toString());
                }
                break;
        }
    }


}
