// Stand-in for the DouYou platform server (which can't be had here): a plain JDK HTTP server on 127.0.0.1
// that keeps what clients send (accounts, codes, tokens, orders, real-name data, phones) and answers from it,
// in the platform's format {"code":200,"msg":"success","data":...}; failures {"code":400,"msg":"..."}.
// Lists and settings (notices, gifts, coupons, config) are what the run puts into it. Orders stay unpaid
// until a test's own call marks one paid.
package com.sdk.douyou.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInPlatform {

    /** One request as the platform received it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String path, Map<String, String> params, byte[] body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    static class Account {
        final int uid;
        final String account;
        String password;
        String phone = "";
        String idName = "";
        String idCard = "";
        byte[] head;

        Account(int uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
        }
    }

    static class Order {
        final String id;
        final Account owner;
        final String money;
        boolean paid;
        long paidAt;

        Order(String id, Account owner, String money) {
            this.id = id;
            this.owner = owner;
            this.money = money;
        }
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> giftCodes = new HashMap<>();
    private final Map<String, String> claimedGifts = new HashMap<>();
    private final byte[] apk = "PK stand-in game package".getBytes(StandardCharsets.UTF_8);
    private int nextUid = 10001;

    /** What report/active, game/advert, ball/getConfig, report/getInfo, reward/rewardReport and oceanengine/report answer. */
    public final JSONObject active = new JSONObject();
    public final JSONObject advert = new JSONObject();
    public final JSONObject ballConfig = new JSONObject();
    public final JSONObject info = new JSONObject();
    public final JSONObject reward = new JSONObject();
    public final JSONObject oceanengine = new JSONObject();
    /** Lists the run gives: notices, gifts (each with "codes"), coupons. */
    public final JSONArray notices = new JSONArray();
    public final JSONArray gifts = new JSONArray();
    public final JSONArray coupons = new JSONArray();
    /** Discount order/index applies, and the channel pay page it hands out when set. */
    public double discount = 0;
    public String payChannelUrl = "";
    /** A test's own call: paths that answer this body as it is (a garbled or failing reply) instead of their own. */
    public final Map<String, String> garbled = new ConcurrentHashMap<>();

    public StandInPlatform() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL the app's Constant.GAME_URL points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    public synchronized Request last(String path) {
        List<Request> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** An account that exists on the platform before the run, with its bound phone ("" for none). */
    public synchronized void addAccount(String account, String password, String phone) {
        newAccount(account, password).phone = phone;
    }

    public synchronized String password(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.password;
    }

    public synchronized String phoneOf(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.phone;
    }

    /** The account a token the platform handed out belongs to (null for a token it doesn't know). */
    public synchronized String accountOf(String token) {
        Account a = tokens.get(token);
        return a == null ? null : a.account;
    }

    /** The SMS code the platform sent to this phone, as the user reads it. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** The test's own call: the user paid this order. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        order.paid = true;
        order.paidAt = System.currentTimeMillis() / 1000;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            params.put("Authorization", auth);
        }
        Object answer;
        synchronized (this) {
            requests.add(new Request(path, params, body));
            try {
                answer = answer(path, params, body);
            } catch (JSONException | RuntimeException e) {
                answer = fail("服务器异常：" + e);
            }
        }
        if (garbled.containsKey(path)) {
            send(exchange, 200, "text/html; charset=utf-8", garbled.get(path).getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof byte[]) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) answer);
        } else if (answer instanceof Redirect) {
            exchange.getResponseHeaders().add("Location", ((Redirect) answer).location);
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (answer instanceof Page) {
            send(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
        } else if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> p, byte[] body) throws JSONException, IOException {
        Account user = tokens.get(p.getOrDefault("Authorization", p.getOrDefault("token", "")));
        switch (path) {
            case "report/active":
                return ok(new JSONObject(active.toString()).put("sdk_version", ""));
            case "game/advert":
                return ok(advert);
            case "ball/getConfig":
                return ok(ballConfig);
            case "report/getInfo":
                return ok(info);
            case "game/loading":
                return new Redirect(url() + "game/loading.png");
            case "game/loading.png":
                return loadingImage();
            case "game/index":
                return new Page("<html><body>game " + p.get("ad_id") + "</body></html>");
            case "report/click":
            case "report/role":
            case "report/roleLogin":
                return ok(new JSONObject());
            case "register/account": {
                if (accounts.containsKey(p.get("account"))) {
                    return fail("账号已存在");
                }
                return ok(new JSONObject().put("user_id", newAccount(p.get("account"), p.get("password")).uid));
            }
            case "login/account": {
                Account a = accounts.get(p.get("account"));
                if (a == null || !a.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok(login(a));
            }
            case "send/code":
            case "send/verify":
            case "login/code":
            case "forget/password":
            case "ball/bind":
                return phoneJob(path, p, user);
            case "login/auto/login": {
                String phone = new String(Base64.getDecoder().decode(p.get("token")), StandardCharsets.UTF_8);
                Account a = byPhone(phone);
                boolean created = a == null;
                if (created) {
                    a = newAccount("dy" + phone, String.valueOf(100000 + random.nextInt(900000)));
                    a.phone = phone;
                }
                return ok(login(a).put("account", a.account).put("password", a.password).put("is_register", created ? 1 : 0));
            }
            case "ball/uploadImg":
                if (user == null) {
                    return fail("请先登录");
                }
                user.head = multipartFile(body);
                return new JSONObject().put("msg", "success").put("data", new JSONObject().put("url", url() + "files/head_" + user.uid + ".jpg"));
            case "oceanengine/report":
                return ok(oceanengine);
            // the pay pages come with the order id only (the app sends no token for them)
            case "aPay/index":
                return new Page("<html><body><a id=\"pay\" href=\"" + url() + "alipay/cashier?order_id="
                        + p.get("order_id") + "\">支付宝支付</a></body></html>");
            case "wPay/index":
                return orders.containsKey(p.get("order_id"))
                        ? ok(new JSONObject().put("url", "weixin://wap/pay?order_id=" + p.get("order_id"))) : fail("订单不存在");
            default:
                if (path.startsWith("files/")) {
                    return file(path.substring(6));
                }
                if (user == null) {
                    return fail("登录已失效，请重新登录");
                }
                return userJob(path, p, user);
        }
    }

    private Object phoneJob(String path, Map<String, String> p, Account user) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        if (path.equals("send/code")) {
            codes.put(phone, String.format("%04d", random.nextInt(10000)));
            return ok(new JSONObject());
        }
        if (codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) {
            return fail("验证码错误");
        }
        switch (path) {
            case "send/verify":
                return ok(new JSONObject());
            case "login/code": {
                codes.remove(phone);
                Account a = byPhone(phone);
                boolean created = a == null;
                if (created) {
                    a = newAccount(phone, "");
                    a.phone = phone;
                }
                return ok(login(a).put("is_register", created ? 1 : 0));
            }
            case "forget/password": {
                Account a = accounts.get(p.get("account"));
                if (a == null || !phone.equals(a.phone)) {
                    return fail("账号与手机号不匹配");
                }
                codes.remove(phone);
                a.password = p.get("password");
                return ok(new JSONObject());
            }
            default: // ball/bind
                if (user == null) {
                    return fail("登录已失效，请重新登录");
                }
                codes.remove(phone);
                user.phone = phone;
                return ok(new JSONObject());
        }
    }

    private Object userJob(String path, Map<String, String> p, Account user) throws JSONException {
        switch (path) {
            case "user/info":
                return ok(new JSONObject().put("en_phone", mask(user.phone, 3, 4))
                        .put("en_id_name", mask(user.idName, 1, 0)).put("en_id_card", mask(user.idCard, 4, 4)));
            case "ball/reset":
                if (p.getOrDefault("password", "").length() < 6) {
                    return fail("密码至少6位");
                }
                user.password = p.get("password");
                return ok(new JSONObject());
            case "auth/card":
            case "ball/real": {
                String name = p.getOrDefault("name", "");
                String card = p.getOrDefault("card", "");
                if (name.length() < 2 || !card.matches("\\d{14,17}[\\dXx]")) {
                    return fail("身份信息有误");
                }
                user.idName = name;
                user.idCard = card;
                return ok(new JSONObject());
            }
            case "ball/recharge": {
                JSONArray list = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.owner == user && order.paid) {
                        list.put(new JSONObject().put("order_id", order.id).put("order_money", order.money)
                                .put("payment_time", String.valueOf(order.paidAt)));
                    }
                }
                return ok(page(list, p.get("page"), p.get("count")));
            }
            case "ball/getNotice":
                return ok(page(notices, p.get("page"), p.get("rows")));
            case "coupon/getCoupon":
                return ok(page(coupons, p.get("page"), p.get("count")));
            case "gift/getGiftCode": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject gift = new JSONObject(gifts.getJSONObject(i).toString());
                    String id = gift.getString("setting_id");
                    gift.remove("codes");
                    gift.put("is_get", claimedGifts.containsKey(user.uid + ":" + id) ? 1 : 0);
                    gift.put("gift_code_receive_count", claimedCount(id));
                    list.put(gift);
                }
                return ok(page(list, p.get("page"), p.get("rows")));
            }
            case "gift/receive":
                return giftReceive(p.get("gift_code_id"), user);
            case "thirdParty/createOrder":
                return ok(new JSONObject().put("order_id", newOrder(user, p.get("cp_order_money")).id));
            case "order/index": {
                Order order = newOrder(user, p.get("cp_order_money"));
                double money = Double.parseDouble(p.get("cp_order_money"));
                return ok(new JSONObject().put("order_id", order.id).put("pay_channel_url", payChannelUrl)
                        .put("discount_money", String.format(java.util.Locale.ROOT, "%.2f", discount))
                        .put("true_money", String.format(java.util.Locale.ROOT, "%.2f", Math.max(0, money - discount))));
            }
            case "order/status": {
                Order order = orders.get(p.get("order_id"));
                if (order == null || order.owner != user) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("status", order.paid ? 1 : 0));
            }
            case "reward/rewardReport":
                return ok(reward);
            default:
                return null;
        }
    }

    private Object giftReceive(String id, Account user) throws JSONException {
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            if (!gift.getString("setting_id").equals(id)) {
                continue;
            }
            if (claimedGifts.containsKey(user.uid + ":" + id)) {
                return fail("已领取过该礼包");
            }
            List<String> left = giftCodes.computeIfAbsent(id, k -> {
                List<String> list = new ArrayList<>();
                JSONArray all = gift.optJSONArray("codes");
                for (int j = 0; all != null && j < all.length(); j++) {
                    list.add(all.optString(j));
                }
                return list;
            });
            if (left.isEmpty()) {
                return fail("礼包已领完");
            }
            String code = left.remove(0);
            claimedGifts.put(user.uid + ":" + id, code);
            return ok(new JSONObject().put("gift_code", code));
        }
        return fail("礼包不存在");
    }

    private int claimedCount(String id) {
        int n = 0;
        for (String key : claimedGifts.keySet()) {
            if (key.endsWith(":" + id)) {
                n++;
            }
        }
        return n;
    }

    private Account newAccount(String account, String password) {
        Account a = new Account(nextUid++, account, password);
        accounts.put(account, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject login(Account a) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return new JSONObject().put("uid", a.uid).put("real", a.idCard.isEmpty() ? 0 : 1)
                .put("is_bind_phone", a.phone.isEmpty() ? 0 : 1).put("token", token);
    }

    private Order newOrder(Account user, String money) {
        Order order = new Order("DY" + System.nanoTime(), user, money);
        orders.put(order.id, order);
        return order;
    }

    private Object file(String name) {
        if (name.endsWith(".apk")) {
            return apk;
        }
        for (Account a : accounts.values()) {
            if (name.equals("head_" + a.uid + ".jpg")) {
                return a.head;
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray all, String page, String rows) throws JSONException {
        int size = rows == null ? 10 : Integer.parseInt(rows);
        int from = ((page == null ? 1 : Integer.parseInt(page)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) {
            list.put(all.get(i));
        }
        return list;
    }

    private static String mask(String value, int head, int tail) {
        if (value.length() <= head + tail) {
            return value;
        }
        return value.substring(0, head) + "*".repeat(value.length() - head - tail) + value.substring(value.length() - tail);
    }

    private static byte[] multipartFile(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        return text.substring(start, Math.max(start, end)).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] loadingImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 400).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    private static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }
}
