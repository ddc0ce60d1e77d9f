/*
 * Stand-in for the app's own account and payment server (a sign-in and billing service that can't be
 * had here). Everything is kept in memory: users and their sessions, orders, the features that paid
 * VIP orders give, the tips (打赏) and the feedback messages (意见反馈). The configs and the products
 * are read from account.json beside this class. Billing answers unpaid: "paying" an order leaves it
 * PENDING unless a test has set payAnswer. Every route takes a JSON body by POST and answers
 * {success, message, data}; the session token comes in the "token" header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the account and order routes: handle reads the JSON body (none becomes an empty object),
 * takes the route after /pay/, and under a lock on the class maps the token header to a user and
 * builds the answer, sent as 200 JSON or, for an unknown route, a bodyless 404. Every request
 * shares the static users, sessions, orders and tips, and that lock keeps their changes from
 * interleaving. An order goes createOrder, then payOrder, which turns PENDING into PAID with a
 * paid time and, for a DASHANG product, logs a Tip from extJson's nickName and remark, then
 * mergeFeatureFromOrder, which gives a paid order to the signed-in user. Features are rebuilt on
 * each call from the paid VIP orders a user owns: 30 days paid at T end at T + 2592000000 ms, and
 * 0 days gives a null end. dashangList sorts newest first, or by price then time, descending, in
 * pages of ten from pageIndex 0, so 23 tips give totalPages 3.
 */
public class AccountApi implements HttpHandler {
    public static final String PATH = "/pay/";
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final int PAGE_SIZE = 10;

    private static final Data DATA = GSON.fromJson(new InputStreamReader(
            AccountApi.class.getResourceAsStream("account.json"), StandardCharsets.UTF_8), Data.class);
    private static final Map<String, String> passwords = new HashMap<>();
    /** token -> user name */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<Tip> tips = new ArrayList<>();
    private static final List<String> feedback = new ArrayList<>();
    private static int orderCount;
    /** Billing answers unpaid: nothing here sets this; only a test may, from the test code. */
    private static volatile boolean payAnswer;

    static class Data {
        Map<String, String> configs;
        List<Product> products;
    }

    static class Product {
        String sku, type, description;
        BigDecimal price;
        /** VIP length; 0 is for ever */
        int days;
    }

    static class Order {
        String orderNo, sku, payStatus = "PENDING";
        BigDecimal price;
        transient String owner, extJson;
        transient Date paidTime;
    }

    static class Feature {
        String feature;
        Date validEndTime;
    }

