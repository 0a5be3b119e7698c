// Stand-in for the game's platform servers (the RH aggregation platform and the PJ channel
// platform; a game's server is not rebuilt here). One small HTTP server on 127.0.0.1 that the
// start example and the tests use, reached through ExampleHosts (every *.example host).
// It does the platforms' work from its input: it checks signs with the keys of the app's own
// assets/developer_config.properties, keeps accounts (seeded from stubs/server/platform.json),
// tokens, SMS codes and orders in memory. It is no billing service: nothing marks an order paid.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class PlatformServer {
    private static final String RH = "https://rh.sdk-platform.example/api/";

    private final HttpServer http;
    private final JSONObject settings;
    private final String gameKey;
    private final String pjKey;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // userName -> account
    private final Map<String, String> tokens = new HashMap<>();             // token -> userName
    private final Map<String, String> smsCodes = new HashMap<>();           // mobile -> last code
    private final Set<String> verifiedMobiles = new HashSet<>();            // code checked, account not chosen yet
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();   // orderNumber -> order
    private final Map<String, Integer> hits = new HashMap<>();              // path -> requests taken
    private final SecureRandom random = new SecureRandom();
    private long nextUid;
    private int orderCount;

    private PlatformServer() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        gameKey = config.getProperty("GameKey");
        pjKey = config.getProperty("PJ_AppKey");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/platform.json")), StandardCharsets.UTF_8));
        settings = data.getJSONObject("settings");
        JSONArray seeds = data.getJSONArray("accounts");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject a = seeds.getJSONObject(i);
            accounts.put(a.getString("userName"), a);
            nextUid = Math.max(nextUid, a.getLong("uid") + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static PlatformServer start() throws Exception {
        PlatformServer server = new PlatformServer();
        server.http.start();
        System.setProperty("stubs.server.port", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile (what a tester reads on the log). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The settings of stubs/server/platform.json, live: a tester may change them. */
    public JSONObject settings() {
        return settings;
    }

    /** How many requests this path took (the reports the platform received). */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            Object answer = answer(path, p);
            System.out.println("[platform] " + ex.getRequestMethod() + " " + path + " -> " + (answer == null ? "403"
                    : answer == NOT_FOUND ? "404" : answer instanceof JSONObject ? ((JSONObject) answer).optString("code", "200") : "page"));
            if (answer == null) {
                send(ex, 403, "text/plain", "bad sign");
            } else if (answer instanceof JSONObject) {
                send(ex, 200, "application/json", answer.toString());
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else {
                send(ex, answer == NOT_FOUND ? 404 : 200, "text/html", (String) answer);
            }
        } catch (IOException e) {
            System.out.println("[platform] " + ex.getRequestURI().getPath() + ": " + e);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static final String NOT_FOUND = "<html><body>404</body></html>";

    /** A JSONObject, an HTML page (String), or null for HTTP 403. */
    private Object answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            // ---- RH platform (GET) ----
            case "/api/sdkConfig":
                if (!signed(p, gameKey)) return null;
                return new JSONObject().put("ngBootUrl", RH + "ngBoot").put("tokenUrl", RH + "verifyToken")
                        .put("getOrderNumberUrl", RH + "getOrderNumber").put("itf1Url", RH + "customPay")
                        .put("payCallBackUrl", RH + "payCallback").put("userStatUrl", RH + "userStat")
                        .put("realNameAuthUrl", RH + "toRealNameAuth")
                        .put("statSecond", settings.getString("statSecond")).put("limitStatus", settings.getInt("limitStatus"));
            case "/api/getOrderNumber":
            case "/api/getOrderNo": {
                if (!signed(p, gameKey)) return result(0, "签名错误");
                JSONObject a = byUid(p.get("uid"));
                if (a == null) return result(0, "用户不存在");
                if (a.has("limit")) return limited(a);
                // "1": the game takes its own (custom) pay page for this order
                String number = settings.optBoolean("customPay") ? "1" : "RH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderCount);
                JSONObject order = new JSONObject().put("orderNumber", number).put("uid", p.get("uid"))
                        .put("cpOrderNo", p.get("cpOrderNo")).put("money", p.get("money")).put("goodsName", p.get("goodsName"))
                        .put("roleId", p.get("roleId")).put("serverId", p.get("serverId")).put("status", "unpaid");
                orders.put(number, order);
                if (path.equals("/api/getOrderNo")) return result(1, "ok").put("data", new JSONObject().put("orderNo", number));
                return result(1, "ok").put("data", new JSONObject().put("orderInfo", new JSONObject().put("orderNumber", number))
                        .put("sdkOrder", new JSONObject(order.toString())));
            }
            case "/api/payCallback": {
                JSONObject order = orders.get(p.get("orderNumber"));
                return order == null ? result(0, "订单不存在") : result(1, "ok").put("data", order);
            }
            case "/api/verifyToken": {
                if (!signed(p, gameKey)) return result(0, "签名错误");
                JSONObject a = accounts.get(tokens.get(p.get("sdkToken")));
                if (a == null) return result(0, "token无效");
                if (a.optInt("limit") == 20000) return limited(a);
                return result(1, "ok").put("data", new JSONObject().put("userInfo", new JSONObject()
                        .put("uid", a.get("uid").toString()).put("suid", a.get("uid").toString()).put("udid", p.get("udid"))
                        .put("token", p.get("sdkToken")).put("activeTime", a.optString("lastLogin"))
                        .put("createTime", a.optString("created")).put("openRealNameAuth", a.getString("openRealNameAuth"))
                        .put("realNameAuthStatus", a.getString("realNameAuthStatus"))));
            }
            case "/api/userStat": {
                JSONObject a = byUid(p.get("userId"));
                return a != null && a.has("limit") ? limited(a) : result(1, "ok");
            }
            case "/api/ngBoot":
                return result(1, "ok");
            case "/api/user/login4.do": { // the mother package's simulated login (its sign is a placeholder)
                JSONObject a = accounts.get(p.get("userName"));
                if (a == null || !a.getString("password").equals(p.get("password"))) return result(0, "用户名或密码错误");
                if (a.optInt("limit") == 20000) return limited(a);
                a.put("lastLogin", LocalDate.now().toString());
                return result(1, "ok").put("data", new JSONObject().put("uid", a.get("uid").toString()).put("udid", p.get("udid"))
                        .put("token", newToken(a)).put("activeTime", a.getString("lastLogin")).put("createTime", a.optString("created"))
                        .put("openRealNameAuth", a.getString("openRealNameAuth")).put("realNameAuthStatus", a.getString("realNameAuthStatus")));
            }
            case "/api/customPay":
            case "/api/toRealNameAuth":
            case "/wap/pay/cashier.do":
            case "/wap/user/realName.do":
            case "/wap/float/index.do":
            case "/wap/user/findPassword.do":
            case "/pages/agreement.htm":
                return page(path, p);
        }
        if (path.endsWith(".png")) { // images (QR codes, ads): a plain picture of the asked size
            return png(Integer.parseInt(p.getOrDefault("size", "64")));
        }
        // ---- PJ platform (POST forms, all signed with the PJ app key) ----
        if (!path.startsWith("/api2/") && !path.startsWith("/stat/") && !path.startsWith("/report/")) {
            return path.startsWith("/wap/") ? page(path, p) : NOT_FOUND;
        }
        if (!signed(p, pjKey)) return result(-1, "签名错误");
        switch (path) {
            case "/api2/init/splash.do":
                return result(1, "ok").put("data", settings.getJSONObject("splash"));
            case "/api2/init/openGame.do": {
                String name;
                do {
                    name = "pj" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                return result(1, "ok").put("data", new JSONObject().put("oneKeyUserName", name).put("oneKeyPassword", randomText(8))
                        .put("popupList", settings.getJSONArray("popupList")).put("exitPopupList", settings.getJSONArray("exitPopupList"))
                        .put("showFloat", settings.getInt("showFloat")).put("reqSecond", settings.getInt("reqSecond"))
                        .put("redDotStatus", settings.getJSONObject("floatTips").getInt("redDotStatus"))
                        .put("privatekey", settings.getString("privatekey")).put("configuration", settings.getJSONObject("configuration")));
            }
            case "/api2/user/register.do": {
                String name = p.getOrDefault("userName", ""), password = p.getOrDefault("password", "");
                if (!name.matches("[A-Za-z0-9,_@.-]{6,15}") || !password.matches("[A-Za-z0-9]{6,30}")) return result(-1, "用户名或密码格式错误");
                if (accounts.containsKey(name)) return result(101, "用户名已存在");
                return loggedIn(newAccount(name, password, ""));
            }
            case "/api2/user/login.do": {
                JSONObject a = accounts.get(p.get("userName"));
                if (a == null) return result(-4, "用户不存在");
                if (!a.getString("password").equals(p.get("password"))) return result(-2, "密码错误");
                return loggedIn(a);
            }
            case "/api2/user/tokenLogin.do": {
                JSONObject a = accounts.get(tokens.get(p.get("token")));
                return a == null ? result(-5, "登录已过期，请重新登录") : loggedIn(a);
            }
            case "/api2/user/getSmsCode.do": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) return result(-1, "手机号格式错误");
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(mobile, code);
                System.out.println("[platform] sms code for " + mobile + ": " + code);
                return result(1, "短信发送成功");
            }
            case "/api2/user/telLogin.do": {
                String mobile = p.get("mobile");
                if (mobile == null || !p.getOrDefault("smsCode", "").equals(smsCodes.get(mobile))) {
                    return result(-6, "验证码错误");
                }
                smsCodes.remove(mobile);
                List<JSONObject> bound = new ArrayList<>();
                for (JSONObject a : accounts.values()) {
                    if (mobile.equals(a.optString("mobile"))) bound.add(a);
                }
                if (bound.isEmpty()) {
                    return loggedIn(newAccount(accounts.containsKey(mobile) ? "m" + mobile : mobile, randomText(8), mobile));
                }
                if (bound.size() == 1) {
                    JSONObject a = bound.get(0);
                    String last = a.optString("lastLogin");
                    if (!last.isEmpty() && LocalDate.parse(last).isBefore(LocalDate.now().minusMonths(6))) {
                        return result(303, "该账号超过半年未登录，请输入密码").put("data",
                                new JSONObject().put("user", new JSONObject().put("userName", a.getString("userName"))));
                    }
                    return loggedIn(a);
                }
                bound.sort((x, y) -> y.optString("lastLogin").compareTo(x.optString("lastLogin")));
                JSONArray list = new JSONArray();
                for (JSONObject a : bound) {
                    list.put(new JSONObject().put("userName", a.getString("userName"))
                            .put("recentlyText", list.length() == 0 ? "最近登录" : a.optString("lastLogin") + "登录"));
                }
                verifiedMobiles.add(mobile);
                return result(301, "该手机号绑定了多个账号，请选择").put("data", new JSONObject().put("accounts", list));
            }
            case "/api2/user/selectLogin.do": {
                JSONObject a = accounts.get(p.get("userName"));
                if (!verifiedMobiles.contains(p.get("mobile"))) return result(-6, "请先获取验证码");
                if (a == null || !a.optString("mobile").equals(p.get("mobile"))) return result(-4, "该手机号未绑定此账号");
                verifiedMobiles.remove(p.get("mobile"));
                return loggedIn(a);
            }
            case "/api2/float/tips.do":
                return result(1, "ok").put("data", settings.getJSONObject("floatTips"));
            case "/report/role.do": {
                JSONObject a = byUid(p.get("uid"));
                if (a == null) return result(-4, "用户不存在");
                a.put("role", new JSONObject().put("roleId", p.get("roleId")).put("roleName", p.get("roleName"))
                        .put("roleLevel", p.get("roleLever")).put("serverId", p.get("roleServerId")));
                return result(1, "ok");
            }
            case "/stat/boot.do":
            case "/report/exit.do":
            case "/report/video.do":
                return result(1, "ok");
        }
        return NOT_FOUND;
    }

    private JSONObject newAccount(String name, String password, String mobile) throws Exception {
        JSONObject a = new JSONObject().put("userName", name).put("password", password).put("uid", nextUid++).put("mobile", mobile)
                .put("created", LocalDate.now().toString()).put("lastLogin", "")
                .put("openRealNameAuth", settings.getString("newAccountOpenRealNameAuth")).put("realNameAuthStatus", "0");
        accounts.put(name, a);
        return a;
    }

    private JSONObject loggedIn(JSONObject a) throws Exception {
        String token = newToken(a);
        JSONObject user = new JSONObject().put("userName", a.getString("userName")).put("uid", a.get("uid").toString())
                .put("token", token).put("activeTime", LocalDate.now().toString()).put("createdTime", a.optString("created"))
                .put("openRealNameAuth", a.getString("openRealNameAuth")).put("realNameAuthStatus", a.getString("realNameAuthStatus"));
        a.put("lastLogin", LocalDate.now().toString());
        return result(1, "登录成功").put("data", user);
    }

    private String newToken(JSONObject a) throws Exception {
        String token = randomText(32);
        tokens.put(token, a.getString("userName"));
        return token;
    }

    private JSONObject byUid(String uid) {
        for (JSONObject a : accounts.values()) {
            if (a.opt("uid").toString().equals(uid)) return a;
        }
        return null;
    }

    private JSONObject limited(JSONObject a) throws Exception {
        String code = String.valueOf(a.getInt("limit"));
        return result(a.getInt("limit"), settings.getJSONObject("limitMessages").getString(code));
    }

    private static byte[] png(int size) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private String page(String path, Map<String, String> p) {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().equals("token")) continue;
            String note = orders.containsKey(e.getValue()) ? " (" + orders.get(e.getValue()).optString("status") + ")" : "";
            rows.append("<tr><td>").append(html(e.getKey())).append("</td><td>").append(html(e.getValue() + note)).append("</td></tr>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(path) + "</title></head><body>"
                + "<h3>" + html(path) + "</h3><table>" + rows + "</table>"
                + "<button onclick=\"window.rhsdk &amp;&amp; rhsdk.back2game()\">返回游戏</button></body></html>";
    }

    private boolean signed(Map<String, String> p, String key) throws Exception {
        return p.containsKey("sign") && md5(signString(p) + key).equals(p.get("sign"));
    }

    static String signString(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws Exception {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
