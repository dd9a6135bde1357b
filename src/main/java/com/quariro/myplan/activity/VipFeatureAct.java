/*
 * Shows the current user's VIP status beside up to three purchasable VIP plans, and starts a
 * WeChat payment for the chosen plan. onCreate binds views and listeners, registers a broadcast
 * receiver, then starts a user-center query and a plan query. The plan query fills vipTypes and
 * shows the first plan through selectTab and bindVipType. Buying goes from the buy button through
 * a login check and a bottom popup to createWxOrder, which stores tradePayNo and sends a PayReq
 * through the WeChat API. When the refresh broadcast arrives, queryOrderStatus looks up that
 * tradePayNo and reloads user info if the order reports PAY_SUCCESS.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.QueryVipTypesTask;
import com.quariro.myplan.task.QueryOrderDetailTask;
import com.quariro.myplan.task.CreateWxOrderTask;
import com.quariro.myplan.task.UserCenterTask;
import com.quariro.myplan.model.CreateWXOrderRequest;
import com.quariro.myplan.model.CreateWXOrderResult;
import com.quariro.myplan.model.Credential;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.VipAuth;
import com.quariro.myplan.model.VipTypeInfo;
import com.quariro.myplan.model.WXOrderDetail;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.NumberFormatUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.bottomPushPopWindow.BottomPopupWindow;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP类型与特色
 * 
 */
public class VipFeatureAct extends BaseActivity implements OnClickListener {

	/**
	 * 本页面TAG
	 */
	private static final String TAG = VipFeatureAct.class.getSimpleName();

	private TextView leftIconText;
	private Activity activity;
	private TextView rightText;
	private LinearLayout leftIconLayout;
	private TextView titleText;
	private LinearLayout tab1Layout;
	private LinearLayout tab2Layout;
	private LinearLayout tab3Layout;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private ImageView tab1Icon;
	private ImageView tab2Icon;
	private ImageView tab3Icon;

	private LinearLayout topLayout;
	private ImageView avatarImage;
	private TextView userNameText;
	private TextView vipLabelText;
	private ImageView vipBadgeImage;
	private TextView endTimeText;

	private TextView vipTitleText;
	private TextView detailText;
	private TextView priceText;
	private TextView validDaysText;
	private LinearLayout authListLayout;

	private TextView boughtButton;
	/**
	 * Plans from the last successful query, in server order; tab i always shows vipTypes.get(i).
	 */
	private List<VipTypeInfo> vipTypes = new ArrayList<VipTypeInfo>();
	/**
	 * Plan that the next order is created for. It is null until plans load, and then the order
	 * request goes out without a vipType.
	 */
	private VipTypeInfo selectedVipType;
	/**
	 * Trade number of the latest order created here; queryOrderStatus sends it, so it stays null
	 * until createWxOrder has returned a result object.
	 */
	private String tradePayNo;
	private OrderRefreshReceiver refreshReceiver;
	private IWXAPI wxApi;

	/**
	 * Colours tab tabIndex main_blue, greys the other two, shows only its indicator icon, then
	 * binds vipType; an index outside 0 to 2 changes nothing.
	 */
	private void selectTab(int tabIndex, VipTypeInfo vipType) {
		switch (tabIndex) {
		case 0:
			tab1Text.setTextColor(activity.getResources().getColor(R.color.main_blue));
			tab2Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab3Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab1Icon.setVisibility(View.VISIBLE);
			tab2Icon.setVisibility(View.INVISIBLE);
			tab3Icon.setVisibility(View.INVISIBLE);
			bindVipType(vipType);
			break;
		case 1:
			tab1Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab2Text.setTextColor(activity.getResources().getColor(R.color.main_blue));
			tab3Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab1Icon.setVisibility(View.INVISIBLE);
			tab2Icon.setVisibility(View.VISIBLE);
			tab3Icon.setVisibility(View.INVISIBLE);
			bindVipType(vipType);
			break;
		case 2:
			tab1Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab2Text.setTextColor(activity.getResources().getColor(R.color.console_title_normal));
			tab3Text.setTextColor(activity.getResources().getColor(R.color.main_blue));
			tab1Icon.setVisibility(View.INVISIBLE);
			tab2Icon.setVisibility(View.INVISIBLE);
			tab3Icon.setVisibility(View.VISIBLE);
			bindVipType(vipType);
			break;

		default:
			break;
		}
	}

