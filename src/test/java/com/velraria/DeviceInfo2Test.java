package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.velraria.info.DeviceInfo2;
import com.velraria.util.DeviceIdStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DeviceInfo2 info = new DeviceInfo2(context);

    @Test
    public void deviceInfoHoldsTheSixDecodedKeys() throws Exception {
        // The user agent is held statically, so it is set first to make "ua" predictable.
        DeviceInfo2.setUserAgent("ua-test");
        JSONObject json = info.getDeviceInfoJson();
        // Exactly six keys are expected, so adding a key breaks this count.
        assertEquals(6, json.length());
        assertEquals(Build.VERSION.SDK_INT, json.getInt("sdk"));
        assertEquals(Build.VERSION.RELEASE, json.getString("rel"));
        assertTrue(json.has("radio"));
        assertTrue(json.getString("rv").length() > 0);
        assertEquals("ua-test", json.getString("ua"));
        // "prop" is the http.agent system property, or "" when that property is unset.
        assertEquals(String.valueOf(System.getProperty("http.agent", "")), json.getString("prop"));
    }

    @Test
    public void interfacesReportMacOnlyForWlan0() throws Exception {
        // Every interface carries ipv4 and ipv6 keys. Only wlan0 may report a non-empty mac, and
        // the loopback interface must appear in the list.
        JSONArray list = new JSONArray(info.getNetworkInterfacesJson());
        boolean loopback = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject iface = list.getJSONObject(i);
            if (!"wlan0".equals(iface.getString("name"))) {
                assertEquals("", iface.getString("mac"));
            }
            loopback |= "lo".equals(iface.getString("name"));
            assertTrue(iface.has("ipv4") && iface.has("ipv6"));
        }
        assertTrue(loopback);
    }

    @Test
    public void vpnFlagFollowsTheActiveNetwork() {
        // The flag is a string: "0" while the active network has no VPN transport, and "1" once
        // TRANSPORT_VPN is added.
        assertEquals("0", info.getVpnFlag());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertEquals("1", info.getVpnFlag());
    }

    @Test
    public void launcherPackageIsTheHomeActivity() {
        // Gives an empty string when nothing resolves the HOME intent, and otherwise the package
        // of the resolved home activity.
        assertEquals("", info.getLauncherPackage());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.launcher";
        ri.activityInfo.name = "Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(home, ri);
        assertEquals("com.example.launcher", info.getLauncherPackage());
    }

    @Test
    public void userAgentIsStoredOnFirstCallAndReadBack() {
        // An empty static value makes fetchUserAgent produce and store one. The stored value may
        // appear later, so this polls up to 100 times at 20 ms each, about two seconds.
        DeviceInfo2.setUserAgent("");
        info.fetchUserAgent();
        DeviceIdStore store = new DeviceIdStore(context);
        for (int i = 0; i < 100 && store.getUserAgent().isEmpty(); i++) {
            SystemClock.sleep(0);
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        String stored = store.getUserAgent();
        assertFalse(stored.isEmpty());
        // The static value is cleared again, so the second fetch has to come from the store.
        DeviceInfo2.setUserAgent("");
        assertEquals(stored, info.fetchUserAgent());
    }
}
