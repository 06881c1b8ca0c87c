// Stand-in for the logistics platform's server (its real backend cannot be had): the in-memory data
// of the stand-in, loaded from stubs/backend/seed.json. Used by the tests and the start command.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Map;

/**
 * All the stand-in's data. Seeded lists come from the seed file (Gson, field names as in the JSON);
 * the runtime state (tokens, SMS sent, uploaded files) starts empty. Fields are public so tests can
 * read and change them; handlers run under {@code synchronized (model)}, so tests touching the data
 * while the server runs should lock on it too.
 */
public class Model {
    /** Times in data and answers use this pattern ("2024-05-01 08:30:00"), so they compare as strings. */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** A time in {@link #TIME_PATTERN} as epoch milliseconds; 0 for none or one that does not parse. */
    static long millis(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public List<Company> companies = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Waybill> waybills = new ArrayList<>();
    public List<Vehicle> vehicles = new ArrayList<>();
    public List<Cargo> cargos = new ArrayList<>();
    public List<GrabOrder> grabOrders = new ArrayList<>();
    public List<Tender> tenders = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    /** The positions each vehicle reported (TrackRoutes). */
    public List<TrackRoutes.Track> tracks = new ArrayList<>();
    /** The detail of each waybill beyond its list row (WaybillDetailRoutes). */
    public List<WaybillDetailRoutes.Detail> waybillDetails = new ArrayList<>();
    /** Freight formulas, surcharge types and address history of the companies; platform parameters (see OrderRoutes). */
    public List<OrderRoutes.Formula> formulas = new ArrayList<>();
    public List<OrderRoutes.PayType> payTypes = new ArrayList<>();
    public List<OrderRoutes.AddressRecord> addresses = new ArrayList<>();
    public OrderRoutes.Parameters parameters = new OrderRoutes.Parameters();

    /** token -> user id; each login adds one. */
    public transient Map<String, Integer> tokens = new LinkedHashMap<>();
    /** Every SMS the server "sent", oldest first. */
    public transient List<Sms> sms = new ArrayList<>();
    /** Uploaded files: relative path (as put in headImage etc.) -> bytes, served by app/imgShow. */
    public transient Map<String, byte[]> files = new LinkedHashMap<>();

    /** A company; type "b" = shipper side, "c" = logistics company. */
    public static class Company {
        public int id;
        public String type;
        public String companyName;
        public String address;
        public String companyCity;
        public String companyArrea;
        public String companyPrice;
        public int qualFlag;
        public int roadFlag;
        public int dangerFlag;
        public List<String> others = new ArrayList<>();
        public String bankName;
        public String bankCode;
        /** For "b": the logistics companies it works with (its capacity pool); for "c": its shippers. */
        public List<Integer> partnerIds = new ArrayList<>();
        /** Its frequent capacity (常用运力): vehicle ids. */
        public List<Integer> commonVehicleIds = new ArrayList<>();
    }

    /** A login account. uFlag "b"/"c" as its company's type; flag = role (1, 2 may act; others may only look). */
    public static class User {
        public int id;
        public String phone;
        public String password;
        public String userName;
        public String uFlag;
        public int flag;
        public int companyId;
        /** Relative path, served at app/imgShow?imgPath=...; empty = none. */
        public String headImage = "";
        /** Push id sent at login (cid). */
        public String cid;
        public String lastLoginTime;
    }

    /** An order of a "b" company (delopyState 0 未发布, 1 已发布, 2 抢单中, 3 已过期). */
    public static class Order {
        public String orderCode;
        public int companyId;
        public Integer lCompanyId;
        public String shipperName;
        public String receiverName;
        public int delopyState;
        public String createTime;
        public String updateTime;
        /** Imported details (see OrderRoutes): parties, addresses, planned times, vehicle, freight, goods. */
        public int shipperId;
        public int receiverId;
        public String shipperAddr;
        public String receiverAddr;
        public String allocationTime;
        public String appTime;
        public String vehicleNumber;
        public String driverId;
        public String driverName;
        public double freight;
        public String releaseTime;
        public List<OrderRoutes.Good> goods = new ArrayList<>();
    }

    /** A waybill (status "1" 待提货, "2" 运输中, "3" 已收货, "4" 异常, "5" 拒收). */
    public static class Waybill {
        public String waybillCode;
        public String orderCode;
        /** Owner ("b") company and carrying logistics ("c") company. */
        public int companyId;
        public int lCompanyId;
        public int shipperId;
        public String shippingName;
        public int receiverId;
        public String receiverName;
        public String pickupCity;
        public String unloadCity;
        public String vehicleNumber;
        public String driverName;
        public String status;
        public double fee;
        /** Known once picked up / unloaded; null before. */
        public Boolean pickOnTime;
        public Boolean unloadOnTime;
        /** Percent of the vehicle's capacity used, null if unknown. */
        public Double loadFactor;
        /** Average rating the carrier got for it (1..5), null before any rating. */
        public Double score;
        public String createTime;
        public String updateTime;
    }

    /** A vehicle in the capacity pool of its logistics company; companyId 0 = an individual driver's. */
    public static class Vehicle {
        public int vehicleId;
        public String vehicleNumber;
        public int companyId;
        public String vehicleType;
        public double vehicleTonnage;
        public String driverName;
        public String driverPhone;
        public String updateTime;
        public int vehicleAxis;
        public String vehicleParam;
        /** The lines it runs (专线). */
        public List<Route> routes = new ArrayList<>();
    }

    /** A line from one province/city to another, names as in the app's province.json. */
    public static class Route {
        public String fromProvince;
        public String fromCity;
        public String toProvince;
        public String toCity;
    }

    /** A stock item of a "b" company; below warnCount it is reported on the home page. */
    public static class Cargo {
        public int id;
        public int companyId;
        public String cargoName;
        public double count;
        public double warnCount;
        public String updateTime;
        /** Code, kind and unit ("" = 个) of the stock list. */
        public String cargoCode;
        public String cargoType;
        public String unit = "";
        /** Stock movements, oldest first. */
        public List<Move> moves = new ArrayList<>();
    }

    /** One day's movement of a cargo: goods in from a source company, or out to a stock company. */
    public static class Move {
        /** yyyy-MM-dd */
        public String date;
        public double in;
        public double out;
        public int partyId;
        public String partyName;
    }

    /** A grab order offered to drivers (status 0 抢单中, 1 已成交, 2 已取消). */
    public static class GrabOrder {
        public String grabOrderCode;
        public String orderCode;
        public int companyId;
        public int status;
        public int quoteCount;
        public String updateTime;
        /** As the app shows it (0 刚发布, 1 议价中, 2 已成交, 3 已撤销, 4 已结束, 6 待确认); status and quoteCount follow it (GrabRoutes). */
        public int state;
        public String shipperName;
        public String shipperId;
        public String shipperAddr;
        public String shipperLatitude;
        public String shipperLongitude;
        public String pickupCity;
        public String receiverName;
        public String receiverId;
        public String receiverAddr;
        public String receiverLatitude;
        public String receiverLongitude;
        public String unloadCity;
        public List<Goods> goods = new ArrayList<>();
        public String remarks;
        /** Pickup and arrival times (yyyy-MM-dd HH:mm:ss); arrival may be empty. */
        public String startTime;
        public String endTime;
        public double freight;
        public String freightFormula;
        public int payer;
        public String releaseTime;
        public String dealTime;
        public String deleteTime;
        public double dealPrice;
        /** The drivers' offers and the order's timeline, oldest first. */
        public List<GrabRoutes.Offer> offers = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
    }

    /** A tender offered to logistics companies (status 0 招标中, 1 已定标, 2 已取消). */
    public static class Tender {
        public String tenderCode;
        public String orderCode;
        public int companyId;
        public int status;
        public List<Integer> bidCompanyIds = new ArrayList<>();
        public String updateTime;
        /** What the tender screens show: 0 刚发布, 1 议价中, 2 已成交, 3 已撤销, 6 待确认 (a deal offered to dealCompanyId); outside
         *  its validity window an open tender shows 7 未开始 or 4 已结束 (see TenderRoutes#shownState). */
        public int state;
        public String shipperId;
        public String shipperName;
        public String shipperProvince;
        public String shipperCity;
        public String shipperArea;
        public String shipperAddr;
        public String shipperLatitude;
        public String shipperLongitude;
        public String receiverId;
        public String receiverName;
        public String receiverProvince;
        public String receiverCity;
        public String receiverArea;
        public String receiverAddr;
        public String reciverLatitude;
        public String reciverLongitude;
        public List<Goods> goods = new ArrayList<>();
        public String remarks;
        /** Slots "____", parts split by '|', a fixed extra after "#+": "____|元/吨|×|____|吨#+200". */
        public String freightFormula;
        public String releaseTime;
        public String effectiveTime;
        public String effectiveEndTime;
        public Integer dealCompanyId;
        public String dealFreightFormula;
        public String dealTime;
        public String deleteTime;
        public List<Bid> bids = new ArrayList<>();
        /** Oldest first. */
        public List<Event> timeline = new ArrayList<>();
    }

    /** A goods row of a tender. */
    public static class Goods {
        public String name;
        public int num;
        public double weight;
        public double unit;
        public String type;
    }

    /** A logistics company's quote on a tender: the formula with its slots filled. */
    public static class Bid {
        public int companyId;
        public int userId;
        public String freightFormula;
        public String time;
    }

    /** One step of a timeline. */
    public static class Event {
        public String time;
        public String title;
        public String describe;
    }

    /** A home-page message for a company; title "异常报警" or "运单拒收", content as MessageBean parses it. */
    public static class Message {
        public int id;
        public int companyId;
        public String title;
        public String content;
        public String createTime;
        public boolean read;
    }

    /** A text message the server sent: kind "login" (verificationCode) or "reset" (forgetPassword). */
    public static class Sms {
        public String phone;
        public String kind;
        public String code;
        public long time;
        public String text;
        public boolean used;
    }

    /** Loads the seed from system property backend.seed, else stubs/backend/seed.json (from the working directory). */
    public static Model load() {
        return load(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")));
    }

    public static Model load(Path seed) {
        try (Reader r = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
            Model m = new Gson().fromJson(r, Model.class);
            if (m.tokens == null) m.tokens = new LinkedHashMap<>();
            if (m.sms == null) m.sms = new ArrayList<>();
            if (m.files == null) m.files = new LinkedHashMap<>();
            return m;
        } catch (IOException e) {
            throw new IllegalStateException("backend seed not readable: " + seed.toAbsolutePath(), e);
        }
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    /** A new session token for the user with this phone. */
    public synchronized String tokenFor(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userByPhone(phone).id);
        return token;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** The waybills a company is party to: as owner if "b", as carrier if "c". */
    public List<Waybill> waybillsOf(Company c) {
        List<Waybill> out = new ArrayList<>();
        for (Waybill w : waybills) if ("c".equals(c.type) ? w.lCompanyId == c.id : w.companyId == c.id) out.add(w);
        return out;
    }

    /** The last SMS sent to a phone, or null. */
    public Sms lastSms(String phone) {
        for (int i = sms.size() - 1; i >= 0; i--) if (sms.get(i).phone.equals(phone)) return sms.get(i);
        return null;
    }
}
