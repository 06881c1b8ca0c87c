// Stand-in for the logistics platform's server (its real backend cannot be had): the grab orders
// (抢单) a company offers to drivers, the drivers' offers, the deal, revoking and each order's timeline.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.Model.Company;
import stubserver.Model.Event;
import stubserver.Model.Goods;
import stubserver.Model.GrabOrder;
import stubserver.Model.Order;
import stubserver.Model.User;
import stubserver.Model.Vehicle;
import stubserver.Model.Waybill;

/**
 * Grab-order states as the app shows them: 0 刚发布 (no offer yet), 1 议价中 (drivers have offered),
 * 6 待确认 (the shipper chose a driver, the driver has not answered), 2 已成交, 3 已撤销, 4 已结束.
 * An offer's status: 1 quoted, 6 chosen by the shipper, 2 deal, 3 no deal.
 */
public class GrabRoutes {
    /** A driver's offer on a grab order; the driver is the one of the vehicle. */
    public static class Offer {
        public String driverId;
        public int vehicleId;
        public double price;
        public String grabTime;
        public int status = 1;
        public double dealPrice;
    }

    private final Model model;

    private GrabRoutes(Model model) {
        this.model = model;
    }

    static void register(BackendServer s) {
        GrabRoutes g = new GrabRoutes(s.data());
        s.route("app/queryGrabbingList", g::list);
        s.route("app/queryGrabbingDetail", g::detail);
        s.route("app/queryGrabbingDriverList", g::drivers);
        s.route("app/sureGrabbingPrice", g::sure);
        s.route("app/deleteGrabbing", g::delete);
        s.route("app/garbOrderTimerShaft", g::timeline);
        s.route("app/issueOrderGrabbing", g::issue);
    }

    // ------------------------------------------------------------------ helpers

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private GrabOrder find(String code) {
        for (GrabOrder o : model.grabOrders) if (o.grabOrderCode.equals(code)) return o;
        throw new Fail(500, "抢单不存在", "无抢单" + code);
    }

    /** The order must be the user's company's and the user's role may act (1 or 2). */
    private GrabOrder own(Req r, String code, String refused) {
        User u = r.user();
        GrabOrder o = find(code);
        if (o.companyId != u.companyId || (u.flag != 1 && u.flag != 2)) throw new Fail(500, refused, "用户无权操作抢单" + code);
        return o;
    }

    private void event(GrabOrder o, String title, String describe) {
        Event e = new Event();
        e.time = BackendServer.now();
        e.title = title;
        e.describe = describe;
        o.events.add(e);
        o.updateTime = e.time;
        // The home page's tile reads status (0 抢单中, 1 已成交, 2 已取消) and quoteCount.
        o.status = o.state == 2 || o.state == 4 ? 1 : o.state == 3 ? 2 : 0;
        o.quoteCount = o.offers.size();
    }

    private Vehicle vehicle(int id) {
        for (Vehicle v : model.vehicles) if (v.vehicleId == id) return v;
        return new Vehicle();
    }

    private static JsonArray goods(GrabOrder o) {
        JsonArray a = new JsonArray();
        for (Goods g : o.goods) a.add(BackendServer.GSON.toJsonTree(g));
        return a;
    }

    private static long latestGrab(GrabOrder o) {
        long t = 0;
        for (Offer f : o.offers) t = Math.max(t, Model.millis(f.grabTime));
        return t;
    }

    // ------------------------------------------------------------------ routes

