/*
 * Hosts an H5 game in a full-screen WebView and runs its payment pages in a second, hidden
 * WebView. onCreate builds the views, creates both WebViews, handles any jumpUrl extra and sets up
 * the SDKs. It then runs the consent and permission flow, which ends in loadFirstUrl loading the
 * game. The main WebView's client sends payment URLs to payWebView, which hands app-scheme URLs to
 * external apps and sets isPayNow. onResume later checks the order that the page reported through
 * douYinPurchase. Both WebViews expose a "dyGame" bridge, so page JavaScript can call native
 * features such as login, sharing, toasts and device info.
 */
package com.melvilia.gameh5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyhelper.sdk.utils.UIUtils;
import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gameh5.entity.DyUserInfo;
import com.melvilia.gameh5.utils.CommonUtils;
import com.melvilia.gameh5.utils.DeviceInfoUtils;
import com.melvilia.gameh5.utils.DyConfig;
import com.melvilia.gameh5.utils.StringUtils;
import com.melvilia.gameh5.utils.ranger.DouYinOrderInfo;
import com.melvilia.gameh5.utils.view.CircleLoadingView;
import com.melvilia.gameh5.utils.view.MyAlertDialog;
import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.OnLoginCallback;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Main game page, created in initData; onDestroy destroys it and sets it to null.
     */
    private WebView webView;
    /**
     * Hidden WebView that stays GONE and loads payment and order pages taken from the main page,
     * so they run off screen.
     */
    private WebView payWebView;
    private RelativeLayout webViewLayout;
    private DyUserInfo dyUserInfo;
    /**
     * Configured game URL with extra parameters added by loadFirstUrl; switchAccount reloads it,
     * so it is only set once the consent or permission flow has reached loadFirstUrl.
     */
    private String firstUrl;
    /**
     * Last http(s) URL the main page navigated to, excluding wx.tenpay.com URLs; it is used to
     * build the Referer for payment loads.
     */
    private String currentUrl;
    private ProgressBar progressBar;
    /**
     * Headers for payment loads. initData seeds Referer with the game URL's scheme and host, and
     * each intercepted tenpay or pay_redirect load overwrites it from currentUrl, so the value
     * from the last payment carries over to the next one.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    private CircleLoadingView circleLoadingView;
    private View splashLayout;
    private ImageView splashIv;
    /**
     * Moment a payment URL was intercepted; the pay WebView logs the milliseconds elapsed when the
     * weixin pay scheme is reached.
     */
    private long time;
    /**
     * Created while the activity is built on the main thread, so posted runnables such as
     * timeoutRunnable run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Payment timeout task, created once and reused; it is removed when the pay scheme is reached,
     * in timeoutError and in onDestroy.
     */
    private Runnable timeoutRunnable;
    /**
     * Requested as one group: if any one is missing, requestPermissions asks for all of them.
     */
    private String[] permissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Set when a payment app is launched from payWebView; onResume consumes it once to check the
     * order.
     */
    private boolean isPayNow = false;
    /**
     * Order reported by the page through douYinPurchase; payType is filled at hand-off and the
     * field is cleared after the order check callback.
     */
    private DouYinOrderInfo douYinOrderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Order matters: initView finds the layouts that the next calls use, and initData clears
        // webViewLayout, so initPayWebView must run after it or the pay view would be removed
        // again.
        initView();
        initSplash();
        initData();
        initPayWebView();
        // Handles a jumpUrl extra from the launching intent now that webView exists.
        jumpByIntent(getIntent());
        //设置渠道号
        DyIdApi.getApi().setMediaId(ChannelUtil.getMelviLiaSdkChannel(this));
        // game_id is read from the configured game URL's query; if the parameter is absent,
        // getQueryParameter returns null.
        String gameId = Uri.parse(DyConfig.getGameH5Url(this)).getQueryParameter("game_id");
        DyApiImpl.getDyApi().setGameId(gameId);
        DyApiImpl.getDyApi().onCreate(this);
        // Forwards SDK login results to page functions. JSONObject.quote wraps and escapes each
        // value, so uid 123 becomes javascript:onLoginSuccess("123") and a quote inside a value
        // cannot break the call.
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(String uid) {
                webView.loadUrl(String.format("javascript:onLoginSuccess(%s)", JSONObject.quote(uid)));
            }

            @Override
            public void onLoginFailed(String code, String message) {
                webView.loadUrl(String.format("javascript:onLoginFailure(%s, %s)", JSONObject.quote(code), JSONObject.quote(message)));
            }

            @Override
            public void onLogOut(String userId) {
                // Logout passes no arguments to the page.
                webView.loadUrl("javascript:onLogout()");
            }
        });
        DyAdHelper.getApi().onCreate(this);
        // Runs last, after the SDK setup above; every branch of this flow ends in loadFirstUrl,
        // either directly or after the permission result.
        showUserPermissionDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpByIntent(intent);
    }


    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        webViewLayout = findViewById(R.id.web_view_layout);
        circleLoadingView = findViewById(R.id.circle_loading_view);
        splashLayout = findViewById(R.id.splash_layout);
        // Spinner keeps running until the first onPageFinished hides it.
        circleLoadingView.startLoading();
    }

    private void initSplash() {
        splashIv = findViewById(R.id.splash_iv);
        splashLayout.setVisibility(View.VISIBLE);
        // Splash image is chosen once, from the orientation at creation time.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashIv.setImageResource(R.mipmap.splash_land);

        } else {
            splashIv.setImageResource(R.mipmap.splash_port);
        }
    }

    /**
     * 显示隐私政策
     */
    private void showUserPermissionDialog() {
        // With stored consent, this skips the dialog and goes straight to SDK setup and
        // permissions.
        boolean isAgree = SPManager.getValue(this, "agree_user_protocol", false);
        if (isAgree) {
            DyApplication.initConfigAfterPermissions(getApplication());
            requestPermissions();
        } else {
            UserProtocolDialog dialog = new UserProtocolDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The flag is read again on dismiss, so whatever the dialog stored under this
                    // key decides the path. Without consent the game still loads, but
                    // initConfigAfterPermissions and the permission request are skipped.
                    boolean isAgree = SPManager.getValue(getApplicationContext(), "agree_user_protocol", false);
                    if (isAgree) {
                        DyApplication.initConfigAfterPermissions(getApplication());
                        requestPermissions();
                    } else {
                        loadFirstUrl();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Reached from three paths: consent declined, all permissions already granted, or any
     * permission result. Each call rebuilds firstUrl from the configured game URL.
     */
    private void loadFirstUrl() {
        DyIdApi.getApi().check();
        firstUrl = CommonUtils.getUrlWithParams(DyConfig.getGameH5Url(MainActivity.this));
        Log.i("json", "firstUrl =" + firstUrl);
        webView.loadUrl(firstUrl);
    }

    private void initData() {
        dyUserInfo = new DyUserInfo();
        // Clears the layout so the new WebView is its only child before payWebView is added.
        webViewLayout.removeAllViews();
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webViewLayout.addView(webView);
        // Initial Referer is the game URL's scheme and host; it is null if getHostByUrl cannot
        // parse that URL.
        extraHeaders.put("Referer", getHostByUrl());
        initWebViewSettings(webView);
        // Each WebView gets its own bridge instance, but both instances share this activity's
        // state because the class is an inner class.
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // tenpay URLs are kept out of currentUrl so the Referer always comes from a game
                // page. startsWith("http") already matches https.
                if (!url.contains("wx.tenpay.com") && (url.startsWith("https") || url.startsWith("http"))) {
                    currentUrl = url;
                }
                Log.i("json", "xxxx = " + url);
                // Payment redirects open in the hidden payWebView with a Referer derived from the
                // last game URL, and a 30-second timeout is armed. Returning true leaves the main
                // page where it was.
                if (url.contains("wx.tenpay.com") || url.contains("api/pay_redirect")) {
                    time = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.showLoading(MainActivity.this);
                            if (!TextUtils.isEmpty(currentUrl)) {
                                extraHeaders.put("Referer", CommonUtils.getReferByUrl(currentUrl));
                            }
                            payWebView.loadUrl(url, extraHeaders);
                            if (timeoutRunnable == null) {
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // On timeout the pay load is stopped, and page JavaScript
                                        // reads the innerText of element '111' and passes it to
                                        // dyGame.showToast, which shows a default message when the
                                        // text is empty.
                                        LoadingUtil.hideLoading();
                                        payWebView.stopLoading();
                                        payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.dyGame.showToast(text);");
                                    }
                                };
                            }
                            handler.postDelayed(timeoutRunnable, 30000);
                        }
                    });
                    return true;
                } else if (url.contains("wap.gamesite.example/index.php/game_order/iframe") || url.contains("wap.gamesite.example/index.php/coin_order/iframe")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.showLoading(MainActivity.this);
                            payWebView.loadUrl(url);
                        }
                    });
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (url.startsWith("mqqwpa://im/chat")) {
                                    ToastUtils.showShort("请先安装QQ！");
                                } else {
                                    ToastUtils.showShort("请先安装微信！");
                                }
                            }
                        }
                    });
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                }
                // All other URLs get the default handling and load inside the main WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with an invalid certificate does not
                // open.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished page hides the splash and the spinner; setImageResource(0)
                // drops the splash drawable.
                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashIv.setImageResource(0);
                    splashLayout.setVisibility(View.GONE);
                    circleLoadingView.hideLoading();
                }
                // The progress bar is hidden after the first page, and onProgressChanged only
                // updates it while it is still visible.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashLayout.setVisibility(View.GONE);
                    circleLoadingView.hideLoading();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("json", "url = " + url);
                try {
                    if (url.contains("wap.gamesite.example/index.php/games/role")) {
                        Uri uri = Uri.parse(url);
                        String user_id = uri.getQueryParameter("user_id");
                        String zone_id = uri.getQueryParameter("zone_id");
                        String zone_name = uri.getQueryParameter("zone_name");
                        String role_id = uri.getQueryParameter("role_id");
                        String role_name = uri.getQueryParameter("role_name");
                        String role_level = uri.getQueryParameter("role_level");
                        String vip_level = uri.getQueryParameter("vip_level");
                        String power = uri.getQueryParameter("power");
                        String turn = uri.getQueryParameter("turn");
                        DyAdRoleInfo roleInfo = new DyAdRoleInfo();
                        roleInfo.setGameUserId(user_id);
                        roleInfo.setServerId(zone_id);
                        roleInfo.setServerName(zone_name);
                        roleInfo.setRoleId(role_id);
                        // Numeric fields go through StringUtils parsers rather than
                        // Integer.parseInt, so text values are converted by that helper.
                        roleInfo.setRoleLevel(StringUtils.parseInt(role_level));
                        roleInfo.setRoleName(role_name);
                        roleInfo.setPower(StringUtils.parseLong(power));
                        roleInfo.setTurn(StringUtils.parseInt(turn));
                        roleInfo.setVipLevel(StringUtils.parseInt(vip_level));
                        DyAdHelper.getApi().uploadRoleInfo(roleInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            // The animated setProgress overload exists only from API 24.
                            if (Build.VERSION.SDK_INT >= 24) {
                                progressBar.setProgress(newProgress, true);
                            } else {
                                progressBar.setProgress(newProgress);
                            }
                        }
                    }
                });
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                            }
                            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //该方法适用于Android N以上版本
                                request.setRequiresDeviceIdle(false);
                                request.setRequiresCharging(false);
                            }
                            // 设置通知栏样式
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            String fileName = System.currentTimeMillis() + "";
                            try {
                                fileName = url.substring(url.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The target path is kept in a static field on PathUtils, so it is
                            // shared with other code that reads it.
                            PathUtils.SYSTEM_DOWNLOAD_FILEPATH = PathUtils.getDownloadFilePath(getApplicationContext()) + fileName;
                            final File file = new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH);
                            // Three cases: a valid APK already at the path is installed; an
                            // existing file that is not valid asks whether to download again or
                            // open the downloads list; otherwise a new download is queued.
                            if (CommonUtils.isApkOk(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)) {
                                CommonUtils.installApk(MainActivity.this, PathUtils.SYSTEM_DOWNLOAD_FILEPATH);
                            } else if (file.exists()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("温馨提示");
                                builder.setMessage("当前文件已经存在，是否重新下载？");
                                builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        request.setDestinationUri(Uri.fromFile(new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            request.allowScanningByMediaScanner();
                                        }
                                        downloadManager.enqueue(request);
                                        ToastUtils.showShort("当前任务正在下载中，可在通知栏查看");
                                    }
                                });
                                builder.setNegativeButton("打开该文件", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                request.setDestinationUri(Uri.fromFile(new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    request.allowScanningByMediaScanner();
                                }
                                downloadManager.enqueue(request);
                                ToastUtils.showShort("当前任务正在下载中，可在通知栏查看");
                            }
                        } catch (Exception e) {
                            // Any failure in building or queuing the download falls back to
                            // opening the URL in a browser.
                            e.printStackTrace();
                            CommonUtils.openBrowser(MainActivity.this, url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Safe to call from any thread because the work is posted to the WebView. From KitKat the
     * script runs through evaluateJavascript and its result is ignored; older versions load it as
     * a javascript: URL.
     */
    public void evaluateJavascript(final WebView webView, final String js) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 此处为 UI 线程
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String value) {
                                // 此处为 js 返回的结果
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + js);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both WebViews share one settings routine, so a change here affects game and payment pages
     * alike.
     */
    private void initWebViewSettings(WebView webView) {
        UIUtils.setWebViewSettings(this, webView);
    }

    /**
     * Must run after initData, because initData clears webViewLayout; the view is added GONE and
     * is never made visible.
     */
    private void initPayWebView() {
        payWebView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payWebView.setLayoutParams(params);
        payWebView.setVisibility(View.GONE);
        webViewLayout.addView(payWebView);
        payWebView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        initWebViewSettings(payWebView);
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.i("json", "pay web url = " + url);
                // Any navigation in the pay page hides the loading dialog that was shown when the
                // payment was intercepted.
                LoadingUtil.hideLoading();
                // Reaching the weixin pay scheme ends the payment page: the timeout is cancelled,
                // the external app is started, and isPayNow and payType are set only if
                // startActivity did not throw.
                if (url.startsWith("weixin://wap/pay")) {
                    Log.i("json", "request = " + (System.currentTimeMillis() - time));
                    try {
                        payWebView.loadUrl("");
                        if (timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable);
                        }
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        isPayNow = true;
                        if (douYinOrderInfo != null) {
                            douYinOrderInfo.payType = "wechat";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("请先安装微信！");
                    }
                    return true;

                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    // Here isPayNow and payType are set before the launch attempt, so they stay
                    // set even if no app handles the scheme.
                    isPayNow = true;
                    if (douYinOrderInfo != null) {
                        douYinOrderInfo.payType = "alipay";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                }
                // Other URLs load inside payWebView as normal.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void timeoutError(int code, String error) {
        // Builds "(code)error"; for example, code 408 and "timeout" give "(408)timeout". The
        // timeout task is cancelled before the toast is shown.
        String text = new StringBuffer().append("(").append(code).append(")").append(error).toString();
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        ToastUtils.showShort(text, Gravity.CENTER);
        LoadingUtil.hideLoading();
    }

    private String getHostByUrl() {
        try {
            URL url = new URL(DyConfig.getGameH5Url(MainActivity.this));
            return url.getProtocol() + "://" + url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestPermissions() {
        try {
            boolean needRequest = false;
            // Stops at the first missing permission; one missing permission is enough to request
            // the whole group.
            for (int i = 0; i < permissions.length; i++) {
                int result = ActivityCompat.checkSelfPermission(this, permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    break;
                }
            }
            if (needRequest) {
                // The request result arrives in onRequestPermissionsResult, which continues the
                // flow.
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                loadFirstUrl();
                MobHelper.submitPolicyGrantResult();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            loadFirstUrl();
            MobHelper.submitPolicyGrantResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class JavascriptInterfaceImpl {

        @JavascriptInterface
        public String getImei() {
            return DeviceIdUtils.getDeviceId(getApplicationContext());
        }

        @JavascriptInterface
        public String getDyChannel() {
            return ChannelUtil.getMelviLiaSdkChannel(getApplicationContext());
        }

        @JavascriptInterface
        public void startQiYuKefu(final String jsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        dyUserInfo.setUid(jsonObject.optString("uid"));
                        dyUserInfo.setUsername(jsonObject.optString("username"));
                        dyUserInfo.setLevel(jsonObject.optString("level"));
                        dyUserInfo.setTotalRecharge(jsonObject.optString("payamount"));
                        dyUserInfo.setPower(jsonObject.optString("power"));
                        dyUserInfo.setRoleName(jsonObject.optString("role_name"));
                        dyUserInfo.setVipLevel(jsonObject.optString("vip"));
                        dyUserInfo.setServerName(jsonObject.optString("zone_name"));
                        dyUserInfo.setGameName(jsonObject.optString("game_name"));
                        dyUserInfo.setQq(jsonObject.optString("qq"));
                        dyUserInfo.setTotalPayAmount(jsonObject.optString("total_payamount"));
                        dyUserInfo.setMobile(jsonObject.optString("mobile"));
                        dyUserInfo.setMessage(jsonObject.optString("message"));
                        CommonUtils.startQQKeFuCRM(MainActivity.this, jsonObject.optString("qq"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void screenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = CommonUtils.createBitmap(webView);
                    CommonUtils.saveBitmapGallery(getApplicationContext(), bitmap);
                    ToastUtils.showShort("保存相册成功");
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShort("请求超时，请稍后再试！", Gravity.CENTER);
                    } else {
                        ToastUtils.showShort(text, Gravity.CENTER);
                    }
                }
            });

        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return DeviceInfoUtils.getDeviceInfoJson();
        }

        @JavascriptInterface
        public int getVersionVode(){
            return 46;
        }

        @JavascriptInterface
        public void openBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("test", "PageJumpUtils = H5");
                    PageJumpUtils.jump(getApplicationContext(), url);
                }
            });
        }

        @JavascriptInterface
        public void bindGame(final String uid) {
            Log.i("json", "uid = " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DyIdApi.getApi().bindGame(getApplicationContext(), uid);
                }
            });


        }

        @JavascriptInterface
        public String getAppPackageName() {
            return "com.melvilia.matrix";
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DyApiImpl.getDyApi().login(MainActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void douYinRegister() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @JavascriptInterface
        public void douYinPurchase(String json) {
            try {
                Log.i("json", "douYinPurchase = " + json);
                JSONObject jsonObject = new JSONObject(json);
                String order_id = jsonObject.optString("order_id");
                if (!TextUtils.isEmpty(order_id)) {
                    douYinOrderInfo = new DouYinOrderInfo();
                    douYinOrderInfo.orderId = order_id;
                    douYinOrderInfo.productName = "商品：" + jsonObject.optString("product_intro");
                    douYinOrderInfo.productId = jsonObject.optString("app_id");
                    douYinOrderInfo.num = 1;
                    douYinOrderInfo.amount = jsonObject.optInt("order_amount") / 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void switchAccount() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                    DyApiImpl.getDyApi().loginOut();
                }
            });
        }

        @JavascriptInterface
        public void copyText(String text) {
            // The fully qualified name is needed because this package's own CommonUtils is
            // imported under the same simple name.
            com.melvilia.gamesdk.c.utils.CommonUtils.copyContentToClipboard(MainActivity.this, text);
        }

        @JavascriptInterface
        public void shareQQ(String text) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Targets one app component explicitly, wrapped in a chooser; any exception shows
                // the install prompt.
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("QQ未安装，请先安装QQ");
            }
        }

        @JavascriptInterface
        public void shareWechatFriend(String text) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The text is sent a second time under "Kdescription", as an empty string when the
                // text is empty.
                intent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("微信未安装，请先安装微信");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading dialog left over from a payment hand-off.
        LoadingUtil.hideLoading();
        DyApiImpl.getDyApi().onResume(this);
        if (isPayNow) {
            // The flag is cleared before use, so later resumes do not check the same order again.
            isPayNow = false;
            DyAdHelper.getApi().getAward();
            if (douYinOrderInfo!=null){
                new DyApi().reqCheckOrder(douYinOrderInfo.orderId, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (JSONUtils.isResponseOK(result)) {
                            // payStatus is only logged before the order is cleared; both success
                            // and error leave douYinOrderInfo null.
                            douYinOrderInfo.payStatus=true;
                            ToastUtils.showShort("支付成功");
                        } else {
                            ToastUtils.showShort("支付失败");
                            douYinOrderInfo.payStatus = false;
                        }
                        Log.i("json","check order ="+result);
                        Log.i("json","check order ="+douYinOrderInfo.payStatus);
                        douYinOrderInfo = null;

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        douYinOrderInfo = null;
                    }
                });
            }

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DyApiImpl.getDyApi().onPause(MainActivity.this);

    }

    @Override
    public void onBackPressed() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(MainActivity.this);
        builder.setMessage("你确定退出游戏吗?");
        builder.setOnPositiveListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                System.exit(0);
            }
        });
        builder.setOnNegativeListener("再玩一玩", null);
        builder.show();
    }

    private void jumpByIntent(Intent intent) {
        try {
            String jumpUrl = intent.getStringExtra("jumpUrl");
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            String openType = Uri.parse(jumpUrl).getQueryParameter("openType");
            if ("webin".equals(openType) && jumpUrl.startsWith(getHostByUrl() + "/")) {
                webView.loadUrl(jumpUrl);
            } else {
                CommonUtils.openBrowser(MainActivity.this, jumpUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the view to the decor view so it sits above the layout; nothing is added while the
     * activity is finishing.
     */
    public void showView(View v) {
        try {
            if (!isFinishing()) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                rootView.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideView(View v) {
        try {
            if (!isFinishing()) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                // Removes the view only when it is present, so calling this twice does nothing the
                // second time.
                if (rootView.indexOfChild(v) != -1) {
                    rootView.removeView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            DyApiImpl.getDyApi().onDestroy(this);
            // The timeout task is removed first so it cannot run against a destroyed payWebView.
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (payWebView != null) {
                payWebView.destroy();
                payWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // super.onDestroy is in finally, so it runs even if cleaning up the SDK or the
            // WebViews throws.
            super.onDestroy();
        }
    }

    /**
     * NEW_TASK allows starting from a non-activity context; the jumpUrl extra is handled by
     * onCreate or onNewIntent through jumpByIntent.
     */
    public static void launch(Context context, String jumpUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpUrl", jumpUrl);
        context.startActivity(intent);
    }

}
