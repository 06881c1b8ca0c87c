// Stand-in for the logistics platform's server (its real backend cannot be had): the capacity pool
// paths (frequent capacity, all capacity by company, vehicles, driver detail, company profile).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.Model.Company;
import stubserver.Model.Route;
import stubserver.Model.User;
import stubserver.Model.Vehicle;
import stubserver.Model.Waybill;

/**
 * Capacity groups carry a flag: 0 the company's own fleet, 1 individual drivers (vehicles of no
 * company, group id "-1" in requests, "" in answers), 2 a logistics company. Rates are percents of
 * the waybills whose outcome is known; scores are the average rating (1..5) on a 100-point scale.
 */
public class CapacityRoutes {
    private final Model model;

    private CapacityRoutes(Model model) {
        this.model = model;
    }

    static void register(BackendServer s) {
        CapacityRoutes c = new CapacityRoutes(s.data());
        s.route("app/queryCommonCompany", c::commonCompany);
        s.route("app/queryCommonCompanyOperation", c::commonOperation);
        s.route("app/queryAllCapacity", c::allCapacity);
        s.route("app/queryVehicleInformation", c::vehicles);
        s.route("app/driverDetails", c::driverDetails);
        s.route("app/queryCompanyInfo", r -> c.companyInfo(c.logistics(r.q("companyId"))));
        s.route("app/lookWuLiuCompanyInfo", r -> c.companyInfo(c.logistics(String.valueOf(c.vehicle(r.q("vehicleId")).companyId))));
    }

    /** app/queryCommonCompany ?token &companyId &lcompanyId: the frequent vehicles by company (only that one if lcompanyId). */
    private Object commonCompany(Req r) {
        Company own = r.company();
        Map<Integer, List<Vehicle>> groups = new LinkedHashMap<>();
        for (Integer id : own.commonVehicleIds) {
            Vehicle v = vehicleById(id);
            if (v != null && inGroup(v, r.q("lcompanyId"))) groups.computeIfAbsent(v.companyId, k -> new ArrayList<>()).add(v);
        }
        JsonArray data = new JsonArray();
        for (List<Vehicle> vs : groups.values()) {
            JsonObject g = group(own, vs.get(0).companyId, vs);
            JsonArray cars = new JsonArray();
            for (Vehicle v : vs) cars.add(car(v));
            g.add("cars", cars);
            data.add(g);
        }
        return BackendServer.ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
    }

    /** app/queryCommonCompanyOperation ?token &vehicleId &type (1 add, 2 remove) &flag &lcompanyId (remove all of a group). */
    private Object commonOperation(Req r) {
        Company own = r.company();
        String vehicleId = r.q("vehicleId");
        int type = r.qi("type", 0);
        if (type == 1) {
            Vehicle v = vehicle(vehicleId);
            if (own.commonVehicleIds.contains(v.vehicleId)) throw new Fail(500, v.vehicleNumber + "已在常用运力中", "重复添加");
            own.commonVehicleIds.add(v.vehicleId);
            return BackendServer.ok(null, "已加入常用运力");
        }
        if (type != 2) throw new Fail(400, "操作类型错误", "type=" + r.q("type"));
        if (!vehicleId.isEmpty()) {
            if (!own.commonVehicleIds.remove((Integer) vehicle(vehicleId).vehicleId)) throw new Fail(500, "该车辆不在常用运力中", vehicleId);
            return BackendServer.ok(null, "删除成功");
        }
        String group = "1".equals(r.q("flag")) ? "-1" : "0".equals(r.q("flag")) ? String.valueOf(own.id) : r.q("lcompanyId");
        if (!own.commonVehicleIds.removeIf(id -> vehicleById(id) != null && inGroup(vehicleById(id), group))) {
            throw new Fail(500, "暂无可删除的常用运力", "flag=" + r.q("flag") + " lcompanyId=" + r.q("lcompanyId"));
        }
        return BackendServer.ok(null, "删除成功");
    }

    /** app/queryAllCapacity ?token &lcompanyId: own fleet ("c"), the partner logistics companies ("b"), individual drivers; or that one group. */
    private Object allCapacity(Req r) {
        Company own = r.company();
        List<Integer> groups = new ArrayList<>();
        if ("c".equals(own.type)) groups.add(own.id);
        else groups.addAll(own.partnerIds);
        groups.add(0);
        String only = r.q("lcompanyId");
        JsonArray data = new JsonArray();
        for (int g : groups) {
            if (only.isEmpty() || only.equals(g == 0 ? "-1" : String.valueOf(g))) data.add(group(own, g, vehiclesOf(g)));
        }
        return BackendServer.ok(data, data.size() > 0 ? "查询成功" : "暂无数据");
    }

