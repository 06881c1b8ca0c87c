// Stand-in for the logistics platform's server (its real backend cannot be had): the tender paths
// (招投标). A shipper ("b") publishes tenders and confirms a deal with one bidder; logistics companies
// ("c") quote on them and accept or reject the deal. Used by the tests and the start command.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.Model.Bid;
import stubserver.Model.Company;
import stubserver.Model.Event;
import stubserver.Model.Goods;
import stubserver.Model.Tender;
import stubserver.Model.User;
import stubserver.Model.Waybill;

/**
 * Row states as the app reads them: 0 刚发布, 1 议价中, 2 已成交, 3 已撤销, 4 已结束, 6 待确认, 7 未开始. A shipper's tabs ask for
 * state 0, 1 (议价中 and 待确认), 2, 3, or 5 (all) of its own tenders. A carrier's pool (status 0) holds the tenders open for
 * quotes that it has not quoted on; its bids (status 1) are seen from its side and filtered by 1 just quoted, 2 a deal
 * offered to it, 3 over (revoked, ended or lost), 4 won, 5 all.
 */
final class TenderRoutes {
    private final Model model;

    private TenderRoutes(BackendServer server) {
        this.model = server.data();
    }

    static void register(BackendServer s) {
        TenderRoutes t = new TenderRoutes(s);
        s.route("app/queryBiddingList", t::list);
        s.route("app/queryBiddingDetail", t::detail);
        s.route("app/queryBiddingLogisticsList", t::bids);
        s.route("app/companyBidding", t::quote);
        s.route("app/sureBiddingPrice", t::deal);
        s.route("app/deleteBidding", t::revoke);
        s.route("app/biddingTimerShaft", t::timeline);
        s.route("app/issueOrderBidding", t::publish);
    }

    // ------------------------------------------------------------------ helpers

    /** The state an open tender shows: 7 before its validity starts, 4 after it ends. */
    static int shownState(Tender t) {
        if (t.state == 0 || t.state == 1) {
            String now = BackendServer.now();
            if (t.effectiveTime != null && now.compareTo(t.effectiveTime) < 0) return 7;
            if (t.effectiveEndTime != null && now.compareTo(t.effectiveEndTime) > 0) return 4;
        }
        return t.state;
    }

    /** The tender's state seen by a logistics company that quoted on it. */
    private static int stateFor(Tender t, int companyId) {
        int s = shownState(t);
        boolean mine = t.dealCompanyId != null && t.dealCompanyId == companyId;
        if (s == 2) return mine ? 2 : 4;
        if (s == 6) return mine ? 6 : 1;
        return s == 0 ? 1 : s;
    }

    /** Keeps the status code (0 招标中, 1 已定标, 2 已取消) that the home page counts with in step. */
    private static void setState(Tender t, int state) {
        t.state = state;
        t.status = state == 2 || state == 6 ? 1 : state == 3 ? 2 : 0;
        t.updateTime = BackendServer.now();
    }

    private static void event(Tender t, String title, String describe) {
        Event e = new Event();
        e.time = BackendServer.now();
        e.title = title;
        e.describe = describe;
        t.timeline.add(e);
    }

    private Tender tender(String code) {
        for (Tender t : model.tenders) if (t.tenderCode != null && t.tenderCode.equals(code)) return t;
        throw new Fail(500, "招标不存在", "没有招标" + code);
    }

    private static Bid bidOf(Tender t, int companyId) {
        for (Bid b : t.bids) if (b.companyId == companyId) return b;
        return null;
    }

    private static void mayAct(User u, String what) {
        if (u.flag != 1 && u.flag != 2) throw new Fail(500, "没有" + what + "权限", "角色" + u.flag + "不可操作");
    }

    private Tender own(Req r, String code, String what) {
        User u = r.user();
        Tender t = tender(code);
        if (t.companyId != u.companyId) throw new Fail(500, "无权操作该招标", "招标" + code + "不属于本公司");
        mayAct(u, what);
        return t;
    }

    private String companyName(int id) {
        Company c = model.company(id);
        return c == null ? "" : c.companyName;
    }

