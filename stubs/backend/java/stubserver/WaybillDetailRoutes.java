// Stand-in for the logistics platform's server (its real backend cannot be had): a waybill's
// detail and what was recorded on its way (costs, exceptions, collected payments, receipts),
// its timeline, the receiver's refusal, the shipper's rating and the e-receipt image.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.Model.Company;
import stubserver.Model.Order;
import stubserver.Model.User;
import stubserver.Model.Waybill;

/**
 * The detail of a waybill is kept apart from its list row, in the seed's "waybillDetails" (one
 * per waybill code; a waybill without one has an empty detail). Photos named in the seed are
 * made as plain images at start, so app/imgShow serves them.
 */
public class WaybillDetailRoutes {

    public static class Detail {
        public String waybillCode;
        public String shipperAddr;
        public String shipperLatitude;
        public String shipperLongitude;
        public String receiverAddr;
        public String reciverLatitude;
        public String reciverLongitude;
        /** Who handed the goods over and who signed for them. */
        public String consignor;
        public String signName;
        public String shipermentTime;
        public String recTime;
        /** The planned pickup and arrival, as published. */
        public String startTime;
        public String endTime;
        /** 0 the shipper pays the freight, 1 the receiver. */
        public int payer;
        /** Temperature kept in a cold-chain vehicle. */
        public int temp1;
        /** The driver's head image (path served by app/imgShow). */
        public String headImage;
        /** Goods lines with the keys the app reads (goodsName, goodsCount, goodsWeight, unit, goodsType). */
        public List<JsonObject> goods = new ArrayList<>();
        /** Surcharges agreed at publishing (costName, money). */
        public List<JsonObject> surcharges = new ArrayList<>();
        /** What the driver recorded on the way, oldest first. */
        public List<Record> costs = new ArrayList<>();
        public List<Record> exceptions = new ArrayList<>();
        public List<Record> collections = new ArrayList<>();
        public List<Record> receipts = new ArrayList<>();
        public Refusal refusal;
        public Rating rating;
    }

    /** A cost (kind = 过路费 ...), an exception (kind = reason), a collected payment or a receipt. */
    public static class Record {
        public String time;
        public String kind;
        public String text;
        public double money;
        public List<String> imgPath = new ArrayList<>();
    }

    public static class Refusal {
        public String antiReason;
        public String antiDescription;
        public String antiSolve;
        public String antiTime;
    }

    /** The shipper's rating of the transport, 1..5 each; commentType 2 is a complaint. */
    public static class Rating {
        public int timeliness;
        public int serverAtti;
        public int carCondition;
        public int commentType;
        public String remark;
        public String createTime;
    }

    private final Model model;

    private WaybillDetailRoutes(Model model) {
        this.model = model;
    }

    static void register(BackendServer s) {
        WaybillDetailRoutes w = new WaybillDetailRoutes(s.data());
        for (Detail d : s.data().waybillDetails) {
            for (List<Record> list : Arrays.asList(d.costs, d.exceptions, d.collections, d.receipts)) {
                for (Record r : list) {
                    for (String path : r.imgPath) s.data().files.computeIfAbsent(path, WaybillDetailRoutes::photo);
                }
            }
        }
        s.route("app/queryOrderFreight", w::detail);
        s.route("app/lookFrightInfo", w::timeline);
        s.route("app/lookWayPay", r -> w.records(r, d -> d.costs, (j, c) -> {
            j.addProperty("createTime", c.time);
            j.addProperty("type", c.kind);
            j.addProperty("money", amount(c.money));
        }));
        s.route("app/lookWayException", r -> w.records(r, d -> d.exceptions, (j, c) -> {
            j.addProperty("lateTime", c.time);
            j.addProperty("reasonDes", c.kind);
            j.addProperty("conent", c.text);
        }));
        s.route("app/lookDaiShouFear", r -> w.records(r, d -> d.collections, (j, c) -> {
            j.addProperty("createTime", c.time);
            j.addProperty("money", c.money);
        }));
        s.route("app/lookReceipt", r -> w.records(r, d -> d.receipts, (j, c) -> {
            j.addProperty("receiptTime", c.time);
            j.add("pickImg", BackendServer.GSON.toJsonTree(c.imgPath));
        }));
        s.route("app/lookRefuseFreight", w::refusal);
        s.route("app/refuseOrderFreight", w::refuse);
        s.route("app/addComment", w::comment);
        s.route("app/getHuiDataImage", w::receiptImage);
    }

