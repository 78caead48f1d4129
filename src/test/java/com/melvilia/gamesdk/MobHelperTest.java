package com.melvilia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.melvilia.Backend;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.u.login.LoginWithMobDialog;
import com.melvilia.gamesdk.u.login.LoginWithPhoneDialog;
import com.melvilia.gamesdk.u.register.PasswordRegisterDialog;
import com.melvilia.gamesdk.u.register.QuickRegisterDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts from the base setup, then brings its own SIM state and manifest changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MobHelperTest extends SdkTestBase {
    private TelephonyManager tm;

    @Before
    public void setUp() {
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A null key and secret make the Mob app key come from the manifest's Mob-AppKey. The
        // first test removes that entry to force the fallback.
        DyMobApi.init(app, null, null);
    }

    /**
     * Makes a SIM ready with a known operator and number. Without this, every verify path below
     * treats one-key login as unavailable.
     */
    private void sim() {
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13712345678");
    }

    @Test
    public void verifyOrLocalFallsBackToPhoneCodeLogin() {
        // With no SIM yet, this goes straight to the phone-code dialog.
        MobHelper.useVerifyOrLocal(activity);
        assertEquals(LoginWithPhoneDialog.class, shown());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("Mob-AppKey");
        // With the manifest key removed, even a ready SIM does not reach one-key login.
        sim();
        MobHelper.useVerifyOrLocal(activity);
        // Runs the work that was posted to the main looper before checking which dialog is
        // showing.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(LoginWithPhoneDialog.class, shown());
    }

    @Test
    public void oneKeyLoginLogsInTheSimsNumberThenOffersItAgain() throws Exception {
        sim();
        MobHelper.useVerifyOrLocal(activity);
        // The number is masked to its first three and last four digits: 13712345678 becomes
        // 137****5678.
        assertEquals("137****5678", textOnPage(1));
        clickText("本机号码一键登录");
        awaitLogin("13712345678");

        // After a login, the one-key screen is offered again for the same SIM number.
        MobHelper.useVerifyOrLocal(activity);
        clickText("其他方式登录");
        assertEquals(LoginWithAccountDialog.class, shown());
        // The forced variant still lets the one-key label lead back to the masked number.
        MobHelper.useVerifyForceMobOrLocal(activity);
        clickText("本机号码一键登录");
        assertEquals("137****5678", textOnPage(1));
    }

    /**
     * Reads the index-th child of the dialog's first content view. On the one-key screen, index 1
     * holds the masked number.
     */
    private String textOnPage(int index) {
        android.view.ViewGroup content = (android.view.ViewGroup) dialog().findViewById(android.R.id.content);
        return ((TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    @Test
    public void customViewsOpenTheOtherScreensAndBackCancels() {
        sim();
        MobHelper.verify(activity);
        clickText("游客注册登录");
        assertEquals(QuickRegisterDialog.class, shown());
        MobHelper.verify(activity);
        clickText("设置密码注册");
        assertEquals(PasswordRegisterDialog.class, shown());
        MobHelper.verify(activity);
        clickText("验证码登录");
        assertEquals(LoginWithPhoneDialog.class, shown());
        MobHelper.verifyForceUseMob(activity);
        clickText("微信登录");
        assertEquals(LoginWithAccountDialog.class, shown());
        // Cancelling the one-key screen leaves the account dialog showing.
        MobHelper.verify(activity);
        dialog().cancel();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(LoginWithAccountDialog.class, shown());
    }

    @Test
    public void failedVerifyGoesToPhoneCodeOrTheRetryScreen() {
        // Without a SIM, plain verify gives the phone-code dialog, while the forced variant gives
        // the retry screen.
        MobHelper.verify(activity);
        assertEquals(LoginWithPhoneDialog.class, shown());
        MobHelper.verifyForceUseMob(activity);
        assertEquals(LoginWithMobDialog.class, shown());
        click("account_password_login_tv");
        assertEquals(LoginWithAccountDialog.class, shown());
        MobHelper.verifyForceUseMob(activity);
        sim();
        click("resume_login_btn");
        assertEquals("137****5678", textOnPage(1));
    }

    @Test
    public void accountScreenPhoneLinkStartsOneKeyLogin() throws Exception {
        Backend.start();
        api.login(activity, false);
        click("phone_login_tv");
        assertEquals(LoginWithMobDialog.class, shown());
    }
}
