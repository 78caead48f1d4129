// Stand-in for the maker's backends (DyId API, game SDK API, phone-number exchange):
// one HTTPS server on 127.0.0.1:443 with a self-signed certificate (stubs/standin.p12).
// The code's *.example host names reach it through stubs/hosts (jdk.net.hosts.file).
// It answers from what it is sent and what it was sent before.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class BackendServer {
    /** The apps registered with the DyId backend: appid to AES key. */
    private static final Map<String, String> DYID_APPS = new HashMap<>();
    /** Every request received: the path and its (decrypted) parameters. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    public static final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** The game SDK's apps: appid to app key, which signs each request. */
    private static final Map<String, String> SDK_APPS = new HashMap<>();
    /** Accounts: username to {password, uid}. */
    public static final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** The SMS code last "sent" to each phone. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Unread messages per uid (the float ball's red dot); a new account has its welcome message. */
    public static final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** Orders: id to {uid, amount, pay_type, status}; unpaid until {@link #markPaid}. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** The poster recommended after login, if the game has one: {poster_url, jump_url}. */
    public static volatile JSONObject recommend;
    private static final java.util.Random random = new java.util.Random();
    private static HttpsServer server;

    static {
        DYID_APPS.put("20001", "a1b2c3d4e5f6g7h8");
        SDK_APPS.put("10001", "sdkkey10001");
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    Map<String, String> form = parseForm(ex);
                    String host = ex.getRequestHeaders().getFirst("Host");
                    String path = ex.getRequestURI().getPath();
                    int[] status = {200};
                    String body = answer(host == null ? "" : host.replaceAll(":.*", ""), path, form,
                            ex.getRequestHeaders().getFirst("headerinfo"), status);
                    byte[] bytes = body.getBytes("UTF-8");
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(status[0], bytes.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ex.close();
                }
            }
        });
        s.start();
        server = s;
    }

    /** The billing side: marks an order paid, as the pay channel would once the player paid. */
    public static void markPaid(String orderId) {
        orders.computeIfAbsent(orderId, k -> new ConcurrentHashMap<>()).put("status", "paid");
    }

    /** The last request received on a path, or null. */
    public static Map<String, String> last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (path.equals(received.get(i).get("_path"))) {
                return received.get(i);
            }
        }
        return null;
    }

    private static String answer(String host, String path, Map<String, String> form, String headerInfo,
                                 int[] status) throws Exception {
        Map<String, String> params = form;
        if (host.startsWith("id-api")) {
            String key = DYID_APPS.get(form.get("appid"));
            if (key == null) {
                status[0] = 403;
                return "{\"status_code\":403,\"message\":\"unknown appid\"}";
            }
            params = toMap(new JSONObject(decrypt(form.get("params"), key)));
        }
        params.put("_path", path);
        params.put("_host", host);
        received.add(params);
        JSONObject data = new JSONObject();
        if (path.startsWith("/api/") && !host.startsWith("id-api") && !path.startsWith("/api/mob/")) {
            return sdk(path, params);
        }
        switch (path) {
            case "/api/check": {
                // the dyid is derived from the device ids the header carries
                JSONObject header = new JSONObject(new String(Base64.getMimeDecoder().decode(
                        new JSONObject(headerInfo).getString("params")), "UTF-8"));
                String ids = header.optString("device_ids");
                params.put("_device_ids", ids);
                data.put("dyid", "dy" + md5(ids).substring(0, 16));
                return ok(data);
            }
            case "/api/bind": {
                String uid = params.get("uid");
                if (uid == null || uid.isEmpty()) {
                    status[0] = 400;
                    return "{\"status_code\":400,\"message\":\"uid required\"}";
                }
                bindings.put(uid, params.get("dyid"));
                data.put("uid", uid);
                data.put("dyid", params.get("dyid"));
                return ok(data);
            }
            case "/api/risk_control": {
                String token = params.get("deviceToken");
                if (token == null || token.isEmpty()) {
                    return "{\"status_code\":401,\"message\":\"no session\"}";
                }
                data.put("risk_level", params.get("md5secret").isEmpty() ? 1 : 0);
                return ok(data);
            }
            case "/api/mob/phone": {
                // the one-key token carries "phone|operator", the opToken signs it with the app key
                String token = params.get("token");
                String[] parts = {};
                try {
                    parts = new String(Base64.getUrlDecoder().decode(token), "UTF-8").split("\\|");
                } catch (Exception e) {
                    // not a token this stand-in issued
                }
                if (parts.length != 2 || !parts[1].equals(params.get("operator"))
                        || !md5(params.get("appkey") + token).equals(params.get("opToken"))) {
                    return "{\"code\":4003,\"message\":\"token invalid\"}";
                }
                data.put("phone", parts[0]);
                return ok(data);
            }
            default:
                status[0] = 404;
                return "{\"status_code\":404,\"message\":\"not found\"}";
        }
    }

    private static String fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    private static String newAccount(String username, String password) {
        String uid = String.valueOf(100000 + accounts.size() + 1);
        accounts.put(username, new String[]{password, uid});
        unread.put(uid, 1);
        return uid;
    }

    private static String login(String username) throws Exception {
        String[] account = accounts.get(username);
        JSONObject data = new JSONObject().put("uid", account[1]).put("username", username)
                .put("password", account[0]).put("access_token", md5(account[1] + random.nextLong()));
        return ok(data);
    }

    private static String code(Map<String, String> p) {
        String sent = smsCodes.get(String.valueOf(p.get("phone")));
        return sent != null && sent.equals(p.get("code")) ? sent : null;
    }

    /** The game SDK's API: every request is signed with the app's key. */
    private static String sdk(String path, Map<String, String> p) throws Exception {
        String key = SDK_APPS.get(p.get("appid"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(p).entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (key == null || !md5(sb + key).equals(p.get("sign"))) {
            return fail(403, "签名错误");
        }
        String username = p.get("username");
        String phone = p.get("phone");
        switch (path) {
            case "/api/user/login":
                if (!accounts.containsKey(username)) {
                    return fail(1002, "账号不存在");
                }
                if (!accounts.get(username)[0].equals(p.get("password"))) {
                    return fail(1001, "密码错误");
                }
                return login(username);
            case "/api/user/register":
                if (accounts.containsKey(username)) {
                    return fail(1003, "账号已存在");
                }
                newAccount(username, p.get("password"));
                return login(username);
            case "/api/user/guest_register": {
                String name;
                do {
                    name = "dy" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                String password = String.format("%08xa1", random.nextInt());
                newAccount(name, password);
                return ok(new JSONObject().put("username", name).put("password", password));
            }
            case "/api/sms/send":
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok(new JSONObject());
            case "/api/user/phone_login":
                if (code(p) == null) {
                    return fail(1004, "验证码错误");
                }
                smsCodes.remove(phone);
                if (!accounts.containsKey(phone)) {
                    newAccount(phone, String.format("%08xa1", random.nextInt()));
                }
                return login(phone);
            case "/api/user/reset_password":
                if (code(p) == null) {
                    return fail(1004, "验证码错误");
                }
                if (!accounts.containsKey(phone)) {
                    return fail(1002, "账号不存在");
                }
                smsCodes.remove(phone);
                accounts.get(phone)[0] = p.get("password");
                return login(phone);
            case "/api/user/mob_login":
                if (!accounts.containsKey(phone)) {
                    newAccount(phone, String.format("%08xa1", random.nextInt()));
                }
                return login(phone);
            case "/api/role/update":
                return ok(new JSONObject().put("role_id", p.get("roleId")));
            case "/api/popup/recommend":
                return recommend == null ? fail(1, "no poster") : ok(recommend);
            case "/api/floating/red":
                return ok(new JSONObject().put("count", unread.getOrDefault(String.valueOf(p.get("uid")), 0)));
            case "/api/order/create": {
                String id = "DY" + System.currentTimeMillis() + random.nextInt(1000);
                Map<String, String> order = new ConcurrentHashMap<>();
                order.put("uid", String.valueOf(p.get("uid")));
                order.put("amount", p.get("amount"));
                order.put("pay_type", p.get("pay_type"));
                order.put("status", "unpaid");
                orders.put(id, order);
                return ok(new JSONObject().put("order_id", id).put("pay_url", "https://sdk-api.example/pay/" + id));
            }
            case "/api/order/check": {
                Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
                if (order == null || !"paid".equals(order.get("status"))) {
                    return fail(2001, "订单未支付");
                }
                return ok(new JSONObject().put("order_id", p.get("order_id")).put("status", "paid"));
            }
            default:
                return fail(404, "not found");
        }
    }

    private static String ok(JSONObject data) throws Exception {
        JSONObject o = new JSONObject();
        o.put("status_code", 200);
        o.put("code", 0);
        o.put("message", "ok");
        o.put("data", data);
        return o.toString();
    }

    private static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec("0101010101010101".getBytes("UTF-8")));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> m = new HashMap<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, o.optString(k));
        }
        return m;
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws Exception {
        String text = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        String body = out.toString("UTF-8");
        text = (text == null ? "" : text) + "&" + body;
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }
}
