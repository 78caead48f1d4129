package com.melvilia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melvilia.Backend;
import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.view.RecommendDialog;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.p.PayDialog;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.login.ForgetPasswordDialog;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.u.login.LoginWithPhoneDialog;
import com.melvilia.gamesdk.u.register.PasswordRegisterDialog;
import com.melvilia.gamesdk.u.register.QuickRegisterDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest extends SdkTestBase {

    /**
     * Opens the account dialog without auto login and submits the given credentials.
     */
    private void loginWith(String username, String password) throws Exception {
        api.login(activity, false);
        type("username_et", username);
        type("password_et", password);
        click("play_game_tv");
    }

    @Test
    public void settingsReachTheirPlaces() throws Exception {
        // The oaid is stored in config and also appears as key 7 of the device-id JSON.
        api.setOAID("oaid-5");
        assertEquals("oaid-5", DeviceInfo.getConfigString(app, "oaid", ""));
        assertEquals("oaid-5", new JSONObject(DeviceInfo.getDeviceIdsJson(app)).getString("7"));
        api.setMobConfig("mobkey", "mobsecret");
        api.init(app);
        assertEquals("mobkey", DyMobApi.getMobAppKey(app));
        assertEquals("2.0.8", api.getSdkVersion());
        assertEquals("wx0a1b2c3d4e5f6789", OpenApiManager.getInstance().getWechatAppId());
        assertEquals("wxkey0a1b2c3d", OpenApiManager.getInstance().getWechatAppKey());
        // Later requests go to this host; _host records the host each request named. Restored in
        // finally so other tests keep the default host.
        api.changeHost("https://phone-api.example");
        try {
            loginWith(account("hostuser", "secret1"), "secret1");
            awaitLogin("hostuser");
            assertEquals("phone-api.example", BackendServer.last("/api/user/login").get("_host"));
            assertEquals("g1", BackendServer.last("/api/user/login").get("game_id"));
        } finally {
            api.changeHost("https://sdk-api.example");
        }
    }

    @Test
    public void loginNeedsAppIdThenShowsTheDialogOrLogsInAgain() throws Exception {
        // Without DY_APPID in the manifest metadata, login stops with a toast and shows no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("DY_APPID");
        api.login(activity, true);
        shadowOf(activity.getMainLooper()).idle();
        assertToast("appId 不存在");
        assertNull(shown());
    }

    @Test
    public void autoLoginNeedsTheLastLoginToHaveSucceeded() throws Exception {
        loginWith(account("auto1", "secret1"), "secret1");
        awaitLogin("auto1");
        calls.clear();
        // loginOut ends only the session; the last successful login lets login(true) log in again
        // without a dialog.
        DyUserInfo.getUserInfo().loginOut();
        api.login(activity, true);
        awaitLogin("auto1");
        calls.clear();
        DyUserInfo.getUserInfo().loginOut();
        // Index 0 is the password; changing it on the server makes the next auto login fail with
        // 1001.
        BackendServer.accounts.get("auto1")[0] = "reset22";
        api.login(activity, true);
        Backend.await(() -> !calls.isEmpty());
        assertEquals("failed 1001 密码错误", calls.get(0));
        // After a failed auto login, login(true) shows the account dialog filled with the last
        // username.
        api.login(activity, true);
        assertEquals(LoginWithAccountDialog.class, shown());
        assertEquals("auto1", text("username_et"));
    }

    @Test
    public void accountLoginChecksFieldsSavesTheAccountAndShowsThePoster() throws Exception {
        api.login(activity, false);
        // Checked in order: empty username, empty password, then a password under 6 characters
        // (12345 has 5).
        type("username_et", "");
        click("play_game_tv");
        assertToast("请输入用户名");
        type("username_et", "x");
        click("play_game_tv");
        assertToast("请输入密码");
        type("password_et", "12345");
        click("play_game_tv");
        assertToast("密码至少需要6位以上");

        // A recommend answer makes a poster dialog appear after login; reset in finally so other
        // tests get none.
        BackendServer.recommend = new JSONObject().put("poster_url", "https://sdk-api.example/p.png").put("jump_url", "https://wap.gamesite.example/act");
        try {
            loginWith(account("lua1", "secret1"), "secret1");
            awaitLogin("lua1");
            // The first 8 characters of the recorded call are skipped to reach the login JSON.
            JSONObject result = new JSONObject(calls.get(0).substring(8));
            assertEquals(BackendServer.accounts.get("lua1")[1], result.getString("userId"));
            assertFalse(result.getString("access_token").isEmpty());
            assertEquals("lua1", AccountDbHelper.newInstance(app).findLastOne().getUsername());
            assertEquals("lua1", CommonUtils.getRecentAccountList(app).get(0).getUsername());
            // No file on external storage may hold the password as plain text.
            for (Path f : Files.walk(Environment.getExternalStorageDirectory().toPath()).filter(Files::isRegularFile).toArray(Path[]::new)) {
                assertFalse(f.toString(), new String(Files.readAllBytes(f)).contains("secret1"));
            }
            Backend.await(() -> dialog() instanceof RecommendDialog);
            dialog().getWindow().getDecorView().findFocus();
            ((FrameLayout) dialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals("https://wap.gamesite.example/act", open.getDataString());
        } finally {
            BackendServer.recommend = null;
        }
    }

    @Test
    public void wrongPasswordToastsAndFails() throws Exception {
        loginWith(account("lua2", "secret1"), "secret2");
        Backend.await(() -> !calls.isEmpty());
        assertEquals("failed 1001 密码错误", calls.get(0));
        assertToast("密码错误");
        assertEquals(LoginWithAccountDialog.class, shown());
    }

    @Test
    public void recentAccountsFillPickAndDelete() throws Exception {
        AccountDbHelper db = AccountDbHelper.newInstance(app);
        db.save(new com.melvilia.gamesdk.u.entity.RecentAccount("old1", "pw1111"));
        // Keeps the two save times apart so new1 is the most recent.
        SystemClock.sleep(5);
        db.save(new com.melvilia.gamesdk.u.entity.RecentAccount("new1", "pw2222"));
        // A third account kept through CommonUtils rather than the database; the list shows all
        // three.
        CommonUtils.writeRecentAccountString(app, "file1", "pw3333");
        api.login(activity, false);
        assertEquals("new1", text("username_et"));
        click("arrow_down_iv");
        ListView list = (ListView) view("list_view");
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is new1, 1 is old1, and 2 is the CommonUtils entry.
        View old = list.getAdapter().getView(1, null, list);
        old.findViewById(com.melvilia.gamesdk.c.utils.RUtils.getId(activity, "username_tv")).performClick();
        assertEquals("old1", text("username_et"));
        assertEquals("pw1111", text("password_et"));
        click("arrow_down_iv");
        View file = list.getAdapter().getView(2, null, list);
        file.findViewById(com.melvilia.gamesdk.c.utils.RUtils.getId(activity, "delete_iv")).performClick();
        // Deleting the CommonUtils entry empties that list; deleting new1 then leaves old1 as the
        // last one saved.
        assertTrue(CommonUtils.getRecentAccountList(app).isEmpty());
        list.getAdapter().getView(0, null, list).findViewById(com.melvilia.gamesdk.c.utils.RUtils.getId(activity, "delete_iv")).performClick();
        assertEquals("old1", db.findLastOne().getUsername());

        click("forget_password_tv");
        assertEquals(ForgetPasswordDialog.class, shown());
    }

    @Test
    public void guestAndUsernameRegistrationLogIn() throws Exception {
        QuickRegisterDialog.show(activity);
        // The guest name arrives from the server; once filled, it must also appear in
        // getQuickRegisterString.
        Backend.await(() -> !text("username_et").isEmpty());
        String guest = text("username_et");
        assertTrue(OpenApiManager.getInstance().getQuickRegisterString().contains(guest));
        click("submit_tv");
        awaitLogin(guest);

        calls.clear();
        PasswordRegisterDialog.show(activity);
        // An empty form is rejected before any request is sent.
        click("submit_tv");
        assertToast("请输入用户名");
        type("username_et", "pra1");
        type("password_et", "secret9");
        click("submit_tv");
        awaitLogin("pra1");
        // Index 0 holds the password that was set at registration.
        assertEquals("secret9", BackendServer.accounts.get("pra1")[0]);
    }

    private void sendCode() throws Exception {
        // Reset so the wait sees this send's toast rather than an earlier one.
        ShadowToast.reset();
        click("send_code_tv");
        Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneCodeLoginThenPasswordReset() throws Exception {
        LoginWithPhoneDialog.launch(activity);
        click("send_code_tv");
        assertToast("请输入手机号");
        type("phone_et", "13900002222");
        sendCode();
        click("submit_tv");
        assertToast("请输入验证码");
        // The code BackendServer recorded for this number.
        type("code_et", BackendServer.smsCodes.get("13900002222"));
        click("submit_tv");
        awaitLogin("13900002222");

        calls.clear();
        ForgetPasswordDialog.launch(activity, "13900002222");
        sendCode();
        type("code_et", BackendServer.smsCodes.get("13900002222"));
        click("submit_tv");
        // A new password is required after the code.
        assertToast("请输入新密码");
        type("password_et", "newpass1");
        click("submit_tv");
        awaitLogin("13900002222");

        calls.clear();
        // The reset password now works for a plain account login.
        loginWith("13900002222", "newpass1");
        awaitLogin("13900002222");
    }

    @Test
    public void loginOutHidesTheBallAndEndsAutoLogin() throws Exception {
        loginWith(account("out1", "secret1"), "secret1");
        awaitLogin("out1");
        // For a logged-in user this shows the float ball about a second later.
        api.setScreenOrientation(1);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(FloatWindow.get());
        api.loginOut();
        shadowOf(activity.getMainLooper()).idle();
        View red = activity.findViewById(com.melvilia.gamesdk.c.utils.RUtils.getId(activity, "red_tv"));
        // The ball is red_tv's parent; loginOut hides it and ends auto login.
        assertEquals(View.GONE, ((View) red.getParent()).getVisibility());
        assertFalse(DyUserInfo.getUserInfo().isLogin());
        assertFalse(SPManager.getValue(app, "is_auto_login_success", true));
        assertEquals("logout", calls.get(calls.size() - 1));
    }

    @Test
    public void roleIsSentOnlyWhenLoggedInAndOncePerRole() throws Exception {
        DyRoleInfo role = new DyRoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel(12);
        role.getExtraMap().put("guild", "g9");
        // Sent before login, so it must not reach the server.
        api.uploadRoleInfo(activity, role);
        loginWith(account("role1", "secret1"), "secret1");
        awaitLogin("role1");
        // Two identical uploads after login must produce exactly one role update.
        int before = BackendServer.received.size();
        api.uploadRoleInfo(activity, role);
        api.uploadRoleInfo(activity, role);
        Backend.await(() -> BackendServer.last("/api/role/update") != null);
        // Extra wait so that a second update, if one were sent, would be counted.
        Thread.sleep(300);
        List<String> roles = new ArrayList<>();
        for (int i = before; i < BackendServer.received.size(); i++) {
            if ("/api/role/update".equals(BackendServer.received.get(i).get("_path"))) {
                roles.add(BackendServer.received.get(i).get("roleId"));
            }
        }
        assertEquals(1, roles.size());
        // Numbers and extra-map entries are sent as flat string fields.
        assertEquals("12", BackendServer.last("/api/role/update").get("roleLevel"));
        assertEquals("g9", BackendServer.last("/api/role/update").get("guild"));
    }

    @Test
    public void exitDialogAnswersBothWays() {
        final List<Boolean> answers = new ArrayList<>();
        api.exist(activity, exit -> answers.add(exit));
        shadowOf(activity.getMainLooper()).idle();
        // 再玩一会 answers false; 退出游戏 answers true.
        clickText("再玩一会");
        api.exist(activity, exit -> answers.add(exit));
        shadowOf(activity.getMainLooper()).idle();
        clickText("退出游戏");
        assertEquals("[false, true]", answers.toString());
    }

    @Test
    public void floatBallShowsRedDotDragsToTheSideAndOpensTheUserCentre() throws Exception {
        // Before login the ball stays hidden even after the delay.
        api.setScreenOrientation(1);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(FloatWindow.get());
        loginWith(account("ball1", "secret1"), "secret1");
        awaitLogin("ball1");
        // Two unread messages for ball1's user id make the red dot visible.
        BackendServer.unread.put(BackendServer.accounts.get("ball1")[1], 2);
        api.setScreenOrientation(1);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View red = activity.findViewById(com.melvilia.gamesdk.c.utils.RUtils.getId(activity, "red_tv"));
        View ball = (View) red.getParent();
        Backend.await(() -> red.getVisibility() == View.VISIBLE);

        long t = SystemClock.uptimeMillis();
        // Dragged from (100, 100) to (150, 300) and released; once settled, the ball sits at left
        // margin 0.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 300, 0));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        ball.performClick();
        // 退出登录 in the user centre logs out; after that the ball opens the login dialog.
        clickText("退出登录");
        assertEquals("logout", calls.get(calls.size() - 1));
        ball.performClick();
        assertEquals(LoginWithAccountDialog.class, shown());
    }

    @Test
    public void payCreatesTheOrderAndReportsTheServersStatus() throws Exception {
        final List<String> pays = new ArrayList<>();
        // Orders that exist before this test, so only the new wechat order is marked paid.
        Set<String> known = new HashSet<>(BackendServer.orders.keySet());
        DyPayInfo info = new DyPayInfo();
        info.setProductName("钻石");
        info.setAmount(600);
        api.pay(activity, info, (type, json) -> pays.add(type + " " + json));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(PayDialog.class, shown());
        click("alipay_tv");
        Backend.await(() -> view("paid_tv") != null && view("paid_tv").getVisibility() == View.VISIBLE);
        click("paid_tv");
        Backend.await(() -> !pays.isEmpty());
        // The unpaid alipay order reports code 2001; the wechat order marked paid reports code 0
        // and ok.
        assertTrue(pays.get(0), pays.get(0).startsWith("ALIPAY {\"code\":2001,"));

        pays.clear();
        api.pay(activity, info, (type, json) -> pays.add(type + " " + json));
        shadowOf(activity.getMainLooper()).idle();
        click("wechat_tv");
        Backend.await(() -> view("paid_tv") != null && view("paid_tv").getVisibility() == View.VISIBLE);
        for (String id : BackendServer.orders.keySet()) {
            if (!known.contains(id) && "wechat".equals(BackendServer.orders.get(id).get("pay_type"))) {
                BackendServer.markPaid(id);
            }
        }
        click("paid_tv");
        Backend.await(() -> !pays.isEmpty());
        assertTrue(pays.get(0), pays.get(0).startsWith("WECHAT ") && pays.get(0).contains("\"code\":0,\"message\":\"ok\""));

        pays.clear();
        api.pay(activity, info, (type, json) -> pays.add(type + " " + json));
        shadowOf(activity.getMainLooper()).idle();
        // Closing without paying reports WECHAT with code "-1" as a string and 支付取消.
        click("close_tv");
        assertEquals(PAY_TYPE.WECHAT + " {\"code\":\"-1\",\"message\":\"支付取消\"}", pays.get(0));
    }
}
