package com.velraria.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velraria.strings.IntConstants;
import com.velraria.strings.StringConstants;
import com.velraria.util.CodecUtils;
import com.velraria.util.DeviceIdStore;
import com.velraria.util.SystemUtils;

/**
 * Collects device and network attributes. Every getter catches its own failures and returns "",
 * "0" or an empty JSON structure instead of throwing.
 */
public class DeviceInfo2 {

    public DeviceInfo2(Context context) {
        mContext = context;
    }

    private Context mContext = null;


    /**
     * Shared by all instances. It is "" until DeviceIdStore or the background thread in
     * fetchUserAgent fills it.
     */
    private static String userAgent = "";

    /**
     * Cache for getNetworkInterfacesJson. Once it holds any text, including "[]", later calls
     * return it without rescanning.
     */
    private static String interfaces = "";


    /**
     * Returns its argument so a caller can assign and pass the value on in one step.
     */
    public static String setUserAgent(String userAgent) {
        DeviceInfo2.userAgent = userAgent;
        return userAgent;
    }

    public static String getUserAgent() {
        return DeviceInfo2.userAgent;
    }


    /**
     * Invokes a static method looked up by reflection and formats the class name of its result.
     */
    public String readReflectiveValue() {
        String className = CodecUtils.decodeXorString(StringConstants.REFLECT_CLASS_NAME);
        String methodName = CodecUtils.decodeXorString(StringConstants.REFLECT_METHOD_NAME);
        String argument = CodecUtils.decodeXorString(StringConstants.REFLECT_ARGUMENT);
        String format = CodecUtils.decodeXorString(StringConstants.REFLECT_FORMAT);
        String decodedValue = "";
        // All four decoded strings must be nonempty, otherwise no reflective call is made and ""
        // is returned.
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(argument)
                && !TextUtils.isEmpty(format)) {
            try {
                Class<?> targetClass = Class.forName(className);
                Method targetMethod = targetClass.getMethod(methodName, String.class);
                targetMethod.setAccessible(true);

                // The receiver is null because the method is looked up as static. If the result is
                // null, the next line throws after decodedValue was set, so the unformatted format
                // string is returned.
                Object obj = targetMethod.invoke(null, argument);
                decodedValue = format;
                // The first format argument is always "" and the second is the runtime class name
                // of the result.
                decodedValue = String.format(decodedValue, "", obj.getClass().getName());
            } catch (Throwable ex) {
            }
        }

