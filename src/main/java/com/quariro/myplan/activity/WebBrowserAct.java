/*
 * Shows one URL, passed in the launching intent together with a title, in a WebView with a title
 * bar, progress bar, loading view and error view. initViews reads the extras and wires the views.
 * setupWebView then installs a client with a 10-second timeout and a chrome client, and starts the
 * load. The shared timedOut flag marks a failed load. The timeout, error callbacks and error-like
 * titles set it, onPageFinished reads it to choose between the error view and hiding the loaders,
 * and reload clears it. Tapping the error view retries.
 */
package com.quariro.myplan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.utils.DeviceInfo;
import com.quariro.myplan.utils.ToastUtils;
import com.quariro.myplan.utils.WebViewConfigurator;
import com.quariro.myplan.view.ExceptionView;
import com.quariro.myplan.view.LoadingView;
import com.quariro.myplan.view.MyWebChromeClient;
import com.quariro.myplan.view.WebViewOutTimeClient;

public class WebBrowserAct extends BaseActivity implements MyWebChromeClient.OpenFileChooserCallBack{

	private WebView webView;
	private ProgressBar progressBar;
	String linkUrl;
	String pageTitle;
	/**
	 * Despite its name, this marks any failed load: timeouts, main-frame errors and error-looking
	 * titles all set it.
	 */
	boolean timedOut;

	private LoadingView loadingView;
	private ExceptionView exceptionView;

