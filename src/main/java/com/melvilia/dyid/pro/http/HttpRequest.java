package com.melvilia.dyid.pro.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs one request on its own thread and reports on the main thread. Nothing is sent until the
 * caller starts the thread field.
 */
public class HttpRequest {
    public Thread thread;

    public HttpRequest(final String method, final String url, final Map<String, String> params,
                       final Map<String, String> header, final HttpCallback callback) {
        // Bound to the main looper, so both callbacks always run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                HttpURLConnection conn = null;
                try {
                    String query = encode(params);
                    boolean post = "POST".equalsIgnoreCase(method);
                    // POST sends the params in the body. Other methods append them as a query
                    // string, and only when there are any, so no bare "?" is added.
                    conn = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (header != null) {
                        for (Map.Entry<String, String> e : header.entrySet()) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(query.getBytes("UTF-8"));
                        os.close();
                    }
                    code = conn.getResponseCode();
                    // For codes of 400 and above the error stream is read, so the server's error
                    // body still reaches onFailure.
                    InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = read(is);
                } catch (Exception e) {
                    // Any failure, such as a connect error or timeout, leaves code at -1 and uses
                    // the exception message (or "null") as the body.
                    body = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int status = code;
                final String content = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 is success. Other 2xx and all 3xx codes go to onFailure
                        // with their body.
                        if (status == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(content);
                        } else {
                            callback.onFailure(status, content);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds "k=v" pairs joined by "&", with both sides URL-encoded as UTF-8. A null value becomes
     * an empty value, and null params give "".
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads to the end as UTF-8 and closes the stream. A null stream, such as a missing error
     * body, gives "".
     */
    private static String read(InputStream is) throws Exception {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
