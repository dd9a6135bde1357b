package com.quariro.myplan.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the page settings for the in-app browser: JavaScript and DOM storage on, pages fitted to
 * the screen, cache used when there is no network. Images start off and are switched on when the
 * page has finished loading (WebBrowserAct).
 */
public class WebViewConfigurator {
    public WebViewConfigurator(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(false);
        // Checked only once, at construction. A page opened offline keeps using the cache even
        // after the network returns.
        settings.setCacheMode(DeviceInfo.isNetworkConnected(activity)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
}
