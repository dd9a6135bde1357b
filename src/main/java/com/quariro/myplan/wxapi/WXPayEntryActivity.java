package com.quariro.myplan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quariro.myplan.activity.PayResultAct;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：WeChat starts this screen with the pay response. The response itself is not
 * trusted: the app is told to refresh ("refresh.user_center.action"), so VipFeatureAct asks the
 * server for the order status, and the pay result page is shown.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every pay response, success, cancel or failure alike, triggers the refresh and opens
		// PayResultAct. errCode is never read.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// This is a global broadcast, unlike the local one WXEntryActivity sends.
			sendBroadcast(new Intent("refresh.user_center.action"));
			startActivity(new Intent(this, PayResultAct.class));
		}
		// The screen finishes for every response type, so it never stays visible.
		finish();
	}
}