    private Waybill waybill(String code) {
        for (Waybill w : model.waybills) if (w.waybillCode.equals(code)) return w;
        throw new Fail(500, "运单不存在", "没有运单" + code);
    }

    /** The detail kept for a waybill code, or null. */
    static Detail find(Model model, String waybillCode) {
        for (Detail d : model.waybillDetails) if (d.waybillCode.equals(waybillCode)) return d;
        return null;
    }

    private Detail detailOf(Waybill w) {
        Detail found = find(model, w.waybillCode);
        if (found != null) return found;
        Detail d = new Detail();
        d.waybillCode = w.waybillCode;
        model.waybillDetails.add(d);
        return d;
    }

    private static double sum(List<Record> records) {
        double sum = 0;
        for (Record r : records) sum += r.money;
        return sum;
    }

    private static String amount(double money) {
        return money == Math.rint(money) ? String.valueOf((long) money) : String.valueOf(money);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** app/queryOrderFreight ?waybillCode &orderCode: by the waybill, or else the first waybill of the order. */
    private Object detail(Req r) {
        Waybill w = null;
        if (r.q("waybillCode").isEmpty()) {
            for (Waybill x : model.waybills) if (x.orderCode.equals(r.q("orderCode")) && w == null) w = x;
            if (w == null) throw new Fail(500, "运单不存在", "订单" + r.q("orderCode") + "没有运单");
        } else {
            w = waybill(r.q("waybillCode"));
        }
        Detail d = detailOf(w);
        Company carrier = model.company(w.lCompanyId);
        double surcharges = 0;
        for (JsonObject c : d.surcharges) surcharges += c.get("money").getAsDouble();
        JsonObject j = new JsonObject();
        j.addProperty("waybill_code", w.waybillCode);
        j.addProperty("waybillCodeDisplay", w.waybillCode);
        j.addProperty("orderCode", w.orderCode);
        j.addProperty("orderCodeDisplay", w.orderCode);
        j.addProperty("status", Integer.parseInt(w.status));
        j.addProperty("companyName", carrier == null ? "" : carrier.companyName);
        j.addProperty("pickupCity", w.pickupCity);
        j.addProperty("unloadCity", w.unloadCity);
        j.addProperty("vehicleNumber", w.vehicleNumber);
        j.addProperty("userName", w.driverName);
        j.addProperty("headImage", text(d.headImage));
        j.addProperty("shipperId", w.shipperId);
        j.addProperty("shippingName", w.shippingName);
        j.addProperty("shipperAddr", text(d.shipperAddr));
        j.addProperty("shipperLatitude", text(d.shipperLatitude));
        j.addProperty("shipperLongitude", text(d.shipperLongitude));
        j.addProperty("receiverId", w.receiverId);
        j.addProperty("receiverName", w.receiverName);
        j.addProperty("receiverAddr", text(d.receiverAddr));
        j.addProperty("reciverLatitude", text(d.reciverLatitude));
        j.addProperty("reciverLongitude", text(d.reciverLongitude));
        j.addProperty("consignor", text(d.consignor));
        j.addProperty("signName", text(d.signName));
        j.addProperty("shipermentTime", text(d.shipermentTime));
        j.addProperty("recTime", text(d.recTime));
        j.addProperty("payer", d.payer);
        j.addProperty("temp1", d.temp1);
        j.addProperty("freight", w.fee);
        j.addProperty("intransCostMoney", sum(d.costs));
        j.addProperty("totalFreight", w.fee + surcharges + sum(d.costs));
        j.add("coreCost", BackendServer.GSON.toJsonTree(d.surcharges));
        j.add("goodList", BackendServer.GSON.toJsonTree(d.goods));
        j.addProperty("reasonDes", d.exceptions.isEmpty() ? "" : d.exceptions.get(d.exceptions.size() - 1).kind);
        j.addProperty("money", sum(d.collections));
        j.addProperty("flag", d.collections.isEmpty() ? 1 : 0);
        j.addProperty("flag1", d.receipts.isEmpty() ? 1 : 0);
        j.addProperty("antiStatus", d.refusal == null ? "0" : "1");
        j.addProperty("isPing", d.rating == null ? "0" : "1");
        JsonArray ratings = new JsonArray();
        if (d.rating != null) ratings.add(BackendServer.GSON.toJsonTree(d.rating));
        j.add("evaluationList", ratings);
        return BackendServer.ok(j, "查询成功");
    }

    /** app/lookFrightInfo ?waybillCode: what happened to the waybill and its order, newest first. */
    private Object timeline(Req r) {
        Waybill w = waybill(r.q("waybillCode"));
        Detail d = detailOf(w);
        List<JsonObject> steps = new ArrayList<>();
        for (Order o : model.orders) {
            if (o.orderCode.equals(w.orderCode)) step(steps, o.createTime, "订单已导入", "订单号：" + o.orderCode);
        }
        Company carrier = model.company(w.lCompanyId);
        step(steps, w.createTime, "运单已发布", "承运：" + (carrier == null ? "" : carrier.companyName));
        step(steps, d.shipermentTime, "运单已发货", w.vehicleNumber + " " + w.driverName);
        for (Record c : d.costs) step(steps, c.time, "产生附加费用", c.kind + " " + amount(c.money) + "元");
        for (Record c : d.exceptions) step(steps, c.time, "运单异常", c.kind);
        for (Record c : d.collections) step(steps, c.time, "代收货款", amount(c.money) + "元");
        for (Record c : d.receipts) step(steps, c.time, "回单拍照", "");
        if (d.refusal != null) step(steps, d.refusal.antiTime, "运单拒收", d.refusal.antiReason);
        step(steps, d.recTime, "运单收货", text(d.signName).isEmpty() ? "" : d.signName + "签收");
        steps.sort(Comparator.comparing((JsonObject j) -> j.get("time").getAsString()).reversed());
        return BackendServer.ok(BackendServer.GSON.toJsonTree(steps), "查询成功");
    }

    private static void step(List<JsonObject> steps, String time, String title, String describe) {
        if (time == null || time.isEmpty()) return;
        JsonObject j = new JsonObject();
        j.addProperty("time", time);
        j.addProperty("title", title);
        j.addProperty("describe", describe);
        steps.add(j);
    }

    interface Row {
        void fill(JsonObject j, Record r);
    }

    /** One of the record lists of a waybill, each record with its photos. */
    private Object records(Req r, java.util.function.Function<Detail, List<Record>> which, Row row) {
        List<Record> records = which.apply(detailOf(waybill(r.q("waybillCode"))));
        JsonArray data = new JsonArray();
        for (Record c : records) {
            JsonObject j = new JsonObject();
            row.fill(j, c);
            j.add("imgPath", BackendServer.GSON.toJsonTree(c.imgPath));
            data.add(j);
        }
        return BackendServer.ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
    }

    /** app/lookRefuseFreight ?waybillCode: the refusal, its time in milliseconds. */
    private Object refusal(Req r) {
        Refusal f = detailOf(waybill(r.q("waybillCode"))).refusal;
        if (f == null) throw new Fail(500, "该运单没有拒收记录", "运单" + r.q("waybillCode") + "未被拒收");
        JsonObject j = new JsonObject();
        j.addProperty("antiReason", f.antiReason);
        j.addProperty("antiDescription", f.antiDescription);
        j.addProperty("antiSolve", f.antiSolve);
        try {
            j.addProperty("antiTime", new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).parse(f.antiTime).getTime());
        } catch (ParseException e) {
            j.addProperty("antiTime", 0);
        }
        return BackendServer.ok(j, "查询成功");
    }

