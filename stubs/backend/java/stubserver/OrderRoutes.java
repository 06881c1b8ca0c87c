// Stand-in for the logistics platform's server (its real backend cannot be had): the imported orders,
// publishing a waybill from one, and the freight formulas, surcharge types, address history and
// parameters the publish form uses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.Model.Company;
import stubserver.Model.Order;
import stubserver.Model.Vehicle;
import stubserver.Model.Waybill;

import static stubserver.BackendServer.now;
import static stubserver.BackendServer.ok;

public class OrderRoutes {

    /** One goods line of an imported order. */
    public static class Good {
        public String goodsName;
        public int goodsCount;
        public double goodsWeight;
        public double unit;
        public String goodsType;
    }

    /** A company's freight formula in its stored form ("____|kg|×|____|km#+装卸费"); one is the default. */
    public static class Formula {
        public int id;
        public int companyId;
        public String formula;
        public boolean isDefault;
    }

    /** A surcharge type; system ones cannot be deleted. */
    public static class PayType {
        public int id;
        public int companyId;
        public String name;
        public boolean system;
    }

    /** An address the company published from (type "0") or to (type "1"): "province#city#district#detail" and a remark. */
    public static class AddressRecord {
        public int id;
        public int companyId;
        public String type;
        public String address;
        public String street;
    }

    /** Platform parameters: lead times in hours. */
    public static class Parameters {
        public int importOrderTime = 4;
        public int issueOrderBiddingEndTime = 24;
        public int issueOrderBiddingStartTime = 6;
        public int issueOrderFreightTime = 0;
        public int issueOrderGrabbingTime = 2;
    }

    private final Model m;

    private OrderRoutes(Model m) {
        this.m = m;
    }

    static void register(BackendServer s) {
        OrderRoutes o = new OrderRoutes(s.data());
        s.route("app/querySendInformation", r -> o.parties(r, true));
        s.route("app/queryTakeInformation", r -> o.parties(r, false));
        s.route("app/queryOrderInformation", o::orders);
        s.route("app/queryOrderInfo", o::orderInfo);
        s.route("app/selectAllParameter", r -> ok(BackendServer.GSON.toJsonTree(o.m.parameters), "查询成功"));
        s.route("app/withSingle2", o::publish);
        s.route("app/orderFreightFormula", o::formulas);
        s.route("app/payTypeData", o::payTypes);
        s.route("app/freightAddressHistory", o::addresses);
    }