	/**
	 * The badge follows the first match in the order VIP, MANAGER, INTERNAL_TEST, so a user with
	 * both VIP and MANAGER gets the VIP badge, and a user with none of them keeps the previous
	 * image. A non-null vipTypeInfo alone marks the user as a member.
	 */
	private void bindUserInfo(DateUserInfo userInfo) {
		if (userInfo.user != null) {
			Glide.with(activity).load(userInfo.user.avatar).transform(new RoundedCornersTransformation(activity, 5)).placeholder(R.drawable.default_img_head).into(avatarImage);
			userNameText.setText(userInfo.user.nickName);
			if (userInfo.user.userTypes != null) {
				if (userInfo.user.userTypes.contains("VIP")) {
					vipBadgeImage.setImageResource(R.drawable.icon_userlevel_vip);
				} else if (userInfo.user.userTypes.contains("MANAGER")) {
					vipBadgeImage.setImageResource(R.drawable.icon_userlevel_manger);
				} else if (userInfo.user.userTypes.contains("INTERNAL_TEST")) {
					vipBadgeImage.setImageResource(R.drawable.icon_userlevel_test);
				}
			}

		}
		if (userInfo.vipTypeInfo != null) {
			vipLabelText.setText("会员");
			// Keeps only the text before the first space, so an expiry given as a date and a time
			// shows just the date; an empty expiry leaves the end-time text unchanged.
			if (!TextUtils.isEmpty(userInfo.vipTypeInfo.vipExpireTime)) {
				String[] times = userInfo.vipTypeInfo.vipExpireTime.split(" ");
				endTimeText.setText(times[0]);
			}
		} else {
			vipLabelText.setText("非会员");
			endTimeText.setText("--");
		}

	}

	/**
	 * Shows one plan and records it as selectedVipType. The price is a count of hundredths: "1990"
	 * becomes 1990 / 100 = 19.9 and shows as ¥19.9. A non-numeric price throws
	 * NumberFormatException, and an empty price or validity leaves the old text in place.
	 */
	private void bindVipType(VipTypeInfo vipType) {
		this.selectedVipType = vipType;
		vipTitleText.setText(vipType.title);
		detailText.setText(vipType.detail);
		if (!TextUtils.isEmpty(vipType.price)) {
			priceText.setText("¥" + (Float.valueOf(vipType.price) / 100.0F));
		}
		if (!TextUtils.isEmpty(vipType.validTime)) {
			// 毫秒换算成天数
			String s = String.valueOf((Float.valueOf(vipType.validTime) / 86400000F));
			validDaysText.setText(NumberFormatUtils.format(s) + "天");
		}

		if (vipType.vipAuths != null && vipType.vipAuths.size() > 0) {
			bindVipAuths(vipType.vipAuths);
		}
	}

	/**
	 * Clears the benefit list, then adds one vip_auth_list_item row per auth in list order. The
	 * rows are inflated without a parent, so they take authListLayout's default layout params when
	 * added.
	 */
	private void bindVipAuths(List<VipAuth> vipAuths) {
		authListLayout.removeAllViews();
		for (int i = 0; i < vipAuths.size(); i++) {
			VipAuth vipAuth = vipAuths.get(i);
			View itemView = LayoutInflater.from(activity).inflate(R.layout.vip_auth_list_item, null);
			TextView titleText = itemView.findViewById(R.id.tv_title);
			TextView detailText = itemView.findViewById(R.id.tv_detail);

			titleText.setText(vipAuth.title);
			detailText.setText(vipAuth.detail);

			authListLayout.addView(itemView);
		}
	}

