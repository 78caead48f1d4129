package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UIUtils {
    /**
     * 游戏页面 WebView 的设置
     */
    public static void setWebViewSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Keeps the system user agent and appends " dyGame/" plus the package name, e.g. "...
        // dyGame/com.example.game".
        settings.setUserAgentString(settings.getUserAgentString() + " dyGame/" + activity.getPackageName());
    }
}