        return decodedValue;
    }

    public String getVpnFlag() {
        boolean vpn = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // getActiveNetwork exists from API 23. Older releases query the VPN network type
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    Network network = cm.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                        if (caps != null) {
                            // Only the active network is checked, so a VPN that is not the active
                            // network reports "0".
                            vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        }
                    }
                } else {
                    NetworkInfo inf = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                    if (inf != null) {
                        vpn = inf.isConnected();
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Any failure or missing service yields "0".
        return vpn ? "1" : "0";
    }


    public String getSystemProperty() {
        String target = CodecUtils.decodeXorString(StringConstants.PROPERTY_KEY);
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        String propValue;
        try {
            propValue = System.getProperty(target);
            // A null or empty property is reported as "".
            if(!TextUtils.isEmpty(propValue)){
                return propValue;
            }
        } catch (Throwable ex) {

        }
        return "";
    }

    public String getLauncherPackage() {
        if (mContext == null) {
            return "";
        }
        String pack = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo res = mContext.getPackageManager().resolveActivity(intent, 0);
            // If no home activity resolves, the result stays "".
            if (res != null) {
                pack = res.activityInfo.packageName;
            }
        } catch (Throwable ex) {
        }
        return pack;
    }


    public String getNetworkInterfacesJson() {
        if (!TextUtils.isEmpty(interfaces)) {
            return interfaces;
        }
        JSONArray ifaces = new JSONArray();

        // Without a context, "[]" is returned but not cached, so a later instance with a context
        // still scans.
        if (mContext == null) {
            return ifaces.toString();
        }

        // only the interface with this name reports its hardware address
        String macInterfaceName =
                CodecUtils.decodeXorString(StringConstants.MAC_INTERFACE_NAME);
        Enumeration<NetworkInterface> enums;
        try {
            enums = NetworkInterface.getNetworkInterfaces();
            if (enums != null) {
                while (enums.hasMoreElements()) {
                    // Each interface has its own catch, so one failing interface does not end the
                    // scan.
                    try {
                        NetworkInterface iface = enums.nextElement();
                        Enumeration<InetAddress> addresses = iface.getInetAddresses();
                        String ipv4 = "";
                        String ipv6 = "";
                        while (addresses.hasMoreElements()) {
                            String ia = addresses.nextElement().getHostAddress();
                            // Any address containing ':' counts as IPv6. Only the last IPv4 and
                            // the last IPv6 address of an interface are kept.
                            if (ia.contains(":")) {
                                ipv6 = ia;
                            } else {
                                ipv4 = ia;
                            }
                        }

                        // Interfaces with no address at all are left out of the array.
                        if (!TextUtils.isEmpty(ipv4) || !TextUtils.isEmpty(ipv6)) {
                            String name = iface.getName();
                            JSONObject j = new JSONObject();
                            try {
                                j.put(CodecUtils.decodeXorString(IntConstants.KEY_INTERFACE_NAME), iface.getName());
                                j.put(CodecUtils.decodeXorString(IntConstants.KEY_IPV4), ipv4);
                                if (TextUtils.equals(macInterfaceName, name)) {
                                    String mac = SystemUtils.bytesToMacString(iface.getHardwareAddress());
                                    j.put(CodecUtils.decodeXorString(IntConstants.KEY_MAC), mac);
                                } else {
                                    // Every entry carries the MAC key, even when the value is
                                    // empty.
                                    j.put(CodecUtils.decodeXorString(IntConstants.KEY_MAC), "");
                                }

                                j.put(CodecUtils.decodeXorString(IntConstants.KEY_IPV6), ipv6);
                                ifaces.put(j);
                            } catch (JSONException e) {
                            }
                        }
                    } catch (Throwable ex) {

                    }
                }
            }
        } catch (Throwable ex) {

        }
        try {
            // An empty scan is cached as "[]" too, so interfaces that appear later are not seen.
            interfaces = ifaces.toString();
        } catch (Throwable e) {

        }
        return interfaces;
    }


    /**
     * A JSONException stops at the failing put. Keys added before it are still returned.
     */
    public JSONObject getDeviceInfoJson() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_SDK_INT) ,BuildInfo.getSdkInt());
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_RELEASE_VERSION) ,BuildInfo.getReleaseVersion());
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_RADIO_VERSION) ,BuildInfo.getRadioVersion());
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_REFLECTIVE_VALUE) , readReflectiveValue());
            // May start a background thread and return "" on this call.
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_USER_AGENT) , fetchUserAgent());
            deviceInfo.put(CodecUtils.decodeXorString(IntConstants.KEY_SYSTEM_PROPERTY) , getSystemProperty());
        } catch (JSONException e) {

        }
        return deviceInfo;
    }


    /**
     * Order of lookup is the static field, then DeviceIdStore, then the WebView default in a
     * thread. Each call made while both are empty starts another thread. The value appears on a
     * later call once a thread has finished.
     */
    public String fetchUserAgent() {
        if (mContext == null) {
            // Without a context neither the store nor WebView can be reached, so the static value
            // is returned as is.
            return userAgent;
        }
        if (TextUtils.isEmpty(userAgent)) {
            DeviceIdStore store = new DeviceIdStore(mContext);
            userAgent = store.getUserAgent();
            if (TextUtils.isEmpty(userAgent)) {
                // nothing stored yet: resolve the WebView user agent in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfo2.setUserAgent(
                                    WebSettings.getDefaultUserAgent(DeviceInfo2.this.mContext));
                            new DeviceIdStore(DeviceInfo2.this.mContext)
                                    .saveUserAgent(DeviceInfo2.getUserAgent());
                        } catch (Throwable ex) {
                        }
                    }
                }).start();
            }
        }
        return userAgent;
    }

}
