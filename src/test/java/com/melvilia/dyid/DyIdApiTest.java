package com.melvilia.dyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.melvilia.Backend;
import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.dyid.pro.core.DeviceParams;
import com.melvilia.dyid.pro.core.SdkContext;
import com.melvilia.dyid.pro.core.UtdidProvider;
import com.melvilia.dyid.sdk.openapi.DyIdApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DyIdApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = context.getSharedPreferences("dy_sdk_config", 0);

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void checkUntilAnswered() throws Exception {
        // Cleared so values cached by an earlier test are not reused here.
        DeviceParams.paramCache.clear();
        DyIdApi.getApi().init(context);
        DyIdApi.getApi().setMediaId("media7");
        DyIdApi.getApi().check();
        // The answer counts as handled once result_status appears in dy_sdk_config.
        Backend.await(() -> config.contains("result_status"));
    }

    @Test
    public void nothingIsSentBeforeTheStart() throws Exception {
        // With the SDK context null, check and bindGame are expected to send nothing at all.
        SdkContext.getInstance().context = null;
        int before = BackendServer.received.size();
        DyIdApi.getApi().check();
        DyIdApi.getApi().bindGame(context, "u1");
        // A fixed wait, because there is no answer to await when nothing is sent.
        Thread.sleep(200);
        assertEquals(before, BackendServer.received.size());
    }

    @Test
    public void checkSavesTheDyIdTheServerDerives() throws Exception {
        checkUntilAnswered();
        Map<String, String> sent = BackendServer.last("/api/check");
        assertEquals("media7", sent.get("media_id"));
        assertEquals(UtdidProvider.getUtdid(context), sent.get("utdid"));
        assertEquals(context.getPackageName(), sent.get("packagename"));
        assertEquals(200, config.getInt("result_status", 0));
        assertEquals(DeviceInfo.getDeviceIdsJson(context), sent.get("_device_ids"));
        // The server derives the dyid; only its dy prefix is checked.
        assertTrue(DeviceInfo.getConfigString(context, "dyid", "").startsWith("dy"));
    }

    @Test
    public void bindPostsUidWithDyIdAndFailureCarriesStatus() throws Exception {
        checkUntilAnswered();
        final int[] status = {0};
        final String[] body = {null};
        DyIdApi.getApi().bindGame(context, "u42", (code, content) -> { status[0] = code; body[0] = content; });
        // body is set only by the callback, so a non-null body marks the answer.
        Backend.await(() -> body[0] != null);
        assertEquals(200, status[0]);
        assertEquals(DeviceInfo.getConfigString(context, "dyid", ""), BackendServer.bindings.get("u42"));
        assertEquals("u42", DeviceInfo.parseData(body[0]).optString("uid"));

        body[0] = null;
        // An empty uid must come back through the same callback with status 400.
        DyIdApi.getApi().bindGame(context, "", (code, content) -> { status[0] = code; body[0] = content; });
        Backend.await(() -> body[0] != null);
        assertEquals(400, status[0]);
    }

    @Test
    public void riskControlPostsTheSessionAndKeepsTheStatus() throws Exception {
        checkUntilAnswered();
        // risk_status can be stored later than result_status, so it is awaited on its own.
        Backend.await(() -> config.contains("risk_status"));
        assertEquals(200, config.getInt("risk_status", 0));
        Map<String, String> sent = BackendServer.last("/api/risk_control");
        assertEquals(64, sent.get("deviceToken").length());
        assertEquals(DeviceInfo.getDeviceHash(context), sent.get("dyid"));
        assertEquals("20001", sent.get("app_id"));
    }

    @Test
    public void deviceIdsAreNumberedDistinctThenHashAndroidIdAndOaid() throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // One value in both device-id slots plus a distinct IMEI: keys 1 and 2 must hold the two
        // distinct values in either order, and key 3 must be absent, so duplicates are dropped.
        shadowOf(tm).setDeviceId("111");
        shadowOf(tm).setDeviceId(0, "111");
        shadowOf(tm).setImei(0, "222");
        DeviceInfo.putConfigString(context, "oaid", "oaid-9");
        JSONObject ids = new JSONObject(DeviceInfo.getDeviceIdsJson(context));
        assertEquals(new HashSet<>(Arrays.asList("111", "222")), new HashSet<>(Arrays.asList(ids.getString("1"), ids.getString("2"))));
        assertTrue(!ids.has("3"));
        // Key 5 holds the device hash and key 7 the stored oaid.
        assertEquals(DeviceInfo.getDeviceHash(context), ids.getString("5"));
        assertEquals("oaid-9", ids.getString("7"));
    }

    @Test
    public void deviceHashIsMd5MiddleWithOneAfterTheNinthDigit() {
        String utdid = UtdidProvider.getUtdid(context);
        String md5 = DeviceInfo.md5Hex(utdid.getBytes());
        String hash = DeviceInfo.getDeviceHash(context);
        assertEquals(17, hash.length());
        // 9 md5 hex characters (index 8 to 16), then the digit 1, then 7 (index 17 to 23): 9 + 1 +
        // 7 = 17. For the md5 of "abc" this gives 3cd24fb0d16963f7d.
        assertEquals(md5.substring(8, 17) + "1" + md5.substring(17, 24), hash);
        // Pins md5Hex to lowercase hex with a known value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceInfo.md5Hex("abc".getBytes()));
    }

    @Test
    public void statusAndDataParseGoodAndBrokenJson() throws Exception {
        String good = "{\"status_code\":201,\"data\":{\"dyid\":\"x\"}}";
        assertEquals(201, DeviceInfo.parseStatusCode(good));
        assertEquals("x", DeviceInfo.parseData(good).getString("dyid"));
        // Unparsable text gives status -1 and an empty data object; a reply with no data field
        // also gives an empty object.
        assertEquals(-1, DeviceInfo.parseStatusCode("{broken"));
        assertEquals(0, DeviceInfo.parseData("{broken").length());
        assertEquals(0, DeviceInfo.parseData("{\"status_code\":1}").length());
        // A JSON array still yields a non-null result.
        assertNotNull(DeviceInfo.parseData("[]"));
    }
}
