/*
 * Stand-in for the platform's server (used by the tests and the start command): the waybill list
 * of the main screen, by status with its filters, and the shippers and receivers to filter by.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WaybillListRoutes {

    static void register(BackendServer s) {
        Model model = s.data();
        s.route("app/queryShipInformation", r -> waybills(model, r));
        s.route("app/queryLComponyInformation", r -> waybills(model, r));
        s.route("app/queryFreightInformation", r -> shippers(model, r));
        s.route("app/queryFreightLInformation", r -> shippers(model, r));
        s.route("app/queryFreightReceInformation", r -> receivers(model, r));
        s.route("app/queryFreightReceLInformation", r -> receivers(model, r));
    }

    /**
     * ?shipperId &receiverId &timeFlag (1 a day, 2 a week, 3 a month, 4 all, 5 startTime..endTime)
     * &status &token &startPage &pageSize &waybillCode (part of the number): the company's waybills,
     * newest first.
     */
    private static Object waybills(Model model, BackendServer.Req r) {
        List<Model.Waybill> found = new ArrayList<>();
        Date[] range = range(r.q("timeFlag"), r.q("startTime"), r.q("endTime"));
        for (Model.Waybill w : model.waybillsOf(r.company())) {
            if (!r.q("status").isEmpty() && !r.q("status").equals(w.status)) continue;
            if (!r.q("shipperId").isEmpty() && !r.q("shipperId").equals(String.valueOf(w.shipperId))) continue;
            if (!r.q("receiverId").isEmpty() && !r.q("receiverId").equals(String.valueOf(w.receiverId))) continue;
            if (!w.waybillCode.contains(r.q("waybillCode"))) continue;
            if (range != null) {
                Date created = parse(w.createTime, Model.TIME_PATTERN);
                if (created == null || created.before(range[0]) || !created.before(range[1])) continue;
            }
            found.add(w);
        }
        found.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return BackendServer.page(found, r.qi("startPage", 1), r.qi("pageSize", 20), w -> row(model, w));
    }

    private static JsonElement row(Model model, Model.Waybill w) {
        JsonObject o = new JsonObject();
        o.addProperty("waybillCode", w.waybillCode);
        o.addProperty("waybillCodeDisplay", w.waybillCode);
        o.addProperty("orderCode", w.orderCode);
        o.addProperty("orderCodeDisplay", w.orderCode);
        o.addProperty("status", w.status);
        o.addProperty("pickupCity", w.pickupCity);
        o.addProperty("unloadCity", w.unloadCity);
        o.addProperty("shippingName", w.shippingName);
        o.addProperty("receiverName", w.receiverName);
        o.addProperty("vehicleNumber", w.vehicleNumber);
        o.addProperty("driverName", w.driverName);
        Date created = parse(w.createTime, Model.TIME_PATTERN);
        o.addProperty("releaseTime", created == null ? 0 : created.getTime());
        Date updated = parse(w.updateTime, Model.TIME_PATTERN);
        long changed = updated == null ? 0 : updated.getTime();
        String timeField = "2".equals(w.status) ? "shipermentTime" : "3".equals(w.status) ? "recTime"
                : "4".equals(w.status) ? "lateTime" : "5".equals(w.status) ? "antiTime" : null;
        if (timeField != null) o.addProperty(timeField, changed);
        JsonArray goods = new JsonArray();
        WaybillDetailRoutes.Detail d = WaybillDetailRoutes.find(model, w.waybillCode);
        if (d != null) for (JsonObject g : d.goods) goods.add(g);
        o.add("goodList", goods);
        return o;
    }

    /** The time window of a time filter, or null for none. */
    private static Date[] range(String flag, String start, String end) {
        Calendar from = Calendar.getInstance();
        switch (flag) {
            case "1": from.add(Calendar.DAY_OF_MONTH, -1); break;
            case "2": from.add(Calendar.DAY_OF_MONTH, -7); break;
            case "3": from.add(Calendar.MONTH, -1); break;
            case "5":
                // a reset custom range sends no dates: no time bound
                if (start.isEmpty() && end.isEmpty()) return null;
                Date a = parse(start, "yyyy-MM-dd"), b = parse(end, "yyyy-MM-dd");
                if (a == null || b == null) throw new BackendServer.Fail(400, "请选择时间范围", "startTime或endTime无效");
                return new Date[]{a, new Date(b.getTime() + 24L * 3600 * 1000)};
            default: return null;
        }
        return new Date[]{from.getTime(), new Date(Long.MAX_VALUE)};
    }

    /** ?token: the shippers of the company's waybills (shipperId, companyName). */
    private static Object shippers(Model model, BackendServer.Req r) {
        Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        for (Model.Waybill w : model.waybillsOf(r.company())) {
            JsonObject o = new JsonObject();
            o.addProperty("shipperId", w.shipperId);
            o.addProperty("companyName", w.shippingName);
            byId.putIfAbsent(w.shipperId, o);
        }
        if ("b".equals(r.company().type)) byId.putIfAbsent(r.company().id, own(r.company(), "shipperId"));
        return BackendServer.ok(new ArrayList<>(byId.values()), "查询成功");
    }

    /**
     * ?token: the receivers of the company's waybills. The logistics side's list filters by the
     * entry's shipperId, so it carries the receiver's id there too.
     */
    private static Object receivers(Model model, BackendServer.Req r) {
        Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        for (Model.Waybill w : model.waybillsOf(r.company())) {
            JsonObject o = new JsonObject();
            o.addProperty("receiverId", w.receiverId);
            o.addProperty("shipperId", w.receiverId);
            o.addProperty("companyName", w.receiverName);
            byId.putIfAbsent(w.receiverId, o);
        }
        if ("b".equals(r.company().type)) byId.putIfAbsent(r.company().id, own(r.company(), "receiverId", "shipperId"));
        return BackendServer.ok(new ArrayList<>(byId.values()), "查询成功");
    }

    /** A shipper-side company itself as a party (its id is the company's): its forms need it on one side. */
    private static JsonObject own(Model.Company c, String... idFields) {
        JsonObject o = new JsonObject();
        for (String f : idFields) o.addProperty(f, c.id);
        o.addProperty("companyName", c.companyName);
        return o;
    }

    private static Date parse(String text, String pattern) {
        try {
            return text == null ? null : new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