    /**
     * app/queryGrabbingList (JSON GrabbingRequestBean): the company's grab orders of one tab (state 0,
     * 1 with 6, 2 with 4, 3), newest first, narrowed by release time (timeFlag 1 a day, 2 a week,
     * 3 a month, 5 startTime..endTime as yyyy-MM-dd) and by grabOrderCode.
     */
    private Object list(Req r) {
        User u = r.user();
        JsonObject b = r.json();
        int tab = b.has("state") ? b.get("state").getAsInt() : 0;
        String flag = text(b, "timeFlag"), code = text(b, "grabOrderCode");
        long from = 0, to = Long.MAX_VALUE;
        Calendar c = Calendar.getInstance();
        if ("1".equals(flag)) c.add(Calendar.DAY_OF_MONTH, -1);
        else if ("2".equals(flag)) c.add(Calendar.DAY_OF_MONTH, -7);
        else if ("3".equals(flag)) c.add(Calendar.MONTH, -1);
        if ("1".equals(flag) || "2".equals(flag) || "3".equals(flag)) from = c.getTimeInMillis();
        // a reset custom range sends no dates: no time bound
        if ("5".equals(flag) && !text(b, "startTime").isEmpty()) from = Model.millis(text(b, "startTime") + " 00:00:00");
        if ("5".equals(flag) && !text(b, "endTime").isEmpty()) to = Model.millis(text(b, "endTime") + " 23:59:59");
        List<GrabOrder> all = new ArrayList<>();
        for (GrabOrder o : model.grabOrders) {
            int s = o.state == 6 ? 1 : o.state == 4 ? 2 : o.state;
            long t = Model.millis(o.releaseTime);
            if (o.companyId == u.companyId && s == tab && t >= from && t <= to && o.grabOrderCode.contains(code)) all.add(o);
        }
        all.sort(Comparator.comparing((GrabOrder o) -> str(o.releaseTime)).reversed());
        return BackendServer.page(all, b.has("startPage") ? b.get("startPage").getAsInt() : 1,
                b.has("pageSize") ? b.get("pageSize").getAsInt() : 20, o -> {
                    JsonObject j = new JsonObject();
                    j.addProperty("grabOrderCode", o.grabOrderCode);
                    j.addProperty("pickupCity", o.pickupCity);
                    j.addProperty("unloadCity", o.unloadCity);
                    j.addProperty("shipperName", o.shipperName);
                    j.addProperty("allocationTime", Model.millis(o.startTime));
                    j.addProperty("appTime", Model.millis(o.endTime));
                    j.addProperty("releaseTime", Model.millis(o.releaseTime));
                    j.addProperty("grabbingTime", latestGrab(o));
                    j.addProperty("dealTime", Model.millis(o.dealTime));
                    j.addProperty("deleteTime", Model.millis(o.deleteTime));
                    j.addProperty("remarks", str(o.remarks));
                    j.addProperty("freight", o.freight);
                    j.addProperty("freightFormula", str(o.freightFormula));
                    j.addProperty("dealPrice", o.dealPrice);
                    j.addProperty("state", o.state);
                    j.add("goods", goods(o));
                    return j;
                });
    }

