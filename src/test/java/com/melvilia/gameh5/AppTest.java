package com.melvilia.gameh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvilia.Backend;
import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyid.pro.core.SdkContext;
import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The app loads this URL with channel and device_id appended once the protocol is agreed to.
     */
    private static final String GAME = "https://wap.gamesite.example/index.php/games/play?game_id=1001";
    /**
     * start(true) grants these up front; after agreeing, the permission request asks for exactly
     * these three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView page;
    private WebView pay;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void start(boolean agreed) {
        // The stored agreement decides whether the protocol dialog appears at launch.
        SPManager.saveValue(app, "agree_user_protocol", agreed);
        if (agreed) {
            // Granted only on the agreed path; the first-start test answers the permission request
            // by hand.
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The layout holds the game page at index 0 and the pay view at index 1.
        ViewGroup layout = activity.findViewById(R.id.web_view_layout);
        page = (WebView) layout.getChildAt(0);
        pay = (WebView) layout.getChildAt(1);
    }

    /**
     * Calls a method on the dyGame object registered on the page, the way page script would, then
     * idles the main looper so posted work finishes. Takes the first method with the name, so
     * overloads are not told apart.
     */
    private Object js(String name, Object... args) throws Exception {
        Object dyGame = shadowOf(page).getJavascriptInterface("dyGame");
        for (Method m : dyGame.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                Object result = m.invoke(dyGame, args);
                shadowOf(activity.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    private static void clickText(Dialog dialog, String text) {
        View v = dialog.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // An exact match is needed because FIND_VIEWS_WITH_TEXT also matches substrings, so 同意
        // would also find 不同意.
        found.stream().filter(f -> text.equals(((TextView) f).getText().toString())).findFirst().get().performClick();
    }

    private String toast() {
        // Idles first so a toast posted to the main looper is shown before it is read.
        shadowOf(activity.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent started() {
        // Each call takes the next started intent, so calls must follow the order in which
        // activities were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksThenStartsTheSdksAndLoadsTheGame() throws Exception {
        // Reset so that agreeing is what sets the SDK context.
        SdkContext.getInstance().context = null;
        start(false);
        assertEquals(R.mipmap.splash_port, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.splash_iv)).getDrawable()).getCreatedFromResId());
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof UserProtocolDialog);
        int sent = BackendServer.received.size();
        clickText(protocol, "同意");
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(SPManager.getValue(app, "agree_user_protocol", false));
        assertNotNull(SdkContext.getInstance().context);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Nothing loads until the permission request is answered on the next line.
        assertNull(shadowOf(page).getLastLoadedUrl());
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(GAME + "&channel=melvilia&device_id="));
        // The check request is sent in the background; waits until BackendServer has received it.
        Backend.await(() -> BackendServer.received.size() > sent && BackendServer.last("/api/check") != null);

        // A finished page hides both the splash and the progress bar.
        client(page).onPageFinished(page, GAME);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // A second start with the agreement stored must show no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(true);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(GAME));
    }

    @Test
    public void disagreeingLoadsTheGameWithoutTheSdks() {
        SdkContext.getInstance().context = null;
        start(false);
        clickText(ShadowDialog.getLatestDialog(), "不同意");
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(SPManager.getValue(app, "agree_user_protocol", true));
        // Declining still loads the game, but leaves the SDK context null.
        assertNull(SdkContext.getInstance().context);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(GAME));
    }

    @Test
    public void pageGettersAnswer() throws Exception {
        start(true);
        assertEquals(DeviceIdUtils.getDeviceId(app), js("getImei"));
        assertEquals("melvilia", js("getDyChannel"));
        assertEquals(35, new JSONObject((String) js("getDeviceInfo")).getInt("sdk"));
        assertEquals(46, js("getVersionVode"));
        assertEquals("com.melvilia.matrix", js("getAppPackageName"));
    }

    @Test
    public void loginResultsAndSwitchAccountReachThePage() throws Exception {
        // Array holds the password, then the user id expected in onLoginSuccess.
        BackendServer.accounts.put("h5user", new String[]{"secret1", "300001"});
        start(true);
        for (String password : new String[]{"wrong12", "secret1"}) {
            // Cleared each round so login shows the account dialog instead of logging in
            // automatically.
            SPManager.saveValue(app, "is_auto_login_success", false);
            js("login");
            // Only the dialog still showing, since earlier rounds leave closed dialogs in the
            // shown list.
            Dialog accountDialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginWithAccountDialog && d.isShowing()).findFirst().get();
            ((TextView) accountDialog.findViewById(RUtils.getId(app, "username_et"))).setText("h5user");
            ((TextView) accountDialog.findViewById(RUtils.getId(app, "password_et"))).setText(password);
            accountDialog.findViewById(RUtils.getId(app, "play_game_tv")).performClick();
            // Results reach the page as javascript: URLs, either onLoginSuccess or onLoginFailure.
            Backend.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onLogin"));
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(password.equals("secret1")
                    ? "javascript:onLoginSuccess(\"{\\\"userId\\\":\\\"300001\\\"" : "javascript:onLoginFailure(\"1001\", \"密码错误\")"));
            // Clears the last URL so the next round's wait cannot match this round's result.
            page.loadUrl("about:blank");
        }
        js("switchAccount");
        assertEquals("javascript:onLogout()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pageActionsOpenAppsClipboardGalleryAndBind() throws Exception {
        start(true);
        // The qq value from the JSON becomes the uin of the mqqwpa chat link.
        js("startQiYuKefu", "{\"qq\":\"12345\",\"uid\":\"u1\"}");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", started().getDataString());
        js("copyText", "code-42");
        assertEquals("code-42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        js("openBrowser", "https://wap.gamesite.example/news");
        assertEquals("https://wap.gamesite.example/news", started().getDataString());
        js("screenShot");
        assertEquals("保存相册成功", toast());
        // An empty message shows the request-timeout text instead.
        js("showToast", "");
        assertEquals("请求超时，请稍后再试！", toast());
        js("shareQQ", "hi");
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // From here unresolvable intents fail, so the QQ and WeChat shares and the mqqwpa link
        // toast that the app is not installed.
        shadowOf(app).checkActivities(true);
        js("shareQQ", "hi");
        assertEquals("QQ未安装，请先安装QQ", toast());
        js("shareWechatFriend", "hi");
        assertEquals("微信未安装，请先安装微信", toast());
        client(page).shouldOverrideUrlLoading(page, "mqqwpa://im/chat?uin=1");
        assertEquals("请先安装QQ！", toast());
        // Turned off again so the alipays link starts even with no app to resolve it.
        shadowOf(app).checkActivities(false);
        client(page).shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=1");
        assertEquals("alipays://platformapi/startApp?appId=1", started().getDataString());
        js("bindGame", "u77");
        Backend.await(() -> BackendServer.bindings.containsKey("u77"));
    }

    @Test
    public void payLinksGoToThePayViewAndTheOrderIsCheckedOnReturn() throws Exception {
        start(true);
        // Game-site links stay in the page (false); pay links are taken over (true) and loaded in
        // the pay view with the site as Referer.
        assertFalse(client(page).shouldOverrideUrlLoading(page, "https://wap.gamesite.example/index.php/shop"));
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://wx.tenpay.com/cgi-bin/pay?p=1"));
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?p=1", shadowOf(pay).getLastLoadedUrl());
        assertEquals("https://wap.gamesite.example", shadowOf(pay).getLastAdditionalHttpHeaders().get("Referer"));
        // After 30 seconds of looper time the pay view has been sent an injected javascript: URL.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(pay).getLastLoadedUrl().startsWith("javascript:var text"));
        client(page).shouldOverrideUrlLoading(page, "https://wap.gamesite.example/index.php/game_order/iframe?id=9");
        assertEquals("https://wap.gamesite.example/index.php/game_order/iframe?id=9", shadowOf(pay).getLastLoadedUrl());

        // One unpaid and one paid order: coming back to the activity triggers an order check whose
        // toast reflects the server's state.
        for (String order : new String[]{"O-unpaid", "O-paid"}) {
            js("douYinPurchase", "{\"order_id\":\"" + order + "\",\"order_amount\":600}");
            if (order.equals("O-paid")) {
                // Marked paid after the order is placed but before the return to the activity.
                BackendServer.markPaid(order);
            }
            assertTrue(client(pay).shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1"));
            assertEquals("weixin://wap/pay?prepayid=1", started().getDataString());
            // Pause then resume plays coming back from the pay app; the order check is expected
            // after resume.
            controller.pause().resume();
            Backend.await(() -> BackendServer.last("/api/order/check") != null && order.equals(BackendServer.last("/api/order/check").get("order_id"))
                    && ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付"));
            assertEquals(order.equals("O-paid") ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
            // Reset so the next order's wait does not see this order's toast.
            ShadowToast.reset();
        }
        assertTrue(client(pay).shouldOverrideUrlLoading(pay, "alipays://platformapi/pay"));
        // The alipays link is started through the looper, hence the idle before reading the
        // intent.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("alipays://platformapi/pay", started().getDataString());
    }

    @Test
    public void roleRequestIsHandedToTheAdHelper() {
        start(true);
        client(page).shouldInterceptRequest(page, "https://wap.gamesite.example/index.php/games/role?user_id=u1&zone_id=3"
                + "&zone_name=S3&role_id=r1&role_name=Hero&role_level=12&vip_level=2&power=9000&turn=x");
        DyAdHelper helper = DyAdHelper.getApi();
        // Order is user/zone/zone name/role id/role name/level/power/turn/vip; the non-numeric
        // turn=x comes out as 0.
        assertEquals("u1/3/S3/r1/Hero/12/9000/0/2", helper.roles.get(helper.roles.size() - 1).toString());
    }

    @Test
    public void downloadsEnqueueAskAgainOrInstall() throws Exception {
        start(true);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String dir = PathUtils.getDownloadFilePath(app);
        // Created so the existing-file checks can find b.txt and c.apk.
        new File(dir).mkdirs();
        shadowOf(page).getDownloadListener().onDownloadStart("https://wap.gamesite.example/f/a.txt", "ua", "", "text/plain", 1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, shadowOf(dm).getRequestCount());
        // An existing b.txt makes the download ask before downloading again; agreeing enqueues a
        // second request.
        Files.write(new File(dir, "b.txt").toPath(), "x".getBytes());
        shadowOf(page).getDownloadListener().onDownloadStart("https://wap.gamesite.example/f/b.txt", "ua", "", "text/plain", 1);
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前文件已经存在，是否重新下载？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, shadowOf(dm).getRequestCount());
        // An existing c.apk is opened for install rather than downloaded again.
        Files.copy(new File("target/resources.ap_").toPath(), new File(dir, "c.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The mime type is empty, so the package-archive type comes from the .apk name.
        shadowOf(page).getDownloadListener().onDownloadStart("https://wap.gamesite.example/f/c.apk", "ua", "", "", 1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", started().getType());
    }

    @Test
    public void jumpUrlsOpenInThePageOrTheBrowser() {
        // The intent launch builds is replayed through newIntent after the activity starts.
        MainActivity.launch(app, "https://wap.gamesite.example/a?openType=webin");
        Intent launch = started();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        start(true);
        controller.newIntent(launch);
        // openType=webin on the game site loads in the page; without it, or on another host, the
        // URL opens in a browser.
        assertEquals("https://wap.gamesite.example/a?openType=webin", shadowOf(page).getLastLoadedUrl());
        controller.newIntent(new Intent().putExtra("jumpUrl", "https://wap.gamesite.example/b"));
        assertEquals("https://wap.gamesite.example/b", started().getDataString());
        controller.newIntent(new Intent().putExtra("jumpUrl", "https://other.example/c?openType=webin"));
        assertEquals("https://other.example/c?openType=webin", started().getDataString());
    }

    @Test
    public void backAsksAndStayKeepsPlaying() {
        start(true);
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // 再玩一玩 closes the dialog and keeps the activity running.
        clickText(ask, "再玩一玩");
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
    }
}