	private TimeoutWebClient webClient;
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context; initViews
	 * reads the extras back under the same keys.
	 */
	public static void start(Context context, String linkUrl, String pageTitle) {
		Intent intent = new Intent(context, WebBrowserAct.class);
		intent.putExtra("linkUrl", linkUrl);
		intent.putExtra("title", pageTitle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void setupWebView() {
		progressBar.setVisibility(View.VISIBLE);
		// A null or empty URL skips all setup and only shows the no-network message.
		if (webView != null && !TextUtils.isEmpty(linkUrl)) {
			disableLongClick();
			// 设置webviewClient，监听页面完整加载
			webClient = new TimeoutWebClient(WebBrowserAct.this, 10000, new WebViewOutTimeClient.WebViewOutTimeListener() {
				@Override
				public void handleOutTime() {
					timedOut = true;
					progressBar.setVisibility(View.GONE);
					showError(getResources().getString(R.string.web_reload));
					webView.stopLoading();
					ToastUtils.show(activity, getResources().getString(R.string.un_network));
				}
			});

			webView.setWebViewClient(webClient);

			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
											String contentDisposition, String mimetype,
											long contentLength) {
				}
			});

			webView.setWebChromeClient(new MyWebChromeClient(this) {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// For example, a title of "Error loading" lowercases to contain "error", so
					// the flag is set and onPageFinished shows the reload prompt instead of the
					// page.
					if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.contains("404 Not Found"))) { // 标题含错误信息时标记加载失败
						timedOut = true;
					}
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
			}
			// Picks the content or error view from the current connectivity; loadUrl below is
			// issued either way.
			loadWhenNetworkAvailable();
			webView.loadUrl(linkUrl);
		} else {
			progressBar.setVisibility(View.GONE);
			showError(getResources().getString(R.string.un_network));
		}
	}

	private class TimeoutWebClient extends WebViewOutTimeClient {
		public TimeoutWebClient(Activity activity, long timeout, WebViewOutTimeListener listener) {
			super(activity, timeout, listener);
		}

		// 页面开始加载
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 页面加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				// 设置wenView加载图片
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
			// No connection takes precedence over timedOut, and in that branch the flag is left
			// set.
			if (!DeviceInfo.isNetworkConnected(activity)) { // 没有网
				showError(getResources().getString(R.string.un_network));
			} else {
				if (timedOut) { // 网络异常
					showError(getResources().getString(R.string.web_reload));
					// Cleared after showing the error so that a later successful finish hides the
					// loaders normally.
					timedOut = false;
				} else {
					loadingView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
			}

			// The cookie string for the finished URL is read and written back with cookies
			// accepted, and sync then flushes the cookie store.
			String cookieStr = CookieManager.getInstance().getCookie(
					url);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			CookieSyncManager.getInstance().sync();

		}


		// 加载页面错误时的回调
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// The legacy callback treats every reported error as a failed load.
			timedOut = true;
			showError(getResources().getString(R.string.web_reload));
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// 新版api的onReceivedError，仅主页面出错时显示可重新加载的页面
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
									WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only an error on the main page counts: a failed image whose URL differs from the
			// original URL leaves the page displayed.
			String originalUrl = view.getOriginalUrl();
			if (null != request && null != request.getUrl() && !TextUtils.isEmpty(originalUrl)
					&& originalUrl.equals(request.getUrl().toString())) {
				timedOut = true;
				showError(getResources().getString(R.string.web_reload));
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Any certificate error cancels the request, so such a page does not load.
			handler.cancel();
		}

		// 新版api的跳转回调，交给下面的方法处理
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Delegates to the String overload so both API levels share one decision.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return !super.shouldOverrideUrlLoading(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
		}
	}

	private void reload() {
		// Clearing the flag first keeps a stale failure from showing the error view when the
		// retried page finishes.
		timedOut = false;
		if (!DeviceInfo.isNetworkConnected(activity)) { // 没有网则提示
			ToastUtils.show(activity, R.string.un_network);
		} else {
			webView.stopLoading();
			webView.onResume();
			webView.loadUrl(linkUrl);
			showContent();
		}
	}

	private void disableLongClick() {
		// Long presses are consumed only on devices whose model contains "M356" and that run API
		// level 19.
		if (DeviceInfo.getDeviceModel().contains("M356") && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { // M356机型在4.4系统上禁用长按
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
		}
	}

	private void loadWhenNetworkAvailable() {
		if (DeviceInfo.isNetworkConnected(activity)) {
			showContent();
		} else {
			showError(getResources().getString(R.string.un_network));
		}
	}

	View.OnClickListener errorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			// Only taps on the error view trigger a retry; every other id is ignored.
			case R.id.error_view:
				reload();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The loading view and progress bar are hidden so that the error view is the only visible
	 * state.
	 */
	public void showError(String message) {
		exceptionView.setExceptionIconImageSrc(R.drawable.no_data);
		exceptionView.setExceptionTextColor(ContextCompat.getColor(activity, R.color.tv_gray));
		exceptionView.setExceptionText(message);
		this.loadingView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		exceptionView.setVisibility(View.VISIBLE);
	}

	private TextView leftIconText;
	private TextView titleText;
	private LinearLayout leftIconLayout;
	/**
	 * 初始化界面
	 */
	protected void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			linkUrl = intent.getStringExtra("linkUrl");
			pageTitle = intent.getStringExtra("title");
		}
		leftIconLayout = findViewById(R.id.ll_leftIcon);
		leftIconText = findViewById(R.id.tv_leftIcon);
		titleText = findViewById(R.id.tv_title);

		leftIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebBrowserAct.this.finish();
			}
		});
		leftIconText.setText("返回");
		// Falls back to a fixed default title when the intent has none.
		titleText.setText(TextUtils.isEmpty(pageTitle) ? "详情" : pageTitle);
		leftIconLayout.setVisibility(View.VISIBLE);

		webView = findViewById(R.id.find_webview);
		loadingView = findViewById(R.id.loading_view_area);

		exceptionView = findViewById(R.id.error_view);
		exceptionView.setOnClickListener(errorClickListener);
		progressBar = findViewById(R.id.web_progress);

		// The load is already issued in setupWebView before WebViewConfigurator is constructed on
		// the same WebView.
		setupWebView();
		new WebViewConfigurator(activity, webView);
	}

	@Override
	public void setTitle(WebView view, String title) {
		// The page's own title is ignored; the header always shows the same fixed text.
		titleText.setText("详情");
	}

	protected void showContent() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.exceptionView.setVisibility(View.GONE);
	}

	@Override
	public void onConsoleMsg(ConsoleMessage message) {
		String messageLevel = message.messageLevel().name();
		String messageInfo = message.message();
		// 脚本出现引用错误时清除缓存
		if (!TextUtils.isEmpty(messageLevel) && messageLevel.toUpperCase().equals("ERROR")
				&& (messageInfo.contains("Uncaught ReferenceError") || messageInfo.contains("is not defined"))) {
			webView.clearCache(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls need it.
		setContentView(R.layout.webbrowser_layout);
		initViews();

	}

	/**
	 * 释放资源，避免内存泄漏
	 */
	@Override
	public void onDestroy() {
		if (webClient != null) {
			// Removes the pending timeout callbacks so that the timeout handler does not run
			// against a destroyed WebView.
			webClient.removeCallbacks();
		}
		if (webView != null) {
			// The WebView is cleared and destroyed before super.onDestroy, which unregisters the
			// receiver and closes the loading dialog.
			webView.clearHistory();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 40 the bar shows 40 and the loading view is made visible; at 100 both the bar and the
		// loading view are hidden.
		progressBar.setVisibility(View.VISIBLE);
		if (newProgress < 100) { // 加载进度
			if (loadingView.getVisibility() == View.GONE) {
				loadingView.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		} else {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> callback, String acceptType) {
	}

	@Override
	public boolean openFileChooserCallBackAndroid5(WebView view,
												   ValueCallback<Uri[]> callback) {
		return true;
	}
}
