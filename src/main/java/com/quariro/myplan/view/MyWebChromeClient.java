/*
 * A WebChromeClient that passes WebView events to one OpenFileChooserCallBack: console messages,
 * page titles, load progress and file-chooser requests. Requests on API 21 and later arrive
 * through onShowFileChooser with a Uri[] callback. The openFileChooser overloads are not overrides
 * but methods that older WebViews look up by name. All three of them end in the two-argument
 * version.
 */
package com.quariro.myplan.view;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Must not be null; every callback below calls it without a check.
     */
    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    /**
     * 将webview中的console消息交给回调
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        mOpenFileChooserCallBack.onConsoleMsg(consoleMessage);
        // The message goes to the app's callback first, and the return value still comes from the
        // default handling.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mOpenFileChooserCallBack.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mOpenFileChooserCallBack.setTitle(view, title);
        super.onReceivedTitle(view, title);
    }

    /**
     * Android 5.0及以上通过onShowFileChooser打开文件选择对话框
     */
    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView mWebView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback's answer is returned unchanged; if it returns true, the WebView expects
        // filePathCallback.onReceiveValue to be called later, even with null.
        return mOpenFileChooserCallBack.openFileChooserCallBackAndroid5(
                mWebView, filePathCallback);
    }

    /**
     * Android 5.0以下通过openFileChooser的几个重载打开文件选择对话框
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // With no type given, an empty acceptType is passed on.
        this.openFileChooser(filePathCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback,
                acceptType);
    }

    /**
     * capture is dropped here; only the callback and acceptType reach the callback.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                String acceptType, String capture) {
        this.openFileChooser(filePathCallback, acceptType);
    }

    /**
     * 回调声明 分别对应5.0以下和5.0及以上两种文件选择
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> filePathCallback,
                                     String acceptType);

        @TargetApi(21)
        boolean openFileChooserCallBackAndroid5(WebView mWebView,
                                                ValueCallback<Uri[]> filePathCallback);

        void onConsoleMsg(ConsoleMessage consoleMessage);

        void setTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }
}
