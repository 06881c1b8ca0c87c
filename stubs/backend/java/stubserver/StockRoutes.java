// Stand-in for the logistics platform's server (its real backend cannot be had): the stock list,
// the stock and transport statistics with their chart points, the PDF export and the stock chart page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.Model.Cargo;
import stubserver.Model.Company;
import stubserver.Model.Move;
import stubserver.Model.Vehicle;
import stubserver.Model.Waybill;

/**
 * Figures come from the company's cargos and their movements (stock) and from its waybills and the
 * vehicles of its logistics companies (transport). Fields have a type: "1" a stock table field (a
 * column of each cargo), "2" a stock chart field, "3" a transport field; chart fields and transport
 * fields have day-by-day points, and a field's chart shows the other fields of its group beside it.
 */
public class StockRoutes {
    private static final String[][] FIELDS = {
            {"1", "1", "当前库存", "curInvetry"}, {"2", "1", "安全库存", "safeInvetry"}, {"3", "1", "日均消耗", "aveConsum"},
            {"4", "1", "上游来货", "sourceNum"}, {"5", "1", "下游出货", "stockNum"},
            {"11", "2", "库存总量", "inventoryTotal"}, {"12", "2", "入库量", "inboundTotal"}, {"13", "2", "出库量", "outboundTotal"},
            {"21", "3", "运单数量", "waybillCount"}, {"22", "3", "运费金额", "freightFee"}, {"23", "3", "已收货运单", "receivedCount"}};

    private final BackendServer server;
    private final Model model;

    private StockRoutes(BackendServer server) {
        this.server = server;
        this.model = server.data();
    }

    static void register(BackendServer s) {
        StockRoutes g = new StockRoutes(s);
        s.route("app/cargo/list", g::list);
        s.route("app/cargo/queryCargoStatic", g::cargoStatic);
        s.route("app/cargo/queryCargoList", g::cargoNames);
        s.route("app/cargo/relationCompanyList", g::relationCompanies);
        s.route("app/cargo/queryTransportStatic", g::transportStatic);
        s.route("app/cargo/staticLcompanyList", g::logisticsCompanies);
        s.route("app/cargo/queryPointList", g::points);
        s.route("app/cargo/pdfExport", g::pdfExport);
        s.route("graphEcharts", g::chartPage);
    }

    // ------------------------------------------------------------------ helpers

