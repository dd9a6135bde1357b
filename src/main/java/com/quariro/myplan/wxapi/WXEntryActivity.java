package com.quariro.myplan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quariro.myplan.net.callback.BackgroundTask;
import com.quariro.myplan.utils.StringUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信登录回调：WeChat starts this screen with its answer to a SendAuth request, a one-time code.
 * The code is turned into an access token and openid, and those into the user's nickname, avatar
 * and sex, through WeChat's sign-in service (the setting "myplan.wxAuthUrl"). The result goes out
 * as the local broadcast the asking screen waits for: "wx_auth" when BindingAccountAct asked (its
 * request carries that transaction), otherwise "LoginAct.wx.login". Nothing goes out when the user
 * declined or the service refused the code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// An intent the SDK cannot handle closes the screen at once. Otherwise onResp closes it.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When WeChat answers again while this screen is open, the new intent replaces the stored
		// one before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful sign-in answer goes on. Other response types, a cancel or a denial
		// close the screen without a broadcast.
		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
			return;
		}
		// The transaction is the tag set on the SendAuth request. "wx_auth" sends the result to
		// the binding screen, and anything else, null included, goes to the login screen.
		final String action = "wx_auth".equals(resp.transaction) ? "wx_auth" : "LoginAct.wx.login";
		// Both network calls run off the main thread. The broadcast and finish() come back on it
		// in onPostExecute.
		new BackgroundTask<String, Void, Intent>() {
			@Override
			protected Intent doInBackground(String... code) {
				try {
					// Any failure, such as a network error, bad JSON or a missing openid, is
					// logged and handled like a refusal: no broadcast.
					return authorize(code[0], action);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Intent result) {
				if (result != null) {
					LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(result);
				}
				// The screen finishes in every case, whether or not a broadcast went out.
				finish();
			}
		}.execute(((SendAuth.Resp) resp).code);
	}

	/** code → access token and openid → profile; null when the service refuses. */
	private static Intent authorize(String code, String action) throws Exception {
		// The service defaults to WeChat's own host when the property is unset.
		String base = System.getProperty("myplan.wxAuthUrl", "https://api.weixin.qq.com");
		JSONObject token = get(base + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
				+ "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code");
		if (!token.has("access_token")) {
			return null;
		}
		String accessToken = token.getString("access_token");
		String openId = token.getString("openid");
		JSONObject user = get(base + "/sns/userinfo?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
				+ "&openid=" + URLEncoder.encode(openId, "UTF-8"));
		// A profile answer without a nickname ends here with null, so no broadcast follows.
		if (!user.has("nickname")) {
			return null;
		}
		// WeChat gives sex as 1 (male), 2 (female) or 0; the screens pass on the Gender name as QQ's path does.
		int sex = user.optInt("sex");
		// Any sex value other than 1 or 2, a missing one included (optInt gives 0), leaves the sex
		// extra null.
		return new Intent(action)
				.putExtra("accessToken", accessToken)
				.putExtra("openID", openId)
				.putExtra("avatar", user.optString("headimgurl"))
				.putExtra("sex", sex == 1 ? StringUtils.Gender.MALE.toString()
						: sex == 2 ? StringUtils.Gender.FEMALE.toString() : null)
				.putExtra("nikeName", user.optString("nickname"));
	}

	/**
	 * Reads the whole body as UTF-8 and parses it as one JSON object. An HTTP error status makes
	 * getInputStream throw, so such answers reach the caller as exceptions.
	 */
	private static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} finally {
			// Disconnect runs even when reading or parsing fails.
			conn.disconnect();
		}
	}
}
