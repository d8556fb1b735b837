/*
 * Lists orders in status 3 or 5 plus status-4 orders created today, sorted by status, with a tip
 * label at the start of each status group, and shows image-upload progress. A button starts the
 * UploadFileServer2 service; EventBus events show the order being uploaded and reload the list
 * when an upload finishes. A NetSpeedTimer, running only while the fragment is resumed, posts
 * speed text through mSpeedHandler.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.event.EventUploadOrderSuccess;
import com.selbelia.bcpoffline.event.EventUploadingImage;
import com.selbelia.bcpoffline.listener.IOrderListActivityListener;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.service.UploadFileServer2;
import com.selbelia.bcpoffline.utils.DateTimeUtils;
import com.selbelia.bcpoffline.utils.NetSpeed;
import com.selbelia.bcpoffline.utils.NetSpeedTimer;
import com.selbelia.core.log.LogService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmedOrderFragment extends BaseOrderFragment {
	private Button mBtnUploadImage;
	private TextView tvUploadingOrder;
	private TextView tvUploadingSpeed;

	private NetSpeedTimer mNetSpeedTimer;

	/**
	 * Built with no Looper argument, this handler runs on the looper of the thread that creates
	 * the fragment, where it sets the speed text from the timer's messages.
	 */
	private Handler mSpeedHandler = new Handler() {
		// 重写消息处理函数
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages with what NET_SPEED_MSG_WHAT carry the speed text as a String in obj.
			case NetSpeedTimer.NET_SPEED_MSG_WHAT:
				// 处理UI
				String speed = (String)msg.obj;
				if(tvUploadingSpeed!=null){
					tvUploadingSpeed.setText(speed);
				}
				break;
			}
		}
	};

	public ConfirmedOrderFragment() {
	}

	public ConfirmedOrderFragment(IOrderListActivityListener l) {
		super(l);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_uploaded_video, null);
	}

	@Override
	public void afterInitView() {
		super.afterInitView();
		tvUploadingOrder = (TextView) view.findViewById(R.id.tv_uploading_order);
		tvUploadingSpeed = (TextView) view.findViewById(R.id.tv_uploading_speed);
		mBtnUploadImage = (Button) view.findViewById(R.id.btn_upload_image);
		mBtnUploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogService.i(TAG, "upload photo click");
				Intent serverIntent = new Intent(getActivity(), UploadFileServer2.class);
				getActivity().startService(serverIntent);
			}
		});
		// The current upload order is read once from the service's static field; later changes
		// arrive through onEventUploadIng.
		tvUploadingOrder.setText(UploadFileServer2.uploadOrderNo);
		// Registration here is paired with unregister in onDestroy, so upload events reach this
		// fragment only after its views exist.
		EventBus.getDefault().register(this);

		// The timer is only created here; onResume starts it and onPause stops it.
		mNetSpeedTimer = new NetSpeedTimer(getActivity(),new NetSpeed(),mSpeedHandler);
	}

	@Override
	public void initOrderList() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("status").append("=").append("3").append(" or ")
				.append("status").append("=").append("5").append(" or ")
				.append("(").append("status").append("=").append("4")
				.append(" and ").append("create_time").append(">").append(DateTimeUtils.getCurrentDayBeginTime()).append(")");
		// Ordering by status ASC keeps rows of the same status next to each other, which the group
		// tips in bindTipTextView depend on.
		mOrderList = OrderInfoDaoManager.queryByCondition(getActivity(), stringBuilder.toString(), null, "status ASC");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Speed polling restarts on every resume and is stopped again in onPause.
		mNetSpeedTimer.startSpeedTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mNetSpeedTimer != null){
			mNetSpeedTimer.stopSpeedTimer();
		}
	}

	@Override
	protected void bindTipTextView(TextView view, int position) {
		// A tip shows on the first row and wherever a row's status differs from the row above;
		// statuses 3, 3, 4 give tips on rows 0 and 2 only.
		GetBcpOrderInfoResponse orderInfo = mOrderList.get(position);
		if (position == 0) {
			// The text is chosen from the order's model checks, with today's finished orders as
			// the fallback.
			if (orderInfo.isCommitModel()) {
				view.setText("已收货送货单");
			} else if (orderInfo.isNotSureModel()) {
				view.setText("需要再次收货确认送货单");
			} else {
				view.setText("今日已完成送货单");
			}
			view.setVisibility(View.VISIBLE);
		} else {
			GetBcpOrderInfoResponse beforeInfo = mOrderList.get(position - 1);
			if (beforeInfo.getSTATUS().equals(orderInfo.getSTATUS())) {
				view.setVisibility(View.GONE);
			} else {
				if (orderInfo.isCommitModel()) {
					view.setText("已收货送货单");
				} else if (orderInfo.isNotSureModel()) {
					view.setText("需要再次收货确认送货单");
				} else {
					view.setText("今日已完成送货单");
				}
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUploadIng(EventUploadingImage eventUploadingImage) {
		// A null event is ignored.
		if (eventUploadingImage == null) {
			return;
		}
		LogService.d(TAG, "onEventUploadIng:" + eventUploadingImage.getOrderNo());
		// Shows the order number that the upload path reports as currently uploading.
		tvUploadingOrder.setText(eventUploadingImage.getOrderNo());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUploadOrderCompleted(EventUploadOrderSuccess event) {
		if (event == null) {
			return;
		}
		LogService.d(TAG, "onEventUploadOrderCompleted:" + event.getOrderNo());
		// A finished upload can change an order's status, so the list is queried again and
		// redrawn.
		updateListContent();
	}
}