    /** app/queryVehicleInformation ?companyId ("" all, "-1" individual) &route &vehicleNumber (part) &currPage &currTotal (page size). */
    private Object vehicles(Req r) {
        String companyId = r.q("companyId"), plate = r.q("vehicleNumber").toUpperCase(Locale.ROOT);
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : model.vehicles) {
            if (!companyId.isEmpty() && !companyId.equals(v.companyId == 0 ? "-1" : String.valueOf(v.companyId))) continue;
            if (!v.vehicleNumber.toUpperCase(Locale.ROOT).contains(plate) || !runs(v, r)) continue;
            out.add(v);
        }
        return BackendServer.page(out, r.qi("currPage", 1), r.qi("currTotal", 20), this::car);
    }

    /** app/driverDetails ?token &vehicleId: the vehicle, its driver, its rates and its open waybills. */
    private Object driverDetails(Req r) {
        r.user();
        Vehicle v = vehicle(r.q("vehicleId"));
        List<Waybill> ws = waybillsOf(v);
        Company c = model.company(v.companyId);
        JsonObject d = new JsonObject();
        d.addProperty("driverName", v.driverName);
        d.addProperty("userPhone", v.driverPhone);
        d.addProperty("vehicleNumber", v.vehicleNumber);
        d.addProperty("vehicleType", v.vehicleType);
        d.addProperty("VehicleTonnage", kg(v));
        d.addProperty("vehicleParam", v.vehicleParam);
        d.addProperty("vehicleAxis", v.vehicleAxis);
        d.addProperty("companyName", c == null ? "" : c.companyName);
        d.addProperty("hascompany", c == null ? 0 : 1);
        d.addProperty("adeline", adeline(v));
        d.addProperty("totalScore", score(ws));
        d.addProperty("pickUprate", percent(rate(ws, w -> w.pickOnTime)) + "%");
        d.addProperty("unloadRate", percent(rate(ws, w -> w.unloadOnTime)) + "%");
        d.addProperty("vehicleAverageLoadfactor", percent(averageLoad(ws)) + "%");
        JsonArray tasks = new JsonArray();
        for (Waybill w : ws) {
            if ("3".equals(w.status)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("status", w.status);
            t.addProperty("pickupCity", w.pickupCity);
            t.addProperty("unloadCity", w.unloadCity);
            t.addProperty("allocationTime", Model.millis(w.createTime));
            t.addProperty("appTime", "1".equals(w.status) ? 0 : Model.millis(w.updateTime));
            t.addProperty("goodsWeight", w.loadFactor == null ? 0 : Math.round(w.loadFactor * v.vehicleTonnage * 10));
            tasks.add(t);
        }
        d.add("tasks", tasks);
        return BackendServer.ok(d, "查询成功");
    }

    /** The profile of a logistics company: address, contact, vehicles, rates, score, qualification flags. */
    private Object companyInfo(Company c) {
        List<Waybill> ws = new ArrayList<>();
        for (Waybill w : model.waybills) if (w.lCompanyId == c.id) ws.add(w);
        JsonObject rates = new JsonObject();
        rates.addProperty("score", score(ws));
        rates.addProperty("arrivalRate", percent(rate(ws, w -> w.unloadOnTime)));
        rates.addProperty("deliveryRate", percent(rate(ws, w -> w.pickOnTime)));
        rates.addProperty("vehicleAverageLoadfactor", percent(averageLoad(ws)));
        JsonObject d = new JsonObject();
        d.addProperty("companyName", c.companyName);
        d.addProperty("address", c.address);
        for (User u : model.users) if (u.companyId == c.id && u.flag == 1 && !d.has("userPhone")) d.addProperty("userPhone", u.phone);
        d.addProperty("qualFlag", c.qualFlag);
        d.addProperty("roadFlag", c.roadFlag);
        d.addProperty("dangerFlag", c.dangerFlag);
        d.addProperty("count", vehiclesOf(c.id).size());
        d.add("data", rates);
        return BackendServer.ok(d, "查询成功");
    }

    // ------------------------------------------------------------------ helpers

    private Company logistics(String id) {
        Company c = null;
        try {
            c = model.company(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (c == null) throw new Fail(500, "物流公司不存在", "companyId=" + id);
        return c;
    }

    private Vehicle vehicleById(int id) {
        for (Vehicle v : model.vehicles) if (v.vehicleId == id) return v;
        return null;
    }

    private Vehicle vehicle(String id) {
        Vehicle v = null;
        try {
            v = vehicleById(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (v == null) throw new Fail(500, "车辆不存在", "vehicleId=" + id);
        return v;
    }

    private List<Vehicle> vehiclesOf(int companyId) {
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : model.vehicles) if (v.companyId == companyId) out.add(v);
        return out;
    }

    /** Whether a vehicle is in the group a request names ("" any, "-1" individual drivers, else a company id). */
    private static boolean inGroup(Vehicle v, String group) {
        return group.isEmpty() || group.equals(v.companyId == 0 ? "-1" : String.valueOf(v.companyId));
    }

    private List<Waybill> waybillsOf(Vehicle v) {
        List<Waybill> out = new ArrayList<>();
        for (Waybill w : model.waybills) if (v.vehicleNumber.equals(w.vehicleNumber)) out.add(w);
        return out;
    }

    /** A capacity group as CommonCompanyBean reads it: flag, id, name, vehicle count, rates and score. */
    private JsonObject group(Company own, int companyId, List<Vehicle> vs) {
        List<Waybill> ws = new ArrayList<>();
        for (Vehicle v : companyId == 0 ? vs : vehiclesOf(companyId)) ws.addAll(waybillsOf(v));
        Company c = model.company(companyId);
        JsonObject g = new JsonObject();
        g.addProperty("flag", companyId == own.id ? 0 : companyId == 0 ? 1 : 2);
        g.addProperty("companyId", companyId == 0 ? "" : String.valueOf(companyId));
        g.addProperty("companyName", c == null ? "个体司机" : c.companyName);
        g.addProperty("vehicleNum", String.valueOf(vs.size()));
        g.addProperty("deliveryRate", percent(rate(ws, w -> w.pickOnTime)));
        g.addProperty("arrivalRate", percent(rate(ws, w -> w.unloadOnTime)));
        g.addProperty("vehicleAverageLoadfactor", percent(averageLoad(ws)));
        g.addProperty("score", String.valueOf(score(ws)));
        return g;
    }

    /** A vehicle as CommonCarBean reads it; the tonnage in kg, the load factor of its open waybills. */
    private JsonObject car(Vehicle v) {
        List<Waybill> ws = waybillsOf(v);
        Company c = model.company(v.companyId);
        double load = 0;
        for (Waybill w : ws) if (("1".equals(w.status) || "2".equals(w.status)) && w.loadFactor != null) load += w.loadFactor;
        JsonObject j = new JsonObject();
        j.addProperty("vehicleId", String.valueOf(v.vehicleId));
        j.addProperty("vehicleNumber", v.vehicleNumber);
        j.addProperty("vehicleType", v.vehicleType);
        j.addProperty("vehicleTonnage", kg(v));
        j.addProperty("driverName", v.driverName);
        j.addProperty("userName", v.driverName);
        j.addProperty("userId", String.valueOf(v.vehicleId));
        j.addProperty("orderNumber", ws.size());
        j.addProperty("score", score(ws));
        j.addProperty("deliveryRate", percent(rate(ws, w -> w.pickOnTime)));
        j.addProperty("arrivalRate", percent(rate(ws, w -> w.unloadOnTime)));
        j.addProperty("vehicleLoadfactor", load);
        j.addProperty("vehicleAverageLoadfactor", percent(averageLoad(ws)));
        j.addProperty("companyId", c == null ? "" : String.valueOf(c.id));
        j.addProperty("companyName", c == null ? "" : c.companyName);
        j.addProperty("adeline", adeline(v));
        return j;
    }

    private static String kg(Vehicle v) {
        return String.valueOf(Math.round(v.vehicleTonnage * 1000));
    }

    /** Whether the vehicle runs a line matching the request's route; empty parts match anything. */
    private static boolean runs(Vehicle v, Req r) {
        String fp = r.q("originatingProvince"), fc = r.q("originatingCity"), tp = r.q("destinationProvince"), tc = r.q("destinationCity");
        if (fp.isEmpty() && fc.isEmpty() && tp.isEmpty() && tc.isEmpty()) return true;
        for (Route l : v.routes) {
            if ((fp.isEmpty() || fp.equals(l.fromProvince)) && (fc.isEmpty() || fc.equals(l.fromCity))
                    && (tp.isEmpty() || tp.equals(l.toProvince)) && (tc.isEmpty() || tc.equals(l.toCity))) return true;
        }
        return false;
    }

    /** The lines as "上海市-南京市，天津市-北京市". */
    private static String adeline(Vehicle v) {
        StringBuilder sb = new StringBuilder();
        for (Route l : v.routes) sb.append(sb.length() > 0 ? "，" : "").append(l.fromCity).append('-').append(l.toCity);
        return sb.toString();
    }

    private static double rate(List<Waybill> ws, Function<Waybill, Boolean> f) {
        int known = 0, yes = 0;
        for (Waybill w : ws) {
            Boolean b = f.apply(w);
            if (b != null) { known++; if (b) yes++; }
        }
        return known == 0 ? 0 : 100.0 * yes / known;
    }

    private static double averageLoad(List<Waybill> ws) {
        double sum = 0;
        int n = 0;
        for (Waybill w : ws) if (w.loadFactor != null) { sum += w.loadFactor; n++; }
        return n == 0 ? 0 : sum / n;
    }

    private static double score(List<Waybill> ws) {
        double sum = 0;
        int n = 0;
        for (Waybill w : ws) if (w.score != null) { sum += w.score; n++; }
        return n == 0 ? 0 : percent(sum / n * 20);
    }

    private static double percent(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