	/**
	 * 注册广播接收器，收到刷新个人中心的广播后查询订单状态
	 */
	private void registerRefreshReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so the receiver lasts only as long
		// as this activity.
		refreshReceiver = new OrderRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh.user_center.action");
		activity.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		leftIconLayout = findViewById(R.id.ll_leftIcon);
		leftIconText = findViewById(R.id.tv_leftIcon);
		titleText = findViewById(R.id.tv_title);
		rightText = findViewById(R.id.tv_right);
		tab1Layout = findViewById(R.id.tab1);
		tab2Layout = findViewById(R.id.tab2);
		tab3Layout = findViewById(R.id.tab3);
		tab1Text = findViewById(R.id.tv_tab1);
		tab2Text = findViewById(R.id.tv_tab2);
		tab3Text = findViewById(R.id.tv_tab3);
		tab1Icon = findViewById(R.id.iv_tab1);
		tab2Icon = findViewById(R.id.iv_tab2);
		tab3Icon = findViewById(R.id.iv_tab3);

		topLayout = findViewById(R.id.ll_top);
		avatarImage = findViewById(R.id.iv_headicon);
		userNameText = findViewById(R.id.tv_userName);
		vipLabelText = findViewById(R.id.tv_vip);
		vipBadgeImage = findViewById(R.id.iv_vip);
		endTimeText = findViewById(R.id.tv_endTime);

