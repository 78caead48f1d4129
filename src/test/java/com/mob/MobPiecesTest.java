package com.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.CuccToken;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.login.impl.CuccOneKeyImpl;
import com.mob.secverify.base.Version;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.net.RequestHelper;
import com.mob.secverify.track.TrackInfo;
import com.mob.secverify.util.DHelper;
import com.sdk.base.module.manager.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobPiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void setUp() {
        MobSDK.init(app);
    }

    /**
     * Returns the code of a VerifyException wrapped as the cause of a RuntimeException. The test
     * fails if the call throws nothing.
     */
    private static int errorOf(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return ((VerifyException) e.getCause()).getCode();
        }
        fail("no VerifyException");
        return 0;
    }

    /**
     * requestAuth throws a checked exception, so it is wrapped to fit a Runnable.
     */
    private static Runnable auth() {
        return () -> {
            try {
                RequestHelper.requestAuth("tok", new TrackInfo());
            } catch (VerifyException e) {
                throw new RuntimeException(e);
            }
        };
    }

    @Test
    public void requestsNeedThePrivacyGrantAndTheAppKey() throws Throwable {
        // Without the privacy grant, the request fails before the app key is looked at.
        MobSDK.submitPolicyGrantResult(false);
        assertEquals(com.mob.secverify.exception.VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR.code, errorOf(auth()));
        MobSDK.submitPolicyGrantResult(true);
        // The grant is given first, so removing the manifest key isolates the missing-key error.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("Mob-AppKey");
        assertEquals(com.mob.secverify.exception.VerifyErr.C_APPKEY_NULL.code, errorOf(auth()));
    }

    @Test
    public void requestsHandTheirUrlAndParamsToTheClient() throws Throwable {
        MobSDK.submitPolicyGrantResult(true);
        HashMap<String, Object> auth = RequestHelper.requestAuth("tok", new TrackInfo());
        assertEquals("tok", auth.get("token"));
        // The auth URL ends in the app key, the package name and the local IPv4 address, separated
        // by slashes.
        assertTrue(((String) auth.get("url")).endsWith("auth/moba1b2c3d4/com.melvilia.gameh5/" + DHelper.getLocalIpv4()));
        HashMap<String, Object> prefetch = RequestHelper.requestPrefetch(new TrackInfo());
        assertTrue(((String) prefetch.get("url")).endsWith("prefetch/"));
        assertEquals("moba1b2c3d4", ((Map<?, ?>) prefetch.get("params")).get("appkey"));
        HashMap<String, Object> with = RequestHelper.requestWithParams("https://u.example/x", "k1", "aes1");
        assertEquals("k1", ((Map<?, ?>) with.get("params")).get("key"));
    }

    @Test
    public void versionCodeHasTwoDigitsForEachPart() {
        // Each version part takes two digits: 3, 05 and 08 give 30508.
        assertEquals(30508, Version.VERSION_CODE);
    }

    /**
     * Holds the OperatorToken on success, or else the message of the error's cause. Any failure
     * must carry the cloud-token error code.
     */
    private Object[] token() {
        final Object[] got = new Object[1];
        CuccOneKeyImpl.getInstance().getAccessToken(new InternalCallback<OperatorToken>() {
            @Override
            public void onSuccess(OperatorToken result) {
                got[0] = result;
            }

            @Override
            public void onFailure(com.mob.mobverify.exception.VerifyException e) {
                assertEquals(VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR.code, e.getCode());
                got[0] = e.getCause().getMessage();
            }
        });
        return got;
    }

    @Test
    public void unicomTokenNeedsInitAndAUnicomSim() {
        // CuccOneKeyImpl has no client params yet, so the first request fails with "sdk not
        // inited" even with a Unicom SIM.
        SDKManager.init(null, null, null);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setLine1Number("18612345678");
        assertEquals("cucc 1: sdk not inited", token()[0]);

        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", "c1");
        params.put("clientSecret", "s1");
        // Once clientId and clientSecret are set, the response is the hex hashCode of
        // "clientId:number", here "c1:18612345678".
        CuccOneKeyImpl.getInstance().init(params);
        CuccToken ok = (CuccToken) token()[0];
        assertEquals(0, ok.code);
        assertEquals(Integer.toHexString("c1:18612345678".hashCode()), ok.response);

        // Each later failure names its cause: first an operator code the Unicom path rejects, then
        // a missing SIM.
        shadowOf(tm).setSimOperator("46000");
        assertEquals("cucc 1: not a China Unicom sim: 46000", token()[0]);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("cucc 1: no sim card", token()[0]);
    }
}
