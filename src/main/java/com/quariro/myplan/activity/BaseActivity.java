/*
 * Base screen for the app's other activities. On creation it drops the title bar, adds itself to
 * the app-wide activity list and registers a receiver for three app broadcasts; on destruction it
 * undoes both. The receiver runs a version check for the update broadcast. For the two logout
 * broadcasts it clears the stored user and session values and routes to login, and plain logout
 * first shows a confirm notice. The isShowDialog flag in application state is kept across
 * recreation through the saved instance state.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.dialog.ConfirmDialog;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.task.LogoutTask;
import com.quariro.myplan.task.VersionCheckTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.utils.AppState;
import com.quariro.myplan.utils.PlanUtils;

public class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so subclasses can use it as their Context.
	 */
	Activity activity; // 上下文引用
	/**
	 * Created on the first showLoadingDialog call and reused by later calls and by
	 * closeLoadingDialog.
	 */
	private Dialog loadingDialog;
    private ActionReceiver actionReceiver = null;
	/**
	 * 关闭加载提示对话框
	 */
	public void closeLoadingDialog() {
		// Any exception is swallowed, so closing is a no-op if the dialog's window is already
		// gone.
		try {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示加载提示对话框
	 * 
	 * @param msg
	 */
	public void showLoadingDialog(String msg, boolean isCancel, boolean isCanceledOnTouchOutside) {
		try {
			// Nothing is shown while the activity is finishing, since its window may no longer
			// accept a dialog.
			if (!isFinishing()) {
				if (TextUtils.isEmpty(msg)) {
					// A null or empty message is replaced by a fixed placeholder text.
					msg = "计";
				}
				// The dialog is built only once, so a later call with a different msg or cancel
				// flags reuses the first dialog unchanged.
				if (loadingDialog == null) {
					loadingDialog = DialogHelper.getInstance().showLoadingDialog(this, msg, isCancel,
							isCanceledOnTouchOutside);
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		VersionCheckTask task = new VersionCheckTask(this, AppState.versionCode);
		task.execute();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view is set; subclasses call setContentView only after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		if (MpApplication.activityList != null)
			MpApplication.activityList.add(this);
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_app_brocast");
		filter.addAction("loginout_brocast");
		filter.addAction("loginout_login_brocast");
		// Only senders holding the app's signature permission (the app itself) reach it.
		registerReceiver(actionReceiver, filter, "com.quariro.myplan.permission.APP_BROADCAST", null);
	}

	@Override
	protected void onDestroy() {
		closeLoadingDialog();
		super.onDestroy();
		if (MpApplication.activityList != null)
			MpApplication.activityList.remove(this);
		// Pairs with the registration in onCreate, so a destroyed screen no longer receives
		// broadcasts.
		unregisterReceiver(actionReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The application-wide flag is read back first so that the restored screen and later
		// update broadcasts see the value saved below.
		MpApplication.isShowDialog = savedInstanceState.getBoolean("isShowDialog");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isShowDialog", MpApplication.isShowDialog);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Set while a logout notice is up so that repeated logout broadcasts do not stack notices; it
	 * is cleared by the dismiss listener.
	 */
	boolean logoutDialogShowing = false;
	class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {

				// 检查更新
				if ("update_app_brocast".contains(action) && MpApplication.isShowDialog) {
					checkUpdate();
				}
				// Every live screen hears these; only the top one (the last opened) acts, since a
				// screen behind it cannot show a dialog once its state is saved.
				boolean top = MpApplication.activityList.indexOf(BaseActivity.this) == MpApplication.activityList.size() - 1;
				if("loginout_login_brocast".contains(action) && top){
					MpApplication.userInfo = null;
					// Session id, encryption key and auth login are overwritten with empty strings
					// before checkLogin runs, so the login check sees a signed-out state.
					CacheStore.saveSid("");
					CacheStore.saveEncryptKey("");
					CacheStore.saveAuthLogin("");
					PlanUtils.checkLogin(BaseActivity.this);
				}
				// 退出登录
				if ("loginout_brocast".contains(action) && top) {
					MpApplication.userInfo = null;
					CacheStore.saveSid("");
					CacheStore.saveEncryptKey("");
					CacheStore.saveAuthLogin("");
					// The errMsg extra becomes the notice body; it is null if the sender did not
					// supply it.
					String errMsg = intent.getStringExtra("errMsg");
					if(!logoutDialogShowing) {
						logoutDialogShowing = true;
						ConfirmDialog dialog = ConfirmDialog.newInstance("下线通知",
								errMsg, "",
								"取消", "确定");
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Confirming starts the logout task and then runs the login check
								// on this same screen.
								LogoutTask task = new LogoutTask(BaseActivity.this);
								task.execute();
								PlanUtils.checkLogin(BaseActivity.this);
							}
						});
						dialog.setCancelable(false);
						// The touch-outside and back-key settings apply only when getDialog()
						// already returns a dialog at this point.
						if (dialog.getDialog() != null) {
							dialog.getDialog().setCanceledOnTouchOutside(false);
							dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									// Consuming the back key keeps the notice from being dismissed
									// without a choice.
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										return true;
									}
									return false;
								}
							});
						}
						dialog.setDismissListener(new ConfirmDialog.DismissListener() {
							@Override
							public void onDismiss() {
								// Cleared here so that the next logout broadcast can show a new
								// notice.
								logoutDialogShowing = false;
							}
						});
						// The top screen may be stopped itself (the app in the background): the
						// notice is added even after its state is saved, and shows on return.
						getSupportFragmentManager().beginTransaction().add(dialog, "loginOutDialog").commitAllowingStateLoss();
					}
				}
			}

		}
	}
}
