/*
 * ApiStandIn: a stand-in for the vendor's API server, which is not rebuilt here.
 *
 * It is a plain HTTP server on loopback (the JDK's com.sun.net.httpserver) that answers each endpoint the
 * SDK calls (notes/JOBS.md section 2; the SDK's tasks are the authority) with the fields the SDK reads,
 * from in-memory state built from the requests themselves: users and passwords, guests, sessions, the SMS
 * codes it issued, problems, orders, events and role reports. It refuses what a real server refuses (an
 * unknown product, a sign that is not the SDK's, a wrong password, a wrong SMS code, an unknown token, a taken
 * name). The sign is computed as the SDK's ApiClient.sign does it, with the real MD5 as hex (compared ignoring
 * case), so it holds only while the SDK's MD5 helper computes the real digest. An order
 * it creates stays unpaid: only a test's own call (payOrder) marks one paid. It serves one client.
 *
 * Plain JDK only (no Android, no org.json), so it runs both inside and outside Robolectric.
 * Multipart bodies are taken as the SDK writes them (see multipart()): without boundary lines and without
 * the json_data and sign values, so such a request is attributed to the most recently active session.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ApiStandIn {

    /** The one product this server knows; its token is the 8-byte DES key of the encrypted fields. */
    public static final String PRODUCT_ID = "1001";
    public static final String PRODUCT_TOKEN = "sqbbdemo";
    /** The activation code /api/check_active_code accepts. */
    public static final String ACTIVE_CODE = "ACT2024";
    /** The port the SDK's config (assets/quavotor_sdk/sdk_cfg) points at. */
    public static final int DEFAULT_PORT = 18431;

    // Error texts the SDK shows; public so that tests can compare.
    public static final String ERR_MALFORMED = "请求格式错误";
    public static final String ERR_UNKNOWN_PRODUCT = "产品不存在";
    public static final String ERR_SIGN = "签名校验失败";
    public static final String ERR_ACCESS_TOKEN = "访问令牌无效，请重新初始化";
    public static final String ERR_SESSION = "登录已失效，请重新登录";
    public static final String ERR_NO_USER = "用户不存在";
    public static final String ERR_WRONG_PASSWORD = "密码错误";
    public static final String ERR_NAME_TAKEN = "用户名已存在";
    public static final String ERR_NAME_FORMAT = "用户名须为4-12位字母、数字或下划线";
    public static final String ERR_PASSWORD_FORMAT = "密码须为6-16位字母、数字或符号";
    public static final String ERR_PHONE_FORMAT = "手机号格式错误";
    public static final String ERR_SMS_TYPE = "验证码类型错误";
    public static final String ERR_SMS_NONE = "请先获取验证码";
    public static final String ERR_SMS_WRONG = "验证码错误";
    public static final String ERR_SMS_EXPIRED = "验证码已过期，请重新获取";
    public static final String ERR_PHONE_TAKEN = "该手机号已绑定其他账号";
    public static final String ERR_PHONE_UNKNOWN = "该手机号未绑定任何账号";
    public static final String ERR_ALREADY_BOUND = "当前账号已绑定手机";
    public static final String ERR_PHONE_MISMATCH = "手机号与当前绑定的手机号不一致";
    public static final String ERR_UNBIND_NEEDS_NAME = "请先设置用户名和密码再解绑手机";
    public static final String ERR_NOT_GUEST = "当前账号不是游客账号";
    public static final String ERR_NAME_ALREADY_SET = "用户名已设置，不能修改";
    public static final String ERR_NICK_EMPTY = "昵称不能为空";
    public static final String ERR_NICK_LONG = "昵称不能超过15个字";
    public static final String ERR_SEX = "性别参数错误";
    public static final String ERR_OLD_PASSWORD = "原密码错误";
    public static final String ERR_ACTIVE_CODE = "激活码错误";
    public static final String ERR_AVATAR_EMPTY = "没有收到头像图片";
    public static final String ERR_PAY_TYPE = "不支持的支付方式";
    public static final String ERR_AMOUNT = "订单金额错误";
    public static final String ERR_ORDER_DUP = "订单号重复";
    public static final String ERR_CARD = "充值卡信息不完整";
    public static final String ERR_CARD_TYPE = "充值卡类型不存在";
    public static final String ERR_CARD_NUMBER = "充值卡卡号位数错误";
    public static final String ERR_CARD_PASSWORD = "充值卡密码位数错误";
    public static final String ERR_CARD_AMOUNT = "无此面额";
    public static final String ERR_BUSY = "服务器繁忙，请稍后再试";

    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int[] PAY_TYPES = {1, 2, 3, 5, 6, 7};
    /** Prepaid cards, a row per sub type: type id, type name, sub type name, card number digits, password digits, amounts. */
    private static final Object[][] CARD_TYPES = {
        {"1", "移动充值卡", "全国卡", 17, 18, new int[] {10, 20, 30, 50, 100, 300, 500}},
        {"1", "移动充值卡", "地方卡", 16, 17, new int[] {10, 20, 30}},
        {"2", "联通充值卡", "全国卡", 15, 19, new int[] {20, 30, 50, 100, 300, 500}},
        {"3", "电信充值卡", "全国卡", 19, 18, new int[] {10, 20, 30, 50, 100}},
    };

    /** A feedback post, with the fields that could be read from its request. */
    public static final class Problem {
        public final String kind;          // "auth" or "guest"
        public final String uid;           // the session's user, null for a guest post
        public final String content, contactInfo, serverName, roleId, spTypeId;
        public final int pictureCount;
        volatile String answer = "";

        Problem(String kind, String uid, Map<String, Object> json, int pictureCount) {
            this.kind = kind;
            this.uid = uid;
            this.content = str(json, "content");
            this.contactInfo = str(json, "contact_info");
            this.serverName = str(json, "server_name");
            this.roleId = str(json, "user_role_id");
            this.spTypeId = str(json, "sp_type_id");
            this.pictureCount = pictureCount;
        }

        public String answer() { return answer; }
    }

    private static final class User {
        final String uid;
        String name, password, nick, mobile = "", avatarUrl = "";
        int sex, status;                    // status 0 guest, 1 normal
        boolean nameSet, needActive;
        byte[] avatar;
        int avatarVersion;

        User(String uid) { this.uid = uid; this.name = "u" + uid; this.nick = name; }
    }

    private static final class SmsCode {
        final String code;
        final long issuedAt;
        SmsCode(String code, long issuedAt) { this.code = code; this.issuedAt = issuedAt; }
    }

    private static final class Order {
        final Map<String, String> fields = new LinkedHashMap<>();
        boolean paid;
    }

    /** A refusal: the SDK gets HTTP 200 {"result":false,"error":message}. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refusal(String message) { super(message, null, false, false); }
    }

    private static final class Part {
        final String name, filename;
        final byte[] bytes;
        Part(String name, String filename, byte[] bytes) { this.name = name; this.filename = filename; this.bytes = bytes; }
    }

    /** One request as read: query and form fields, the parsed json_data, multipart parts. */
    private static final class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        boolean multipart;
        String rawJson;
        Map<String, Object> json;
        String s(String key) { return json == null ? null : str(json, key); }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private interface Endpoint { Object handle(Req r); }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    // State; every access holds the lock of this object.
    private final Map<String, User> users = new LinkedHashMap<>();          // uid -> user
    private final Map<String, String> sessions = new HashMap<>();           // auth token -> uid
    private final Set<String> accessTokens = new HashSet<>();               // tokens issued by /api/init
    private final Set<String> devices = new HashSet<>();
    private final Map<String, String> guestByDevice = new HashMap<>();      // device id -> guest uid
    private final Map<String, SmsCode> smsCodes = new HashMap<>();          // phone#type -> unused code
    private final Map<String, String> lastSmsCodes = new HashMap<>();       // phone#type -> last code issued
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> productOrderNos = new HashSet<>();
    private final List<Problem> problems = new ArrayList<>();
    private final List<String[]> faqs = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> roleReports = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String> failNext = new HashMap<>();
    private final Map<String, String> sysConfig = new LinkedHashMap<>();
    private final Map<String, String> appConfig = new LinkedHashMap<>();
    private int versionNo, forceUpdate;
    private String lastAuthToken;
    private int nextUid = 100001, nextOrder = 1;

    private ApiStandIn(HttpServer server) {
        this.server = server;
        this.executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        sysConfig.put("openEvent", "0");
        appConfig.put("game_gift", "0");
        faqs.add(new String[] {"忘记密码怎么办？", "在登录页点击“忘记密码”，用绑定的手机号接收验证码后重设密码。"});
        faqs.add(new String[] {"如何绑定手机？", "登录后进入用户中心，点击手机一栏，输入手机号和验证码即可绑定。"});
        faqs.add(new String[] {"充值没有到账？", "请在“提交问题”中留下订单号和联系方式，客服会尽快处理。"});

        endpoints.put("/api/init", this::init);
        endpoints.put("/api/check_auth", this::checkAuth);
        endpoints.put("/api/login_by_name", this::loginByName);
        endpoints.put("/api/login_by_rand", this::loginByRand);
        endpoints.put("/api/login_by_sms_code", this::loginBySmsCode);
        endpoints.put("/api/register", this::register);
        endpoints.put("/api/register_guest", this::registerGuest);
        endpoints.put("/api/register_by_sms_guest", this::registerBySmsGuest);
        endpoints.put("/utility/get_sms_code", this::getSmsCode);
        endpoints.put("/api/reset_pwd", this::resetPwd);
        endpoints.put("/api/check_active_code", this::checkActiveCode);
        endpoints.put("/service/get_active_msg", r -> { requireAccess(r); return obj("content", baseUrl() + "/page/active"); });
        endpoints.put("/service/get_agreement", r -> { requireAccess(r); return obj("content", baseUrl() + "/page/agreement"); });
        endpoints.put("/api/logout", this::logout);
        endpoints.put("/api/bind_mobile", this::bindMobile);
        endpoints.put("/api/unbind_mobile", this::unbindMobile);
        endpoints.put("/api/set_user_name", this::setUserName);
        endpoints.put("/api/update_nick_name", this::updateNickName);
        endpoints.put("/api/update_sex", this::updateSex);
        endpoints.put("/api/update_pwd", this::updatePwd);
        endpoints.put("/api/update_avatar", this::updateAvatar);
        endpoints.put("/service/get_faq_list", this::faqList);
        endpoints.put("/service/get_my_problem_list", this::myProblems);
        endpoints.put("/service/post_problem_by_auth", r -> postProblem(r, true));
        endpoints.put("/service/post_problem_by_guest", r -> postProblem(r, false));
        endpoints.put("/service/get_gift/giftList", this::giftList);
        endpoints.put("/service/post_user_info/put_user_info", this::putUserInfo);
        endpoints.put("/sdkservice/order/order_pay", this::orderPay);
        endpoints.put("/app_data/reg_event", this::regEvent);
    }

    // ---------------------------------------------------------------- life cycle

    /** Binds 127.0.0.1:port (0 picks a free port) and starts answering. */
    public static ApiStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiStandIn standIn = new ApiStandIn(server);
            server.createContext("/", standIn::serve);
            server.setExecutor(standIn.executor);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test hooks

    /** The last code issued for this phone and type (1 login, 2 bind, 3 unbind, 4 reset, 5 guest to phone), or null. */
    public synchronized String smsCode(String phone, int type) { return lastSmsCodes.get(phone + "#" + type); }

    public synchronized void payOrder(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        o.paid = true;
    }

    public synchronized boolean isPaid(String orderNo) { Order o = orders.get(orderNo); return o != null && o.paid; }

    public synchronized List<String> orderNumbers() { return new ArrayList<>(orders.keySet()); }

    /** The fields an order was created with (order_no, uid, pay_type, subject, total_fee, product_order_no, card_no, ...). */
    public synchronized Map<String, String> order(String orderNo) {
        Order o = orders.get(orderNo);
        return o == null ? null : new LinkedHashMap<>(o.fields);
    }

    public synchronized List<String> events() { return new ArrayList<>(events); }

    public synchronized List<String> roleReports() { return new ArrayList<>(roleReports); }

    public synchronized List<Problem> problems() { return new ArrayList<>(problems); }

    /** Answers the problem at index (in posting order); the SDK shows it under "my problems". */
    public synchronized void answerProblem(int index, String answer) { problems.get(index).answer = answer; }

    /** Creates a normal user with a name and password; returns its uid. */
    public synchronized String addUser(String name, String password) {
        if (findByName(name) != null) throw new IllegalArgumentException("name taken: " + name);
        User u = newUser(1);
        u.name = name;
        u.nick = name;
        u.password = password;
        u.nameSet = true;
        return u.uid;
    }

    /** Binds a phone to a named user directly, without SMS codes. */
    public synchronized void setMobile(String name, String phone) { user(name).mobile = phone == null ? "" : phone; }

    public synchronized void setNeedActive(String name, boolean needActive) { user(name).needActive = needActive; }

    /** The user_info the SDK would receive for this uid, or null. */
    public synchronized Map<String, Object> userInfo(String uid) { User u = users.get(uid); return u == null ? null : userInfo(u); }

    public synchronized String uidOf(String name) { User u = findByName(name); return u == null ? null : u.uid; }

    /** Announces a version in the init reply (default: version_no 0, nothing newer). */
    public synchronized void setNewVersion(int versionNo, int forceUpdate) {
        this.versionNo = versionNo;
        this.forceUpdate = forceUpdate;
    }

    /** Sets a sys_config (openEvent) or app_config (game_gift, or any other key) entry of the init reply. */
    public synchronized void setConfig(String key, String value) {
        if ("openEvent".equals(key)) sysConfig.put(key, value);
        else appConfig.put(key, value);
    }

    public synchronized void addFaq(String title, String content) { faqs.add(new String[] {title, content}); }

    /** Drops every session, as a server does when tokens expire. */
    public synchronized void expireSessions() { sessions.clear(); lastAuthToken = null; }

    /** How many requests arrived at this path (refused ones included). */
    public synchronized int requestCount(String path) { return counts.getOrDefault(path, 0); }

    /** The next request to this API path is refused with the given message. */
    public synchronized void failNext(String path, String error) { failNext.put(path, error); }

    public void failNext(String path) { failNext(path, ERR_BUSY); }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Reply reply;
            synchronized (this) {
                counts.merge(path, 1, Integer::sum);
                reply = route(ex, path, body);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String path, byte[] body) {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) return page(path, queryParams(ex.getRequestURI().getRawQuery()));
        String forced = failNext.remove(path);
        if (forced != null) return json(obj("result", false, "error", forced));
        try {
            Req r = read(ex, path, body);
            if (r.json == null) {
                if (!r.multipart) throw new Refusal(ERR_MALFORMED);   // multipart as written carries no json_data
            } else {
                if (!PRODUCT_ID.equals(r.s("product_id"))) throw new Refusal(ERR_UNKNOWN_PRODUCT);
                String sign = r.params.get("sign");
                if (sign == null || !sign.equalsIgnoreCase(sign(r.rawJson))) throw new Refusal(ERR_SIGN);
            }
            Object data = endpoint.handle(r);
            return json(obj("result", true, "data", data));
        } catch (Refusal e) {
            return json(obj("result", false, "error", e.getMessage()));
        }
    }

    private static Req read(HttpExchange ex, String path, byte[] body) {
        Req r = new Req();
        r.path = path;
        r.params.putAll(queryParams(ex.getRequestURI().getRawQuery()));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            r.multipart = true;
            r.parts.addAll(multipart(body, type));
            for (Part p : r.parts) {
                String value = new String(p.bytes, StandardCharsets.UTF_8).trim();
                if (p.filename == null && !value.isEmpty()) r.params.put(p.name, value);
            }
        } else if (body.length > 0) {
            r.params.putAll(queryParams(new String(body, StandardCharsets.ISO_8859_1)));
        }
        String jsonData = r.params.get("json_data");
        if (jsonData != null && !jsonData.isEmpty()) {
            Object parsed;
            try {
                parsed = new JsonReader(jsonData).read();
            } catch (RuntimeException e) {
                throw new Refusal(ERR_MALFORMED);
            }
            if (!(parsed instanceof Map)) throw new Refusal(ERR_MALFORMED);
            r.rawJson = jsonData;
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) parsed;
            r.json = map;
        }
        return r;
    }

    /** Decodes a query string or an urlencoded form (raw bytes as ISO-8859-1, percent escapes as UTF-8). */
    private static Map<String, String> queryParams(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                out.put(key, value);
            }
        }
        return out;
    }

    /**
     * Splits a multipart body into its parts. The SDK's bodies carry no boundary lines (the boundary is empty),
     * so a part runs from the blank line after its Content-Disposition header to the next Content-Disposition
     * header or the end of the body; with a non-empty boundary the part also ends at the boundary line.
     */
    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String boundary = "";
        int b = contentType.indexOf("boundary=");
        if (b >= 0) boundary = contentType.substring(b + 9).replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "Content-Disposition: form-data; name=\"";
        int at = s.indexOf(marker);
        while (at >= 0) {
            int nameEnd = s.indexOf('"', at + marker.length());
            int headEnd = s.indexOf("\r\n\r\n", at);
            if (nameEnd < 0 || headEnd < 0) break;
            String name = s.substring(at + marker.length(), nameEnd);
            String head = s.substring(at, headEnd);
            int f = head.indexOf("filename=\"");
            String filename = f < 0 ? null : head.substring(f + 10, head.indexOf('"', f + 10));
            int start = headEnd + 4;
            int next = s.indexOf(marker, start);
            int end = next < 0 ? s.length() : next;
            if (!boundary.isEmpty()) {
                int line = s.indexOf("--" + boundary, start);
                if (line >= 0 && line < end) end = line >= start + 2 && s.startsWith("\r\n", line - 2) ? line - 2 : line;
            }
            parts.add(new Part(name, filename, Arrays.copyOfRange(body, start, end)));
            at = next;
        }
        return parts;
    }

    // ---------------------------------------------------------------- tokens and sessions

    /** The plain text of client_token: among the possible restorations, the one naming a token this server issued. */
    private String clientTokenText(Req r) {
        List<String> candidates = decryptDes(r.s("client_token"));
        if (candidates.isEmpty()) throw new Refusal(ERR_MALFORMED);
        for (String text : candidates) {
            if (tokenIn(text, sessions.keySet()) != null || tokenIn(text, accessTokens) != null) return text;
        }
        return candidates.get(0);
    }

    /** The token of the set that the text names: one of its '#' parts. */
    private static String tokenIn(String text, Set<String> tokens) {
        for (String part : text.split("#")) {
            if (tokens.contains(part)) return part;
        }
        return null;
    }

    /** Requests made before login: the client_token must name a token of /api/init (or a live session). */
    private String requireAccess(Req r) {
        String text = clientTokenText(r);
        if (tokenIn(text, accessTokens) == null && tokenIn(text, sessions.keySet()) == null) throw new Refusal(ERR_ACCESS_TOKEN);
        return text;
    }

    /** The auth token of a live session named by the request; a multipart without json_data takes the latest one. */
    private String requireSession(Req r) {
        String token = r.json == null ? lastAuthToken : tokenIn(clientTokenText(r), sessions.keySet());
        if (token == null || !sessions.containsKey(token) || !users.containsKey(sessions.get(token))) throw new Refusal(ERR_SESSION);
        lastAuthToken = token;
        return token;
    }

    private User userOf(String authToken) { return users.get(sessions.get(authToken)); }

    private Map<String, Object> login(User u) {
        String token = randomHex(16);
        sessions.put(token, u.uid);
        lastAuthToken = token;
        return session(token);
    }

    private Map<String, Object> session(String token) {
        User u = userOf(token);
        return obj("auth_token", token, "user_info", userInfo(u), "need_active", u.needActive ? 1 : 0);
    }

    private static Map<String, Object> userInfo(User u) {
        return obj("user_name", u.name, "user_nick_name", u.nick, "user_sex", u.sex, "mobile_no", u.mobile,
                "avatar_url", u.avatarUrl, "isbind_mobile", u.mobile.isEmpty() ? 0 : 1, "isset_username", u.nameSet ? 1 : 0,
                "uid", u.uid, "user_status", u.status);
    }

    // ---------------------------------------------------------------- users, fields, SMS codes

    private User newUser(int status) {
        User u = new User(String.valueOf(nextUid++));
        u.status = status;
        users.put(u.uid, u);
        return u;
    }

    private User findByName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private User findByMobile(String phone) {
        for (User u : users.values()) if (!u.mobile.isEmpty() && u.mobile.equals(phone)) return u;
        return null;
    }

    private User user(String name) {
        User u = findByName(name);
        if (u == null) throw new IllegalArgumentException("no user " + name);
        return u;
    }

    /** A DES-encrypted field's possible plain texts, the likeliest first (see decryptDes). */
    private static List<String> secrets(Req r, String key) {
        List<String> candidates = decryptDes(r.s(key));
        if (candidates.isEmpty()) throw new Refusal(ERR_MALFORMED);
        return candidates;
    }

    /** A DES-encrypted field's plain text. */
    private static String secret(Req r, String key) { return secrets(r, key).get(0); }

    /** The phone of a DES-encrypted mobile_no ("phone" or "phone#millis"). */
    private static String phone(Req r) {
        String text = secret(r, "mobile_no");
        String phone = text.contains("#") ? text.substring(0, text.indexOf('#')) : text;
        if (!phone.matches("1\\d{10}")) throw new Refusal(ERR_PHONE_FORMAT);
        return phone;
    }

    private static void checkName(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_]{4,12}")) throw new Refusal(ERR_NAME_FORMAT);
    }

    private static void checkPassword(String password) {
        if (password == null || !password.matches("[\\x21-\\x7e]{6,16}")) throw new Refusal(ERR_PASSWORD_FORMAT);
    }

    /** Checks and uses up the code issued for this phone and type. */
    private void useSmsCode(String phone, int type, String code) {
        String key = phone + "#" + type;
        SmsCode issued = smsCodes.get(key);
        if (issued == null) throw new Refusal(ERR_SMS_NONE);
        if (System.currentTimeMillis() - issued.issuedAt > SMS_CODE_LIFETIME_MS) {
            smsCodes.remove(key);
            throw new Refusal(ERR_SMS_EXPIRED);
        }
        if (code == null || !issued.code.equals(code.trim())) throw new Refusal(ERR_SMS_WRONG);
        smsCodes.remove(key);
    }

    // ---------------------------------------------------------------- endpoints: init and sign-in

    private Object init(Req r) {
        List<String> ids = decryptDes(r.s("device_id"));
        String deviceId = ids.isEmpty() ? null : ids.get(0);
        Object device = r.json.get("device");
        if (deviceId == null && device instanceof Map) deviceId = str(cast(device), "device_id");
        if (deviceId == null) throw new Refusal(ERR_MALFORMED);
        boolean newDevice = devices.add(deviceId);
        String token = randomHex(16);
        accessTokens.add(token);
        List<Object> payTypes = new ArrayList<>();
        for (int type : PAY_TYPES) {
            payTypes.add(obj("enable", "1", "pay_type", type, "pay_type_name", payTypeName(type),
                    "more_desc", type == 6 ? toJson(cardConfig()) : ""));
        }
        return obj("access_token", token, "server_time", System.currentTimeMillis() / 1000, "new_device", newDevice,
                "new_version", newVersion(), "sys_config", configList(sysConfig), "app_config", configList(appConfig),
                "pay_types", payTypes);
    }

    private Map<String, Object> newVersion() {
        boolean any = versionNo > 0;
        return obj("version_no", versionNo, "version_name", any ? "1." + versionNo : "",
                "icon_url", any ? baseUrl() + "/page/icon.png" : "",
                "pic_urls", any ? baseUrl() + "/page/shot1.png," + baseUrl() + "/page/shot2.png" : "",
                "update_url", baseUrl() + "/download/update.apk",
                "update_title", any ? "发现新版本 1." + versionNo : "",
                "update_desc", any ? "版本 1." + versionNo + (forceUpdate == 1 ? " 需要更新后才能继续游戏。" : " 可以下载更新。") : "",
                "force_update", forceUpdate);
    }

    private static List<Object> configList(Map<String, String> config) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : config.entrySet()) out.add(obj(e.getKey(), e.getValue()));
        return out;
    }

    private static String payTypeName(int type) {
        switch (type) {
            case 1: return "支付宝";
            case 2: return "网页支付";
            case 3: return "银联支付";
            case 5: return "网页支付（备用）";
            case 6: return "充值卡支付";
            case 7: return "现在支付";
            default: return "支付方式" + type;
        }
    }

    private static Map<String, Object> cardConfig() {
        List<Object> types = new ArrayList<>();
        Map<Object, List<Object>> subTypes = new LinkedHashMap<>();
        for (Object[] c : CARD_TYPES) {
            List<Object> amounts = new ArrayList<>();
            for (int a : (int[]) c[5]) amounts.add(a);
            if (!subTypes.containsKey(c[0])) {
                subTypes.put(c[0], new ArrayList<>());
                types.add(obj("card_type_id", c[0], "card_type_name", c[1], "card_sub_types", subTypes.get(c[0])));
            }
            subTypes.get(c[0]).add(obj("sub_type_name", c[2], "num_digits", c[3], "pwd_digits", c[4], "amount", amounts));
        }
        return obj("card_types", types, "card_desc", "<p>请选择与充值卡面额一致的金额，卡号和密码见卡背面。</p>");
    }

    private Object checkAuth(Req r) {
        String token = tokenIn(clientTokenText(r), sessions.keySet());   // the saved auth token is the last part
        if (token == null) throw new Refusal(ERR_SESSION);
        lastAuthToken = token;
        return session(token);
    }

    private Object loginByName(Req r) {
        requireAccess(r);
        User u = null;
        for (String name : secrets(r, "user_name")) {
            u = findByName(name);
            if (u == null && name.matches("1\\d{10}")) u = findByMobile(name);
            if (u != null) break;
        }
        if (u == null || u.status == 0) throw new Refusal(ERR_NO_USER);
        if (u.password == null || !secrets(r, "user_pwd").contains(u.password)) throw new Refusal(ERR_WRONG_PASSWORD);
        return login(u);
    }

    /** A guest account per device: the same guest comes back until it becomes a normal account. */
    private Object loginByRand(Req r) {
        String deviceId = requireAccess(r).split("#")[0];
        User u = users.get(guestByDevice.get(deviceId));
        if (u == null || u.status != 0) {
            u = newUser(0);
            guestByDevice.put(deviceId, u.uid);
        }
        return login(u);
    }

    private Object loginBySmsCode(Req r) {
        requireAccess(r);
        String phone = phone(r);
        useSmsCode(phone, 1, r.s("sms_code"));
        User u = findByMobile(phone);
        if (u == null) {
            u = newUser(1);
            u.mobile = phone;
        }
        return login(u);
    }

    private Object register(Req r) {
        requireAccess(r);
        String name = secret(r, "user_name"), password = secret(r, "user_pwd");
        checkName(name);
        checkPassword(password);
        if (findByName(name) != null) throw new Refusal(ERR_NAME_TAKEN);
        User u = newUser(1);
        u.name = name;
        u.nick = name;
        u.password = password;
        u.nameSet = true;
        return login(u);
    }

    private Object registerGuest(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        if (u.status != 0) throw new Refusal(ERR_NOT_GUEST);
        String name = secret(r, "user_name"), password = secret(r, "user_pwd");
        checkName(name);
        checkPassword(password);
        if (findByName(name) != null) throw new Refusal(ERR_NAME_TAKEN);
        u.name = name;
        u.nick = name;
        u.password = password;
        u.nameSet = true;
        u.status = 1;
        return session(token);
    }

    private Object registerBySmsGuest(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        if (u.status != 0) throw new Refusal(ERR_NOT_GUEST);
        String phone = phone(r);
        if (findByMobile(phone) != null) throw new Refusal(ERR_PHONE_TAKEN);
        useSmsCode(phone, 5, r.s("sms_code"));
        u.mobile = phone;
        u.status = 1;
        return session(token);
    }

    /** Issues a 6-digit code for a phone and type; what the type is for decides whether the phone may be bound. */
    private Object getSmsCode(Req r) {
        requireAccess(r);
        String phone = phone(r);
        int type;
        try {
            type = Integer.parseInt(String.valueOf(r.s("type")).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(ERR_SMS_TYPE);
        }
        if (type < 1 || type > 5) throw new Refusal(ERR_SMS_TYPE);
        boolean bound = findByMobile(phone) != null;
        if ((type == 2 || type == 5) && bound) throw new Refusal(ERR_PHONE_TAKEN);
        if ((type == 3 || type == 4) && !bound) throw new Refusal(ERR_PHONE_UNKNOWN);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "#" + type, new SmsCode(code, System.currentTimeMillis()));
        lastSmsCodes.put(phone + "#" + type, code);
        return obj("mobile_no", phone.substring(0, 3) + "****" + phone.substring(7), "type", type,
                "expire_in", SMS_CODE_LIFETIME_MS / 1000);
    }

    private Object resetPwd(Req r) {
        requireAccess(r);
        String phone = phone(r);
        String password = secret(r, "new_pwd");
        checkPassword(password);
        User u = findByMobile(phone);
        if (u == null) throw new Refusal(ERR_PHONE_UNKNOWN);
        useSmsCode(phone, 4, r.s("sms_code"));
        u.password = password;
        return login(u);
    }

    private Object checkActiveCode(Req r) {
        String token = requireSession(r);
        String code = r.s("active_code");
        if (code == null || !ACTIVE_CODE.equals(code.trim())) throw new Refusal(ERR_ACTIVE_CODE);
        userOf(token).needActive = false;
        return session(token);
    }

    private Object logout(Req r) {
        String token = requireSession(r);
        sessions.remove(token);
        if (token.equals(lastAuthToken)) lastAuthToken = null;
        return obj();
    }

    // ---------------------------------------------------------------- endpoints: the account

    private Object bindMobile(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        String phone = phone(r);
        if (!u.mobile.isEmpty()) throw new Refusal(ERR_ALREADY_BOUND);
        if (findByMobile(phone) != null) throw new Refusal(ERR_PHONE_TAKEN);
        useSmsCode(phone, 2, r.s("sms_code"));
        u.mobile = phone;
        return session(token);
    }

    private Object unbindMobile(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        String phone = phone(r);
        if (!phone.equals(u.mobile)) throw new Refusal(ERR_PHONE_MISMATCH);
        if (!u.nameSet || u.password == null) throw new Refusal(ERR_UNBIND_NEEDS_NAME);
        useSmsCode(phone, 3, r.s("sms_code"));
        u.mobile = "";
        return session(token);
    }

    private Object setUserName(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        if (u.nameSet) throw new Refusal(ERR_NAME_ALREADY_SET);
        String name = secret(r, "user_name"), password = secret(r, "user_pwd");
        checkName(name);
        checkPassword(password);
        User other = findByName(name);
        if (other != null && other != u) throw new Refusal(ERR_NAME_TAKEN);
        if (u.nick.equals(u.name)) u.nick = name;
        u.name = name;
        u.password = password;
        u.nameSet = true;
        u.status = 1;
        return session(token);
    }

    private Object updateNickName(Req r) {
        String token = requireSession(r);
        String nick = r.s("nick_name") == null ? "" : r.s("nick_name").trim();
        if (nick.isEmpty()) throw new Refusal(ERR_NICK_EMPTY);
        if (nick.codePointCount(0, nick.length()) > 15) throw new Refusal(ERR_NICK_LONG);
        userOf(token).nick = nick;
        return session(token);
    }

    private Object updateSex(Req r) {
        String token = requireSession(r);
        String sex = r.s("user_sex");
        if (!"1".equals(sex) && !"2".equals(sex)) throw new Refusal(ERR_SEX);
        userOf(token).sex = Integer.parseInt(sex);
        return session(token);
    }

    private Object updatePwd(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        String password = secret(r, "new_pwd");
        if (u.password == null || !secrets(r, "user_pwd").contains(u.password)) throw new Refusal(ERR_OLD_PASSWORD);
        checkPassword(password);
        u.password = password;
        return session(token);
    }

    /** Keeps the image bytes and points avatar_url at this server, which serves them. */
    private Object updateAvatar(Req r) {
        String token = requireSession(r);
        User u = userOf(token);
        byte[] image = null;
        for (Part p : r.parts) if ("avatar".equals(p.name) && p.filename != null) image = p.bytes;
        if (image == null || image.length == 0) throw new Refusal(ERR_AVATAR_EMPTY);
        u.avatar = image;
        u.avatarVersion++;
        u.avatarUrl = baseUrl() + "/avatar/" + u.uid + ".png?v=" + u.avatarVersion;
        return session(token);
    }

    // ---------------------------------------------------------------- endpoints: customer service, gifts, roles

    private Object faqList(Req r) {
        requireAccess(r);
        List<Object> out = new ArrayList<>();
        for (String[] faq : faqs) out.add(obj("title", faq[0], "content", faq[1]));
        return out;
    }

    /** The session user's problems, newest first; the SDK URL-decodes both texts. */
    private Object myProblems(Req r) {
        String uid = sessions.get(requireSession(r));
        List<Object> out = new ArrayList<>();
        for (int i = problems.size() - 1; i >= 0; i--) {
            Problem p = problems.get(i);
            if (!uid.equals(p.uid)) continue;
            String question = p.content != null && !p.content.isEmpty() ? p.content
                    : "反馈 #" + (i + 1) + "（附图 " + p.pictureCount + " 张）";
            out.add(obj("user_service_question", urlEncode(question), "user_service_answer", urlEncode(p.answer)));
        }
        return out;
    }

    /** Keeps a problem with whatever its request let be read: the json_data fields if sent, the pictures. */
    private Object postProblem(Req r, boolean byAuth) {
        String uid = null;
        if (byAuth) uid = sessions.get(requireSession(r));
        else if (r.json != null) requireAccess(r);
        int pictures = 0;
        for (Part p : r.parts) if (p.name.startsWith("question_img") && p.filename != null && p.bytes.length > 0) pictures++;
        Map<String, Object> fields = r.json == null ? new HashMap<>() : r.json;
        problems.add(new Problem(byAuth ? "auth" : "guest", uid, fields, pictures));
        return obj("question_no", problems.size());
    }

    private Object giftList(Req r) {
        String uid = sessions.get(requireSession(r));
        return obj("gift_url", baseUrl() + "/page/gift?uid=" + uid);
    }

    /** The role report names its session in client_token; its uid must be a known user. */
    private Object putUserInfo(Req r) {
        requireSession(r);
        if (!users.containsKey(r.s("uid"))) throw new Refusal(ERR_NO_USER);
        roleReports.add(r.rawJson);
        return obj();
    }

    private Object regEvent(Req r) {
        requireAccess(r);
        String code = r.s("event_code");
        if (code == null || code.isEmpty()) throw new Refusal(ERR_MALFORMED);
        events.add(code);
        return obj();
    }

    // ---------------------------------------------------------------- endpoints: orders

    private Object orderPay(Req r) {
        String uid = sessions.get(requireSession(r));
        int type;
        try {
            type = Integer.parseInt(String.valueOf(r.s("pay_type")));
        } catch (NumberFormatException e) {
            throw new Refusal(ERR_PAY_TYPE);
        }
        if (Arrays.stream(PAY_TYPES).noneMatch(t -> t == type)) throw new Refusal(ERR_PAY_TYPE);
        BigDecimal fee;
        try {
            fee = new BigDecimal(String.valueOf(r.s("total_fee")));
        } catch (NumberFormatException e) {
            throw new Refusal(ERR_AMOUNT);
        }
        if (fee.signum() <= 0) throw new Refusal(ERR_AMOUNT);
        String productOrderNo = r.s("product_order_no");
        if (productOrderNo == null || productOrderNo.isEmpty()) throw new Refusal(ERR_MALFORMED);
        if (productOrderNos.contains(productOrderNo)) throw new Refusal(ERR_ORDER_DUP);
        if (type == 6) checkCard(r);

        Order o = new Order();
        String orderNo = String.format("SO%d%04d", System.currentTimeMillis(), nextOrder++);
        o.fields.put("order_no", orderNo);
        o.fields.put("uid", uid);
        o.fields.put("pay_type", String.valueOf(type));
        for (String key : new String[] {"channel_id", "subject", "desc", "product_order_no", "price", "amount", "total_fee",
                "callback_url", "extras_params", "card_no", "card_type", "card_amount"}) {
            if (r.s(key) != null) o.fields.put(key, r.s(key));
        }
        orders.put(orderNo, o);
        productOrderNos.add(productOrderNo);
        String payParams = type == 2 || type == 5 ? baseUrl() + "/pay/" + orderNo
                : "order_no=" + orderNo + "&pay_type=" + type + "&total_fee=" + fee.toPlainString();
        return obj("order_no", orderNo, "pay_params", payParams, "pay_type", type, "total_fee", fee);
    }

    /** A card order names a known card type, a number and password of one of its sub types' lengths, and one of its amounts. */
    private static void checkCard(Req r) {
        String no = r.s("card_no"), pwd = r.s("card_pwd"), typeId = r.s("card_type"), amount = r.s("card_amount");
        if (no == null || no.isEmpty() || pwd == null || pwd.isEmpty() || typeId == null || amount == null) throw new Refusal(ERR_CARD);
        boolean known = false;
        for (Object[] c : CARD_TYPES) {
            if (!c[0].equals(typeId)) continue;
            known = true;
            if (no.length() != (Integer) c[3]) continue;
            if (pwd.length() != (Integer) c[4]) throw new Refusal(ERR_CARD_PASSWORD);
            for (int a : (int[]) c[5]) if (String.valueOf(a).equals(amount)) return;
            throw new Refusal(ERR_CARD_AMOUNT);
        }
        throw new Refusal(known ? ERR_CARD_NUMBER : ERR_CARD_TYPE);
    }

    // ---------------------------------------------------------------- pages and files

    private Reply page(String path, Map<String, String> query) {
        if (path.equals("/page/agreement")) {
            return html("用户协议", "<p>使用本游戏的账号服务即表示您同意本协议。</p><p>请妥善保管账号和密码；"
                    + "绑定手机后可用短信验证码登录和找回密码。</p>");
        }
        if (path.equals("/page/active")) {
            return html("账号激活", "<p>账号需要激活时，请输入激活码后继续游戏。</p><p>激活码可在客服处获取。</p>");
        }
        if (path.equals("/page/gift")) {
            User u = users.get(query.get("uid"));
            if (u == null) return html("礼包", "<p>请先登录。</p>");
            return html("礼包", "<p>" + escapeHtml(u.nick) + "，暂时没有可领取的礼包。</p>");
        }
        if (path.startsWith("/pay/")) {
            Order o = orders.get(path.substring(5));
            if (o == null) return new Reply(404, "text/plain; charset=utf-8", "no such order".getBytes(StandardCharsets.UTF_8));
            return html("订单支付", "<p>订单号：" + escapeHtml(o.fields.get("order_no")) + "</p><p>商品："
                    + escapeHtml(String.valueOf(o.fields.get("subject"))) + "</p><p>金额：" + escapeHtml(o.fields.get("total_fee"))
                    + "</p><p>状态：" + (o.paid ? "已支付" : "未支付") + "</p>");
        }
        if (path.startsWith("/avatar/")) {
            String uid = path.substring(8).replace(".png", "");
            User u = users.get(uid);
            if (u != null && u.avatar != null) return new Reply(200, "image/png", u.avatar);
        }
        if (path.equals("/page/icon.png") || path.equals("/page/shot1.png") || path.equals("/page/shot2.png")) {
            return new Reply(200, "image/png", png(path.hashCode()));
        }
        if (path.equals("/download/update.apk")) {
            byte[] unit = ("stand-in update package, version 1." + versionNo + "\n").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < 32 * 1024) out.write(unit, 0, unit.length);
            return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
        }
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small one-colour PNG, written with the JDK's CRC32 and Deflater. */
    private static byte[] png(int seed) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (seed >> 16);
                raw[at + 1] = (byte) (seed >> 8);
                raw[at + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        pngChunk(out, "IDAT", Arrays.copyOf(buf, n));
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- sign and DES, as the SDK computes them

    /** The SDK's sign: Base64 of the json_data, two rounds of its byte swaps, MD5 as hex. */
    static String sign(String input) {
        byte[] buf = Base64.getEncoder().encode(input.getBytes(StandardCharsets.UTF_8));
        swapBlocks(buf, 0);
        swapBlocks(buf, 1);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buf)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void swapBlocks(byte[] d, int start) {
        for (int i = start; i + 2 < d.length; i += 4) {
            byte t = d[i];
            d[i] = d[i + 2];
            d[i + 2] = t;
            if (i + 6 >= d.length) break;
        }
    }

    /** Encrypts like the SDK's encryptDes: DES/ECB/PKCS5 with the product token, Base64, every '+' removed. */
    public static String encryptDes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PRODUCT_TOKEN.getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))).replace("+", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain texts an encryptDes output can stand for. The removed '+' characters are put back: the Base64 length
     * (and the '=' padding, which is kept) fixes how many are missing, and the places are searched block by block,
     * each decrypted 8-byte block having to be printable text before the search goes on, so it stays fast. First
     * ASCII-only plain texts are sought, then any UTF-8. Returns an empty list when nothing fits.
     */
    public static List<String> decryptDes(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        String body = text.trim();
        int pad = 0;
        while (pad < 2 && body.endsWith("=")) {
            body = body.substring(0, body.length() - 1);
            pad++;
        }
        for (char c : body.toCharArray()) if (base64Value(c) < 0 || c == '+') return out;
        for (int n = 8; ; n += 8) {                        // n = cipher bytes, a multiple of the DES block
            int chars = 4 * (n / 3) + (n % 3 == 0 ? 0 : n % 3 + 1);
            int missing = chars - body.length();
            if (missing > DesSearch.MAX_MISSING) break;
            if (missing < 0 || (3 - n % 3) % 3 != pad) continue;
            for (boolean asciiOnly : new boolean[] {true, false}) {
                new DesSearch(body.toCharArray(), missing, n, asciiOnly, out).run(0, 0, 0, 0, 0);
                if (!out.isEmpty()) {
                    out.sort(Comparator.comparingInt(ApiStandIn::oddChars));
                    return out;
                }
            }
        }
        return out;
    }

    /**
     * How unlike the SDK's encrypted texts (names, phones, '#'-joined hex ids, tokens and times) a text is. A misplaced
     * '+' garbles one block; now and then (under 1 in 100 texts) that block is printable too, so the cleanest goes first.
     */
    private static int oddChars(String text) {
        int odd = 0;
        for (char c : text.toCharArray()) if (!Character.isLetterOrDigit(c) && "#_-.@".indexOf(c) < 0) odd += 100;
        for (String part : text.split("#")) if (!part.matches("[0-9]*|[0-9a-f]*|[0-9A-F]*")) odd++;
        return odd;
    }

    private static int base64Value(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }

    /** Depth-first search over the places of the missing '+' characters. */
    private static final class DesSearch {
        static final int MAX_MISSING = 24, MAX_RESULTS = 4;
        final char[] in;
        final int missing;
        final byte[] cipherBytes;
        final boolean asciiOnly;
        final List<String> out;
        final Cipher cipher;
        long budget = 2_000_000;

        DesSearch(char[] in, int missing, int n, boolean asciiOnly, List<String> out) {
            this.in = in;
            this.missing = missing;
            this.cipherBytes = new byte[n];
            this.asciiOnly = asciiOnly;
            this.out = out;
            try {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PRODUCT_TOKEN.getBytes(StandardCharsets.UTF_8), "DES"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void run(int i, int inserted, int bits, int bitCount, int len) {
            if (out.size() >= MAX_RESULTS || --budget < 0) return;
            if (i == in.length && inserted == missing) {
                finish(len);
                return;
            }
            if (i < in.length) step(in[i], i + 1, inserted, bits, bitCount, len);
            if (inserted < missing) step('+', i, inserted + 1, bits, bitCount, len);
        }

        void step(char c, int i, int inserted, int bits, int bitCount, int len) {
            bits = (bits << 6) | base64Value(c);
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                if (len >= cipherBytes.length) return;
                cipherBytes[len++] = (byte) (bits >> bitCount);
                bits &= (1 << bitCount) - 1;
                // A finished block that is not the last must decrypt to text.
                if (len % 8 == 0 && len < cipherBytes.length && !printable(decrypt(len - 8), 8)) return;
            }
            run(i, inserted, bits, bitCount, len);
        }

        void finish(int len) {
            if (len != cipherBytes.length) return;
            byte[] last = decrypt(len - 8);
            int padding = last[7];
            if (padding < 1 || padding > 8) return;
            for (int k = 8 - padding; k < 8; k++) if (last[k] != padding) return;
            if (!printable(last, 8 - padding)) return;
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int block = 0; block < len - 8; block += 8) plain.writeBytes(decrypt(block));
            plain.write(last, 0, 8 - padding);
            try {
                String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(plain.toByteArray())).toString();
                if (!out.contains(text)) out.add(text);
            } catch (CharacterCodingException e) {
                // not text
            }
        }

        byte[] decrypt(int offset) {
            try {
                return cipher.doFinal(cipherBytes, offset, 8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        boolean printable(byte[] b, int count) {
            for (int k = 0; k < count; k++) {
                int v = b[k] & 0xff;
                if (v < 0x20 || v == 0x7f || (asciiOnly && v > 0x7e)) return false;
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- JSON

    private static Reply json(Map<String, Object> reply) {
        return new Reply(200, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    /** A value of a parsed JSON object as text (numbers as written, null when absent). */
    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) return null;
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        if (v instanceof Map || v instanceof List) return toJson(v);
        return String.valueOf(v);
    }

    private static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) v).size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, ((List<?>) v).get(i));
            }
            sb.append(']');
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A small JSON reader: objects become ordered maps, arrays lists, numbers BigDecimal. */
    private static final class JsonReader {
        private final String s;
        private int p;

        JsonReader(String s) { this.s = s; }

        Object read() {
            Object v = value();
            space();
            if (p != s.length()) throw new IllegalArgumentException("trailing text at " + p);
            return v;
        }

        private void space() { while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++; }

        private char peek() {
            space();
            if (p >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(p);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + p);
            p++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                p++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek() == '}') { p++; return m; }
                while (true) {
                    if (peek() != '"') throw new IllegalArgumentException("expected a key at " + p);
                    String key = string();
                    expect(':');
                    m.put(key, value());
                    if (peek() == ',') { p++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                p++;
                List<Object> list = new ArrayList<>();
                if (peek() == ']') { p++; return list; }
                while (true) {
                    list.add(value());
                    if (peek() == ',') { p++; continue; }
                    expect(']');
                    return list;
                }
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, p)) {
                    p += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = p;
            while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
            if (start == p) throw new IllegalArgumentException("unexpected " + c + " at " + p);
            return new BigDecimal(s.substring(start, p));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (p >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(p++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(p++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
                    default: sb.append(e);   // \" \\ \/
                }
            }
        }
    }

    // ---------------------------------------------------------------- small helpers

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