    /** app/refuseOrderFreight ?token &reason &desc &antiSolve &waybillCode: the receiver refuses a waybill on its way. */
    private Object refuse(Req r) {
        User u = r.user();
        Waybill w = waybill(r.q("waybillCode"));
        if (r.q("reason").isEmpty()) throw new Fail(400, "请选择拒收原因", "reason为空");
        if (r.q("desc").isEmpty()) throw new Fail(400, "请填写拒收描述", "desc为空");
        if (r.q("antiSolve").isEmpty()) throw new Fail(400, "请填写处理意见", "antiSolve为空");
        if (u.flag != 1 && u.flag != 2) throw new Fail(500, "没有拒收权限", "角色" + u.flag + "不能拒收");
        if (w.receiverId != u.companyId) throw new Fail(500, "只有收货方可以拒收", "收货方不是本公司");
        if (!"2".equals(w.status) && !"4".equals(w.status)) throw new Fail(500, "运单当前状态不能拒收", "状态" + w.status);
        Refusal f = new Refusal();
        f.antiReason = r.q("reason");
        f.antiDescription = r.q("desc");
        f.antiSolve = r.q("antiSolve");
        f.antiTime = BackendServer.now();
        detailOf(w).refusal = f;
        w.status = "5";
        w.updateTime = f.antiTime;
        return BackendServer.ok(null, "拒收成功");
    }