    /** 120.0 -> "120", 12.5 -> "12.5". */
    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
    }

    private List<Cargo> cargos(Company c) {
        List<Cargo> out = new ArrayList<>();
        for (Cargo g : model.cargos) if (g.companyId == c.id) out.add(g);
        return out;
    }

    private static double sumIn(Cargo g) {
        double n = 0;
        for (Move m : g.moves) n += m.in;
        return n;
    }

    private static double sumOut(Cargo g) {
        double n = 0;
        for (Move m : g.moves) n += m.out;
        return n;
    }

    /** Outgoing goods per day between the first and the last movement (both counted). */
    private static double aveConsum(Cargo g) {
        if (g.moves.isEmpty()) return 0;
        long days = (day(g.moves.get(g.moves.size() - 1).date) - day(g.moves.get(0).date)) / 86400000L + 1;
        return sumOut(g) / days;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat(Model.TIME_PATTERN, Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime();
        } catch (ParseException e) {
            throw new Fail(500, "日期格式错误", date);
        }
    }

    /** A table field's value of one cargo. */
    private static String value(Cargo g, String fieldNameEn) {
        switch (fieldNameEn) {
            case "curInvetry": return num(g.count);
            case "safeInvetry": return num(g.warnCount);
            case "aveConsum": return num(aveConsum(g));
            case "sourceNum": return num(sumIn(g));
            case "stockNum": return num(sumOut(g));
            default: return "";
        }
    }

    private static JsonArray fields(String type) {
        JsonArray a = new JsonArray();
        for (String[] f : FIELDS) {
            if (!type.contains(f[1])) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", f[0]);
            o.addProperty("type", f[1]);
            o.addProperty("fieldName", f[2]);
            o.addProperty("fieldNameEn", f[3]);
            a.add(o);
        }
        return a;
    }

    private static String[] field(String fieldNameEn) {
        for (String[] f : FIELDS) if (f[3].equals(fieldNameEn)) return f;
        return null;
    }

    /** The logistics companies whose vehicles a company's transport statistics count. */
    private List<Company> logistics(Company c) {
        List<Company> out = new ArrayList<>();
        if ("c".equals(c.type)) {
            out.add(c);
        } else {
            for (Integer id : c.partnerIds) {
                Company p = model.company(id);
                if (p != null && "c".equals(p.type)) out.add(p);
            }
        }
        return out;
    }

    private static JsonObject party(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("companyId", String.valueOf(id));
        o.addProperty("companyName", name);
        return o;
    }

    // ------------------------------------------------------------------ stock

    /** app/cargo/list ?token &cargoName &startPage &pageSize: the company's cargos whose name contains cargoName. */
    private Object list(Req r) {
        Company c = r.company();
        String name = r.q("cargoName");
        List<Cargo> all = new ArrayList<>();
        for (Cargo g : cargos(c)) if (g.cargoName.contains(name)) all.add(g);
        return BackendServer.page(all, r.qi("startPage", 1), r.qi("pageSize", 20), g -> {
            JsonObject o = new JsonObject();
            o.addProperty("cargoId", String.valueOf(g.id));
            o.addProperty("cargoCode", g.cargoCode);
            o.addProperty("cargoName", g.cargoName);
            o.addProperty("cargoType", g.cargoType);
            o.addProperty("createCompanyId", String.valueOf(g.companyId));
            o.addProperty("curInvetry", num(g.count));
            o.addProperty("safeInvetry", num(g.warnCount));
            o.addProperty("aveConsum", num(aveConsum(g)));
            o.addProperty("sourceNum", num(sumIn(g)));
            o.addProperty("stockNum", num(sumOut(g)));
            o.addProperty("sourceUnit", g.unit);
            return o;
        });
    }

    /** app/cargo/queryCargoStatic ?token: the four stock figures and the stock fields. */
    private Object cargoStatic(Req r) {
        List<Cargo> gs = cargos(r.company());
        double cur = 0, in = 0, out = 0;
        for (Cargo g : gs) {
            cur += g.count;
            in += sumIn(g);
            out += sumOut(g);
        }
        JsonObject d = new JsonObject();
        d.addProperty("cargoNum", String.valueOf(gs.size()));
        d.addProperty("curInventory", num(cur));
        d.addProperty("sourceInventory", num(in));
        d.addProperty("stockInventory", num(out));
        d.add("inventoryFieldsList", fields("12"));
        return BackendServer.ok(d, "查询成功");
    }

    /** app/cargo/queryCargoList ?token: code, name and number of movements of each cargo. */
    private Object cargoNames(Req r) {
        JsonArray a = new JsonArray();
        for (Cargo g : cargos(r.company())) {
            JsonObject o = new JsonObject();
            o.addProperty("cargoCode", g.cargoCode);
            o.addProperty("cargoName", g.cargoName);
            o.addProperty("frequency", String.valueOf(g.moves.size()));
            a.add(o);
        }
        return BackendServer.ok(a, a.size() > 0 ? "查询成功" : "暂无数据");
    }

    /** app/cargo/relationCompanyList ?token: the companies goods came from (source) and went to (stock). */
    private Object relationCompanies(Req r) {
        Map<Integer, String> sources = new LinkedHashMap<>(), stocks = new LinkedHashMap<>();
        for (Cargo g : cargos(r.company())) {
            for (Move m : g.moves) {
                if (m.in > 0) sources.put(m.partyId, m.partyName);
                if (m.out > 0) stocks.put(m.partyId, m.partyName);
            }
        }
        JsonArray a = new JsonArray(), b = new JsonArray();
        sources.forEach((id, name) -> a.add(party(id, name)));
        stocks.forEach((id, name) -> b.add(party(id, name)));
        JsonObject d = new JsonObject();
        d.add("sourceList", a);
        d.add("stockList", b);
        return BackendServer.ok(d, "查询成功");
    }

    // ------------------------------------------------------------------ transport

    /** app/cargo/queryTransportStatic ?token: vehicles, waybills on the road, received, all; the transport fields. */
    private Object transportStatic(Req r) {
        Company c = r.company();
        int vehicles = 0;
        for (Company l : logistics(c)) for (Vehicle v : model.vehicles) if (v.companyId == l.id) vehicles++;
        int onRoad = 0, received = 0;
        List<Waybill> ws = model.waybillsOf(c);
        for (Waybill w : ws) {
            if ("2".equals(w.status)) onRoad++;
            if ("3".equals(w.status)) received++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("vehicleNum", String.valueOf(vehicles));
        d.addProperty("onRoadFreightNum", String.valueOf(onRoad));
        d.addProperty("reciveFreightNum", String.valueOf(received));
        d.addProperty("totalFeight", String.valueOf(ws.size()));
        d.add("transportFieldsList", fields("3"));
        return BackendServer.ok(d, "查询成功");
    }

    /** app/cargo/staticLcompanyList ?token: the logistics companies with their vehicles. */
    private Object logisticsCompanies(Req r) {
        JsonArray a = new JsonArray();
        for (Company l : logistics(r.company())) {
            JsonObject o = party(l.id, l.companyName);
            JsonArray vs = new JsonArray();
            for (Vehicle v : model.vehicles) {
                if (v.companyId != l.id) continue;
                JsonObject j = new JsonObject();
                j.addProperty("vehicleId", String.valueOf(v.vehicleId));
                j.addProperty("vehicleNumber", v.vehicleNumber);
                vs.add(j);
            }
            o.add("vehicleList", vs);
            a.add(o);
        }
        return BackendServer.ok(a, a.size() > 0 ? "查询成功" : "暂无数据");
    }

    // ------------------------------------------------------------------ chart points

    /** Day -> value of a chart or transport field, days in order. */
    private TreeMap<String, Double> series(Company c, String fieldNameEn) {
        TreeMap<String, Double> out = new TreeMap<>();
        if (fieldNameEn.endsWith("Total")) {
            TreeSet<String> days = new TreeSet<>();
            double level = 0;
            for (Cargo g : cargos(c)) {
                level += g.count;
                for (Move m : g.moves) days.add(m.date);
            }
            for (String d : days) out.put(d, 0.0);
            for (Cargo g : cargos(c)) {
                for (Move m : g.moves) {
                    if (fieldNameEn.equals("inboundTotal")) out.merge(m.date, m.in, Double::sum);
                    if (fieldNameEn.equals("outboundTotal")) out.merge(m.date, m.out, Double::sum);
                }
            }
            if (fieldNameEn.equals("inventoryTotal")) {
                // The level at the end of each day: today's stock less what came in (plus what went out) later.
                for (String d : days.descendingSet()) {
                    out.put(d, level);
                    for (Cargo g : cargos(c)) for (Move m : g.moves) if (m.date.equals(d)) level -= m.in - m.out;
                }
            }
        } else {
            for (Waybill w : model.waybillsOf(c)) {
                String d = w.createTime.substring(0, 10);
                out.merge(d, fieldNameEn.equals("freightFee") ? w.fee
                        : fieldNameEn.equals("receivedCount") && !"3".equals(w.status) ? 0.0 : 1.0, Double::sum);
            }
        }
        return out;
    }

    private static JsonArray points(TreeMap<String, Double> s) {
        JsonArray a = new JsonArray();
        s.forEach((d, v) -> {
            JsonObject p = new JsonObject();
            p.addProperty("time", d);
            p.addProperty("value", v);
            a.add(p);
        });
        return a;
    }

    /** app/cargo/queryPointList ?token &fieldNameEn: the field's points and up to two more fields of its group. */
    private Object points(Req r) {
        Company c = r.company();
        String[] f = field(r.q("fieldNameEn"));
        JsonObject d = new JsonObject();
        if (f == null || "1".equals(f[1])) return BackendServer.ok(d, "暂无数据");
        d.addProperty("type", f[1]);
        List<String> names = new ArrayList<>();
        names.add(f[3]);
        for (String[] g : FIELDS) if (g[1].equals(f[1]) && !g[3].equals(f[3]) && names.size() < 3) names.add(g[3]);
        for (int i = 0; i < names.size(); i++) {
            String suffix = i == 0 ? "" : String.valueOf(i);
            d.addProperty("fieldNameEn" + suffix, names.get(i));
            d.add("timeList" + suffix, points(series(c, names.get(i))));
        }
        return BackendServer.ok(d, "查询成功");
    }

    // ------------------------------------------------------------------ PDF export

    private static List<String> names(JsonObject choose, String list, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = choose.get(list);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonElement v = x.getAsJsonObject().get(key);
                if (v != null && !v.isJsonNull()) out.add(v.getAsString());
            }
        }
        return out;
    }

    /**
     * app/cargo/pdfExport (JSON PdfExportBean): writes a PDF of the chosen items (operType 1 stock,
     * 2 secondary stock, 3 transport) and answers the path it is served at.
     */
    private Object pdfExport(Req r) {
        Company c = r.company();
        JsonObject body = r.json();
        String type = body.has("operType") && !body.get("operType").isJsonNull() ? body.get("operType").getAsString() : "";
        JsonObject choose = body.has("chooseMap") && body.get("chooseMap").isJsonObject() ? body.getAsJsonObject("chooseMap") : new JsonObject();
        List<String> fields = names(choose, "chooseFieldsList", "fieldNameEn");
        List<String> lines = new ArrayList<>();
        lines.add(c.companyName);
        lines.add("导出时间：" + BackendServer.now());
        if ("1".equals(type) || "2".equals(type)) {
            lines.add(0, "1".equals(type) ? "库存统计报表" : "二级库存统计报表");
            List<String> codes = names(choose, "cargoList", "cargoCode");
            List<Cargo> gs = new ArrayList<>();
            for (Cargo g : cargos(c)) if (codes.isEmpty() || codes.contains(g.cargoCode)) gs.add(g);
            if ("1".equals(type)) {
                for (Cargo g : gs) {
                    lines.add("货物：" + g.cargoName + "（" + g.cargoCode + "）");
                    for (String f : fields) if (field(f) != null) lines.add("    " + field(f)[2] + "：" + value(g, f));
                }
            } else {
                for (String f : fields) {
                    if (field(f) == null) continue;
                    double total = 0;
                    for (Cargo g : gs) total += f.equals("inventoryTotal") ? g.count : f.equals("inboundTotal") ? sumIn(g) : sumOut(g);
                    lines.add(field(f)[2] + "：" + num(total));
                }
            }
            List<String> sources = names(choose, "sourceList", "companyId"), stocks = names(choose, "stockList", "companyId");
            for (boolean in : new boolean[]{true, false}) {
                for (String id : in ? sources : stocks) {
                    double n = 0;
                    String name = id;
                    for (Cargo g : gs) {
                        for (Move m : g.moves) {
                            if (!String.valueOf(m.partyId).equals(id)) continue;
                            name = m.partyName;
                            n += in ? m.in : m.out;
                        }
                    }
                    lines.add((in ? "上游公司：" + name + "  来货 " : "下游公司：" + name + "  出货 ") + num(n));
                }
            }
        } else if ("3".equals(type)) {
            lines.add(0, "运输统计报表");
            JsonElement sd = choose.get("staticDate");
            int days = sd == null || sd.isJsonNull() ? 0 : Integer.parseInt(sd.getAsString());
            lines.add("统计时间：" + (days > 0 ? "近" + days + "天" : "全部"));
            List<String> companies = names(choose, "lcompanyList", "companyId"), vehicles = names(choose, "vehicleList", "vehicleId");
            List<String> plates = new ArrayList<>();
            for (Vehicle v : model.vehicles) if (vehicles.contains(String.valueOf(v.vehicleId))) plates.add(v.vehicleNumber);
            long since = System.currentTimeMillis() - days * 86400000L;
            List<Waybill> ws = new ArrayList<>();
            for (Waybill w : model.waybillsOf(c)) {
                if (!companies.isEmpty() && !companies.contains(String.valueOf(w.lCompanyId))) continue;
                if (!vehicles.isEmpty() && !plates.contains(w.vehicleNumber)) continue;
                if (days > 0 && millis(w.createTime) < since) continue;
                ws.add(w);
            }
            for (String f : fields) {
                if (field(f) == null) continue;
                double n = 0;
                for (Waybill w : ws) n += f.equals("freightFee") ? w.fee : f.equals("receivedCount") && !"3".equals(w.status) ? 0 : 1;
                lines.add(field(f)[2] + "：" + num(n));
            }
            for (Waybill w : ws) {
                lines.add(w.waybillCode + "  " + w.vehicleNumber + "  " + w.pickupCity + "→" + w.unloadCity + "  运费 " + num(w.fee) + "元");
            }
        } else {
            throw new Fail(400, "导出类型错误", "operType=" + type);
        }
        String name = ("3".equals(type) ? "transport_" : "stock_") + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
                .format(new java.util.Date()) + "_" + (model.files.size() + 1) + ".pdf";
        byte[] pdf = pdf(lines);
        model.files.put("pdf/" + name, pdf);
        String path = "app/cargo/pdf/" + name;
        server.route(path, q -> new Raw(200, "application/pdf", pdf));
        return BackendServer.ok(path, "导出成功");
    }

    /** A minimal PDF of text lines in the standard Chinese font STSong-Light (not embedded), 40 lines a page. */
    static byte[] pdf(List<String> lines) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R >>");
        objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        StringBuilder kids = new StringBuilder();
        int pages = 0;
        for (int from = 0; from < Math.max(lines.size(), 1); from += 40) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL\n");
            for (String line : lines.subList(from, Math.min(lines.size(), from + 40))) {
                text.append('<');
                for (byte b : line.getBytes(StandardCharsets.UTF_16BE)) text.append(String.format("%02X", b));
                text.append("> Tj T*\n");
            }
            text.append("ET");
            int page = objects.size() + 1;
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (page + 1) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
            kids.append(page).append(" 0 R ");
            pages++;
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    // ------------------------------------------------------------------ the stock chart page

    /**
     * graphEcharts: the page the app's stock view loads; the app then calls appPostInfo(json) with
     * the token and the chosen cargos, and the page draws their current and safe stock as bars.
     */
    private Object chartPage(Req r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>库存视图</title></head>"
                + "<body style=\"font-family:sans-serif;margin:12px\"><div id=\"chart\">加载中…</div><script>\n"
                + "function appPostInfo(json){\n"
                + "  var info = typeof json === 'string' ? JSON.parse(json) : json;\n"
                + "  var codes = (info.cargoInfo || []).map(function(c){ return c.cargoCode; });\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', 'app/cargo/list?token=' + encodeURIComponent(info.token) + '&cargoName=&startPage=1&pageSize=1000');\n"
                + "  x.onload = function(){\n"
                + "    var rows = (JSON.parse(x.responseText).data || []).filter(function(r){ return codes.indexOf(r.cargoCode) >= 0; });\n"
                + "    draw(rows);\n"
                + "  };\n"
                + "  x.send();\n"
                + "}\n"
                + "function draw(rows){\n"
                + "  var max = 1;\n"
                + "  rows.forEach(function(r){ max = Math.max(max, +r.curInvetry, +r.safeInvetry); });\n"
                + "  var h = '';\n"
                + "  rows.forEach(function(r){\n"
                + "    h += '<p>' + r.cargoName + '</p>'\n"
                + "      + bar('当前库存 ' + r.curInvetry, +r.curInvetry / max, +r.curInvetry < +r.safeInvetry ? '#E53935' : '#2F54EB')\n"
                + "      + bar('安全库存 ' + r.safeInvetry, +r.safeInvetry / max, '#B9B9B9');\n"
                + "  });\n"
                + "  document.getElementById('chart').innerHTML = h || '暂无数据';\n"
                + "}\n"
                + "function bar(label, share, color){\n"
                + "  return '<div style=\"margin:4px 0\"><div style=\"background:' + color + ';height:18px;width:' + Math.round(share * 90)\n"
                + "    + '%\"></div><small>' + label + '</small></div>';\n"
                + "}\n"
                + "</script></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
