/*
 * Watches a WebView page load with a one-shot timer: each page start posts a runnable on a Handler
 * after the timeout, and page finish cancels it, so the listener is told only when a load runs
 * past the limit. The timeout is 15000 ms unless the three-argument constructor supplies its own
 * value.
 */
package com.quariro.myplan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewOutTimeClient extends WebViewClient {

    private Activity activity;
    private long outTime = 15000;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this client must be
     * created on a thread that has one, such as the UI thread.
     */
    private final Handler mHandler = new Handler();
    private WebViewOutTimeListener mWebViewOutTimeListener;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebViewOutTimeListener != null) {
                mWebViewOutTimeListener.handleOutTime();
            }
        }
    };

    public WebViewOutTimeClient(Activity activity, long outTime, WebViewOutTimeListener mWebViewOutTimeListener) {
        this.activity = activity;
        this.mWebViewOutTimeListener = mWebViewOutTimeListener;
        this.outTime = outTime;
    }
    public WebViewOutTimeClient(Activity activity, WebViewOutTimeListener mWebViewOutTimeListener) {
        this.activity = activity;
        this.mWebViewOutTimeListener = mWebViewOutTimeListener;
    }



    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 页面加载完成，取消超时回调
        removeCallbacks();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 开始加载时重新计时，超时后通知监听器
        startCallbacks();
    }

    public void removeCallbacks(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
    public void startCallbacks() {
        if (mHandler != null) {
            // Clearing first keeps at most one pending timeout, so a redirect that starts a new
            // page restarts the full delay instead of stacking a second callback.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, outTime);
        }
    }

    public interface WebViewOutTimeListener {
        void handleOutTime();
    }
}
