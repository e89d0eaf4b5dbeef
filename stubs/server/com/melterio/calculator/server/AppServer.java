/*
 * Stands in for the app's own server: every host call of CommonApi (/api/user/, /api/sms/, /api/index/,
 * /api/common/, /api/, /api/jiantao_price/, /api/pay/, /api/jiantao_product_group/), the uploads it
 * serves back and the web pages. The SMS gateway, the payment providers and WeChat are not rebuilt:
 * SMS codes are written to the server's log (System.out), orders are recorded but never become paid,
 * and api.weixin.qq.com is not served. All data lives in memory; the operator's content (banners,
 * messages, rates, VIP cards, version, free number of sheets ...) is read at start from
 * server-data.json.
 */
package com.melterio.calculator.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melterio.calculator.utils.core.AutoCalc;
import com.melterio.calculator.utils.core.AutoCalcException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("u-M-d");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Object NOT_FOUND = new Object();

    private static final String[] OFFER_TEXT = {"title", "imgurl", "text_content", "formula_name", "formula_text",
            "exchange_rate_name", "exchange_rate_value", "remark"};
    private static final String[] PIECE_TEXT = {"title", "imgurl", "remark", "total_price", "total_price2",
            "total_weight", "total_count", "avg_price", "avg_price2"};
    private static final String[] PIECE_INT = {"show_count", "show_price2", "show_weight_ratio"};
    private static final String[] QUICK_TEXT = {"formula_name", "formula_text", "exchange_rate_name", "exchange_rate_value"};

    private final HttpServer http;
    private final JSONObject conf;
    private final Path uploads;

    private int nextId = 1;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Set<String> readMsgs = new HashSet<>();
    private final List<JSONObject> offers = new ArrayList<>();
    private final List<JSONObject> pieces = new ArrayList<>();
    private final List<JSONObject> quickOffers = new ArrayList<>();
    private final List<JSONObject> formulas = new ArrayList<>();
    private final List<JSONObject> products = new ArrayList<>();
    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> keywords = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();

    private record Sms(String code, long expires) {
    }

    /** Success with its own msg. */
    private record Ok(String msg, Object data) {
    }

    /** A refused request: answered with code 0 and the message. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** A session call without a valid token: HTTP 401. */
    private static class NoLogin extends RuntimeException {
    }

    private static class Req {
        String path;
        String host;
        String token;
        final Map<String, String> f = new HashMap<>();
        String fileName;
        byte[] file;

        boolean has(String k) {
            return f.containsKey(k);
        }

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private AppServer(int port, JSONObject conf) throws IOException {
        this.conf = conf;
        uploads = Files.createTempDirectory("app-server-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on the port (0 = a free one) with /server-data.json from the class path. */
    public static AppServer start(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server-data.json")) {
            return new AppServer(port, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** The code of the last "[sms] mobile event code" line in the server's log, or null. */
    public static String lastSmsCode(String mobile, String event) {
        String prefix = "[sms] " + mobile + " " + event + " ";
        synchronized (LOG) {
            for (int i = LOG.size() - 1; i >= 0; i--) {
                if (LOG.get(i).startsWith(prefix)) {
                    return LOG.get(i).substring(prefix.length());
                }
            }
        }
        return null;
    }

    private static void log(String line) {
        LOG.add(line);
        System.out.println(line);
    }

    /** Usage: AppServer [port (default 8080)] */
    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("AppServer listening on " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            if (r.path.startsWith("/uploads/")) {
                serveUpload(ex, r.path.substring("/uploads/".length()));
                return;
            }
            if (r.path.startsWith("/page/") && r.path.endsWith(".html")) {
                String name = r.path.substring(6, r.path.length() - 5).replace("&", "&amp;").replace("<", "&lt;");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                        + "<body><h1>" + name + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object data;
            if (r.path.equals("/api/ocrImage")) {
                data = ocrImage(r);
            } else {
                synchronized (this) {
                    data = route(r);
                }
            }
            if (data == NOT_FOUND) {
                sendJson(ex, 404, 0, "接口不存在", null);
            } else if (data instanceof Ok) {
                sendJson(ex, 200, 1, ((Ok) data).msg, ((Ok) data).data);
            } else {
                sendJson(ex, 200, 1, "请求成功", data);
            }
        } catch (Refused e) {
            sendJson(ex, 200, 0, e.getMessage(), null);
        } catch (NoLogin e) {
            sendJson(ex, 401, 401, "请登录后操作", null);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, 0, "服务器错误", null);
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? "http://" + host : getBaseUrl();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.f);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token != null && !token.isEmpty() ? token : r.s("token");
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = content;
            } else if (name.find()) {
                r.f.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendJson(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("msg", msg);
        env.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        env.put("data", data);
        send(ex, status, "application/json; charset=utf-8",
                JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = upload(name);
        // the operator's own pictures (banners, ad) ship beside the data file, in images/
        InputStream shipped = file == null && name.matches("[A-Za-z0-9._-]+") ? AppServer.class.getResourceAsStream("/images/" + name) : null;
        if (shipped != null) {
            try (shipped) {
                send(ex, 200, "image/png", shipped.readAllBytes());
            }
            return;
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    /** The stored upload of that name, or null. */
    private Path upload(String name) {
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) {
            return null;
        }
        Path file = uploads.resolve(name);
        return Files.isRegularFile(file) ? file : null;
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws Exception {
        switch (r.path) {
            case "/api/user/register": return register(r);
            case "/api/user/login": return login(r);
            case "/api/user/mobilelogin": return mobileLogin(r);
            case "/api/user/visitor": return new Ok("登录成功", session(newUser("", "游客" + digits(4), null)));
            case "/api/user/wxlogin": return wxLogin(r);
            case "/api/user/wxregister": return wxRegister(r);
            case "/api/user/resetpwd": return resetPwd(r);
            case "/api/user/changemobile": return changeMobile(r);
            case "/api/user/logout":
                uid(r);
                tokens.remove(r.token);
                return new Ok("退出成功", null);
            case "/api/user/cancel": return cancel(uid(r));
            case "/api/user/vipInfo": return vipInfo(users.get(uid(r)));
            case "/api/sms/send": return sendSms(r);

            case "/api/index/banner": return absolute(conf.getJSONArray("banners"), r);
            case "/api/index/quickBanner": return absolute(conf.getJSONArray("quick_banners"), r);
            case "/api/index/bannerRead": return bannerRead(r);
            case "/api/index/msgList": return messages(uid(r), r);
            case "/api/index/unread": return unread(uid(r), r);
            case "/api/index/msgInfo": return msgInfo(uid(r), r);
            case "/api/index/shareAd": return absolute(conf.getJSONObject("share_ad"), r);
            case "/api/common/upload": return upload(uid(r), r);

            case "/api/version": return conf.get("version");
            case "/api/ocrText":
                uid(r);
                return cells(r.s("text"));
            case "/api/formatPiece": return formatPiece(uid(r), r);
            case "/api/rateList": return conf.get("rates");
            case "/api/ad": return absolute(conf.getJSONObject("ad"), r);
            case "/api/canAddOrder": return canAddOrder(uid(r));

            case "/api/formulaList": return mine(formulas, uid(r), false);
            case "/api/addFormula": return saveFormula(uid(r), r, false);
            case "/api/editFormula": return saveFormula(uid(r), r, true);
            case "/api/delFormula": return delete(formulas, uid(r), r);
            case "/api/checkFormula":
                uid(r);
                checkFormula(r.s("text"));
                return new Ok("公式正确", null);

            case "/api/productList": return mine(products, uid(r), false);
            case "/api/addProduct": return addProduct(uid(r), r);
            case "/api/delProduct": return delete(products, uid(r), r);

            case "/api/offerList": return page(search(offers, uid(r), r.s("keywords")), r);
            case "/api/offerTitles": return page(titles(search(offers, uid(r), r.s("keywords"))), r);
            case "/api/addOffer": return saveSheet(offers, uid(r), r, OFFER_TEXT, new String[0]);
            case "/api/delOffer": return delete(offers, uid(r), r);
            case "/api/pieceList": return page(search(pieces, uid(r), r.s("keywords")), r);
            case "/api/pieceTitles": return page(titles(search(pieces, uid(r), r.s("keywords"))), r);
            case "/api/addPiece": return saveSheet(pieces, uid(r), r, PIECE_TEXT, PIECE_INT);
            case "/api/delPiece": return delete(pieces, uid(r), r);

            case "/api/addQuickOffer": return saveQuickOffer(uid(r), r);
            case "/api/delQuickOffer": return delete(quickOffers, uid(r), r);
            case "/api/quickOfferList": return quickOfferList(uid(r), r);

            case "/api/jiantao_price/products": return productNames(uid(r), r.s("keywords"));
            case "/api/jiantao_price/titles": return titles(mine(pieces, uid(r), true)).stream()
                    .filter(t -> t.contains(r.s("keywords"))).toList();
            case "/api/jiantao_price/keywordList": return keywordList(uid(r), r.s("type"));
            case "/api/jiantao_price/addKeyword": return addKeyword(uid(r), r);
            case "/api/jiantao_price/delKeyword": {
                int uid = uid(r);
                keywords.removeIf(k -> k.getIntValue("user_id") == uid && k.getString("type").equals(r.s("type")));
                return new Ok("已清空", null);
            }
            case "/api/jiantao_price/search": return priceSearch(uid(r), r);

            case "/api/jiantao_product_group/list": return mine(groups, uid(r), false);
            case "/api/jiantao_product_group/save": return saveGroup(uid(r), r);
            case "/api/jiantao_product_group/del": {
                int uid = uid(r);
                delete(groups, uid, r);
                return new Ok("删除成功", mine(groups, uid, false));
            }

            case "/api/pay/vipCard": return conf.get("vip_card");
            case "/api/pay/isOpenPay": return map("is_open", conf.getString("is_open"));
            case "/api/pay/orderPay": return orderPay(uid(r), r);
            case "/api/pay/payHistory": return payHistory(uid(r), r);
            default: return NOT_FOUND;
        }
    }

    /** The session's user id; NoLogin (HTTP 401) without a valid token. */
    private int uid(Req r) {
        Integer uid = r.token.isEmpty() ? null : tokens.get(r.token);
        if (uid == null || !users.containsKey(uid)) {
            throw new NoLogin();
        }
        return uid;
    }

    // ---------------------------------------------------------------- users and SMS

    private Object sendSms(Req r) {
        String mobile = mobile(r.s("mobile"));
        String event = r.s("event");
        if (event.isEmpty()) {
            throw new Refused("缺少短信事件");
        }
        JSONObject user = byMobile(mobile);
        if (user != null && (event.equals("register") || event.equals("changenewmobile"))) {
            throw new Refused("该手机号已注册");
        }
        if (user == null && (event.equals("resetpwd") || event.equals("changemobile"))) {
            throw new Refused("该手机号未注册");
        }
        String code = digits(6);
        smsCodes.put(mobile + " " + event, new Sms(code, System.currentTimeMillis() + 5 * 60 * 1000));
        log("[sms] " + mobile + " " + event + " " + code);
        return new Ok("发送成功", null);
    }

    /** Checks the code kept for mobile and event; answers the key under which it is kept, to use it up. */
    private String checkSms(String mobile, String event, String code) {
        String key = mobile + " " + event;
        Sms sms = smsCodes.get(key);
        if (sms == null || code.isEmpty() || !sms.code.equals(code)) {
            throw new Refused("验证码不正确");
        }
        if (sms.expires < System.currentTimeMillis()) {
            smsCodes.remove(key);
            throw new Refused("验证码已过期，请重新获取");
        }
        return key;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused("手机号格式不正确");
        }
        return mobile;
    }

    private Object register(Req r) {
        String mobile = mobile(r.s("mobile"));
        if (r.s("password").isEmpty()) {
            throw new Refused("请输入密码");
        }
        if (byMobile(mobile) != null) {
            throw new Refused("该手机号已注册");
        }
        smsCodes.remove(checkSms(mobile, "register", r.s("code")));
        return new Ok("注册成功", session(newUser(mobile, masked(mobile), r.s("password"))));
    }

    private Object login(Req r) {
        JSONObject user = byMobile(r.s("account"));
        if (user == null) {
            throw new Refused("账号不存在");
        }
        if (user.getString("password").isEmpty()
                || !user.getString("password").equals(hash(user.getString("salt"), r.s("password")))) {
            throw new Refused("密码不正确");
        }
        return new Ok("登录成功", session(user));
    }

    private Object mobileLogin(Req r) {
        String mobile = mobile(r.s("mobile"));
        smsCodes.remove(checkSms(mobile, "mobilelogin", r.s("captcha")));
        JSONObject user = byMobile(mobile);
        return new Ok("登录成功", session(user != null ? user : newUser(mobile, masked(mobile), null)));
    }

    private Object wxLogin(Req r) {
        String unionid = r.s("wx_unionid");
        if (unionid.isEmpty()) {
            throw new Refused("缺少微信授权信息");
        }
        for (JSONObject user : users.values()) {
            if (unionid.equals(user.getString("wx_unionid"))) {
                return new Ok("登录成功", session(user));
            }
        }
        throw new Refused("该微信未绑定手机号，请先绑定");
    }

    private Object wxRegister(Req r) {
        String mobile = mobile(r.s("mobile"));
        String unionid = r.s("wx_unionid");
        if (unionid.isEmpty()) {
            throw new Refused("缺少微信授权信息");
        }
        for (JSONObject user : users.values()) {
            if (unionid.equals(user.getString("wx_unionid")) && !mobile.equals(user.getString("mobile"))) {
                throw new Refused("该微信已绑定其他手机号");
            }
        }
        smsCodes.remove(checkSms(mobile, "thirdregister", r.s("code")));
        JSONObject user = byMobile(mobile);
        if (user == null) {
            user = newUser(mobile, r.s("username").isEmpty() ? masked(mobile) : r.s("username"), null);
        }
        user.put("wx_unionid", unionid);
        return new Ok("绑定成功", session(user));
    }

    private Object resetPwd(Req r) {
        JSONObject user = byMobile(mobile(r.s("mobile")));
        if (user == null) {
            throw new Refused("该手机号未注册");
        }
        if (r.s("newpassword").isEmpty()) {
            throw new Refused("请输入新密码");
        }
        smsCodes.remove(checkSms(r.s("mobile"), "resetpwd", r.s("captcha")));
        user.put("password", hash(user.getString("salt"), r.s("newpassword")));
        return new Ok("密码修改成功", null);
    }

    private Object changeMobile(Req r) {
        String old = r.s("oldmobile");
        JSONObject user = byMobile(old);
        if (user == null) {
            throw new Refused("原手机号未注册");
        }
        String mobile = mobile(r.s("mobile"));
        if (byMobile(mobile) != null) {
            throw new Refused("新手机号已被注册");
        }
        String oldKey = checkSms(old, "changemobile", r.s("oldcaptcha"));
        String newKey = checkSms(mobile, "changenewmobile", r.s("captcha"));
        smsCodes.remove(oldKey);
        smsCodes.remove(newKey);
        if (masked(old).equals(user.getString("nickname"))) {
            user.put("nickname", masked(mobile));
        }
        user.put("mobile", mobile);
        return new Ok("手机号修改成功", null);
    }

    private Object cancel(int uid) {
        users.remove(uid);
        tokens.values().removeIf(id -> id == uid);
        readMsgs.removeIf(k -> k.startsWith(uid + " "));
        for (List<JSONObject> store : List.of(offers, pieces, quickOffers, formulas, products, groups, keywords, orders)) {
            store.removeIf(o -> o.getIntValue("user_id") == uid);
        }
        return new Ok("账号已注销", null);
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(String mobile, String nickname, String password) {
        JSONObject user = record(0);
        user.put("nickname", nickname);
        user.put("mobile", mobile);
        user.put("wx_unionid", "");
        user.put("salt", hex(4));
        user.put("password", password == null ? "" : hash(user.getString("salt"), password));
        users.put(user.getIntValue("id"), user);
        JSONArray defaults = conf.getJSONArray("formulas");
        for (int i = 0; defaults != null && i < defaults.size(); i++) {
            JSONObject formula = record(user.getIntValue("id"));
            formula.put("name", defaults.getJSONObject(i).getString("name"));
            formula.put("text", defaults.getJSONObject(i).getString("text"));
            formulas.add(formula);
        }
        return user;
    }

    /** Login data {"userinfo": {...}} with a new session token. */
    private JSONObject session(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int uid = user.getIntValue("id");
        tokens.put(token, uid);
        JSONObject info = new JSONObject(true);
        info.put("id", uid);
        info.put("nickname", user.getString("nickname"));
        info.put("mobile", user.getString("mobile"));
        info.putAll(vipInfo(user));
        info.put("wx_unionid", user.getString("wx_unionid"));
        info.put("has_order", sheets(uid) > 0 ? 1 : 0);
        info.put("token", token);
        return map("userinfo", info);
    }

    /** {is_vip, vip_time}: VIP until the user's vip_time, which only a paid order would set. */
    private JSONObject vipInfo(JSONObject user) {
        String until = user.getString("vip_time");
        boolean vip = until != null && LocalDateTime.parse(until, TIME).isAfter(LocalDateTime.now());
        JSONObject info = new JSONObject(true);
        info.put("is_vip", vip ? 1 : 0);
        info.put("vip_time", until == null ? "" : until);
        return info;
    }

    private int sheets(int uid) {
        return mine(offers, uid, true).size() + mine(pieces, uid, true).size();
    }

    private Object canAddOrder(int uid) {
        if (vipInfo(users.get(uid)).getIntValue("is_vip") == 1 || sheets(uid) < conf.getIntValue("free_count")) {
            return new Ok("可以创建", map("can", 1));
        }
        return new Ok("免费次数已用完，开通VIP后可继续创建", map("can", 0));
    }

    // ---------------------------------------------------------------- home

    private Object bannerRead(Req r) {
        for (List<Object> list : new JSONArray[]{conf.getJSONArray("banners"), conf.getJSONArray("quick_banners")}) {
            for (int i = 0; list != null && i < list.size(); i++) {
                if (((JSONObject) list.get(i)).getString("id").equals(r.s("id"))) {
                    return new Ok("已读", null);
                }
            }
        }
        throw new Refused("广告不存在");
    }

    private List<JSONObject> messages(int uid, Req r) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray msgs = absolute(conf.getJSONArray("messages"), r);
        for (int i = 0; msgs != null && i < msgs.size(); i++) {
            JSONObject msg = msgs.getJSONObject(i);
            msg.put("is_read", readMsgs.contains(uid + " " + msg.getString("id")) ? 1 : 0);
            list.add(msg);
        }
        return list;
    }

    private Object unread(int uid, Req r) {
        return map("count", messages(uid, r).stream().filter(m -> m.getIntValue("is_read") == 0).count());
    }

    private Object msgInfo(int uid, Req r) {
        for (JSONObject msg : messages(uid, r)) {
            if (msg.getString("id").equals(r.s("id"))) {
                readMsgs.add(uid + " " + msg.getString("id"));
                msg.put("is_read", 1);
                return msg;
            }
        }
        throw new Refused("消息不存在");
    }

    /** A copy whose url, imgurl and link paths are made absolute on the request's host. */
    @SuppressWarnings("unchecked")
    private static <T> T absolute(T json, Req r) {
        if (json == null) {
            return null;
        }
        Object copy = JSON.parse(JSON.toJSONString(json), Feature.OrderedField);
        for (Object o : copy instanceof JSONArray ? (JSONArray) copy : List.of(copy)) {
            JSONObject item = (JSONObject) o;
            for (String k : new String[]{"url", "imgurl", "link"}) {
                if (item.getString(k) != null && item.getString(k).startsWith("/")) {
                    item.put(k, r.host + item.getString(k));
                }
            }
        }
        return (T) copy;
    }

    // ---------------------------------------------------------------- upload and OCR

    private Object upload(int uid, Req r) throws IOException {
        if (r.file == null) {
            throw new Refused("请选择要上传的文件");
        }
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,8}$").matcher(r.fileName == null ? "" : r.fileName);
        String name = System.currentTimeMillis() + hex(4) + (ext.find() ? ext.group().toLowerCase() : "");
        Files.write(uploads.resolve(name), r.file);
        JSONObject data = new JSONObject(true);
        data.put("url", "/uploads/" + name);
        data.put("fullurl", r.host + "/uploads/" + name);
        return new Ok("上传成功", data);
    }

    private Object ocrImage(Req r) throws IOException, InterruptedException {
        synchronized (this) {
            uid(r);
        }
        String url = r.s("imgurl").replaceAll("[?#].*$", "");
        Path file = upload(url.substring(url.lastIndexOf('/') + 1));
        if (!url.contains("/uploads/") || file == null) {
            throw new Refused("图片不存在，请重新上传");
        }
        String text = tesseract(file, "chi_sim+eng");
        if (text == null) {
            throw new Refused("识别失败，请重新上传");
        }
        // chi_sim puts a space between Chinese characters; they belong to one cell
        return cells(text.replaceAll("(?<=\\p{IsHan}) (?=\\p{IsHan})", ""));
    }

    /** tesseract's text of the image, or null when it fails. */
    private static String tesseract(Path file, String lang) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", lang, "--psm", "6")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            return null;
        }
        return p.exitValue() == 0 ? text : null;
    }

    /** Lines into rows of cells split at whitespace and commas; empty lines dropped. */
    private static List<List<String>> cells(String text) {
        List<List<String>> rows = new ArrayList<>();
        for (String line : text.split("\\r?\\n|\\r")) {
            List<String> row = new ArrayList<>();
            for (String cell : line.split("[\\s,，\\u3000]+")) {
                if (!cell.isEmpty()) {
                    row.add(cell);
                }
            }
            if (!row.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Object formatPiece(int uid, Req r) {
        int product = r.i("product_index", -1);
        int weight = r.i("weight_index", -1);
        int count = r.i("count_index", -1);
        if (product < 0 || weight < 0) {
            throw new Refused("请选择商品名称列和重量列");
        }
        List<List<String>> rows = new ArrayList<>();
        for (Object o : array(r.s("list"))) {
            JSONArray row = o instanceof JSONArray ? (JSONArray) o : new JSONArray();
            String w = number(cell(row, weight));
            if (!w.isEmpty()) {
                rows.add(List.of(cell(row, product), w, count < 0 ? "" : number(cell(row, count))));
            }
        }
        return rows;
    }

    private static String cell(JSONArray row, int index) {
        return index < row.size() && row.get(index) != null ? row.getString(index).trim() : "";
    }

    private static String number(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? m.group() : "";
    }

    // ---------------------------------------------------------------- per-user records

    /** A new record with id, user_id and createtime. */
    private JSONObject record(int uid) {
        JSONObject o = new JSONObject(true);
        o.put("id", nextId++);
        o.put("user_id", uid);
        o.put("createtime", LocalDateTime.now().format(TIME));
        return o;
    }

    /** The user's records, newest first or in the order they were made. */
    private static List<JSONObject> mine(List<JSONObject> store, int uid, boolean newestFirst) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : store) {
            if (o.getIntValue("user_id") == uid) {
                list.add(o);
            }
        }
        if (newestFirst) {
            Collections.reverse(list);
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> store, int uid, int id) {
        for (JSONObject o : store) {
            if (o.getIntValue("user_id") == uid && o.getIntValue("id") == id) {
                return o;
            }
        }
        throw new Refused("记录不存在");
    }

    /** Deletes the user's records whose ids are in "id" (one id or "id1,id2"). */
    private static Object delete(List<JSONObject> store, int uid, Req r) {
        Set<String> ids = new HashSet<>(List.of(r.s("id").split("\\s*,\\s*")));
        if (!store.removeIf(o -> o.getIntValue("user_id") == uid && ids.contains(o.getString("id")))) {
            throw new Refused("记录不存在");
        }
        return new Ok("删除成功", null);
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int limit = r.i("limit", 10) > 0 ? r.i("limit", 10) : 10;
        int from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /** The JSON array sent as text ("" = empty). */
    private static JSONArray array(String text) {
        Object value;
        try {
            value = text.isEmpty() ? new JSONArray() : JSON.parse(text, Feature.OrderedField);
        } catch (RuntimeException e) {
            value = null;
        }
        if (!(value instanceof JSONArray)) {
            throw new Refused("数据格式不正确");
        }
        return (JSONArray) value;
    }

    /** Every "product" value inside a record's list, however deep. */
    private static List<String> productsOf(Object list, List<String> into) {
        if (list instanceof JSONArray) {
            for (Object o : (JSONArray) list) {
                productsOf(o, into);
            }
        } else if (list instanceof JSONObject && ((JSONObject) list).getString("product") != null) {
            into.add(((JSONObject) list).getString("product").trim());
        }
        return into;
    }

    /** The user's sheets, newest first, whose title or product names contain keywords. */
    private static List<JSONObject> search(List<JSONObject> store, int uid, String keywords) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : mine(store, uid, true)) {
            if (o.getString("title").contains(keywords)
                    || productsOf(o.get("list"), new ArrayList<>()).stream().anyMatch(p -> p.contains(keywords))) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<String> titles(List<JSONObject> sheets) {
        Set<String> titles = new LinkedHashSet<>();
        for (JSONObject o : sheets) {
            if (!o.getString("title").isEmpty()) {
                titles.add(o.getString("title"));
            }
        }
        return new ArrayList<>(titles);
    }

    /** addOffer / addPiece: a new sheet when id is 0 or absent, else an update of the fields given. */
    private Object saveSheet(List<JSONObject> store, int uid, Req r, String[] texts, String[] ints) {
        JSONArray list = array(r.s("list"));
        JSONObject sheet;
        if (r.i("id", 0) != 0) {
            sheet = find(store, uid, r.i("id", 0));
        } else {
            Ok can = (Ok) canAddOrder(uid);
            if (((JSONObject) can.data).getIntValue("can") != 1) {
                throw new Refused(can.msg);
            }
            sheet = record(uid);
            sheet.put("type", 1);
            for (String k : texts) {
                sheet.put(k, "");
            }
            for (String k : ints) {
                sheet.put(k, 0);
            }
            sheet.put("list", new JSONArray());
            store.add(sheet);
        }
        for (String k : texts) {
            if (r.has(k)) {
                sheet.put(k, r.s(k));
            }
        }
        for (String k : ints) {
            if (r.has(k)) {
                sheet.put(k, r.i(k, 0));
            }
        }
        if (r.has("type")) {
            sheet.put("type", r.i("type", 1));
        }
        if (r.has("list")) {
            sheet.put("list", list);
        }
        sheet.put("updatetime", LocalDateTime.now().format(TIME));
        return new Ok("保存成功", null);
    }

    // ---------------------------------------------------------------- quick offers

    private Object saveQuickOffer(int uid, Req r) {
        JSONArray list = array(r.s("list"));
        Object first = list.isEmpty() ? null : list.get(0);
        if (first instanceof JSONArray) {
            first = ((JSONArray) first).isEmpty() ? null : ((JSONArray) first).get(0);
        }
        if (!(first instanceof JSONObject)) {
            throw new Refused("报盘数据不能为空");
        }
        JSONObject row = (JSONObject) first;
        // the quick screen names the converted price "exchange", the record screen "exchange_price"
        String exchange = row.getString("exchange") != null ? row.getString("exchange") : row.getString("exchange_price");
        row.put("exchange_price", exchange);
        JSONObject offer;
        if (r.i("id", 0) != 0) {
            offer = find(quickOffers, uid, r.i("id", 0));
        } else {
            offer = record(uid);
            for (String k : QUICK_TEXT) {
                offer.put(k, "");
            }
            quickOffers.add(offer);
        }
        for (String k : QUICK_TEXT) {
            if (r.has(k)) {
                offer.put(k, r.s(k));
            }
        }
        offer.put("single_product", row.getString("product") == null ? "" : row.getString("product"));
        offer.put("single_price", row.getString("price") == null ? "" : row.getString("price"));
        offer.put("single_exchange", exchange == null ? "" : exchange);
        offer.put("list", list);
        offer.put("updatetime", LocalDateTime.now().format(TIME));
        return new Ok("保存成功", offer.getString("id"));
    }

    private Object quickOfferList(int uid, Req r) {
        LocalDate from = day(r.s("start_date"));
        LocalDate to = day(r.s("end_date"));
        List<JSONObject> list = new ArrayList<>();
        String keywords = r.s("keywords");
        for (JSONObject o : mine(quickOffers, uid, true)) {
            // the history's search box: product name, price or converted price
            boolean match = o.getString("single_product").contains(keywords) || o.getString("single_price").contains(keywords)
                    || o.getString("single_exchange").contains(keywords);
            if (match && within(o, from, to)) {
                list.add(o);
            }
        }
        return page(list, r);
    }

    private static LocalDate day(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            throw new Refused("日期格式不正确");
        }
    }

    private static boolean within(JSONObject o, LocalDate from, LocalDate to) {
        LocalDate day = LocalDate.parse(o.getString("createtime").substring(0, 10));
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    // ---------------------------------------------------------------- price search

    private Object productNames(int uid, String keywords) {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject piece : mine(pieces, uid, true)) {
            for (String p : productsOf(piece.get("list"), new ArrayList<>())) {
                if (!p.isEmpty() && p.contains(keywords)) {
                    names.add(p);
                }
            }
        }
        return new ArrayList<>(names);
    }

    private Object keywordList(int uid, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject k : mine(keywords, uid, true)) {
            if (k.getString("type").equals(type)) {
                list.add(k);
            }
        }
        return list;
    }

    private Object addKeyword(int uid, Req r) {
        if (r.s("keyword").isEmpty()) {
            throw new Refused("请输入关键词");
        }
        keywords.removeIf(k -> k.getIntValue("user_id") == uid && k.getString("type").equals(r.s("type"))
                && k.getString("keyword").equals(r.s("keyword")));
        JSONObject k = record(uid);
        k.put("type", r.s("type"));
        k.put("keyword", r.s("keyword"));
        keywords.add(k);
        return new Ok("添加成功", null);
    }

    /** One PieceBean per matching row: the piece's fields plus the row's product, price and price2. */
    private Object priceSearch(int uid, Req r) {
        List<String> names = names(r.s("product"));
        List<String> titles = names(r.s("title"));
        LocalDate from = day(r.s("start_date"));
        LocalDate to = day(r.s("end_date"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject piece : mine(pieces, uid, true)) {
            if (!within(piece, from, to) || !titles.isEmpty() && titles.stream().noneMatch(piece.getString("title")::contains)) {
                continue;
            }
            for (Object o : piece.getJSONArray("list")) {
                if (!(o instanceof JSONObject)) {
                    continue;
                }
                JSONObject row = (JSONObject) o;
                String product = row.getString("product") == null ? "" : row.getString("product").trim();
                String price = row.getString("price") == null ? "" : row.getString("price");
                if (product.isEmpty() && price.isEmpty() || !names.isEmpty() && names.stream().noneMatch(product::contains)) {
                    continue;
                }
                JSONObject hit = new JSONObject(true);
                hit.putAll(piece);
                hit.put("product", product);
                hit.put("price", price);
                hit.put("price2", row.getString("price2") == null ? "" : row.getString("price2"));
                hits.add(hit);
            }
        }
        if ("price".equals(r.s("field"))) {
            Comparator<JSONObject> byPrice = Comparator.comparingDouble(h -> {
                String n = number(h.getString("price"));
                return n.isEmpty() ? 0 : Double.parseDouble(n);
            });
            hits.sort("desc".equals(r.s("order")) ? byPrice.reversed() : byPrice);
        }
        return hits;
    }

    private static List<String> names(String text) {
        List<String> names = new ArrayList<>();
        for (String n : text.split("[,，]")) {
            if (!n.trim().isEmpty()) {
                names.add(n.trim());
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- formulas, products, groups

    private static void checkFormula(String text) {
        if (text.isEmpty()) {
            throw new Refused("请输入公式");
        }
        try {
            // the app's own formula engine, with a sample price and rate
            new AutoCalc(20).calc(text.replace("原价", "(100)").replace("汇率", "(7.25)"));
        } catch (AutoCalcException e) {
            throw new Refused("公式不正确，请检查后重新输入");
        }
    }

    private Object saveFormula(int uid, Req r, boolean edit) {
        JSONObject formula = edit ? find(formulas, uid, r.i("id", 0)) : null;
        if (r.s("name").isEmpty()) {
            throw new Refused("请输入公式名称");
        }
        checkFormula(r.s("text"));
        if (formula == null) {
            formula = record(uid);
            formulas.add(formula);
        }
        formula.put("name", r.s("name"));
        formula.put("text", r.s("text"));
        return new Ok("保存成功", null);
    }

    private Object addProduct(int uid, Req r) {
        String name = r.s("product");
        if (name.isEmpty()) {
            throw new Refused("请输入商品名称");
        }
        if (mine(products, uid, false).stream().anyMatch(p -> p.getString("product").equals(name))) {
            throw new Refused("商品名称已存在");
        }
        JSONObject product = record(uid);
        product.put("product", name);
        products.add(product);
        return new Ok("添加成功", null);
    }

    private Object saveGroup(int uid, Req r) {
        JSONObject group = r.i("id", 0) != 0 ? find(groups, uid, r.i("id", 0)) : null;
        if (r.s("name").isEmpty()) {
            throw new Refused("请输入分组名称");
        }
        JSONArray list = new JSONArray();
        for (Object o : array(r.s("description"))) {
            String name = o instanceof JSONObject ? ((JSONObject) o).getString("product_name") : null;
            if (name != null && !name.trim().isEmpty()) {
                list.add(map("product_name", name.trim()));
            }
        }
        if (group == null) {
            group = record(uid);
            groups.add(group);
        }
        group.put("group_name", r.s("name"));
        group.put("product_list", list);
        return new Ok("保存成功", mine(groups, uid, false));
    }

    // ---------------------------------------------------------------- pay

    private Object orderPay(int uid, Req r) throws Exception {
        JSONObject card = null;
        JSONArray cards = conf.getJSONObject("vip_card").getJSONArray("card");
        for (int i = 0; i < cards.size(); i++) {
            if (cards.getJSONObject(i).getString("id").equals(r.s("card_id"))) {
                card = cards.getJSONObject(i);
            }
        }
        if (card == null) {
            throw new Refused("会员卡不存在");
        }
        String type = r.s("type");
        if (!type.equals("alipay") && !type.equals("wechat")) {
            throw new Refused("请选择支付方式");
        }
        if (!"1".equals(conf.getString("is_open"))) {
            throw new Refused("暂未开放支付");
        }
        JSONObject order = record(uid);
        order.put("order_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + digits(6));
        order.put("card_id", card.getIntValue("id"));
        order.put("title", card.getString("name"));
        order.put("order_price", card.getString("money"));
        order.put("pay_type", type.equals("wechat") ? 1 : 2);
        order.put("mobile", users.get(uid).getString("mobile"));
        order.put("status", "unpaid");
        orders.add(order);
        JSONObject pay = conf.getJSONObject("pay");
        Map<String, String> p = new TreeMap<>();
        if (type.equals("alipay")) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.getString("order_no"));
            biz.put("total_amount", order.getString("order_price"));
            biz.put("subject", order.getString("title"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            p.put("app_id", pay.getString("alipay_app_id"));
            p.put("biz_content", biz.toJSONString());
            p.put("charset", "utf-8");
            p.put("format", "JSON");
            p.put("method", "alipay.trade.app.pay");
            p.put("timestamp", order.getString("createtime"));
            p.put("version", "1.0");
            // unsigned: the merchant's key and Alipay's billing are not rebuilt
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            return new Ok("下单成功", s.toString());
        }
        p.put("appid", pay.getString("wechat_appid"));
        p.put("partnerid", pay.getString("wechat_partnerid"));
        p.put("prepayid", "wx" + order.getString("order_no"));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", hex(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(pay.getString("wechat_key"));
        JSONObject data = new JSONObject(true);
        data.putAll(p);
        data.put("sign", toHex(MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
        return new Ok("下单成功", data);
    }

    private Object payHistory(int uid, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : mine(orders, uid, true)) {
            if ("paid".equals(o.getString("status"))) {
                JSONObject rec = new JSONObject(true);
                for (String k : new String[]{"title", "order_price", "pay_type", "mobile"}) {
                    rec.put(k, o.get(k));
                }
                rec.put("paytime_text", o.getString("paytime"));
                list.add(rec);
            }
        }
        return page(list, r);
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject map(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String hash(String salt, String password) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