    /** app/addComment ?token &shiXiao &zhuanYe &attitude &content &commentType &waybillCode: the shipper rates a delivered waybill once. */
    private Object comment(Req r) {
        User u = r.user();
        Waybill w = waybill(r.q("waybillCode"));
        Detail d = detailOf(w);
        int timeliness = r.qi("shiXiao", 0), condition = r.qi("zhuanYe", 0), attitude = r.qi("attitude", 0);
        if (!"3".equals(w.status)) throw new Fail(500, "运单未收货，不能评价", "状态" + w.status);
        if (d.rating != null) throw new Fail(500, "该运单已评价", "不能重复评价");
        if (w.companyId != u.companyId) throw new Fail(500, "只有货主可以评价", "运单不属于本公司");
        if (u.flag != 1 && u.flag != 2) throw new Fail(500, "没有评价权限", "角色" + u.flag + "不能评价");
        for (int v : new int[]{timeliness, condition, attitude}) {
            if (v < 1 || v > 5) throw new Fail(400, "评分须为1到5星", "评分" + v);
        }
        int type = r.qi("commentType", 1);
        if (type == 2 && r.q("content").length() < 6) throw new Fail(400, "投诉内容不能少于6字", "content过短");
        Rating g = new Rating();
        g.timeliness = timeliness;
        g.carCondition = condition;
        g.serverAtti = attitude;
        g.commentType = type;
        g.remark = r.q("content");
        g.createTime = BackendServer.now();
        d.rating = g;
        w.score = Math.round((timeliness + condition + attitude) / 3.0 * 10) / 10.0;
        w.updateTime = g.createTime;
        return BackendServer.ok(null, type == 2 ? "投诉成功" : "评价成功");
    }

    /** app/getHuiDataImage ?waybillCode &width &height: the e-receipt, a PNG drawn from the waybill. */
    private Object receiptImage(Req r) throws IOException {
        Waybill w;
        try {
            w = waybill(r.q("waybillCode"));
        } catch (Fail f) {
            return new Raw(404, "application/json; charset=utf-8",
                    BackendServer.GSON.toJson(BackendServer.error(404, f.getMessage(), f.desc)).getBytes("UTF-8"));
        }
        Detail d = detailOf(w);
        int width = Math.max(100, Math.min(2000, r.qi("width", 250)));
        int height = Math.max(100, Math.min(4000, r.qi("height", 600)));
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x2F54EB));
        g.drawRect(4, 4, width - 9, height - 9);
        String[] lines = {"电子回单", w.waybillCode, w.pickupCity + " - " + w.unloadCity, w.vehicleNumber + " " + w.driverName,
                w.shippingName, w.receiverName, text(d.shipermentTime), text(d.recTime), text(d.signName), amount(w.fee)};
        try {
            int y = 28;
            for (String line : lines) {
                // lines the machine's fonts cannot show are left out
                if (g.getFont().canDisplayUpTo(line) != -1) continue;
                g.drawString(line, 12, y);
                y += 22;
            }
        } catch (RuntimeException | Error noFonts) {
            // a machine without fonts: the frame alone
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    /** A plain square photo in a colour of its own. */
    private static byte[] photo(String path) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
