// Stand-in for the logistics platform's server (its real backend cannot be had): a small working
// HTTP server on 127.0.0.1 that answers the app's "app/..." paths from in-memory data seeded from
// stubs/backend/seed.json. Used by the tests (in-process, on a free port) and the start command.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import stubserver.Model.Cargo;
import stubserver.Model.Company;
import stubserver.Model.GrabOrder;
import stubserver.Model.Message;
import stubserver.Model.Order;
import stubserver.Model.Sms;
import stubserver.Model.Tender;
import stubserver.Model.User;
import stubserver.Model.Vehicle;
import stubserver.Model.Waybill;

/**
 * Every answer is {@code {"code":200,"msg":..,"desc":..,"data":..}} with HTTP 200; a refused request
 * answers HTTP 200 with another code (400 bad input, 500 refused, 401 unknown token) and a Chinese
 * msg/desc, so the app's converter sees it. An unknown path answers HTTP 404 with code 404.
 */
public class BackendServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** An SMS login code is accepted as the password for this long after it was sent. */
    public static final long SMS_CODE_VALID_MS = 5 * 60 * 1000L;

    /** A path's work: returns a JSON answer (see {@link #ok}) or a {@link Raw}; throws {@link Fail} to refuse. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Model model;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Every request seen, as "METHOD path", oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static BackendServer start(int port) {
        return start(port, Model.load());
    }

    public static BackendServer start(int port, Model model) {
        try {
            return new BackendServer(port, model);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not listen on port " + port, e);
        }
    }

    private BackendServer(int port, Model model) throws IOException {
        this.model = model;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        routes.put("app/queryUserlist", this::login);
        routes.put("app/verificationCode", this::verificationCode);
        routes.put("app/forgetPassword", this::forgetPassword);
        routes.put("app/updatePassWord", this::updatePassWord);
        routes.put("app/lookCompanyCenter", this::companyCenter);
        routes.put("app/queryCompanyInformation", this::companyInformation);
        routes.put("app/lookUserBankInfo", this::bankInfo);
        routes.put("app/queryLastTime", this::lastTime);
        routes.put("app/HomeMessage", r -> messages(r, false));
        routes.put("app/lookHomeMessage", r -> messages(r, true));
        routes.put("app/uploadHeaderPhoto", this::uploadHeaderPhoto);
        routes.put("app/imgShow", this::imgShow);
        routes.put("app/querySendCompanyByToken", r -> partiesOf(r, true));
        routes.put("app/queryRecieveCompanyByToken", r -> partiesOf(r, false));
        TenderRoutes.register(this);
        WaybillListRoutes.register(this);
        TrackRoutes.register(this);
        WaybillDetailRoutes.register(this);
        StockRoutes.register(this);
        CapacityRoutes.register(this);
        OrderRoutes.register(this);
        GrabRoutes.register(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Model data() {
        return model;
    }

    /** The handler of a path such as "app/lookOrders", or null. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** Adds or replaces the handler of a path such as "app/lookOrders". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8181"));
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatcher and helpers

    /** A refusal: code (400, 401, 500 ...), msg shown by the app, desc with detail. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;
        public final String desc;

        public Fail(int code, String msg, String desc) {
            super(msg);
            this.code = code;
            this.desc = desc;
        }
    }

    /** Raw bytes to send as they are (images). */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: query parameters and form fields (URL-decoded UTF-8), body as JSON or multipart parts, and the token's user. */
    public class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** The fields of a form (x-www-form-urlencoded) body. */
        public final Map<String, String> form = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;
        private List<Multipart> parts;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            this.body = readAll(ex.getRequestBody());
            addPairs(ex.getRequestURI().getRawQuery(), query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                addPairs(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** Adds the pairs of a query string or a form body (key=value&...). */
        private void addPairs(String raw, Map<String, String> into) {
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        /** A query parameter, a form field, or a text part of a multipart body, or "" when absent. */
        public String q(String name) {
            String v = query.containsKey(name) ? query.get(name) : form.get(name);
            if (v == null) {
                Multipart p = part(name);
                v = p != null && !p.isFile() ? p.text() : null;
            }
            return v == null ? "" : v.trim();
        }

        public int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The body as a JSON object (an empty object if there is none). */
        public JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            try {
                return JsonParser.parseString(s).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "请求格式错误", "请求体不是JSON对象");
            }
        }

        public List<Multipart> parts() {
            if (parts == null) parts = Multipart.parse(body, contentType);
            return parts;
        }

        public Multipart part(String name) {
            for (Multipart p : parts()) if (name.equals(p.name)) return p;
            return null;
        }

        /** The user of the "token" (query, multipart field or JSON body field); unknown -> 401. */
        public User user() {
            String token = q("token");
            if (token.isEmpty() && contentType != null && contentType.contains("json")) {
                JsonElement t = json().get("token");
                token = t == null || t.isJsonNull() ? "" : t.getAsString();
            }
            User u = model.userByToken(token);
            if (u == null) throw new Fail(401, "登录已失效，请重新登录", "token无效或已过期");
            return u;
        }

        public Company company() {
            Company c = model.company(user().companyId);
            if (c == null) throw new Fail(500, "公司信息不存在", "用户未关联公司");
            return c;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
            requests.add(ex.getRequestMethod() + " " + path);
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", json(error(404, "接口不存在", "未知路径：" + path)));
                return;
            }
            Object out;
            try {
                Req r = new Req(ex, path);
                synchronized (model) {
                    out = h.handle(r);
                }
            } catch (Fail f) {
                out = error(f.code, f.getMessage(), f.desc);
            } catch (Exception e) {
                e.printStackTrace();
                out = error(500, "服务器内部错误", String.valueOf(e));
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, raw.status, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(out));
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A success answer; data may be null (then omitted). */
    public static JsonObject ok(Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        o.addProperty("desc", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject error(int code, String msg, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("desc", desc);
        return o;
    }

    /** One page (1-based) of a list: data plus currPage, currTotal (all rows) and total (pages). */
    public static <T> JsonObject page(List<T> all, int page, int size, Function<T, JsonElement> row) {
        size = size > 0 ? size : 20;
        page = Math.max(page, 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(row.apply(all.get(i)));
        JsonObject o = ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
        o.addProperty("currPage", page);
        o.addProperty("currTotal", all.size());
        o.addProperty("total", (all.size() + size - 1) / size);
        return o;
    }

    public static String now() {
        return new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).format(new Date());
    }

    private static String later(String a, String b) {
        return a == null || (b != null && b.compareTo(a) > 0) ? b : a;
    }

    private static String empty(String s) {
        return s == null ? "" : s;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private Sms sendSms(String phone, String kind, String code, String text) {
        Sms s = new Sms();
        s.phone = phone;
        s.kind = kind;
        s.code = code;
        s.text = text;
        s.time = System.currentTimeMillis();
        model.sms.add(s);
        return s;
    }

    // ------------------------------------------------------------------ login and account

    /** app/queryUserlist ?userPhone &type &cid, form field password: the password, or an unused SMS login code, logs in. */
    private Object login(Req r) {
        String phone = r.q("userPhone"), password = r.q("password");
        if (phone.isEmpty()) throw new Fail(400, "请输入手机号", "userPhone为空");
        if (password.isEmpty()) throw new Fail(400, "请输入密码", "password为空");
        User u = model.userByPhone(phone);
        if (u == null) throw new Fail(500, "用户不存在", "手机号" + phone + "未注册");
        Sms s = model.lastSms(phone);
        boolean byCode = s != null && "login".equals(s.kind) && !s.used && s.code.equals(password)
                && System.currentTimeMillis() - s.time < SMS_CODE_VALID_MS;
        if (!password.equals(u.password) && !byCode) throw new Fail(500, "密码错误", "手机号或密码不正确");
        if (byCode) s.used = true;
        String token = model.tokenFor(phone);
        u.cid = r.q("cid");
        u.lastLoginTime = now();
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("uFlag", u.uFlag);
        row.addProperty("flag", u.flag);
        row.addProperty("userName", u.userName);
        row.addProperty("companyId", u.companyId);
        JsonArray data = new JsonArray();
        data.add(row);
        return ok(data, "登录成功");
    }

    /** app/verificationCode ?mobileNo: sends a 6-digit login code (see {@link Model#sms}). */
    private Object verificationCode(Req r) {
        String phone = r.q("mobileNo");
        if (phone.isEmpty()) throw new Fail(400, "请输入手机号", "mobileNo为空");
        if (model.userByPhone(phone) == null) throw new Fail(500, "手机号未注册", "手机号" + phone + "未注册");
        String code = digits(6);
        sendSms(phone, "login", code, "您的登录验证码为" + code + "，5分钟内有效。");
        return ok(null, "验证码已发送");
    }

    /** app/forgetPassword ?mobileNo: sets a new 6-digit password and "sends" it by SMS. */
    private Object forgetPassword(Req r) {
        String phone = r.q("mobileNo");
        if (phone.isEmpty()) throw new Fail(400, "请输入手机号", "mobileNo为空");
        User u = model.userByPhone(phone);
        if (u == null) throw new Fail(500, "手机号未注册", "手机号" + phone + "未注册");
        u.password = digits(6);
        sendSms(phone, "reset", u.password, "您的新密码为" + u.password + "，请登录后及时修改。");
        return ok(null, "新密码已发送至手机，请查收");
    }

    /** app/updatePassWord ?userPhone, form fields oldPassword &newPassword. */
    private Object updatePassWord(Req r) {
        String oldPassword = r.q("oldPassword"), newPassword = r.q("newPassword");
        User u = model.userByPhone(r.q("userPhone"));
        if (u == null) throw new Fail(500, "用户不存在", "手机号" + r.q("userPhone") + "未注册");
        if (newPassword.isEmpty()) throw new Fail(400, "新密码不能为空", "newPassword为空");
        if (!oldPassword.equals(u.password)) throw new Fail(500, "原密码错误", "原密码与账号不符");
        u.password = newPassword;
        return ok(null, "密码修改成功");
    }

    /** app/lookCompanyCenter ?token &type (0 = as shipper-side owner, 1 = as carrier): figures from the company's waybills. */
    private Object companyCenter(Req r) {
        User u = r.user();
        Company c = r.company();
        boolean asCarrier = r.qi("type", "c".equals(c.type) ? 1 : 0) == 1;
        List<Waybill> ws = new ArrayList<>();
        for (Waybill w : model.waybills) if ((asCarrier ? w.lCompanyId : w.companyId) == c.id) ws.add(w);
        double money = 0, load = 0, score = 0;
        int loads = 0, scores = 0;
        for (Waybill w : ws) {
            money += w.fee;
            if (w.loadFactor != null) { load += w.loadFactor; loads++; }
            if (w.score != null) { score += w.score; scores++; }
        }
        JsonObject d = new JsonObject();
        d.addProperty("userName", u.userName);
        d.addProperty("userPhone", u.phone);
        // the stored path: the app puts the image address (Ids.URL_PIC) in front of it
        d.addProperty("headImage", empty(u.headImage));
        d.addProperty("companyName", c.companyName);
        d.addProperty("yunDanCount", ws.size());
        d.addProperty("money", Math.round(money * 100) / 100.0);
        d.addProperty("pickUprate", rate(ws, w -> w.pickOnTime));
        d.addProperty("unloadRate", rate(ws, w -> w.unloadOnTime));
        d.addProperty("vehicleAverageLoadfactor", String.format(Locale.ROOT, "%.1f%%", loads == 0 ? 0 : load / loads));
        d.addProperty("avgScore", scores == 0 ? 0 : Math.round(score / scores * 10) / 10.0);
        return ok(d, "查询成功");
    }

    /** Share of waybills with a known outcome whose outcome is true, as "85.5%". */
    private static String rate(List<Waybill> ws, Function<Waybill, Boolean> f) {
        int known = 0, yes = 0;
        for (Waybill w : ws) {
            Boolean b = f.apply(w);
            if (b != null) { known++; if (b) yes++; }
        }
        return String.format(Locale.ROOT, "%.1f%%", known == 0 ? 0.0 : 100.0 * yes / known);
    }

    /** app/queryCompanyInformation ?token. */
    private Object companyInformation(Req r) {
        Company c = r.company();
        JsonObject d = new JsonObject();
        d.addProperty("companyId", c.id);
        d.addProperty("companyName", c.companyName);
        d.addProperty("address", c.address);
        d.addProperty("companyCity", c.companyCity);
        d.addProperty("companyArrea", c.companyArrea);
        d.addProperty("companyPrice", c.companyPrice);
        d.addProperty("qualFlag", c.qualFlag);
        d.addProperty("roadFlag", c.roadFlag);
        d.addProperty("dangerFlag", c.dangerFlag);
        d.add("others", GSON.toJsonTree(c.others == null ? new ArrayList<String>() : c.others));
        return ok(d, "查询成功");
    }

    /** app/lookUserBankInfo ?token: the bank account of the user's company. */
    private Object bankInfo(Req r) {
        Company c = r.company();
        JsonObject d = new JsonObject();
        d.addProperty("bankName", empty(c.bankName));
        d.addProperty("bankCode", empty(c.bankCode));
        return ok(d, "查询成功");
    }

    /** app/uploadHeaderPhoto (multipart: text part "token", one file part): stores the image, sets headImage. */
    private Object uploadHeaderPhoto(Req r) {
        User u = r.user();
        Multipart file = null;
        for (Multipart p : r.parts()) if (p.isFile() && file == null) file = p;
        if (file == null || file.bytes.length == 0) throw new Fail(400, "请选择头像图片", "请求中没有图片文件");
        String name = file.filename.toLowerCase();
        String ext = name.matches(".*\\.[a-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        String path = "head/" + u.id + "_" + System.currentTimeMillis() + "." + ext;
        model.files.put(path, file.bytes);
        u.headImage = path;
        return ok(path, "头像上传成功");
    }

    /** app/imgShow ?imgPath: an uploaded file; "small_" thumbnails fall back to the full image. */
    private Object imgShow(Req r) {
        String path = r.q("imgPath");
        byte[] b = model.files.get(path);
        if (b == null) b = model.files.get(path.replaceFirst("(^|/)small_([^/]*)$", "$1$2"));
        if (b == null) return new Raw(404, "application/json; charset=utf-8", json(error(404, "图片不存在", path)));
        String p = path.toLowerCase();
        String type = p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : p.endsWith(".webp") ? "image/webp" : "image/jpeg";
        return new Raw(200, type, b);
    }

    // ------------------------------------------------------------------ home page

    /** app/queryLastTime ?token: per tile a warning (null when nothing to report) and the latest change time. */
    private Object lastTime(Req r) {
        Company c = r.company();
        boolean carrier = "c".equals(c.type);
        JsonObject d = new JsonObject();
        int n = 0;
        String t = null;
        for (Cargo g : model.cargos) {
            if (g.companyId != c.id) continue;
            t = later(t, g.updateTime);
            if (g.count < g.warnCount) n++;
        }
        tile(d, "inventory", n > 0 ? n + "种货物库存低于预警值" : null, t);

        n = 0;
        t = null;
        for (Order o : model.orders) {
            if (carrier ? o.lCompanyId == null || o.lCompanyId != c.id : o.companyId != c.id) continue;
            t = later(t, o.updateTime);
            if (o.delopyState == 0) n++;
        }
        tile(d, "order", n > 0 ? n + "个订单待发布" : null, t);

        List<String> busy = new ArrayList<>();
        for (Waybill w : model.waybills) if ("1".equals(w.status) || "2".equals(w.status)) busy.add(w.vehicleNumber);
        n = 0;
        t = null;
        for (Vehicle v : model.vehicles) {
            if (carrier ? v.companyId != c.id : !c.partnerIds.contains(v.companyId)) continue;
            t = later(t, v.updateTime);
            if (!busy.contains(v.vehicleNumber)) n++;
        }
        tile(d, "transport", n > 0 ? n + "辆车空闲可调度" : null, t);

        n = 0;
        t = null;
        for (GrabOrder g : model.grabOrders) {
            if (g.companyId != c.id) continue;
            t = later(t, g.updateTime);
            if (g.status == 0 && g.quoteCount > 0) n++;
        }
        tile(d, "grab", n > 0 ? n + "个抢单有司机报价待确认" : null, t);

        n = 0;
        t = null;
        for (Tender g : model.tenders) {
            // A carrier sees every open tender it has not bid on yet; a shipper its own tenders.
            if (carrier ? g.status != 0 || g.bidCompanyIds.contains(c.id) : g.companyId != c.id) continue;
            t = later(t, g.updateTime);
            if (carrier || (g.status == 0 && !g.bidCompanyIds.isEmpty())) n++;
        }
        tile(d, "tend", n > 0 ? n + (carrier ? "个招标可参与投标" : "个招标有投标待定标") : null, t);

        n = 0;
        t = null;
        double fee = 0;
        List<Waybill> ws = model.waybillsOf(c);
        for (Waybill w : ws) {
            t = later(t, w.updateTime);
            if ("3".equals(w.status)) { n++; fee += w.fee; }
        }
        tile(d, "static", ws.isEmpty() ? null : String.format(Locale.ROOT, "共%d个运单，已收货%d个，运费%.2f元", ws.size(), n, fee), t);
        return ok(d, "查询成功");
    }

    private static void tile(JsonObject d, String key, String msg, String time) {
        // the app reads every field as text: nothing to say is an empty text
        d.addProperty(key + "Msg", msg == null ? "" : msg);
        d.addProperty(key + "Time", time == null ? "" : time);
    }

    /** app/HomeMessage, app/lookHomeMessage ?token &pageSize &curPage: the company's messages, newest first; "look" marks the page read. */
    private Object messages(Req r, boolean markRead) {
        Company c = r.company();
        List<Message> all = new ArrayList<>();
        for (Message m : model.messages) if (m.companyId == c.id) all.add(m);
        all.sort(Comparator.comparing((Message m) -> empty(m.createTime)).reversed().thenComparing(m -> -m.id));
        JsonObject o = page(all, r.qi("curPage", 1), r.qi("pageSize", 20), m -> {
            if (markRead) m.read = true;
            JsonObject j = new JsonObject();
            j.addProperty("id", m.id);
            j.addProperty("title", m.title);
            j.addProperty("content", m.content);
            j.addProperty("createTime", m.createTime);
            j.addProperty("read", m.read);
            return j;
        });
        return o;
    }

    /** app/querySendCompanyByToken, app/queryRecieveCompanyByToken ?token: distinct senders / receivers of the company's waybills. */
    private Object partiesOf(Req r, boolean senders) {
        Company c = r.company();
        Map<Integer, JsonObject> seen = new LinkedHashMap<>();
        for (Waybill w : model.waybillsOf(c)) {
            int id = senders ? w.shipperId : w.receiverId;
            if (seen.containsKey(id)) continue;
            JsonObject j = new JsonObject();
            j.addProperty(senders ? "shipperId" : "receiverId", id);
            j.addProperty("companyName", senders ? w.shippingName : w.receiverName);
            seen.put(id, j);
        }
        JsonArray data = new JsonArray();
        for (JsonObject j : seen.values()) data.add(j);
        return ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
    }
}
