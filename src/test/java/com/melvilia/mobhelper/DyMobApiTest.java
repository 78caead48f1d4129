package com.melvilia.mobhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvilia.Backend;
import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DyMobApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appKeyIsTheGivenOneElseTheManifests() {
        MobSDK.init(app);
        DyMobApi.init(app, null, null);
        // With no key given, the manifest's Mob-AppKey is used.
        assertEquals("moba1b2c3d4", DyMobApi.getMobAppKey(app));
        // A given key wins over the manifest's.
        DyMobApi.init(app, "given", "secret");
        assertEquals("given", DyMobApi.getMobAppKey(app));
    }

    @Test
    public void mobVerifyNeedsAReadySim() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // -1 marks a callback that never ran; 0 means unavailable and 1 means available.
        final int[] got = {-1};
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The result is asserted right after the call, so the callback must already have run.
        DyMobApi.canUseMobVerify(app, result -> got[0] = result);
        assertEquals(0, got[0]);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        DyMobApi.canUseMobVerify(app, result -> got[0] = result);
        assertEquals(1, got[0]);
    }

    private String[] exchange(String token, String opToken) throws Exception {
        DyMobVerifyResult result = new DyMobVerifyResult();
        result.setOperator("CMCC");
        result.setToken(token);
        result.setOpToken(opToken);
        final String[] got = new String[1];
        DyMobApi.getPhoneNum(app, result, new OnPhoneCallback() {
            @Override
            public void onSuccess(String phone) {
                got[0] = phone;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = code + " " + msg;
            }
        });
        // The answer may come later, so this waits until either callback has filled the slot.
        // Failures arrive as "code message".
        Backend.await(() -> got[0] != null);
        return got;
    }

    @Test
    public void phoneNumberIsExchangedAndKeptAsHistory() throws Exception {
        Backend.start();
        DyMobApi.init(app, "k9", "s9");
        DyMobApi.setOAID(app, "oaid-3");
        assertFalse(DyMobApi.hasMobHistory(app));
        // The token is "13800001111|CMCC" in base64url without padding.
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString("13800001111|CMCC".getBytes());
        assertEquals("4003 token invalid", exchange(token, "forged")[0]);
        assertFalse(DyMobApi.hasMobHistory(app));

        // Only the MD5 hex of the app key followed by the token passes, here "k9" + token. Any
        // other opToken gives 4003 and records no history.
        assertEquals("13800001111", exchange(token, DeviceInfo.md5Hex(("k9" + token).getBytes()))[0]);
        assertTrue(DyMobApi.hasMobHistory(app));
        // The OAID set earlier travels with the phone request.
        assertEquals("oaid-3", BackendServer.last("/api/mob/phone").get("oaid"));
    }
}
