package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server, not the real one: one small HTTP server on loopback answering every request the
 * app makes (site server and cloud TransferServlet, picture proxy, user-info, IM and pay servers,
 * and the IM SDK stand-in's token check) from an in-memory state seeded from server/seed.json.
 */
public class StubServer {

    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final State mState = State.load("server/seed.json");
    private final Portal mPortal = new Portal(mState);
    private final Im mIm = new Im(mState);
    private final Cloud mCloud = new Cloud(mState);

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last SMS code issued to this phone (authcode_PhoneVerification), or null. */
    public String getSmsCode(String phone) {
        synchronized (mState) {
            return mState.smsIssued.get(phone);
        }
    }

    /** The version that version_versionNumber names as the newest. */
    public void setVersion(String versionNumber) {
        synchronized (mState) {
            mState.versionNumber = versionNumber;
        }
    }

    /** The only way an order becomes paid. */
    public void markPaid(String orderId) {
        synchronized (mState) {
            if (!mState.orders.containsKey(orderId)) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            mState.orders.get(orderId).paid = true;
        }
    }

    /** Another IM client of this user connects (its app's one is kicked); its connection for /rong/send. */
    public String connectIm(int userid) {
        synchronized (mState) {
            return mCloud.open(userid);
        }
    }

    /** A request made here instead of over HTTP (form: key, value, ...), as a host playing another user. */
    public Object call(String path, String... form) {
        Req req = new Req();
        req.path = path;
        req.host = "127.0.0.1:" + getPort();
        for (int i = 0; i < form.length; i += 2) {
            req.add(form[i], form[i + 1]);
        }
        return route(req);
    }

    /** The site the phone is at: a seeded area id, for the host to play another place. */
    public void setSiteArea(int areaid) {
        synchronized (mState) {
            if (mState.area(areaid) == null) {
                throw new IllegalArgumentException("no area " + areaid);
            }
            mState.siteAreaid = areaid;
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
    }

    // ---- HTTP

    /** One request: its path, the Host it was sent to, its form fields and uploaded files. */
    static class Req {
        String path, host;
        final Map<String, List<String>> form = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String key) {
            List<String> values = form.get(key);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        List<String> all(String key) {
            List<String> values = form.get(key);
            return values == null ? new ArrayList<String>() : values;
        }

        void add(String key, String value) {
            if (!form.containsKey(key)) {
                form.put(key, new ArrayList<String>());
            }
            form.get(key).add(value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req();
            req.path = exchange.getRequestURI().getPath();
            req.host = exchange.getRequestHeaders().getFirst("Host");
            if (req.host == null) {
                req.host = "127.0.0.1:" + getPort();
            }
            if (req.path.startsWith("/pic/")) {
                byte[] png = picture(req.path.substring(5));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            if (req.path.equals("/download/" + mState.apk)) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("stand-in package " + mState.apk + " " + mState.versionNumber).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else {
                urlEncoded(new String(body, StandardCharsets.UTF_8), req);
            }
            if (exchange.getRequestURI().getRawQuery() != null) {
                urlEncoded(exchange.getRequestURI().getRawQuery(), req);
            }
            Object answer = route(req);
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8",
                        new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The one dispatcher: by path, then (TransferServlet) by keyword. Null: no such path. */
    private Object route(Req req) {
        String path = req.path;
        synchronized (mState) {
            if (path.endsWith("/wifi/TransferServlet")) {
                return transfer(req);
            } else if (path.endsWith("/proxyservice/PicServlet")) {
                String name = req.get("picUrl").substring(req.get("picUrl").lastIndexOf('/') + 1);
                boolean known = mState.uploads.containsKey(name) || mState.pictures.contains(name);
                return map("picUrl", known ? State.url(req.host, name) : "");
            } else if (path.startsWith("/rong/")) {
                return mCloud.handle(path.substring("/rong/".length()), req);
            } else if (path.startsWith("/altair_pay/")) {
                return pay(path.substring("/altair_pay/".length()), req);
            }
            return mIm.handle(path, req);
        }
    }

    /** TransferServlet: checks the sign as util.StringUtil.getSign makes it, then runs the keyword. */
    private Object transfer(Req req) {
        String keyword = req.get("keyword"), params = req.get("params");
        String sign = State.md5("keyword=" + keyword + "&params=" + params + "&time=" + req.get("time")
                + "&token=" + req.get("token") + "&userid=" + req.get("userid") + "&key=" + SIGN_KEY);
        if (!sign.equals(req.get("sign"))) {
            return map("code", -1);
        }
        JsonObject p;
        try {
            p = JsonParser.parseString(params).getAsJsonObject();
        } catch (RuntimeException e) {
            return map("code", -1);
        }
        return mPortal.handle(keyword, p, req);
    }

    // ---- pay server: orders stay unpaid until a test calls markPaid

    private Object pay(String what, Req req) {
        if (what.equals("QueryPay.do")) {
            State.Order order = mState.orders.get(req.get("order_id"));
            if (order != null && order.paid && !order.applied) {
                apply(order);
            }
            return map("code", order == null ? -1 : order.paid ? 1 : 0);
        }
        String orderId = req.get("out_trade_no");
        boolean wechat = what.equals("wxPay/topreparepay.do");
        if (!wechat && !what.equals("getparams.do")) {
            return null;
        }
        State.User user = mState.user(req.get("Oid"));
        if (user == null || orderId.isEmpty() || req.get("total_amount").isEmpty() || mState.orders.containsKey(orderId)) {
            return map("code", 0, "orderStr", "");
        }
        State.Order order = new State.Order();
        order.user = user;
        order.subject = req.get("subject");
        order.amount = Double.parseDouble(req.get("total_amount")) / (wechat ? 100 : 1);
        mState.orders.put(orderId, order);
        if (!wechat) {
            return map("code", 1, "orderStr", "out_trade_no=" + encode(orderId) + "&total_amount="
                    + encode(req.get("total_amount")) + "&subject=" + encode(req.get("subject"))
                    + "&body=" + encode(req.get("body")));
        }
        Map<String, Object> params = new TreeMap<>();
        params.put("noncestr", State.random(16));
        params.put("package", "Sign=WXPay");
        params.put("partnerid", "stand-in");
        params.put("prepayid", "wx" + orderId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        params.put("sign", State.md5(signed + "key=" + SIGN_KEY).toUpperCase());
        return map("code", 1, "parameterMap", params);
    }

    /** A membership sets the VIP name (and opens a wallet); a balance or wallet top-up raises the balance. */
    private void apply(State.Order order) {
        order.applied = true;
        State.User u = order.user;
        if (order.subject.contains("会员")) {
            u.vipName = order.subject;
            u.balance = u.balance == null ? 0 : u.balance;
        } else if (order.subject.contains("余额") || order.subject.contains("钱包")) {
            u.balance = (u.balance == null ? 0 : u.balance) + order.amount;
        }
    }

    // ---- pictures: uploaded bytes, or the placeholder for a name the state knows

    private byte[] picture(String name) {
        synchronized (mState) {
            if (mState.uploads.containsKey(name)) {
                return mState.uploads.get(name);
            }
            if (!mState.pictures.contains(name)) {
                return null;
            }
        }
        try (InputStream in = StubServer.class.getClassLoader()
                .getResourceAsStream(name.contains("_on") ? "server/pic_on.png" : "server/pic.png")) {
            return in == null ? null : read(in);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- forms

    private static void urlEncoded(String body, Req req) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                req.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0 && pos + mark.length + 2 <= body.length && body[pos + mark.length] != '-') {
            int start = pos + mark.length + 2;
            int next = indexOf(body, mark, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head), file = FILE_NAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    req.files.put(name.group(1), content);
                    req.fileNames.put(name.group(1), file.group(1));
                } else {
                    req.add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- small helpers

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
