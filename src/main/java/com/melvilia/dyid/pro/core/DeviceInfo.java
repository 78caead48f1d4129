/*
 * Collects device and app identifiers, screen, SIM and network facts, and sends them with
 * encrypted request parameters to a server. Most probes read Android system services and turn
 * errors into a fallback value ("", 0, 1 or a fixed MAC), so callers rarely see an exception.
 * sendEncryptedPost ties the pieces together: it AES-encrypts the caller's parameters into the
 * body and packs getDeviceIdsJson and the other probes into a Base64 "headerinfo" header. Several
 * methods read the shared SdkContext singleton, so its context must be set before they run. Values
 * are also kept in the "dy_sdk_config" preferences file through getConfigString and
 * putConfigString.
 */
package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.pro.http.HttpRequest;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Calls TelephonyManager.getImei(int) by reflection. If the method is missing, access is
     * denied or the service is null, the exception is caught and "" is returned. A successful call
     * can still return null.
     */
    public static String getImeiForSlot(Context context, int slot) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = tm.getClass().getMethod("getImei", int.class);
            imei = (String)method.invoke(tm, slot);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }
    /**
     * Codes: 0 means no connectivity service, no available active network, or an exception (a null
     * TelephonyManager ends up here too); 1 means Wi-Fi is connected or connecting; 2, 3 and 4 are
     * the 2G, 3G and LTE radio groups; 5 is any other radio type. The Wi-Fi check runs first, so a
     * phone on both Wi-Fi and mobile data reports 1.
     */
    public static int getNetworkType()
    {
        int networkType = 0;
        try {
            Context context = SdkContext.getInstance().context;
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return networkType;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isAvailable())) {
                return networkType;
            }
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null)
            {
                NetworkInfo.State state = wifiNetworkInfo.getState();
                if ((state != null) && ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING))) {
                    return 1;
                }
            }
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getNetworkType())
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // This case breaks and falls through to the final return; the other groups
                    // return directly. Both paths give the same result.
                    networkType = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 5;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return networkType;
    }

    /**
     * Same reflective pattern as getImeiForSlot, using getDeviceId(int). Returns "" on any
     * failure.
     */
    public static String getDeviceIdForSlot(Context context, int slot) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = tm.getClass().getMethod("getDeviceId", int.class);
            deviceId = (String)method.invoke(tm, slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
    /**
     * Returns null if the file can't be opened or read, because the null buffer then makes the
     * String constructor throw. The buffer is sized by available() and filled by a single read
     * call.
     */
    public static String readFile(String filePath, String charset)
    {
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            int length = fis.available();

            buffer = new byte[length];
            fis.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        }
        String content = null;
        try {
            content = new String(buffer, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns true only after the bytes are written. An unsupported charset is caught by the outer
     * block with no log and gives false.
     */
    public static boolean writeFile(String filePath, String str, String charset)
    {
        try
        {
            byte[] bytes = str.getBytes(charset);
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(bytes);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }

        return false;
    }
    public static String getAndroidId(Context context)
    {
        String androidId = "";
        try {
            // Reads "android_id" through Settings.System. Exceptions give "", but the lookup
            // itself may return null.
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    public static String getConfigString(Context context, String name, String defVal)
    {
        // Same preferences file that DyIdResponseHandler writes "dyid" and "result_status" into.
        SharedPreferences preferences = context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE);
        return preferences.getString(name, defVal);
    }

    public static void putConfigString(Context context, String name, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit() writes synchronously. The boolean it returns is discarded.
        editor.putString(name, value).commit();
    }
    /**
     * Gives 32 lowercase hex characters and pads single-digit bytes. For example, byte 0x0A turns
     * into "a", which has length 1, so "0a" is appended. If MD5 is unavailable, the result is "".
     */
    public static String md5Hex(byte[] src)
    {
        StringBuffer str = new StringBuffer();
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src);
            byte[] temp = md5.digest();
            for (int i = 0; i < temp.length; i++)
            {
                if (Integer.toHexString(0xFF & temp[i]).length() == 1)
                {
                    str.append("0").append(Integer.toHexString(temp[i] & 0xFF));
                }
                else
                {
                    str.append(Integer.toHexString(temp[i] & 0xFF));
                }
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return str.toString();
    }
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager)SdkContext.getInstance().context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null)
        {
            return SdkContext.getInstance().context.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        // On API 17 and above getRealSize gives the full physical size, including system bars.
        // Older versions get the usable app area. If there is no WindowManager, display metrics
        // are used instead.
        if (Build.VERSION.SDK_INT >= 17)
        {
            display.getRealSize(point);
        }
        else
        {
            display.getSize(point);
        }

        return point.x;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager)SdkContext.getInstance().context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null)
        {
            return SdkContext.getInstance().context.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17)
        {
            display.getRealSize(point);
        }
        else
        {
            display.getSize(point);
        }

        return point.y;
    }
    /**
     * Returns 0 only for SIM_STATE_UNKNOWN or SIM_STATE_ABSENT. Every other state, and any
     * exception such as a missing service, gives 1.
     */
    public static int hasSim()
    {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) SdkContext.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState)
            {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                case TelephonyManager.SIM_STATE_ABSENT:
                    return 0;
                default:
                    return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Encrypts with the key held in SdkContext. See sendEncryptedPost for the request layout.
     */
    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        String aesKey = SdkContext.getInstance().aesKey;
        sendEncryptedPost(url, params, aesKey, callback);
    }

    /**
     * Never returns null. Invalid JSON, or a missing or non-object "data" field, gives an empty
     * JSONObject.
     */
    public static JSONObject parseData(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.optJSONObject("data") == null) {
                return new JSONObject();
            }
            return jsonObj.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * A missing "status_code" gives 0 (optInt's default). Only unparseable JSON gives -1.
     */
    public static int parseStatusCode(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            return jsonObj.optInt("status_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Gathers the slot 0 and slot 1 device IDs and IMEIs plus the default ones, removes
     * duplicates, then adds the device hash, Android ID and stored OAID under fixed keys. Returns
     * "" if building the JSON throws.
     */
    public static String getDeviceIdsJson(Context context) {
        try {
            String deviceId1  = getDeviceIdForSlot(context, 0);
            String deviceId2 = getDeviceIdForSlot(context, 1);
            String imei1  = getImeiForSlot(context, 0);
            String imei2  = getImeiForSlot(context, 1);
            String deviceId = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method method = tm.getClass().getMethod("getImei");
                imei = (String)method.invoke(tm);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Distinct non-empty identifiers are numbered from "1" upward
            Set<String> dist = new HashSet<String>();
            if (!TextUtils.isEmpty(deviceId1)) {
                dist.add(deviceId1);
            }

            if (!TextUtils.isEmpty(deviceId2)) {
                dist.add(deviceId2);
            }

            if (!TextUtils.isEmpty(imei1)) {
                dist.add(imei1);
            }

            if (!TextUtils.isEmpty(imei2)) {
                dist.add(imei2);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                dist.add(deviceId);
            }

            if (!TextUtils.isEmpty(imei)) {
                dist.add(imei);
            }

            int index = 0;
            JSONObject jsonObj = new JSONObject();
            // HashSet iteration order is unspecified, so the key a given ID lands under can
            // change. For example, two identical IMEIs plus one different device ID give only keys
            // "1" and "2".
            for (String id : dist) {
                index++;
                jsonObj.put(String.valueOf(index), id);
            }

            // Keys "5", "6" and "7" are written after the numbered loop. If five or six distinct
            // IDs were found, put replaces the numbered entry already under that key.
            String dyId = getDeviceHash(context);
            if (!TextUtils.isEmpty(dyId)) {
                jsonObj.put("5", dyId);
            }

            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                jsonObj.put("6", androidId);
            }

            String oaid = getConfigString(context, "oaid", "");
            if (!TextUtils.isEmpty(oaid)) {
                jsonObj.put("7", oaid);
            }

            return jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The body carries "appid" and "params", where "params" is the JSON of the caller's map
     * encrypted with AesCipher using a 128 size argument and a fixed IV string. Device facts go in
     * a "headerinfo" header. The request is sent only if HttpRequest created a thread; otherwise
     * nothing is sent and the callback is not called.
     */
    public static void sendEncryptedPost(String url, Map<String, String> params, String aesKey, HttpCallback callback) {
        AesCipher aesCipher = new AesCipher(aesKey, 128, "0101010101010101");
        JSONObject paramsObj = new JSONObject(params);
        Map<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("appid", SdkContext.getInstance().appId);
        baseParams.put("params", aesCipher.encrypt(paramsObj.toString()));
        JSONObject paramHeader = new JSONObject();
        // An exception here stops filling the header but is caught, so fields added before it are
        // still sent.
        try {
            Context context = SdkContext.getInstance().context;
            paramHeader.put("device_ids", getDeviceIdsJson(context));
            paramHeader.put("phonemodel", Build.MODEL);
            paramHeader.put("phonename", Build.BRAND);
            paramHeader.put("osversion", Build.VERSION.RELEASE);
            paramHeader.put("sdk_version_name", "1.5.0");
            paramHeader.put("dpi", getScreenWidth() + "*" + getScreenHeight());
            paramHeader.put("hasSim", hasSim() + "");
            paramHeader.put("networkType", getNetworkType() + "");
            // Milliseconds since boot, including time spent in deep sleep.
            paramHeader.put("bootTime", SystemClock.elapsedRealtime() + "");
            paramHeader.put("androidId", getAndroidId(context));
            String appVersion = "";
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            paramHeader.put("app_version_name", appVersion);

            // The VPN, ADB and proxy checks are sent as 1 or 0 integers. Most other header fields
            // are strings.
            int isVpn = SdkContext.getInstance().isVpn(context) ? 1 : 0;
            int isAdb = SdkContext.getInstance().isAdb(context) ? 1 : 0;
            int isProxy = SdkContext.getInstance().isProxy(context) ? 1 : 0;
            paramHeader.put("isVpn", isVpn);
            paramHeader.put("isAdb", isAdb);
            paramHeader.put("isProxy", isProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<String, String>();
        try {
            JSONObject headerObj = new JSONObject();
            // getBytes() uses the platform default charset. Base64.DEFAULT inserts line breaks
            // into the encoded text.
            headerObj.put("params", Base64.encodeToString(paramHeader.toString().getBytes(), Base64.DEFAULT));
            header.put("headerinfo", headerObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequest request = new HttpRequest("POST", url, baseParams, header, callback);
        if (request.thread != null) {
            request.thread.start();
        }
    }

    /**
     * Picks a method by API level. Below 23 it asks WifiManager and uppercases the result. On 23
     * it reads the first line of the wlan0 sysfs address file. On 24 and above it scans
     * NetworkInterface for wlan0. Every path that finds nothing falls to the fixed fallback at the
     * end, except two: a null WifiInfo returns null, and a wlan0 interface with no hardware
     * address returns "".
     */
    public static String getMacAddress(Context context) {
        String strMacAddr = null;
        if (Build.VERSION.SDK_INT < 23) {
            if (context != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = null;
                    try {
                        info = wifi.getConnectionInfo();
                    } catch (Exception e) {
                        info = null;
                    }
                    if (null == info) {
                        return strMacAddr;
                    }
                    strMacAddr = info.getMacAddress();
                    if (!TextUtils.isEmpty(strMacAddr)) {
                        strMacAddr = strMacAddr.toUpperCase(Locale.ENGLISH);
                    }
                    return strMacAddr;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
                return bufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] bytes = nif.getHardwareAddress();
                    if (bytes == null) {
                        return "";
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : bytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed afterwards. For example, bytes {0x1A, 0x2B} give
                        // "1A:2B".
                        sb.append(String.format("%02X:",b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return "02:00:00:00:00:00";
    }

    /**
     * Hashes the UTDID with MD5, keeps hex characters 8 to 23 (16 characters), then inserts a "1",
     * giving 17 characters. A null UTDID throws inside the try and the method returns "".
     */
    public static String getDeviceHash(Context context) {

        String rs = "";
        String utdid = UtdidProvider.getUtdid(context);
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(utdid.getBytes());
            byte[] data = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < data.length; i++) {
                // Converts the signed byte to the 0 to 255 range. For example, -1 becomes 255,
                // which gives "ff", and 5 is padded to "05".
                int v = data[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            rs = sb.toString().substring(8, 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A "1" is inserted after the ninth hex character
        if (TextUtils.isEmpty(rs) == false && rs.length() > 9) {
            rs = rs.substring(0, 9) + "1" + rs.substring(9);
        }
        return rs;
    }

    /**
     * MD5 hex of the first signing certificate from GET_SIGNATURES. Returns "" if the package
     * lookup fails or there are no signatures.
     */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo localPackageInfo = context.getPackageManager()
                    .getPackageInfo(
                            context.getApplicationInfo().packageName, PackageManager.GET_SIGNATURES);
            return md5Hex(localPackageInfo.signatures[0].toByteArray());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

}
