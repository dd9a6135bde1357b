/*
 * Asks the server for the latest Android version and compares it with the version string passed
 * in. When the server's version is newer, it shows an upgrade dialog that can start a download of
 * the package. The outcome is written to shared preferences under "version" and "now_version".
 * MpApplication.isCheckingVersion is cleared when no newer version is found, when an optional
 * update dialog opens, and when the dialog is dismissed. A forced update finishes every activity
 * in MpApplication.activityList once the dialog is answered. An optional update can be skipped for
 * that version number through the checkbox.
 */
package com.quariro.myplan.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.helper.DownloadService;
import com.quariro.myplan.model.MPVersionInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.api.JsonRequest;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.PreferencesUtils;
import com.quariro.myplan.utils.StorageUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 版本检测
 */
public class VersionCheckTask extends BaseRequestTask<MPVersionInfo> {
	public final String versionPath = "/version/queryLatestAndroidVersion";
	private Activity activity;
	private SharedPreferences preferences;
	private String currentVersion;
	/**
	 * Kept after a successful check; ApkDownloadCallback installs only when it is set.
	 */
	private MPVersionInfo versionInfo;

	public VersionCheckTask(Activity context, String curVersion) {
		super(context);
		this.activity = context;
		this.currentVersion = curVersion;
		this.preferences = PreferencesUtils.getPreferences(activity);
	}

	@Override
	protected ResponseResult<MPVersionInfo> doInBackground(String... param) {
		ResponseResult<MPVersionInfo> restInfo = null;
		super.doInBackground(param);

		try {
			Type returnType = new TypeToken<ResponseResult<MPVersionInfo>>() {
			}.getType();
			restInfo = JsonRequest.get(activity, versionPath, null, returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restInfo;
	}

	@Override
	protected void onPostExecute(ResponseResult<MPVersionInfo> restResult) {
		// The base class handles the result before the version comparison runs.
		super.onPostExecute(restResult);
		if (restResult != null && restResult.success) {
			this.versionInfo = restResult.resultObject;
			checkVersion(versionInfo);
		}
	}

	private void checkVersion(MPVersionInfo versionInfo) {
		SharedPreferences.Editor editor = preferences.edit();
		// Both numbers are parsed as floats, so a server "1.3" against a current "1.21" counts as
		// newer because 1.3 > 1.21. Empty version text never counts as an update.
		if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getVersionText())
				&& Float.valueOf(versionInfo.getInternalVersionNum()) > Float.valueOf(currentVersion)) {
			showUpdateDialog(versionInfo);
			// Written after the dialog call, so this status is stored even when showUpdateDialog
			// returns early for a skipped version.
			editor.putString("version", "发现新版本");
			editor.putString("now_version", versionInfo.getInternalVersionNum() + "");
			editor.commit();
		} else {
			MpApplication.isCheckingVersion = false;
			// Info with empty version text ends here without touching preferences. A null info
			// still records the current version as the latest.
			if (versionInfo != null && TextUtils.isEmpty(versionInfo.getVersionText())) {
				return;
			}
			editor.putString("version", "已是最新版本");
			editor.putString("now_version", currentVersion);
			editor.commit();
		}
	}

	@Override
	public void setListener(RequestListener<ResponseResult<MPVersionInfo>> listener) {
		super.setListener(listener);
	}