    private static String text(JsonObject b, String name) {
        JsonElement e = b.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** app/queryGrabbingDetail ?token &grabOrderCode &orderCode: by its code, or by the order it was published from. */
    private Object detail(Req r) {
        r.user();
        String code = r.q("grabOrderCode"), orderCode = r.q("orderCode");
        GrabOrder o = null;
        if (code.isEmpty()) {
            for (GrabOrder g : model.grabOrders) if (!orderCode.isEmpty() && orderCode.equals(g.orderCode)) o = g;
            if (o == null) throw new Fail(500, "抢单不存在", "订单" + orderCode + "没有抢单");
        } else {
            o = find(code);
        }
        JsonObject j = new JsonObject();
        j.addProperty("grabOrderCode", o.grabOrderCode);
        j.addProperty("orderCode", str(o.orderCode));
        j.addProperty("orderCodeDisplay", str(o.orderCode));
        j.addProperty("companyId", o.companyId);
        j.addProperty("state", o.state);
        j.addProperty("pickupCity", o.pickupCity);
        j.addProperty("unloadCity", o.unloadCity);
        j.addProperty("shipperName", o.shipperName);
        j.addProperty("receiverName", o.receiverName);
        j.addProperty("shipperAddr", o.shipperAddr);
        j.addProperty("receiverAddr", o.receiverAddr);
        j.addProperty("shipperLatitude", str(o.shipperLatitude));
        j.addProperty("shipperLongitude", str(o.shipperLongitude));
        j.addProperty("reciverLatitude", str(o.receiverLatitude));
        j.addProperty("reciverLongitude", str(o.receiverLongitude));
        j.addProperty("allocationTime", Model.millis(o.startTime));
        j.addProperty("appTime", Model.millis(o.endTime));
        j.addProperty("freight", o.freight);
        j.addProperty("freightFormula", str(o.freightFormula));
        j.addProperty("dealPrice", o.dealPrice);
        j.addProperty("remarks", str(o.remarks));
        j.add("goodList", goods(o));
        return BackendServer.ok(j, "查询成功");
    }

    /**
     * app/queryGrabbingDriverList ?token &grabOrderCode &sort &startPage &pageSize: the drivers who
     * grabbed the order with their records from their waybills. sort 0 as offered, 1 好评率, 2 提货准时率,
     * 3 卸货准时率, 4 满载率 (highest first), 5 报价 (lowest first), 6 时间 (newest first).
     */
    private Object drivers(Req r) {
        r.user();
        GrabOrder o = find(r.q("grabOrderCode"));
        List<JsonObject> rows = new ArrayList<>();
        for (Offer f : o.offers) {
            Vehicle v = vehicle(f.vehicleId);
            int deals = 0, picks = 0, pickOk = 0, unloads = 0, unloadOk = 0, loads = 0, scores = 0;
            double load = 0, score = 0;
            for (Waybill w : model.waybills) {
                if (v.vehicleNumber == null || !v.vehicleNumber.equals(w.vehicleNumber)) continue;
                deals++;
                if (w.pickOnTime != null) { picks++; if (w.pickOnTime) pickOk++; }
                if (w.unloadOnTime != null) { unloads++; if (w.unloadOnTime) unloadOk++; }
                if (w.loadFactor != null) { loads++; load += w.loadFactor; }
                if (w.score != null) { scores++; score += w.score; }
            }
            Company c = model.company(v.companyId);
            JsonObject j = new JsonObject();
            j.addProperty("driverId", f.driverId);
            j.addProperty("vehicleId", String.valueOf(f.vehicleId));
            j.addProperty("driverName", v.driverName);
            j.addProperty("userPhone", v.driverPhone);
            j.addProperty("vehicleNumber", v.vehicleNumber);
            j.addProperty("vehicleTypeName", v.vehicleType);
            j.addProperty("adeline", v.vehicleTonnage + "吨");
            j.addProperty("driverRating", String.format(Locale.ROOT, "%.0f", scores == 0 ? 0 : score / scores * 20));
            j.addProperty("dealNum", deals);
            j.addProperty("onTimeDeliverRate", picks == 0 ? 0 : 100.0 * pickOk / picks);
            j.addProperty("onTimeArrivalRate", unloads == 0 ? 0 : 100.0 * unloadOk / unloads);
            j.addProperty("averageLoadfactor", loads == 0 ? 0 : load / loads);
            j.addProperty("roadFlag", c == null ? 0 : c.roadFlag);
            j.addProperty("grabTime", Model.millis(f.grabTime));
            j.addProperty("price", f.price);
            j.addProperty("dealPrice", f.dealPrice);
            j.addProperty("freightFormula", str(o.freightFormula));
            j.addProperty("status", f.status);
            j.addProperty("state", o.state);
            rows.add(j);
        }
        int sort = r.qi("sort", 0);
        String[] keys = {null, "driverRating", "onTimeDeliverRate", "onTimeArrivalRate", "averageLoadfactor", "price", "grabTime"};
        if (sort >= 1 && sort < keys.length) {
            String key = keys[sort];
            Comparator<JsonObject> by = Comparator.comparingDouble(j -> j.get(key).getAsDouble());
            rows.sort(sort == 5 ? by : Collections.reverseOrder(by));
        }
        return BackendServer.page(rows, r.qi("startPage", 1), r.qi("pageSize", 20), j -> j);
    }

    /**
     * app/sureGrabbingPrice ?token &grabOrderCode &dealPrice &driverId &status: the shipper chooses a
     * driver with a deal price (status 0; the order waits for the driver, 待确认) or takes a pending
     * choice back (status 2; the order is 议价中 again).
     */
    private Object sure(Req r) {
        GrabOrder o = own(r, r.q("grabOrderCode"), "没有成交权限");
        Offer f = null;
        for (Offer x : o.offers) if (x.driverId.equals(r.q("driverId"))) f = x;
        if (f == null) throw new Fail(500, "该司机未抢单", "司机" + r.q("driverId") + "未抢此单");
        String name = vehicle(f.vehicleId).driverName;
        int status = r.qi("status", -1);
        if (status == 0) {
            if (o.state != 1 || f.status != 1) throw new Fail(500, "当前状态不可成交", "抢单状态" + o.state);
            double price;
            try {
                price = Double.parseDouble(r.q("dealPrice"));
            } catch (NumberFormatException e) {
                throw new Fail(400, "请填写成交价格", "dealPrice不是数字：" + r.q("dealPrice"));
            }
            f.status = 6;
            f.dealPrice = price;
            o.state = 6;
            o.dealPrice = price;
            event(o, "货主确认成交", "货主选择司机" + name + "，成交价格" + r.q("dealPrice") + "元，等待司机确认");
            return BackendServer.ok(null, "已确认，等待司机确认");
        }
        if (status == 2) {
            if (o.state != 6 || f.status != 6) throw new Fail(500, "当前状态不可取消", "抢单状态" + o.state);
            f.status = 1;
            f.dealPrice = 0;
            o.state = 1;
            o.dealPrice = 0;
            event(o, "货主取消成交", "货主取消与司机" + name + "的成交");
            return BackendServer.ok(null, "已取消");
        }
        throw new Fail(400, "操作类型错误", "status只能为0或2：" + r.q("status"));
    }

    /** app/deleteGrabbing ?token &grabOrderCode: revokes an order that has no deal (刚发布, 议价中, 待确认). */
    private Object delete(Req r) {
        GrabOrder o = own(r, r.q("grabOrderCode"), "没有撤销权限");
        if (o.state != 0 && o.state != 1 && o.state != 6) throw new Fail(500, "当前状态不可撤销", "抢单状态" + o.state);
        o.state = 3;
        o.deleteTime = BackendServer.now();
        for (Offer f : o.offers) if (f.status == 1 || f.status == 6) f.status = 3;
        event(o, "抢单已撤销", "货主撤销了抢单");
        return BackendServer.ok(null, "撤销成功");
    }

    /** app/garbOrderTimerShaft ?token &grabOrderCode: the order's events, newest first. */
    private Object timeline(Req r) {
        r.user();
        GrabOrder o = find(r.q("grabOrderCode"));
        JsonArray a = new JsonArray();
        for (int i = o.events.size() - 1; i >= 0; i--) a.add(BackendServer.GSON.toJsonTree(o.events.get(i)));
        return BackendServer.ok(a, "查询成功");
    }

    /**
     * app/issueOrderGrabbing (JSON IssueGrabbingBean): a new grab order, or (faBuData.orderCode) the
     * completion of an imported order of the company, which then counts as 抢单中. The pickup must be
     * later than now plus the platform's lead time (selectAllParameter's issueOrderGrabbingTime).
     */
    private Object issue(Req r) {
        User u = r.user();
        if (u.flag != 1 && u.flag != 2) throw new Fail(500, "没有发布权限", "用户角色" + u.flag);
        Company own = r.company();
        JsonObject d = r.json().has("faBuData") ? r.json().getAsJsonObject("faBuData") : new JsonObject();
        JsonObject sh = d.has("shipper") ? d.getAsJsonObject("shipper") : new JsonObject();
        JsonObject re = d.has("receiver") ? d.getAsJsonObject("receiver") : new JsonObject();
        if (text(sh, "name").isEmpty() || text(re, "name").isEmpty()) throw new Fail(400, "请选择收发货方", "shipper/receiver为空");
        if (text(sh, "name").equals(text(re, "name"))) throw new Fail(400, "收发货方不能为同一家公司", "shipper = receiver");
        if ("b".equals(own.type) && !own.companyName.equals(text(sh, "name")) && !own.companyName.equals(text(re, "name")))
            throw new Fail(400, "收发货方有一方需为自己公司", "双方都不是" + own.companyName);
        if (text(sh, "address").isEmpty() || text(re, "address").isEmpty()) throw new Fail(400, "请输入提卸货地址", "address为空");
        List<Goods> goods = new ArrayList<>();
        if (d.has("goods")) for (JsonElement e : d.getAsJsonArray("goods")) goods.add(BackendServer.GSON.fromJson(e, Goods.class));
        if (goods.isEmpty()) throw new Fail(400, "请确认货物信息", "goods为空");
        for (Goods g : goods) if (g.name == null || g.name.trim().isEmpty() || g.num <= 0) throw new Fail(400, "货物名称和数量必填", "goods不完整");
        String start = text(d, "startTime"), end = text(d, "endTime");
        int lead = model.parameters.issueOrderGrabbingTime;
        if (Model.millis(start) <= System.currentTimeMillis() + lead * 3600_000L)
            throw new Fail(400, lead == 0 ? "预提货时间须晚于当前时间" : "预提货时间须晚于当前时间" + lead + "小时以上", "startTime：" + start);
        if (!end.isEmpty() && Model.millis(end) <= Model.millis(start)) throw new Fail(400, "预到货时间需在预提货时间之后", "endTime：" + end);
        String orderCode = text(d, "orderCode");
        if (!orderCode.isEmpty()) {
            Order order = null;
            for (Order x : model.orders) {
                // A shipper completes its own orders, a logistics company the orders given to it.
                boolean mine = "c".equals(own.type) ? x.lCompanyId != null && x.lCompanyId == own.id : x.companyId == own.id;
                if (x.orderCode.equals(orderCode) && mine) order = x;
            }
            if (order == null) throw new Fail(500, "订单不存在", "无订单" + orderCode);
            if (order.delopyState != 0) throw new Fail(500, "该订单已发布", "订单状态" + order.delopyState);
            order.delopyState = 2;
            order.updateTime = BackendServer.now();
        }
        GrabOrder o = new GrabOrder();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date());
        int n = 1;
        while (exists("QD" + day + String.format(Locale.ROOT, "%04d", n))) n++;
        o.grabOrderCode = "QD" + day + String.format(Locale.ROOT, "%04d", n);
        o.orderCode = orderCode;
        o.companyId = u.companyId;
        o.shipperName = text(sh, "name");
        o.shipperId = text(sh, "id");
        o.shipperAddr = text(sh, "address");
        o.shipperLatitude = text(sh, "shipperLatitude");
        o.shipperLongitude = text(sh, "shipperLongitude");
        o.pickupCity = text(sh, "city").isEmpty() ? text(sh, "province") : text(sh, "city");
        o.receiverName = text(re, "name");
        o.receiverId = text(re, "id");
        o.receiverAddr = text(re, "address");
        o.receiverLatitude = text(re, "reciverLatitude");
        o.receiverLongitude = text(re, "reciverLongitude");
        o.unloadCity = text(re, "city").isEmpty() ? text(re, "province") : text(re, "city");
        o.goods = goods;
        o.remarks = text(d, "remarks");
        o.startTime = start;
        o.endTime = end;
        o.freight = d.has("fee") ? d.get("fee").getAsDouble() : 0;
        o.freightFormula = text(d, "freightFormula");
        o.payer = d.has("payer") ? d.get("payer").getAsInt() : 0;
        o.releaseTime = BackendServer.now();
        o.state = 0;
        model.grabOrders.add(o);
        event(o, "抢单已发布", "货主发布了抢单" + o.grabOrderCode);
        return BackendServer.ok(null, "发布成功");
    }

    private boolean exists(String code) {
        for (GrabOrder o : model.grabOrders) if (o.grabOrderCode.equals(code)) return true;
        return false;
    }
}
