package util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求工具类：请求在工作线程中发送，回调在主线程中执行。
 * 系统属性 app.server（host:port）设置后，替换每个请求地址的主机和端口。
 */
public class GreenTreeNetworkUtil {

    public static final String SERVER_SETTING = "app.server";

    private static final int DEFAULT_TIMEOUT = 10000;

    private static GreenTreeNetworkUtil mGreenTreeNetworkUtil;

    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized GreenTreeNetworkUtil getInstance() {
        if (mGreenTreeNetworkUtil == null) {
            mGreenTreeNetworkUtil = new GreenTreeNetworkUtil();
        }
        return mGreenTreeNetworkUtil;
    }

    /**
     * 表单POST
     *
     * @param timeout 超时毫秒数，1表示默认
     */
    public void doPost(String url, int timeout, Map<String, Object> params, RequestDataCallback callback) {
        final String body = encode(params);
        send(url, timeout > 1 ? timeout : DEFAULT_TIMEOUT, "application/x-www-form-urlencoded", body.getBytes(), null, callback);
    }

    /**
     * 表单POST，List类型的值按同名参数逐个发送
     */
    public void doPostArray(String url, Map<String, Object> params, RequestDataCallback callback) {
        doPost(url, 1, params, callback);
    }

    /**
     * multipart POST，File类型的值作为文件上传
     */
    public void doPostFile(String url, Map<String, Object> params, RequestDataCallback callback) {
        final Map<String, Object> copy = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        send(url, DEFAULT_TIMEOUT, null, null, copy, callback);
    }

    private String encode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof List) {
                    for (Object value : (List) entry.getValue()) {
                        append(sb, entry.getKey(), value);
                    }
                } else {
                    append(sb, entry.getKey(), entry.getValue());
                }
            }
        }
        return sb.toString();
    }

    private void append(StringBuilder sb, String key, Object value) {
        try {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(final String url, final int timeout, final String contentType, final byte[] body,
                      final Map<String, Object> parts, final RequestDataCallback callback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(url, timeout, contentType, body, parts);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String request(String url, int timeout, String contentType, byte[] body, Map<String, Object> parts)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getTarget(url)).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (parts != null) {
            String boundary = "----GreenTree" + System.currentTimeMillis();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(boundary, parts);
        } else {
            connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
        }
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(code, connection.getResponseMessage());
        }
        return new String(read(connection.getInputStream()), "UTF-8");
    }

    private byte[] multipart(String boundary, Map<String, Object> parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : parts.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes());
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(read(new FileInputStream(file)));
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes());
        }
        out.write(("--" + boundary + "--\r\n").getBytes());
        return out.toByteArray();
    }

    private byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 有设置时用设置的主机和端口替换地址中的主机和端口
     */
    public static String getTarget(String url) throws IOException {
        String server = System.getProperty(SERVER_SETTING, "");
        if (server.isEmpty()) {
            return url;
        }
        URL u = new URL(url);
        return u.getProtocol() + "://" + server + u.getFile();
    }

    /**
     * 服务器返回非200状态，toString()以状态说明开头（404为"Not Found"）
     */
    private static class HttpStatusException extends IOException {
        private final int mCode;

        HttpStatusException(int code, String message) {
            super(message);
            mCode = code;
        }

        @Override
        public String toString() {
            return getMessage() + ": " + mCode;
        }
    }
}