	private void showUpdateDialog(final MPVersionInfo info) {
		// A skipped version is stored as getInternalVersionNum() + "" and compared in that form. A
		// skipped optional version is therefore not offered again, while a forced update ignores
		// the skip.
		String unUpgradeVersion = preferences.getString("unUpgradeVersion",
				"");
		if (!info.isNeedForceUpdate()
				&& unUpgradeVersion
						.equals(info.getInternalVersionNum() + "")) {
			return;
		}
		View view = View.inflate(activity, R.layout.upgrade_dialog_layout, null);
		TextView titleTxt = view.findViewById(R.id.t_version_text);
		TextView upgradeTitleTxt = view.findViewById(R.id.t_version2_text);
		TextView upgradeDescribeTxt = view.findViewById(R.id.tip_text);
		final CheckBox skipVersionCheck = view.findViewById(R.id.notify_update_cb);
		
		titleTxt.setText("最新" + info.getVersionText());
		upgradeTitleTxt.setText(info.getVersionText() + "中的新功能");
		upgradeDescribeTxt.setText(info.getVersionDescription());
		upgradeDescribeTxt.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		String cancelText = "暂不更新";
		// A forced update relabels the cancel button as exit, which finishes all tracked
		// activities. An optional update clears the checking flag as soon as the dialog is built.
		if (info.isNeedForceUpdate()) {
			cancelText = "退出应用";
		}else{
			MpApplication.isCheckingVersion = false;
		}
		Dialog dialog = DialogHelper.showMessageDialog(activity, R.style.myDialog,
				"有新版本更新", view, cancelText, "立即更新", activity.getResources()
						.getDimensionPixelSize(R.dimen.dialog_width1),
				LayoutParams.WRAP_CONTENT, Gravity.CENTER,
				new DialogHelper.ButtonClickListener() {
					@Override
					public void onFirstAction(View v, Dialog dialog) {
						// The download starts before activities are finished, so a forced update
						// still launches the service.
						downloadApk(info);
						dialog.dismiss();
						if (info.isNeedForceUpdate()) {
							if (MpApplication.activityList != null) {
								for (BaseActivity bs : MpApplication.activityList) {
									bs.finish();
								}
							}
						}
					}

					@Override
					public void onSecondAction(View v, Dialog dialog) {
						dismissUpdateDialog(info, skipVersionCheck, dialog, false);
					}
				});
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismissUpdateDialog(info, skipVersionCheck, dialog, true);
						break;
					default:
						break;
					}
				}
				return false;

			}
		});
		// Outside taps cannot close the dialog, so it ends only through its buttons or the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

	}

	/**
	 * Derives the file name from the URL and deletes any existing file of that name. It then
	 * registers a callback under the URL and starts DownloadService, with the URL as both "appId"
	 * and "url".
	 */
	private void downloadApk(MPVersionInfo info) {
		String downDir = StorageUtils.getDownloadDir(activity).getAbsolutePath();
		String apkUrl = info.getDownloadUrl();
		String apkName = "myPlan.apk";
		if (!TextUtils.isEmpty(apkUrl)
				&& apkUrl.lastIndexOf("/") != -1) {
			// the file name ends at the query string, or at the end of the url if there is none
			int queryIndex = apkUrl.indexOf("?");
			apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, queryIndex != -1 ? queryIndex : apkUrl.length());
		}
		File apkFile = new File(downDir, apkName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		// The callback is registered before the service starts, under the same key that is sent as
		// "appId".
		DownloadService.listenerMap.put(apkUrl, new ApkDownloadCallback());
		Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra("appId", apkUrl);
		intent.putExtra("url", apkUrl);
		intent.putExtra("path", downDir);
		intent.putExtra("name", activity.getPackageName());
		intent.putExtra("realname", apkName);
		activity.startService(intent);
	}

	/**
	 * The back key and the cancel button share this path. The skip choice is saved only from the
	 * button, never from the back key. A forced update finishes the tracked activities instead of
	 * saving anything.
	 */
	private void dismissUpdateDialog(MPVersionInfo info, CheckBox skipVersionCheck, final DialogInterface dialog, boolean isOnKeyBack) {
		MpApplication.isCheckingVersion = false;
		if (info.isNeedForceUpdate()) {
			if (MpApplication.activityList != null) {
				for (BaseActivity bs : MpApplication.activityList) {
					bs.finish();
				}
			}
		} else {
			if (skipVersionCheck.isChecked()) {
				if (!isOnKeyBack) {
					SharedPreferences preferences = PreferencesUtils.getPreferences(activity);
					Editor editor = preferences.edit();
					editor.putString("unUpgradeVersion", info.getInternalVersionNum() + "");
					editor.commit();
				}
			}
		}
		dialog.dismiss();
	}

	/**
	 * Only onFinish acts; start, progress and failure events are ignored.
	 */
	class ApkDownloadCallback implements DownloadService.DownloadListener {
		@Override
		public void onStart(String fileName) {

		}

		@Override
		public void onProgress(String fileName, int progress) {

		}

		@Override
		public void onFinish(String fileName) {
			if (versionInfo != null) {
				// Installs from the download directory, using the package-name-based file name
				// that is also passed to the service as the "name" extra.
				KeyboardUtils.installApk(activity, StorageUtils.getDownloadDir(activity).getAbsolutePath(), activity.getPackageName() + ".apk");
			}
		}

		@Override
		public void onFailed(String fileName) {

		}
	}
}
