/*
 * Stand-in for the platform's server (used by the tests and the start command): the positions that
 * each vehicle's GPS unit and Beidou terminal reported, answered as the track of a waybill's
 * vehicle and as the vehicle's live position, and the shipper and receiver of a waybill for the
 * start and end markers of the track map.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TrackRoutes {

    /** Seconds between two reports of a GPS unit; the app starts a new line after a longer silence. */
    static final int GPS_STEP = 300;

    /** What one vehicle reported, oldest first: its GPS unit's and its Beidou terminal's positions. */
    public static class Track {
        public String vehicleNumber;
        public List<Fix> gps = new ArrayList<>();
        public List<Fix> bd = new ArrayList<>();
    }

    /** One reported position; address is the place the position service named for it (may be empty). */
    public static class Fix {
        public String time;
        public double lat;
        public double lon;
        public String address;
    }

    static void register(BackendServer s) {
        Model model = s.data();
        s.route("app/gpsOrbitQuery", r -> {
            JsonArray data = new JsonArray();
            for (Fix f : trackOf(model, r, true)) {
                JsonObject o = new JsonObject();
                o.addProperty("gpsLatitude", f.lat);
                o.addProperty("gpsLongitude", f.lon);
                o.addProperty("gpsTime", millis(f.time));
                data.add(o);
            }
            JsonObject answer = BackendServer.ok(data, data.size() > 0 ? "查询成功" : "暂无轨迹");
            answer.addProperty("step", GPS_STEP);
            return answer;
        });
        s.route("app/queryBdAddressList", r -> {
            JsonArray data = new JsonArray();
            for (Fix f : trackOf(model, r, false)) {
                JsonObject o = new JsonObject();
                o.addProperty("latitude", f.lat);
                o.addProperty("longitude", f.lon);
                o.addProperty("time", millis(f.time));
                data.add(o);
            }
            return BackendServer.ok(data, data.size() > 0 ? "查询成功" : "暂无轨迹");
        });
        s.route("app/queryGpsAddress", r -> {
            List<Fix> fixes = fixes(model, r.q("vehicleNumber"), true);
            Fix last = fixes.get(fixes.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("gpsLatitude", last.lat);
            o.addProperty("gpsLongitude", last.lon);
            o.addProperty("gpsTime", last.time);
            o.addProperty("vehicleAdr", last.address == null ? "" : last.address);
            o.addProperty("vehicleSpd", speed(fixes));
            return BackendServer.ok(o, "查询成功");
        });
        s.route("app/queryBdLongitudeLatitudeList", r -> {
            List<Fix> fixes = fixes(model, r.q("vehicleNumber"), false);
            Fix last = fixes.get(fixes.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("bdLatitude", last.lat);
            o.addProperty("bdLongitude", last.lon);
            o.addProperty("bdTime", millis(last.time));
            o.addProperty("bdVehicleAdr", last.address == null ? "" : last.address);
            o.addProperty("bdVehicleSpd", speed(fixes));
            return BackendServer.ok(o, "查询成功");
        });
        s.route("app/queryFreightCompany", r -> {
            Model.Waybill w = waybill(model, r.q("waybillCode"));
            JsonObject freight = new JsonObject();
            freight.addProperty("shippingName", w.shippingName);
            freight.addProperty("pickupCity", w.pickupCity);
            freight.addProperty("receiverName", w.receiverName);
            freight.addProperty("unloadCity", w.unloadCity);
            // the addresses of the waybill's detail, without the coordinates some keep after "#"
            WaybillDetailRoutes.Detail d = WaybillDetailRoutes.find(model, w.waybillCode);
            freight.addProperty("shipperAddr", d == null || d.shipperAddr == null ? "" : d.shipperAddr.split("#")[0]);
            freight.addProperty("receiverAddr", d == null || d.receiverAddr == null ? "" : d.receiverAddr.split("#")[0]);
            JsonObject o = new JsonObject();
            o.add("cwwlOrderFreight", freight);
            return BackendServer.ok(o, "查询成功");
        });
    }

    /**
     * ?vehicleNumber &waybillCode: the vehicle's positions while it carried the waybill, from the
     * waybill's creation to its receipt (status "3"), or to now.
     */
    private static List<Fix> trackOf(Model model, BackendServer.Req r, boolean gps) {
        Model.Waybill w = waybill(model, r.q("waybillCode"));
        if (!w.vehicleNumber.equals(r.q("vehicleNumber"))) {
            throw new BackendServer.Fail(500, "车辆与运单不符", r.q("vehicleNumber") + "未承运" + w.waybillCode);
        }
        List<Fix> out = new ArrayList<>();
        for (Track t : model.tracks) {
            if (!t.vehicleNumber.equals(w.vehicleNumber)) continue;
            for (Fix f : gps ? t.gps : t.bd) {
                if (f.time.compareTo(w.createTime) >= 0 && (!"3".equals(w.status) || f.time.compareTo(w.updateTime) <= 0)) out.add(f);
            }
        }
        return out;
    }

    /** The vehicle's positions, oldest first; refused when it reported none. */
    private static List<Fix> fixes(Model model, String vehicleNumber, boolean gps) {
        for (Track t : model.tracks) {
            List<Fix> fixes = gps ? t.gps : t.bd;
            if (t.vehicleNumber.equals(vehicleNumber) && !fixes.isEmpty()) return fixes;
        }
        throw new BackendServer.Fail(500, "暂无定位信息", "车辆" + vehicleNumber + "没有" + (gps ? "GPS" : "北斗") + "定位");
    }

    private static Model.Waybill waybill(Model model, String code) {
        for (Model.Waybill w : model.waybills) if (w.waybillCode.equals(code)) return w;
        throw new BackendServer.Fail(500, "运单不存在", "运单号" + code + "不存在");
    }

    /** km/h between the last two positions, one decimal; "0" with fewer than two. */
    private static String speed(List<Fix> fixes) {
        if (fixes.size() < 2) return "0";
        Fix a = fixes.get(fixes.size() - 2), b = fixes.get(fixes.size() - 1);
        double hours = (millis(b.time) - millis(a.time)) / 3600000.0;
        return hours <= 0 ? "0" : String.format(Locale.ROOT, "%.1f", metres(a, b) / 1000 / hours);
    }

    /** Great-circle distance in metres. */
    private static double metres(Fix a, Fix b) {
        double lat1 = Math.toRadians(a.lat), lat2 = Math.toRadians(b.lat);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.lon - a.lon) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in seed: " + time, e);
        }
    }
}