    static class Tip {
        String nickName, remark;
        BigDecimal price;
        Date createTime;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject in;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            in = GSON.fromJson(reader, JsonObject.class);
        }
        String route = exchange.getRequestURI().getPath().substring(PATH.length());
        Object answer;
        synchronized (AccountApi.class) {
            String user = sessions.get(exchange.getRequestHeaders().getFirst("token"));
            answer = answer(route, in == null ? new JsonObject() : in, user);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Object answer(String route, JsonObject in, String user) {
        if (route.startsWith("products/")) {
            String type = route.substring("products/".length());
            List<Product> list = new ArrayList<>();
            for (Product p : DATA.products) {
                if (p.type.equals(type)) {
                    list.add(p);
                }
            }
            return ok(list);
        }
        String name = text(in, "userName");
        String password = text(in, "password");
        Order order = orders.get(text(in, "orderNo"));
        switch (route) {
            case "configs":
                return ok(DATA.configs);
            case "register":
                if (name.isEmpty() || password.isEmpty()) {
                    return refuse("用户名和密码不能为空");
                }
                if (passwords.containsKey(name)) {
                    return refuse("该用户名已被注册");
                }
                passwords.put(name, password);
                return ok(null);
            case "login":
                if (!password.equals(passwords.get(name))) {
                    return refuse("用户名或密码错误");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, name);
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("userName", name);
                login.put("token", token);
                login.put("configs", DATA.configs);
                login.put("userFeatures", features(name));
                return ok(login);
            case "deleteUserBySelf":
                if (user == null) {
                    return refuse("请先登录");
                }
                if (!password.equals(passwords.get(user))) {
                    return refuse("密码错误");
                }
                passwords.remove(user);
                sessions.values().removeIf(user::equals);
                // its paid orders stay and can be regained by order number
                for (Order o : orders.values()) {
                    if (user.equals(o.owner)) {
                        o.owner = null;
                    }
                }
                return ok(null);
            case "userFeatures":
                return user == null ? refuse("请先登录") : ok(features(user));
            case "mergeFeatureFromOrder":
                if (user == null) {
                    return refuse("请先登录");
                }
                if (order == null) {
                    return refuse("订单不存在");
                }
                if (!"PAID".equals(order.payStatus)) {
                    return refuse("订单未支付");
                }
                order.owner = user;
                return ok(features(user));
            case "createOrder":
                Product product = product(text(in, "sku"));
                if (product == null) {
                    return refuse("商品不存在");
                }
                Order created = new Order();
                created.orderNo = String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", new Date(), ++orderCount);
                created.sku = product.sku;
                created.price = product.price;
                created.owner = user;
                created.extJson = text(in, "extJson");
                orders.put(created.orderNo, created);
                return ok(created);
            case "payOrder":
                if (order == null) {
                    return refuse("订单不存在");
                }
                if (!payAnswer) {
                    return refuse("支付未完成");
                }
                if ("PENDING".equals(order.payStatus)) {
                    order.payStatus = "PAID";
                    order.paidTime = new Date();
                    if ("DASHANG".equals(product(order.sku).type)) {
                        JsonObject ext = order.extJson.isEmpty() ? new JsonObject() : GSON.fromJson(order.extJson, JsonObject.class);
                        Tip tip = new Tip();
                        tip.nickName = text(ext, "nickName");
                        tip.remark = text(ext, "remark");
                        tip.price = order.price;
                        tip.createTime = order.paidTime;
                        tips.add(tip);
                    }
                }
                return ok(order);
            case "orderStatus":
                return order == null ? refuse("订单不存在") : ok(order);
            case "feedback":
                String content = text(in, "content");
                if (content.isEmpty()) {
                    return refuse("反馈内容不能为空");
                }
                feedback.add(content);
                return ok(null);
            case "dashangList":
                List<Tip> sorted = new ArrayList<>(tips);
                Comparator<Tip> byTime = Comparator.comparing(t -> t.createTime);
                sorted.sort("price".equals(text(in, "orderBy"))
                        ? Comparator.comparing((Tip t) -> t.price).thenComparing(byTime).reversed() : byTime.reversed());
                int page = in.has("pageIndex") ? in.get("pageIndex").getAsInt() : 0;
                int from = Math.min(page * PAGE_SIZE, sorted.size());
                Map<String, Object> paged = new LinkedHashMap<>();
                paged.put("content", sorted.subList(from, Math.min(from + PAGE_SIZE, sorted.size())));
                paged.put("totalPages", (sorted.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                return ok(paged);
        }
        return null;
    }

    /** One VIP feature for each paid VIP order that the user holds. */
    private static List<Feature> features(String user) {
        List<Feature> list = new ArrayList<>();
        for (Order o : orders.values()) {
            Product p = product(o.sku);
            if (user.equals(o.owner) && "PAID".equals(o.payStatus) && "VIP".equals(p.type)) {
                Feature feature = new Feature();
                feature.feature = "VIP";
                feature.validEndTime = p.days == 0 ? null : new Date(o.paidTime.getTime() + p.days * 86400000L);
                list.add(feature);
            }
        }
        return list;
    }

    private static Product product(String sku) {
        for (Product p : DATA.products) {
            if (p.sku.equals(sku)) {
                return p;
            }
        }
        return null;
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = refuse("");
        answer.put("success", true);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }
}
