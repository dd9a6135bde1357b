/*
 * Shows the details of one VIP order whose trade number comes from the launching intent's
 * tradePayNo extra. onCreate binds views, wires the back button and sets the title.
 * readIntentAndLoad then reads the extra and starts a single order-detail query. A successful
 * result is mapped onto the text views by bindOrderDetail.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.QueryOrderDetailTask;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.WXOrderDetail;
import com.quariro.myplan.utils.NumberFormatUtils;
import com.quariro.myplan.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * VIP订单详细
 * 
 */
public class VipOrderDetailAct extends BaseActivity implements OnClickListener {
	/**
	 * 本页面TAG
	 */
	private static final String TAG = VipOrderDetailAct.class.getSimpleName();
	private TextView vipTypeText;
	private TextView leftIconText;
	private Activity activity;
	private TextView rightText;
	private LinearLayout leftIconLayout;
	private TextView titleText;
	private TextView tradePayNoText;
	private TextView payOrderNoText;
	private TextView payTypeText;
	private TextView payStatusText;
	private TextView priceText;
	private TextView tradeAmountText;
	private TextView buyNumText;
	private TextView tradeTypeText;
	private TextView validTimeText;
	private TextView tradeStartTimeText;
	private TextView tradeEndTimeText;
	/**
	 * Read from the intent before loadOrderDetail runs; a missing extra leaves it null, and it is
	 * still placed in the query parameters.
	 */
	private String tradePayNo;

	/**
	 * Maps server codes to labels: MONTH_VIP, QUARTER_VIP and YEAR_VIP become 月卡, 季卡 and 年卡, and
	 * WECHAT_PAY and ALI_PAY become 微信 and 支付宝. An unknown code leaves that label unchanged.
	 * Amounts are in hundredths, so tradeAmount "3980" shows as ¥39.8. validTime is in
	 * milliseconds, so "7776000000" / 86400000 = 90.0 days.
	 */
	private void bindOrderDetail(WXOrderDetail orderDetail) {
		if ("MONTH_VIP".equals(orderDetail.vipType)) {
			vipTypeText.setText("月卡");
		} else if ("QUARTER_VIP".equals(orderDetail.vipType)) {
			vipTypeText.setText("季卡");
		} else if ("YEAR_VIP".equals(orderDetail.vipType)) {
			vipTypeText.setText("年卡");
		}
		tradePayNoText.setText(orderDetail.tradePayNo);
		payOrderNoText.setText(orderDetail.payOrderNo);
		if ("WECHAT_PAY".equals(orderDetail.payType)) {
			payTypeText.setText("微信");
		} else if ("ALI_PAY".equals(orderDetail.payType)) {
			payTypeText.setText("支付宝");
		}
		if (!TextUtils.isEmpty(orderDetail.price)) {
			priceText.setText("¥" + (Float.valueOf(orderDetail.price) / 100.0F));
		}
		if (!TextUtils.isEmpty(orderDetail.tradeAmount)) {
			tradeAmountText.setText("¥" + (Float.valueOf(orderDetail.tradeAmount) / 100.0F));
		}
		payStatusText.setText(orderDetail.payStatusDescription);
		if (!TextUtils.isEmpty(orderDetail.validTime)) {
			// 毫秒换算成天数
			String s = String.valueOf((Float.valueOf(orderDetail.validTime) / 86400000F));
			validTimeText.setText(NumberFormatUtils.format(s) + "天");
		}
		tradeTypeText.setText(orderDetail.tradeType);
		buyNumText.setText(orderDetail.buyNum);
		tradeStartTimeText.setText(orderDetail.tradeStartTime);
		tradeEndTimeText.setText(orderDetail.tradeEndTime);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		vipTypeText = findViewById(R.id.tv_titleName);
		leftIconLayout = findViewById(R.id.ll_leftIcon);
		leftIconText = findViewById(R.id.tv_leftIcon);
		titleText = findViewById(R.id.tv_title);
		rightText = findViewById(R.id.tv_right);

		tradePayNoText = findViewById(R.id.tv_tradePayNo);
		payOrderNoText = findViewById(R.id.tv_payOrderNo);
		payTypeText = findViewById(R.id.tv_payType);
		tradeTypeText = findViewById(R.id.tv_tradeType);

		priceText = findViewById(R.id.tv_price);
		buyNumText = findViewById(R.id.tv_buyNum);
		tradeAmountText = findViewById(R.id.tv_tradeAmount);
		validTimeText = findViewById(R.id.tv_validTime);
		payStatusText = findViewById(R.id.tv_payStatusDescription);

		tradeStartTimeText = findViewById(R.id.tv_tradeStartTime);
		tradeEndTimeText = findViewById(R.id.tv_tradeEndTime);

		vipTypeText = findViewById(R.id.tv_titleName);

	}

	private void bindClickListeners() {
		leftIconLayout.setOnClickListener(this);
	}

	/**
	 * The right-hand text is hidden and emptied, and only the back layout gets a click listener.
	 */
	private void initTitleBar() {
		titleText.setText("订单详情");
		leftIconText.setText("");
		leftIconLayout.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		rightText.setText("");
	}

	private void readIntentAndLoad() {
		Intent it = activity.getIntent();
		tradePayNo = it.getStringExtra("tradePayNo");
		loadOrderDetail();
	}

	/**
	 * Uses the same task and tradePayNo parameter as the status check in VipFeatureAct, but shows
	 * the whole result. A failure shows the server message, and a null result shows
	 * str_operation_failed.
	 */
	private void loadOrderDetail() {
		QueryOrderDetailTask task = new QueryOrderDetailTask(activity, new RequestListener<ResponseResult<WXOrderDetail>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResult(ResponseResult<WXOrderDetail> result) {
				String message = activity.getString(R.string.str_operation_failed);
				boolean is_ok = false;
				if (result != null) {
					message = result.msg;
					is_ok = result.success;
					if (result.success) {
						if (result.resultObject != null) {
							bindOrderDetail(result.resultObject);
						}
					}
				}
				if (!is_ok) {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onProgress(String... progresses) {

			}
		});
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradePayNo", tradePayNo);
		task.setRequest(StringUtils.toQueryString(paramMap));
		task.execute();
	}

	/**
	 * Only the back layout is registered, so any other id falls through the switch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_leftIcon:
			activity.finish();
			break;
		}
	}

	/**
	 * activity must be assigned before readIntentAndLoad reads the intent and builds the task from
	 * it. Views must be bound before the query result can be shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_order_detail_act);
		activity = this;
		bindViews();
		bindClickListeners();
		initTitleBar();
		readIntentAndLoad();
	}

}
