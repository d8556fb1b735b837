/*
 * Lists orders in status 4 created before the start of today and lets the user narrow them by
 * order number or by a recent time span. initOrderList and every click build a condition string
 * for OrderInfoDaoManager, replace mOrderList with the query result and switch between the list
 * and an empty placeholder.
 */
package com.selbelia.bcpoffline.activity.ordermanager.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.utils.DateTimeUtils;
import com.selbelia.bcpoffline.utils.KeyboardUtils;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.widget.MyEditText;
import com.selbelia.core.log.LogService;

public class CompleteOrdersFragment extends BaseOrderFragment implements View.OnClickListener {

	private Button mBtnQuery;
	private MyEditText mEdtOrderNo;
	private Button mBtnThreeDays;
	private Button mBtnSevenDays;
	private Button mBtnOneMonth;
	private Button mBtnThreeMonths;
	private View emptyView;

	@Override
	public View initView(LayoutInflater inflater) {
		// This layout must hold the base class's ids as well as the query controls looked up
		// below.
		return inflater.inflate(R.layout.fragment_complete_video, null);
	}

	@Override
	public void afterInitView() {
		super.afterInitView();
		mBtnQuery = (Button) view.findViewById(R.id.btn_query);
		mBtnQuery.setOnClickListener(this);
		mEdtOrderNo = (MyEditText) view.findViewById(R.id.edt_order_no);
		mBtnThreeDays = (Button) view.findViewById(R.id.btn_three_days);
		mBtnThreeDays.setOnClickListener(this);
		mBtnSevenDays = (Button) view.findViewById(R.id.btn_seven_days);
		mBtnSevenDays.setOnClickListener(this);
		mBtnOneMonth = (Button) view.findViewById(R.id.btn_one_month);
		mBtnOneMonth.setOnClickListener(this);
		mBtnThreeMonths = (Button) view.findViewById(R.id.btn_three_months);
		mBtnThreeMonths.setOnClickListener(this);
		// Shown in place of the list whenever a query returns no orders.
		emptyView = view.findViewById(R.id.rl_empty_container);
	}

	@Override
	public void initOrderList() {
		StringBuilder stringBuilder = new StringBuilder();
		// The condition reads "status=4 and create_time<T", where T comes from
		// getCurrentDayBeginTime, so orders from today are left out.
		stringBuilder.append("status").append("=").append("4").append(" and ")
				.append("create_time").append("<").append(DateTimeUtils.getCurrentDayBeginTime());
		mOrderList = OrderInfoDaoManager.queryByCondition(getActivity(), stringBuilder.toString(), null);
		// Only the visibility is set here; the base class's updateListContent refreshes the
		// adapter afterwards.
		updateShowView();
	}

	@Override
	protected void bindTipTextView(TextView view, int position) {
		// Rows in this list never show a tip.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		StringBuilder stringBuilder = new StringBuilder();
		// Every click starts from the same base filter; the period buttons append a lower bound,
		// so the seven-day button yields "status=4 and create_time<T and create_time>S" with S
		// from getSevenDayBeginTime.
		stringBuilder.append("status").append("=").append("4").append(" and ")
				.append("create_time").append("<").append(DateTimeUtils.getCurrentDayBeginTime());
		switch (v.getId()) {
		case R.id.btn_query:
			// With an empty order-number field the query uses the base filter alone.
			if (!TextUtils.isEmpty(mEdtOrderNo.getContent())) {
				// 转义单引号,避免拼接进SQL语句
				stringBuilder.append(" and ").append("order_no").append(" like '%").append(mEdtOrderNo.getContent().replace("'", "''")).append("%'");
			}
			queryByCondition(stringBuilder.toString());
			break;
		case R.id.btn_three_days:
			stringBuilder.append(" and ").append("create_time").append(">").append(DateTimeUtils.getThreeDayBeginTime());
			break;
		case R.id.btn_seven_days:
			stringBuilder.append(" and ").append("create_time").append(">").append(DateTimeUtils.getSevenDayBeginTime());
			break;
		case R.id.btn_one_month:
			stringBuilder.append(" and ").append("create_time").append(">").append(DateTimeUtils.getOneMonthBeginTime());
			break;
		case R.id.btn_three_months:
			stringBuilder.append(" and ").append("create_time").append(">").append(DateTimeUtils.getThreeMonthInMisecondes());
			break;
		}
		queryByCondition(stringBuilder.toString());
	}

	/**
	 * Hides the keyboard, replaces the list with the query result, picks list or empty view, then
	 * redraws the rows.
	 */
	private void queryByCondition(String condition) {
		KeyboardUtils.hideSoftInputFromWindow(mEdtOrderNo);
		LogService.i(TAG, "queryByCondition: " + condition);
		mOrderList = OrderInfoDaoManager.queryByCondition(getActivity(), condition, null);
		updateShowView();
		notifyDataChange();
	}

	private void updateShowView() {
		// When the query returns no orders, the empty container takes the list's place.
		if (ListUtils.isEmpty(mOrderList)) {
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
}