    private static int slots(String formula) {
        int n = 0;
        for (int i = formula.indexOf("____"); i >= 0; i = formula.indexOf("____", i + 4)) n++;
        return n;
    }

    /** A filled-in formula: not empty and at least one slot of the tender's rule filled. */
    private static String filled(Tender t, String formula, String msg) {
        if (formula.isEmpty() || slots(formula) >= Math.max(1, slots(t.freightFormula == null ? "" : t.freightFormula))) {
            throw new Fail(400, msg, "运费规则未填写");
        }
        return formula;
    }

    private boolean inTimeRange(Tender t, String timeFlag, String start, String end) {
        String release = t.releaseTime == null ? "" : t.releaseTime;
        long ago;
        switch (timeFlag == null ? "" : timeFlag) {
            case "1": ago = 24L * 3600 * 1000; break;
            case "2": ago = 7 * 24L * 3600 * 1000; break;
            case "3": ago = 30 * 24L * 3600 * 1000; break;
            case "5":
                return (start.isEmpty() || release.compareTo(start) >= 0) && (end.isEmpty() || release.substring(0, Math.min(10, release.length())).compareTo(end) <= 0);
            default: return true;
        }
        return Model.millis(release) >= System.currentTimeMillis() - ago;
    }

    /**
     * "上海市浦东新区张江路100号": a city named as its province (上海市) is written once, and a part the
     * address already starts with (a whole address from the form) is not written again.
     */
    private static String place(String province, String city, String area, String address) {
        String p = province == null ? "" : province, c = city == null ? "" : city;
        String rest = address == null ? "" : address, out = "";
        for (String part : new String[]{p, c.equals(p) ? "" : c, area == null ? "" : area}) {
            out += part;
            if (rest.startsWith(part)) rest = rest.substring(part.length());
        }
        return out + rest;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private JsonArray goods(Tender t) {
        return (JsonArray) BackendServer.GSON.toJsonTree(t.goods);
    }

    // ------------------------------------------------------------------ lists

    /** app/queryBiddingList, body BiddingRequestBean: a shipper's own tenders by tab, a carrier's pool or bids (see the class). */
    private Object list(Req r) {
        JsonObject q = r.json();
        Company c = r.company();
        boolean carrier = "c".equals(c.type);
        int status = q.has("status") ? q.get("status").getAsInt() : 0;
        int state = q.has("state") ? q.get("state").getAsInt() : 5;
        String code = str(q, "tenderCode");
        String[] route = {str(q, "originatingProvince"), str(q, "originatingCity"), str(q, "destinationProvince"), str(q, "destinationCity")};
        List<Tender> rows = new ArrayList<>();
        for (Tender t : model.tenders) {
            if (!code.isEmpty() && !t.tenderCode.contains(code)) continue;
            if (!inTimeRange(t, str(q, "timeFlag"), str(q, "startTime"), str(q, "endTime"))) continue;
            String[] at = {t.shipperProvince, t.shipperCity, t.receiverProvince, t.receiverCity};
            boolean onRoute = true;
            for (int i = 0; i < 4; i++) if (!route[i].isEmpty() && !route[i].equals(at[i])) onRoute = false;
            if (!onRoute) continue;
            int s = shownState(t);
            if (!carrier) {
                // the publisher sees the state it set, whatever the validity window
                if (t.companyId != c.id) continue;
                if (state == 0 && t.state != 0 || state == 1 && t.state != 1 && t.state != 6 || (state == 2 || state == 3) && t.state != state) continue;
            } else if (status == 0) {
                if (s != 0 && s != 1 && s != 7 || bidOf(t, c.id) != null) continue;
            } else {
                if (bidOf(t, c.id) == null) continue;
                int mine = stateFor(t, c.id);
                if (state == 1 && mine != 1 || state == 2 && mine != 6 || state == 3 && mine != 3 && mine != 4 || state == 4 && mine != 2) continue;
            }
            rows.add(t);
        }
        Comparator<Tender> order = carrier && status == 1
                ? Comparator.comparing((Tender t) -> bidOf(t, c.id).time)
                : Comparator.comparing((Tender t) -> t.releaseTime == null ? "" : t.releaseTime);
        rows.sort(order.reversed());
        int pageSize = q.has("pageSize") ? q.get("pageSize").getAsInt() : 20;
        int page = q.has("startPage") ? q.get("startPage").getAsInt() : 1;
        return BackendServer.page(rows, page, pageSize, t -> {
            JsonObject j = new JsonObject();
            j.addProperty("tenderCode", t.tenderCode);
            j.addProperty("pickupCity", t.shipperCity);
            j.addProperty("unloadCity", t.receiverCity);
            j.addProperty("shipperName", companyName(t.companyId));
            j.addProperty("remarks", t.remarks);
            j.addProperty("freightFormula", t.freightFormula);
            j.addProperty("releaseTime", Model.millis(t.releaseTime));
            j.addProperty("effectiveTime", Model.millis(t.effectiveTime));
            j.addProperty("effectiveEndTime", Model.millis(t.effectiveEndTime));
            j.addProperty("dealTime", Model.millis(t.dealTime));
            j.addProperty("deleteTime", Model.millis(t.deleteTime));
            Bid mine = carrier ? bidOf(t, c.id) : null;
            String latest = "";
            for (Bid b : t.bids) if (b.time.compareTo(latest) > 0) latest = b.time;
            j.addProperty("biddingTime", Model.millis(mine != null ? mine.time : latest));
            j.addProperty("state", !carrier ? t.state : mine != null ? stateFor(t, c.id) : shownState(t));
            if (!carrier || mine != null && t.dealCompanyId != null && t.dealCompanyId == c.id) {
                j.addProperty("dealFreightFormula", t.dealFreightFormula);
            }
            j.add("goods", goods(t));
            return j;
        });
    }

    /** app/queryBiddingDetail ?token &tenderCode: for the publisher or any logistics company. */
    private Object detail(Req r) {
        Company c = r.company();
        Tender t = tender(r.q("tenderCode"));
        if (t.companyId != c.id && !"c".equals(c.type)) throw new Fail(500, "无权查看该招标", "招标不属于本公司");
        JsonObject d = new JsonObject();
        d.addProperty("tenderCode", t.tenderCode);
        d.addProperty("companyId", t.companyId);
        // the publisher sees its stored state, as in its list
        d.addProperty("state", t.companyId == c.id ? t.state : shownState(t));
        d.addProperty("pickupCity", t.shipperCity);
        d.addProperty("unloadCity", t.receiverCity);
        d.addProperty("shipperName", t.shipperName);
        d.addProperty("receiverName", t.receiverName);
        d.addProperty("shipperAddr", place(t.shipperProvince, t.shipperCity, t.shipperArea, t.shipperAddr));
        d.addProperty("receiverAddr", place(t.receiverProvince, t.receiverCity, t.receiverArea, t.receiverAddr));
        d.addProperty("shipperLatitude", t.shipperLatitude);
        d.addProperty("shipperLongitude", t.shipperLongitude);
        d.addProperty("reciverLatitude", t.reciverLatitude);
        d.addProperty("reciverLongitude", t.reciverLongitude);
        d.addProperty("freightFormula", t.freightFormula);
        d.addProperty("startTime", Model.millis(t.effectiveTime));
        d.addProperty("endTime", Model.millis(t.effectiveEndTime));
        d.addProperty("remarks", t.remarks);
        Bid mine = bidOf(t, c.id);
        if (mine != null) d.addProperty("biddingFreightFormula", mine.freightFormula);
        if (t.companyId == c.id || t.dealCompanyId != null && t.dealCompanyId == c.id) {
            d.addProperty("dealFreightFormula", t.dealFreightFormula);
        }
        d.add("goodList", goods(t));
        return BackendServer.ok(d, "查询成功");
    }

    /** app/queryBiddingLogisticsList ?token &tenderCode &sort &startPage &pageSize: the quotes on the caller's tender. */
    private Object bids(Req r) {
        Company c = r.company();
        Tender t = tender(r.q("tenderCode"));
        if (t.companyId != c.id) throw new Fail(500, "无权查看该招标", "招标不属于本公司");
        List<JsonObject> rows = new ArrayList<>();
        int tenderState = shownState(t);
        for (Bid b : t.bids) {
            Company bc = model.company(b.companyId);
            User bu = model.user(b.userId);
            List<Waybill> ws = bc == null ? new ArrayList<>() : model.waybillsOf(bc);
            boolean dealer = t.dealCompanyId != null && t.dealCompanyId == b.companyId;
            JsonObject j = new JsonObject();
            j.addProperty("companyId", String.valueOf(b.companyId));
            j.addProperty("companyName", bc == null ? "" : bc.companyName);
            j.addProperty("userName", bu == null ? "" : bu.userName);
            j.addProperty("userPhone", bu == null ? "" : bu.phone);
            j.addProperty("avatar", bu == null ? "" : bu.headImage);
            j.addProperty("freightFormula", b.freightFormula);
            j.addProperty("tenderTime", Model.millis(b.time));
            j.addProperty("state", tenderState == 2 || tenderState == 6 ? (dealer ? tenderState : 1) : tenderState == 0 ? 1 : tenderState);
            j.addProperty("status", tenderState);
            if (dealer) j.addProperty("dealFreightFormula", t.dealFreightFormula);
            j.addProperty("qualFlag", bc == null ? 0 : bc.qualFlag);
            j.addProperty("roadFlag", bc == null ? 0 : bc.roadFlag);
            j.addProperty("dealNum", ws.size());
            j.addProperty("vehicleNum", bc == null ? 0 : vehicles(bc.id));
            j.addProperty("avgScore", String.format(Locale.ROOT, "%.1f", percent(ws, w -> w.score == null ? null : w.score >= 4)));
            j.addProperty("onTimeDeliveryRate", percent(ws, w -> w.pickOnTime));
            j.addProperty("onTimeArrivalRate", percent(ws, w -> w.unloadOnTime));
            j.addProperty("averageLoadfactor", loadFactor(ws));
            rows.add(j);
        }
        int sort = r.qi("sort", 0);
        String key = sort == 1 ? "avgScore" : sort == 2 ? "onTimeDeliveryRate" : sort == 3 ? "onTimeArrivalRate"
                : sort == 4 ? "averageLoadfactor" : sort == 6 ? "tenderTime" : null;
        if (key != null) rows.sort(Comparator.comparingDouble((JsonObject j) -> j.get(key).getAsDouble()).reversed());
        return BackendServer.page(rows, r.qi("startPage", 1), r.qi("pageSize", 20), j -> j);
    }

    private int vehicles(int companyId) {
        int n = 0;
        for (Model.Vehicle v : model.vehicles) if (v.companyId == companyId) n++;
        return n;
    }

    /** Percent of the waybills with a known outcome whose outcome is true (0 when none is known). */
    private static double percent(List<Waybill> ws, java.util.function.Function<Waybill, Boolean> f) {
        int known = 0, yes = 0;
        for (Waybill w : ws) {
            Boolean b = f.apply(w);
            if (b != null) { known++; if (b) yes++; }
        }
        return known == 0 ? 0 : Math.round(1000.0 * yes / known) / 10.0;
    }

    private static double loadFactor(List<Waybill> ws) {
        double sum = 0;
        int n = 0;
        for (Waybill w : ws) if (w.loadFactor != null) { sum += w.loadFactor; n++; }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    // ------------------------------------------------------------------ actions

    /** app/companyBidding ?token &tenderCode &freightFormula: a logistics company quotes, or quotes again. */
    private Object quote(Req r) {
        User u = r.user();
        Company c = r.company();
        if (!"c".equals(c.type)) throw new Fail(500, "只有物流公司可以投标", "公司类型" + c.type);
        mayAct(u, "参与");
        Tender t = tender(r.q("tenderCode"));
        int s = shownState(t);
        if (s == 7) throw new Fail(500, "招标尚未开始", "有效期自" + t.effectiveTime);
        if (s != 0 && s != 1) throw new Fail(500, "该招标已不可投标", "招标状态" + s);
        String formula = filled(t, r.q("freightFormula"), "请输入报价");
        Bid b = bidOf(t, c.id);
        boolean again = b != null;
        if (b == null) {
            b = new Bid();
            b.companyId = c.id;
            t.bids.add(b);
            t.bidCompanyIds.add(c.id);
        }
        b.userId = u.id;
        b.freightFormula = formula;
        b.time = BackendServer.now();
        setState(t, 1);
        event(t, again ? "物流公司重新报价" : "物流公司投标", c.companyName + "报价：" + formula);
        return BackendServer.ok(null, again ? "重新报价成功" : "投标成功");
    }

    /**
     * app/sureBiddingPrice ?token &tenderCode &freightFormula &companyId &status: 0 the shipper offers the deal to a bidder at
     * the given price, 2 withdraws that offer; 1 the bidder accepts it, 3 rejects it.
     */
    private Object deal(Req r) {
        int status = r.qi("status", -1);
        String code = r.q("tenderCode");
        if (status == 0 || status == 2) {
            Tender t = own(r, code, "成交");
            int companyId = r.qi("companyId", -1);
            if (bidOf(t, companyId) == null) throw new Fail(500, "该物流公司未参与投标", "公司" + companyId + "无报价");
            if (status == 0) {
                int s = shownState(t);
                if (s != 0 && s != 1) throw new Fail(500, "该招标当前不可成交", "招标状态" + s);
                t.dealFreightFormula = filled(t, r.q("freightFormula"), "请输入成交报价");
                t.dealCompanyId = companyId;
                setState(t, 6);
                event(t, "确认成交", "货主确认与" + companyName(companyId) + "成交，成交价：" + t.dealFreightFormula + "，等待物流公司确认");
                return BackendServer.ok(null, "已确认，等待物流公司确认");
            }
            if (t.state != 6 || t.dealCompanyId != companyId) throw new Fail(500, "没有待确认的成交", "招标状态" + t.state);
            clearDeal(t);
            event(t, "取消成交", "货主取消与" + companyName(companyId) + "的成交");
            return BackendServer.ok(null, "已取消成交");
        }
        if (status != 1 && status != 3) throw new Fail(400, "参数错误", "status=" + status);
        User u = r.user();
        Company c = r.company();
        mayAct(u, "确认");
        Tender t = tender(code);
        if (t.state != 6 || t.dealCompanyId == null || t.dealCompanyId != c.id) throw new Fail(500, "没有待确认的成交", "招标状态" + t.state);
        if (status == 1) {
            setState(t, 2);
            t.dealTime = t.updateTime;
            event(t, "招标已成交", c.companyName + "确认成交，成交价：" + t.dealFreightFormula);
            return BackendServer.ok(null, "已成交");
        }
        clearDeal(t);
        event(t, "拒绝成交", c.companyName + "未确认成交");
        return BackendServer.ok(null, "未成交");
    }

    private static void clearDeal(Tender t) {
        t.dealCompanyId = null;
        t.dealFreightFormula = null;
        setState(t, 1);
    }

    /** app/deleteBidding ?token &tenderCode: the publisher revokes a tender not yet dealt. */
    private Object revoke(Req r) {
        Tender t = own(r, r.q("tenderCode"), "撤销");
        if (t.state != 0 && t.state != 1 && t.state != 6) throw new Fail(500, "该招标不可撤销", "招标状态" + t.state);
        setState(t, 3);
        t.deleteTime = t.updateTime;
        t.dealCompanyId = null;
        event(t, "招标已撤销", companyName(t.companyId) + "撤销了招标");
        return BackendServer.ok(null, "撤销成功");
    }

    /** app/biddingTimerShaft ?token &tenderCode: the tender's steps, newest first. */
    private Object timeline(Req r) {
        r.user();
        Tender t = tender(r.q("tenderCode"));
        JsonArray data = new JsonArray();
        for (int i = t.timeline.size() - 1; i >= 0; i--) {
            Event e = t.timeline.get(i);
            JsonObject j = new JsonObject();
            j.addProperty("time", e.time.substring(0, 16));
            j.addProperty("title", e.title);
            j.addProperty("describe", e.describe);
            data.add(j);
        }
        return BackendServer.ok(data, "查询成功");
    }

    /** app/issueOrderBidding, body IssueGrabbingBean {token, faBuData{shipper, receiver, goods, remarks, startTime, endTime, freightFormula}}. */
    private Object publish(Req r) {
        User u = r.user();
        Company c = r.company();
        if (!"b".equals(c.type)) throw new Fail(500, "只有货主公司可以发布招标", "公司类型" + c.type);
        mayAct(u, "发布");
        JsonObject f = r.json().getAsJsonObject("faBuData");
        if (f == null) throw new Fail(400, "请求格式错误", "缺少faBuData");
        JsonObject sh = f.has("shipper") && f.get("shipper").isJsonObject() ? f.getAsJsonObject("shipper") : new JsonObject();
        JsonObject re = f.has("receiver") && f.get("receiver").isJsonObject() ? f.getAsJsonObject("receiver") : new JsonObject();
        if (str(sh, "name").isEmpty()) throw new Fail(400, "请选择发货方", "shipper.name为空");
        if (str(re, "name").isEmpty()) throw new Fail(400, "请选择收货方", "receiver.name为空");
        if (!c.companyName.equals(str(sh, "name")) && !c.companyName.equals(str(re, "name"))) {
            throw new Fail(500, "收发货方有一方需为自己公司", "收发货方都不是" + c.companyName);
        }
        if (str(sh, "address").isEmpty() || str(re, "address").isEmpty()) throw new Fail(400, "请输入提卸货地址", "地址为空");
        List<Goods> goods = new ArrayList<>();
        if (f.has("goods") && f.get("goods").isJsonArray()) {
            for (JsonElement g : f.getAsJsonArray("goods")) goods.add(BackendServer.GSON.fromJson(g, Goods.class));
        }
        if (goods.isEmpty()) throw new Fail(400, "请添加货物", "goods为空");
        for (Goods g : goods) if (g.name == null || g.name.trim().isEmpty()) throw new Fail(400, "请输入货物名称", "货物名称为空");
        String start = str(f, "startTime"), end = str(f, "endTime");
        long s = Model.millis(start), e = Model.millis(end);
        if (s == 0 || e == 0) throw new Fail(400, "请将招标有效期填写完整", "startTime/endTime不是" + Model.TIME_PATTERN);
        // the window the platform parameters set (what app/selectAllParameter reports)
        int after = model.parameters.issueOrderBiddingStartTime, least = model.parameters.issueOrderBiddingEndTime;
        if (s < System.currentTimeMillis() + after * 3600 * 1000L) {
            throw new Fail(500, "有效期开始时间须晚于当前时间" + after + "小时以上", "startTime=" + start);
        }
        if (e - s < least * 3600 * 1000L) throw new Fail(500, "有效期最少为" + least + "小时", start + "至" + end);
        String formula = str(f, "freightFormula");
        if (formula.isEmpty()) throw new Fail(400, "请选择运费规则", "freightFormula为空");
        Tender t = new Tender();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        int n = 1;
        for (Tender o : model.tenders) if (o.tenderCode.startsWith("ZB" + day)) n++;
        t.tenderCode = String.format(Locale.ROOT, "ZB%s%04d", day, n);
        t.orderCode = "";
        t.companyId = c.id;
        t.shipperId = str(sh, "id");
        t.shipperName = str(sh, "name");
        t.shipperProvince = str(sh, "province");
        t.shipperCity = str(sh, "city");
        t.shipperArea = str(sh, "area");
        t.shipperAddr = str(sh, "address");
        t.shipperLatitude = str(sh, "shipperLatitude");
        t.shipperLongitude = str(sh, "shipperLongitude");
        t.receiverId = str(re, "id");
        t.receiverName = str(re, "name");
        t.receiverProvince = str(re, "province");
        t.receiverCity = str(re, "city");
        t.receiverArea = str(re, "area");
        t.receiverAddr = str(re, "address");
        t.reciverLatitude = str(re, "reciverLatitude");
        t.reciverLongitude = str(re, "reciverLongitude");
        t.goods = goods;
        t.remarks = str(f, "remarks");
        t.freightFormula = formula;
        t.effectiveTime = start;
        t.effectiveEndTime = end;
        setState(t, 0);
        t.releaseTime = t.updateTime;
        event(t, "招标已发布", c.companyName + "发布了招标，有效期" + start.substring(0, 16) + "至" + end.substring(0, 16));
        model.tenders.add(t);
        return BackendServer.ok(null, "发布成功");
    }
}