		vipTitleText = findViewById(R.id.tv_titleVip);
		boughtButton = findViewById(R.id.tv_bought);
		detailText = findViewById(R.id.tv_detail);
		validDaysText = findViewById(R.id.tv_validTime);
		priceText = findViewById(R.id.tv_price);
		authListLayout = findViewById(R.id.ll_vip_auth);

	}

	private void initTitleBar() {
		titleText.setText("");
		leftIconText.setText("");
		leftIconLayout.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("订单");
	}

	private void bindClickListeners() {
		leftIconLayout.setOnClickListener(this);
		rightText.setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		boughtButton.setOnClickListener(this);
	}

	/**
	 * Both requests report back through their own listeners, so code here must not assume the
	 * header or the plans are filled in first. The tab labels are fixed, so they match only if the
	 * server returns the monthly, quarterly and yearly plans in that order.
	 */
	private void initData() {
		initTitleBar();
		loadUserInfo();
		loadVipTypes();
		tab1Text.setText("月卡");
		tab2Text.setText("季卡");
		tab3Text.setText("年卡");
	}

	/**
	 * 加载个人中心信息
	 */
	private void loadUserInfo() {
		// No loading dialog is shown. A success with data binds the header, and a success with no
		// data does nothing. A failure shows the server message, and a null result shows
		// str_operation_failed.
		UserCenterTask task = new UserCenterTask(activity, new RequestListener<ResponseResult<DateUserInfo>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResult(ResponseResult<DateUserInfo> result) {
				String message = activity.getString(R.string.str_operation_failed);
				boolean is_ok = false;
				if (result != null) {
					message = result.msg;
					is_ok = result.success;
					if (result.success) {
						if (result.resultObject != null) {
							bindUserInfo(result.resultObject);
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
		task.execute();
	}

	private void loadVipTypes() {
		// A loading dialog stays up until the answer arrives. A successful, non-empty list
		// replaces vipTypes and selects the first plan. A successful empty list keeps the old
		// plans and shows no toast.
		QueryVipTypesTask task = new QueryVipTypesTask(activity, new RequestListener<ResponseResult<List<VipTypeInfo>>>() {

			@Override
			public void onStart() {
				showLoadingDialog(null, true, false);
			}

			@Override
			public void onResult(ResponseResult<List<VipTypeInfo>> result) {
				closeLoadingDialog();
				String message = activity.getString(R.string.str_operation_failed);
				boolean is_ok = false;

				if (result != null) {
					message = result.msg;
					is_ok = result.success;
					if (result.success) {
						if (result.resultObject != null && result.resultObject.size() > 0) {
							vipTypes = result.resultObject;
							selectedVipType = vipTypes.get(0);
							selectTab(0, selectedVipType);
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

		task.execute();
	}

	/**
	 * The popup only reports the user's confirmation; the order itself is created in
	 * createWxOrder.
	 */
	private void showPayPopup() {
		BottomPopupWindow popWindow = new BottomPopupWindow(activity);
		popWindow.setListener(new PayConfirmListener() {

			@Override
			public void onConfirm() {
				createWxOrder();
			}
		});
		popWindow.show(activity);
	}

	/**
	 * Requests one order (buyNum 1, tradeType "2") for the selected plan. On success it copies the
	 * returned credential into a PayReq for WeChat. tradePayNo is stored before the credential is
	 * checked, so later status queries use the new order even when no payment request was sent.
	 */
	private void createWxOrder() {
		CreateWXOrderRequest orderRequest = new CreateWXOrderRequest();
		orderRequest.tradeType = "2";
		if (selectedVipType != null) {
			orderRequest.vipType = selectedVipType.vipTypeId;
		}
		orderRequest.buyNum = 1;
		CreateWxOrderTask task = new CreateWxOrderTask(activity, new RequestListener<ResponseResult<CreateWXOrderResult>>() {

			@Override
			public void onStart() {
				showLoadingDialog(null, true, false);
			}

			@Override
			public void onResult(ResponseResult<CreateWXOrderResult> result) {
				closeLoadingDialog();
				String message = activity.getString(R.string.str_operation_failed);
				boolean is_ok = false;

				if (result != null) {
					message = result.msg;
					is_ok = result.success;
					if (result.success) {
						if (result.resultObject != null) {
							tradePayNo = "";
							tradePayNo = result.resultObject.tradePayNo;
							if (result.resultObject.credential != null) {
								Credential credential = result.resultObject.credential;
								PayReq request = new PayReq();
								request.appId = credential.appid;
								request.nonceStr = credential.noncestr;
								request.packageValue = "Sign=WXPay";
								request.partnerId = credential.partnerid;
								request.prepayId = credential.prepayid;
								request.sign = credential.sign;
								request.timeStamp = credential.timestamp;
								request.extData = "app data";

								wxApi.sendReq(request);
							}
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
		task.setRequest(orderRequest);
		task.execute();
	}

	/**
	 * 根据交易流水号查询订单状态
	 */
	private void queryOrderStatus() {
		// Queries the order in tradePayNo, passed as a query string. Only PAY_SUCCESS triggers
		// loadUserInfo, which refreshes the membership label and expiry; other statuses do
		// nothing.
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
							if ("PAY_SUCCESS".equals(result.resultObject.payStatus)) {
								loadUserInfo();
							}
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
	 * A tab click is ignored until enough plans have loaded: tab 2 needs at least two, and tab 3
	 * needs at least three. Buying also requires PlanUtils.checkLogin to pass.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_leftIcon:
			activity.finish();
			break;
		case R.id.tab1:
			if (vipTypes != null && vipTypes.size() > 0) {
				selectedVipType = vipTypes.get(0);
				selectTab(0, selectedVipType);
			}
			break;
		case R.id.tab2:
			if (vipTypes != null && vipTypes.size() > 1) {
				selectedVipType = vipTypes.get(1);
				selectTab(1, selectedVipType);
			}
			break;
		case R.id.tab3:
			if (vipTypes != null && vipTypes.size() > 2) {
				selectedVipType = vipTypes.get(2);
				selectTab(2, selectedVipType);
			}
			break;
		case R.id.tv_bought:
			if (PlanUtils.checkLogin(activity)) {
				showPayPopup();
			}

			break;
		case R.id.tv_right:
			Intent it = new Intent(this, ListVipOrderAct.class);
			activity.startActivity(it);
			break;
		}
	}

	/**
	 * activity must be set before registerRefreshReceiver and initData use it. Views must be bound
	 * before the listeners, the title bar and the data callbacks touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_feature_act);
		activity = this;
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		bindViews();
		bindClickListeners();
		registerRefreshReceiver();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			activity.unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * Reacts only to the action the filter registers, by querying the status of the last created
	 * order.
	 */
	private class OrderRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("refresh.user_center.action".equals(action)) {
				queryOrderStatus();
			}
		}

	}

	/**
	 * Implemented in showPayPopup and given to BottomPopupWindow; its onConfirm starts
	 * createWxOrder.
	 */
	public interface PayConfirmListener {
		public void onConfirm();
	}

}