    private static String ago(long ms) {
        return new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).format(System.currentTimeMillis() - ms);
    }

    /** The orders the user's company may see: its own ("b"), or those given to it ("c"). */
    private List<Order> ordersOf(Company c) {
        List<Order> out = new ArrayList<>();
        for (Order o : m.orders) {
            if ("c".equals(c.type) ? o.lCompanyId != null && o.lCompanyId == c.id : o.companyId == c.id) out.add(o);
        }
        return out;
    }

    /** app/querySendInformation, app/queryTakeInformation ?token: the distinct shippers / receivers of the company's orders. */
    private Object parties(Req r, boolean shippers) {
        Map<Integer, JsonObject> seen = new LinkedHashMap<>();
        for (Order o : ordersOf(r.company())) {
            int id = shippers ? o.shipperId : o.receiverId;
            if (seen.containsKey(id)) continue;
            JsonObject j = new JsonObject();
            if (shippers) j.addProperty("shipperId", id);
            else j.addProperty("receiverId", String.valueOf(id));
            j.addProperty("companyName", shippers ? o.shipperName : o.receiverName);
            seen.put(id, j);
        }
        JsonArray data = new JsonArray();
        for (JsonObject j : seen.values()) data.add(j);
        return ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
    }

    /**
     * app/queryOrderInformation ?token &delopyState (tab: "0" 未发布 incl. expired, "1" 已发布 incl. grabbing)
     * &shipperId &receiverId &orderCode &timeFlag (1 day, 2 week, 3 month, 4 all, 5 startTime..endTime as
     * yyyy-MM-dd) &lCompanyId &startPage &pageSize: newest import first.
     */
    private Object orders(Req r) {
        boolean published = "1".equals(r.q("delopyState"));
        String shipper = r.q("shipperId"), receiver = r.q("receiverId"), code = r.q("orderCode"), lCompany = r.q("lCompanyId");
        String from = "", to = "";
        switch (r.q("timeFlag")) {
            case "1": from = ago(24 * 3600 * 1000L); break;
            case "2": from = ago(7 * 24 * 3600 * 1000L); break;
            case "3": from = ago(30 * 24 * 3600 * 1000L); break;
            case "5":
                from = r.q("startTime");
                to = r.q("endTime").isEmpty() ? "" : r.q("endTime") + " 23:59:59";
                break;
        }
        List<Order> all = new ArrayList<>();
        for (Order o : ordersOf(r.company())) {
            if (published != (o.delopyState == 1 || o.delopyState == 2)) continue;
            if (!shipper.isEmpty() && !"0".equals(shipper) && !shipper.equals(String.valueOf(o.shipperId))) continue;
            if (!receiver.isEmpty() && !"0".equals(receiver) && !receiver.equals(String.valueOf(o.receiverId))) continue;
            if (!code.isEmpty() && !o.orderCode.contains(code)) continue;
            if (!lCompany.isEmpty() && !lCompany.equals(String.valueOf(o.lCompanyId))) continue;
            if (!from.isEmpty() && o.createTime.compareTo(from) < 0) continue;
            if (!to.isEmpty() && o.createTime.compareTo(to) > 0) continue;
            all.add(o);
        }
        all.sort(Comparator.comparing((Order o) -> o.createTime).reversed());
        return BackendServer.page(all, r.qi("startPage", 1), r.qi("pageSize", 20), o -> {
            JsonObject j = new JsonObject();
            j.addProperty("orderCode", o.orderCode);
            j.addProperty("orderCodeDisplay", o.orderCode);
            j.addProperty("delopyState", o.delopyState);
            j.addProperty("shipperName", o.shipperName);
            j.addProperty("receiverName", o.receiverName);
            j.addProperty("shipperAddr", o.shipperAddr);
            j.addProperty("receiverAddr", o.receiverAddr);
            j.addProperty("driverId", o.driverId);
            j.addProperty("initialTime", Model.millis(o.createTime));
            j.addProperty("allocationTime", Model.millis(o.allocationTime));
            j.addProperty("appTime", Model.millis(o.appTime));
            j.addProperty("releaseTime", Model.millis(o.releaseTime));
            j.addProperty("lCompanyId", o.lCompanyId == null ? "" : String.valueOf(o.lCompanyId));
            Company l = o.lCompanyId == null ? null : m.company(o.lCompanyId);
            j.addProperty("lCompanyName", l == null ? "" : l.companyName);
            JsonArray goods = new JsonArray();
            for (Good g : o.goods) {
                JsonObject k = new JsonObject();
                k.addProperty("goodsName", g.goodsName);
                k.addProperty("goodsCount", String.valueOf(g.goodsCount));
                goods.add(k);
            }
            j.add("goodList", goods);
            return j;
        });
    }

    private Order order(Company c, String code) {
        for (Order o : ordersOf(c)) if (o.orderCode.equals(code)) return o;
        throw new Fail(500, "订单不存在", "没有订单" + code);
    }

    /** app/queryOrderInfo ?token &orderCode: the order with its parties, addresses, times, vehicle, freight and goods. */
    private Object orderInfo(Req r) {
        Order o = order(r.company(), r.q("orderCode"));
        JsonObject j = new JsonObject();
        j.addProperty("orderCode", o.orderCode);
        j.addProperty("shipperId", String.valueOf(o.shipperId));
        j.addProperty("shipperName", o.shipperName);
        j.addProperty("shinfomatinAddr", o.shipperAddr);
        j.addProperty("receiverId", String.valueOf(o.receiverId));
        j.addProperty("receiverName", o.receiverName);
        j.addProperty("receiverAddr", o.receiverAddr);
        j.addProperty("allocationTime", Model.millis(o.allocationTime));
        j.addProperty("appTime", Model.millis(o.appTime));
        j.addProperty("vehicleNumber", o.vehicleNumber);
        j.addProperty("driverId", o.driverId);
        j.addProperty("driverName", o.driverName);
        j.addProperty("freight", o.freight);
        j.addProperty("lCompanyId", o.lCompanyId == null ? "" : String.valueOf(o.lCompanyId));
        Company l = o.lCompanyId == null ? null : m.company(o.lCompanyId);
        j.addProperty("lCompanyName", l == null ? "" : l.companyName);
        j.add("goodlist", BackendServer.GSON.toJsonTree(o.goods));
        return ok(j, "查询成功");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /**
     * app/withSingle2 ?token &type &orderCode &faBuData (the form as JSON): makes a waybill of each delivery,
     * "待提货", on the vehicle picked, with its detail, and marks the order published.
     */
    private Object publish(Req r) {
        Company c = r.company();
        Order o = order(c, r.q("orderCode"));
        if (o.delopyState == 3) throw new Fail(500, "该订单已过期，请重新导入", "订单" + o.orderCode + "已过期");
        if (o.delopyState != 0) throw new Fail(500, "该订单已发布", "订单" + o.orderCode + "已发布");
        JsonObject form;
        try {
            form = JsonParser.parseString(r.q("faBuData")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "发布信息有误", "faBuData不是JSON对象");
        }
        JsonArray deliveries = form.has("faHuo") ? form.getAsJsonArray("faHuo") : new JsonArray();
        if (deliveries.size() == 0) throw new Fail(400, "请确认货物信息", "faHuo为空");
        if (str(form, "shipperAddr").isEmpty()) throw new Fail(400, "请输入提货地址", "shipperAddr为空");
        String earliest = new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT)
                .format(System.currentTimeMillis() + m.parameters.issueOrderFreightTime * 3600 * 1000L);
        List<Waybill> made = new ArrayList<>();
        List<WaybillDetailRoutes.Detail> details = new ArrayList<>();
        for (JsonElement e : deliveries) {
            JsonObject d = e.getAsJsonObject();
            JsonObject receiver = d.has("receiver") ? d.getAsJsonObject("receiver") : null;
            if (str(receiver, "address").isEmpty()) throw new Fail(400, "请输入卸货地址", "receiver.address为空");
            if (!d.has("goods") || d.getAsJsonArray("goods").size() == 0) throw new Fail(400, "请确认货物信息", "goods为空");
            String plate = str(d.has("car") ? d.getAsJsonObject("car") : null, "name");
            Vehicle v = null;
            for (Vehicle x : m.vehicles) if (x.vehicleNumber.equals(plate)) v = x;
            if (v == null) throw new Fail(500, "请选择车辆", "车辆" + plate + "不存在");
            String start = str(d, "startTime"), end = str(d, "endTime");
            if (end.isEmpty()) throw new Fail(400, "请确认预到货时间", "endTime为空");
            if (!start.isEmpty() && start.compareTo(earliest) < 0)
                throw new Fail(500, "预提货时间须晚于当前时间" + m.parameters.issueOrderFreightTime + "小时以上", "startTime早于" + earliest);
            if (!start.isEmpty() && end.compareTo(start) <= 0) throw new Fail(500, "预到货时间需在预提货时间之后", "endTime不晚于startTime");
            Waybill w = new Waybill();
            w.waybillCode = String.format(Locale.ROOT, "YD%s%04d", now().substring(0, 7).replace("-", ""), m.waybills.size() + made.size() + 1);
            w.orderCode = o.orderCode;
            w.companyId = o.companyId;
            w.lCompanyId = v.companyId;
            w.shipperId = o.shipperId;
            w.shippingName = o.shipperName;
            w.receiverId = o.receiverId;
            w.receiverName = o.receiverName;
            w.pickupCity = str(form, "pickupCity");
            w.unloadCity = str(receiver, "unloadCity");
            w.vehicleNumber = v.vehicleNumber;
            w.driverName = v.driverName;
            w.status = "1";
            w.fee = d.has("totalFreight") ? d.get("totalFreight").getAsDouble() : 0;
            w.createTime = w.updateTime = now();
            made.add(w);
            // the detail keeps what the form sent: addresses, coordinates, times, payer and goods
            WaybillDetailRoutes.Detail detail = new WaybillDetailRoutes.Detail();
            detail.waybillCode = w.waybillCode;
            detail.shipperAddr = str(form, "shipperAddr");
            detail.shipperLatitude = str(form, "shipperLatitude");
            detail.shipperLongitude = str(form, "shipperLongitude");
            detail.receiverAddr = str(receiver, "address");
            detail.reciverLatitude = str(receiver, "reciverLatitude");
            detail.reciverLongitude = str(receiver, "reciverLongitude");
            detail.startTime = start;
            detail.endTime = end;
            detail.payer = d.has("payer") ? d.get("payer").getAsInt() : 0;
            for (JsonElement g : d.getAsJsonArray("goods")) {
                Model.Goods x = BackendServer.GSON.fromJson(g, Model.Goods.class);
                JsonObject line = new JsonObject();
                line.addProperty("goodsName", x.name);
                line.addProperty("goodsCount", x.num);
                line.addProperty("goodsWeight", x.weight);
                line.addProperty("unit", x.unit);
                line.addProperty("goodsType", x.type);
                detail.goods.add(line);
            }
            details.add(detail);
        }
        m.waybills.addAll(made);
        m.waybillDetails.addAll(details);
        o.delopyState = 1;
        o.vehicleNumber = made.get(0).vehicleNumber;
        o.driverName = made.get(0).driverName;
        o.lCompanyId = made.get(0).lCompanyId;
        o.releaseTime = o.updateTime = now();
        return ok(null, "发布成功");
    }

    /** app/orderFreightFormula ?companyId &FormulaId &formula &operType (1 query, default first; 2 add; 3 set default; 4 delete). */
    private Object formulas(Req r) {
        int companyId = r.qi("companyId", 0);
        if (m.company(companyId) == null) throw new Fail(500, "公司信息不存在", "companyId无效");
        switch (r.q("operType")) {
            case "1": {
                JsonArray data = new JsonArray();
                for (boolean def : new boolean[]{true, false}) {
                    for (Formula f : m.formulas) {
                        if (f.companyId != companyId || f.isDefault != def) continue;
                        JsonObject j = new JsonObject();
                        j.addProperty("id", String.valueOf(f.id));
                        j.addProperty("formula", f.formula);
                        j.addProperty("deleteFlag", f.isDefault ? "1" : "0");
                        data.add(j);
                    }
                }
                return ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
            }
            case "2": {
                String formula = r.q("formula");
                if (formula.isEmpty()) throw new Fail(400, "运费规则不能为空", "formula为空");
                Formula f = new Formula();
                int max = 0;
                for (Formula x : m.formulas) max = Math.max(max, x.id);
                f.id = max + 1;
                f.companyId = companyId;
                f.formula = formula;
                m.formulas.add(f);
                return ok(null, "添加成功");
            }
            case "3": {
                Formula f = formula(companyId, r.q("FormulaId"));
                for (Formula x : m.formulas) if (x.companyId == companyId) x.isDefault = x == f;
                return ok(null, "设置成功");
            }
            case "4":
                m.formulas.remove(formula(companyId, r.q("FormulaId")));
                return ok(null, "删除成功");
            default:
                throw new Fail(400, "操作类型错误", "operType=" + r.q("operType"));
        }
    }

    private Formula formula(int companyId, String id) {
        for (Formula f : m.formulas) if (f.companyId == companyId && String.valueOf(f.id).equals(id)) return f;
        throw new Fail(500, "运费规则不存在", "FormulaId=" + id);
    }

    /** app/payTypeData ?token &Id &typeName &operType (1 query, system types first; 2 add; 4 delete a custom one). */
    private Object payTypes(Req r) {
        Company c = r.company();
        switch (r.q("operType")) {
            case "1": {
                JsonArray data = new JsonArray();
                for (boolean system : new boolean[]{true, false}) {
                    for (PayType p : m.payTypes) {
                        if (p.companyId != c.id || p.system != system) continue;
                        JsonObject j = new JsonObject();
                        j.addProperty("id", String.valueOf(p.id));
                        j.addProperty("name", p.name);
                        j.addProperty("deleteFalg", p.system ? "0" : "1");
                        data.add(j);
                    }
                }
                return ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
            }
            case "2": {
                String name = r.q("typeName");
                if (name.isEmpty()) throw new Fail(400, "请输入附加费用名称", "typeName为空");
                int max = 0;
                for (PayType p : m.payTypes) {
                    if (p.companyId == c.id && p.name.equals(name)) throw new Fail(500, "该附加费用已存在", name);
                    max = Math.max(max, p.id);
                }
                PayType p = new PayType();
                p.id = max + 1;
                p.companyId = c.id;
                p.name = name;
                m.payTypes.add(p);
                return ok(null, "添加成功");
            }
            case "4":
                for (PayType p : m.payTypes) {
                    if (p.companyId != c.id || !String.valueOf(p.id).equals(r.q("Id"))) continue;
                    if (p.system) throw new Fail(500, "系统附加费用不能删除", p.name);
                    m.payTypes.remove(p);
                    return ok(null, "删除成功");
                }
                throw new Fail(500, "附加费用不存在", "Id=" + r.q("Id"));
            default:
                throw new Fail(400, "操作类型错误", "operType=" + r.q("operType"));
        }
    }

    /** app/freightAddressHistory ?token &Id &type &address &street &operType (1 query by type, newest first; 2 add; 3 edit the remark; 4 delete). */
    private Object addresses(Req r) {
        Company c = r.company();
        String type = r.q("type"), address = r.q("address"), street = r.q("street");
        switch (r.q("operType")) {
            case "1": {
                JsonArray data = new JsonArray();
                for (int i = m.addresses.size() - 1; i >= 0; i--) {
                    AddressRecord a = m.addresses.get(i);
                    if (a.companyId != c.id || !a.type.equals(type)) continue;
                    JsonObject j = new JsonObject();
                    j.addProperty("id", String.valueOf(a.id));
                    j.addProperty("address", a.address);
                    j.addProperty("street", a.street);
                    data.add(j);
                }
                return ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
            }
            case "2": {
                if (address.isEmpty()) throw new Fail(400, "地址不能为空", "address为空");
                int max = 0;
                for (AddressRecord a : m.addresses) {
                    if (a.companyId == c.id && a.type.equals(type) && a.address.equals(address)) {
                        a.street = street;
                        return ok(null, "保存成功");
                    }
                    max = Math.max(max, a.id);
                }
                AddressRecord a = new AddressRecord();
                a.id = max + 1;
                a.companyId = c.id;
                a.type = type;
                a.address = address;
                a.street = street;
                m.addresses.add(a);
                return ok(null, "保存成功");
            }
            case "3": {
                if (street.isEmpty()) throw new Fail(400, "备注不能为空", "street为空");
                address(c, r.q("Id")).street = street;
                return ok(null, "修改成功");
            }
            case "4":
                m.addresses.remove(address(c, r.q("Id")));
                return ok(null, "删除成功");
            default:
                throw new Fail(400, "操作类型错误", "operType=" + r.q("operType"));
        }
    }

    private AddressRecord address(Company c, String id) {
        for (AddressRecord a : m.addresses) if (a.companyId == c.id && String.valueOf(a.id).equals(id)) return a;
        throw new Fail(500, "地址不存在", "Id=" + id);
    }
}
