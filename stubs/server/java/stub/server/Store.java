/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Store: the server's in-memory state, seeded from data/*.json. Every "{base}" in the seed
 * text is replaced with the server's base url when the seed is read, so the state holds real urls.
 * All access goes through synchronized methods; tests may read and change it through them.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Merchant {
        public String loginName, password, userId, userName, userPicUrl;
    }

    public static class App {
        public String id, ownerId, name, iconUrl, isTheme, isVip, themeAppId, appVersion, androidSize,
                updateTime, clientUpdateTime;
        /** what the app reply carries for this app: isDeployAlone "1" gives key, preUrl and xmppDomain */
        public String isHD = "0", isDeployAlone = "0", key = "", preUrl = "", xmppDomain = "";
        /** file names under data/files/app/&lt;id&gt;/ that make up the app's resource package */
        public List<String> files = new ArrayList<String>();
    }

    public static class OrderGroup {
        public String id, name, appId;
    }

    public static class Product {
        public String productName, price;
        public int number;
    }

    public static class Contact {
        public String name, phone, address;
    }

    public static class Order {
        public String id, appId, groupId, memberId, orderNumber, name, status;
        public int type; // 0 cash on delivery, 1 online
        public String totalPrice;
        public int totalNumber;
        public String clinchTime, msg, reason, logId, logNum, logisticUrl;
        public List<Product> products = new ArrayList<Product>();
        public Contact contact;
    }

    public static class LogEntry {
        public String id, orderId, content, time;
    }

    public static class Template {
        public String id, pageName;
        public List<String> files = new ArrayList<String>();
    }

    public static class Logistics {
        public String id, name;
    }

    /** a platform member (the people who write and like lesson comments), not a merchant */
    public static class Member {
        public String id, name, head, token;
    }

    /** a lesson shop: its id is the groupId the lesson screens send */
    public static class LessonShop {
        public String id, name, pic;
        /** location "lng,lat" */
        public String address, location, phone;
    }

    public static class Teacher {
        public String id, groupId, name, picUrl, intro, professionalLesson, experience, backgroundPicUrl;
        /** honour picture urls, in the order shown */
        public List<String> honorPics = new ArrayList<String>();
    }

    /** a member follows a teacher (the teacher's favCount) */
    public static class TeacherFav {
        public String memberId, teacherId;
    }

    /** a named group of impressions offered to pick from when writing a comment */
    public static class ImpressSource {
        public String id, name;
        public List<String> impressIds = new ArrayList<String>();
    }

    public static class LessonProduct {
        public String id, groupId, name;
        public String pic, price, learningObj, reserveNotes, lessonNum, learningGoals;
    }

    public static class Impress {
        public String id, name;
    }

    public static class LessonComment {
        public String id, groupId, memberId, source, totalScore, lessonScore, teacherScore, environmentScore,
                content, time;
        public int hasGoods;
        public int lessonType; // 1 formal lesson, else trial
        public int learningType; // 1..5
        public String feeType, totalFee, totalAmount, productId, shopReplyContent, orderId;
        public List<String> teacherIds = new ArrayList<String>();
        public List<String> impressIds = new ArrayList<String>();
        /** picture urls, in the order shown */
        public List<String> pics = new ArrayList<String>();
        /** urls of the proof-of-purchase pictures sent with a comment written without an order */
        public List<String> saleCredentPics = new ArrayList<String>();
        /** set when the platform rejected the comment: only its author sees it (my comments) */
        public String rejectContent;
    }

    public static class LessonReply {
        /** parentId: the top-level reply a sub-reply sits under, "" for a top-level reply */
        public String id, commentId, parentId, replyToId, memberId;
        /** 1: written by the comment's shop (name and head are the shop's), no memberId */
        public int isShop;
        public String content, time;
    }

    /** a member's lesson contact: who to call and who takes the lesson */
    public static class LessonContact {
        public String id, memberId, contactPhone, contactName, studentName;
        public int studentAge; // 0 not given
        public int studentSex; // 1 male, 2 female, 0 not given
    }

    /**
     * A member's lesson booking (orderType 1: a product for a contact, whose details are copied in) or a phone
     * number left with a shop (orderType 2). status -1 cancelled, 0 waiting, 1 confirmed, 3 to comment,
     * 20 commented (commentId).
     */
    public static class LessonOrder {
        public String id, number, memberId, shopId, productId, remark, createTime, commentId;
        public int orderType, status;
        public String contactPhone, contactName, studentName;
        public int studentAge, studentSex;
    }

    /** a member keeps a shop as a favourite */
    public static class ShopFav {
        public String memberId, shopId;
    }

    public static class Like {
        public String memberId;
        public int commentType; // 1 comment, 2 reply or sub-reply
        public String targetId, time;
    }

    private static class OrdersSeed {
        List<OrderGroup> groups;
        List<Order> orders;
        List<LogEntry> log;
    }

    private static class LessonsSeed {
        List<LessonShop> shops;
        List<Teacher> teachers;
        List<LessonProduct> products;
        List<Impress> impressions;
        List<ImpressSource> impressSources;
        List<TeacherFav> teacherFavs;
        List<LessonContact> contacts;
        List<LessonOrder> orders;
        List<ShopFav> shopFavs;
        List<LessonComment> comments;
        List<LessonReply> replies;
        List<Like> likes;
    }

    private final File dataDir;
    private final String baseUrl;
    private final Gson gson = new Gson();

    private final List<Merchant> merchants = new ArrayList<Merchant>();
    private final List<App> apps = new ArrayList<App>();
    private final List<OrderGroup> groups = new ArrayList<OrderGroup>();
    private final List<Order> orders = new ArrayList<Order>();
    /** all log entries, oldest first (insertion order) */
    private final List<LogEntry> log = new ArrayList<LogEntry>();
    private final List<Template> templates = new ArrayList<Template>();
    private final Map<String, String> logistics = new LinkedHashMap<String, String>();
    private final List<Member> members = new ArrayList<Member>();
    private final List<LessonShop> lessonShops = new ArrayList<LessonShop>();
    private final List<Teacher> teachers = new ArrayList<Teacher>();
    private final List<LessonProduct> lessonProducts = new ArrayList<LessonProduct>();
    private final List<Impress> impressions = new ArrayList<Impress>();
    private final List<ImpressSource> impressSources = new ArrayList<ImpressSource>();
    private final List<TeacherFav> teacherFavs = new ArrayList<TeacherFav>();
    /** contacts and lesson orders, oldest first (insertion order) */
    private final List<LessonContact> contacts = new ArrayList<LessonContact>();
    private final List<LessonOrder> lessonOrders = new ArrayList<LessonOrder>();
    private final List<ShopFav> shopFavs = new ArrayList<ShopFav>();
    /** pictures uploaded with comments, by file name (served at /upload/&lt;name&gt;) */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<LessonComment> comments = new ArrayList<LessonComment>();
    /** all replies and sub-replies, oldest first (insertion order) */
    private final List<LessonReply> replies = new ArrayList<LessonReply>();
    /** all likes, oldest first (insertion order) */
    private final List<Like> likes = new ArrayList<Like>();
    private int versionCode;
    private String versionUrl;
    private int logSeq;
    private int replySeq;
    private int commentSeq;
    private int contactSeq;
    private int lessonOrderSeq;
    /** how many times each "service:method" was asked for since the last reset */
    private final Map<String, Integer> served = new HashMap<String, Integer>();

    public Store(File dataDir, String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        reset();
    }

    public File dataDir() { return dataDir; }

    public File filesDir() { return new File(dataDir, "files"); }

    public String baseUrl() { return baseUrl; }

    /** Throws away all changes and reloads the seed data. */
    public synchronized void reset() {
        resetAddresses();
        merchants.clear(); apps.clear(); groups.clear(); orders.clear(); log.clear();
        templates.clear(); logistics.clear();
        members.clear(); lessonShops.clear(); teachers.clear(); lessonProducts.clear(); impressions.clear();
        comments.clear(); replies.clear(); likes.clear();
        impressSources.clear(); teacherFavs.clear(); uploads.clear();
        contacts.clear(); lessonOrders.clear(); shopFavs.clear();
        merchants.addAll(this.<List<Merchant>>read("merchants.json", new TypeToken<List<Merchant>>() {}));
        apps.addAll(this.<List<App>>read("apps.json", new TypeToken<List<App>>() {}));
        OrdersSeed seed = read("orders.json", new TypeToken<OrdersSeed>() {});
        if (seed.groups != null) groups.addAll(seed.groups);
        if (seed.orders != null) orders.addAll(seed.orders);
        if (seed.log != null) log.addAll(seed.log);
        templates.addAll(this.<List<Template>>read("templates.json", new TypeToken<List<Template>>() {}));
        for (Logistics l : this.<List<Logistics>>read("logistics.json", new TypeToken<List<Logistics>>() {})) {
            logistics.put(l.id, l.name);
        }
        JsonObject v = read("version.json", new TypeToken<JsonObject>() {});
        versionCode = v.get("verCode").getAsInt();
        versionUrl = v.get("verUrl").getAsString();
        members.addAll(this.<List<Member>>read("members.json", new TypeToken<List<Member>>() {}));
        LessonsSeed lessons = read("lessons.json", new TypeToken<LessonsSeed>() {});
        if (lessons.shops != null) lessonShops.addAll(lessons.shops);
        if (lessons.teachers != null) teachers.addAll(lessons.teachers);
        if (lessons.products != null) lessonProducts.addAll(lessons.products);
        if (lessons.impressions != null) impressions.addAll(lessons.impressions);
        if (lessons.comments != null) comments.addAll(lessons.comments);
        if (lessons.replies != null) replies.addAll(lessons.replies);
        if (lessons.likes != null) likes.addAll(lessons.likes);
        if (lessons.impressSources != null) impressSources.addAll(lessons.impressSources);
        if (lessons.teacherFavs != null) teacherFavs.addAll(lessons.teacherFavs);
        if (lessons.contacts != null) contacts.addAll(lessons.contacts);
        if (lessons.orders != null) lessonOrders.addAll(lessons.orders);
        if (lessons.shopFavs != null) shopFavs.addAll(lessons.shopFavs);
        logSeq = 1000;
        replySeq = 9000;
        commentSeq = 5000;
        contactSeq = 500;
        lessonOrderSeq = 700;
        resetPayments();
        resetLabels();
        resetTakeaway();
        served.clear();
    }

    public synchronized void served(String operation) {
        Integer n = served.get(operation);
        served.put(operation, n == null ? 1 : n + 1);
    }

    public synchronized int timesServed(String operation) {
        Integer n = served.get(operation);
        return n == null ? 0 : n;
    }

    private <T> T read(String name, TypeToken<T> type) {
        File f = new File(dataDir, name);
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            T value = gson.fromJson(text.replace("{base}", baseUrl), type.getType());
            if (value == null) throw new IllegalStateException("empty seed file " + f);
            return value;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + f, e);
        }
    }

    // ---- addresses, position and regions (takeAwayOrder.ws, cms.ws, sms.ws) ----

    /** a member's delivery address; addressName is what the lists show: map address and detail */
    public static class Address {
        public String addressId, memberId, contactPerson, sex, countryCode, contactPhone, baiduAddress, detailAddress,
                location, provinceId, cityId, areaName, postalcode, postalId;

        public String addressName() {
            return (baiduAddress == null ? "" : baiduAddress) + " " + (detailAddress == null ? "" : detailAddress);
        }
    }

    /** a takeaway shop: it delivers within range meters; baseFee within baseRange meters, baseFee + extraFee beyond */
    public static class TakeawayShop {
        public String id, name, location;
        public int range, baseRange;
        public String baseFee, extraFee;
        /** for orders: address, phone, what the package fee is called, self pickup and tableware offered ("1") */
        public String address, phone, packName, selfTake, tableware, currencyCode;
        /** reduce off goods of reduceOver or more; newUserReduce off a member's first order here (not with reduce) */
        public String reduceOver, reduce, newUserReduce;
        /** nightFee added to the delivery fee of a slot from nightFrom ("HH:mm") on */
        public String nightFrom, nightFee;
        /** opening hours "HH:mm"; minutes until an order as soon as possible arrives (or is ready for pickup) */
        public String openFrom, openTo;
        public int fastMinutes, pickupMinutes;
        /** points that make 1.00 off */
        public int pointsPerUnit;
    }

    /** a group of products, deliverable only to its provinces */
    public static class ProductGroup {
        public String id, name;
        public List<String> provinceIds = new ArrayList<String>();
    }

    /** an app's platform parameters and the position the platform keeps for it */
    public static class Platform {
        public String appId, openPostalcode;
        public int havePostal;
        public JsonObject location;
    }

    public static class SmsCode {
        public String countryCode, zhName;
    }

    public static class Country {
        public String code, countryCode, zhName, aliasName, isShowNext;
    }

    public static class Province {
        public String provinceId, country, province;
    }

    public static class City {
        public String cityId, provinceId, city;
    }

    private static class AddressesSeed {
        List<Platform> platforms;
        List<SmsCode> smsCountryCodes;
        List<Country> countries;
        List<Province> provinces;
        List<City> cities;
        List<TakeawayShop> takeawayShops;
        List<ProductGroup> productGroups;
        List<Address> addresses;
    }

    private AddressesSeed regions;
    /** all addresses, newest first */
    private final List<Address> addresses = new ArrayList<Address>();
    private int addressSeq;

    private void resetAddresses() {
        regions = read("addresses.json", new TypeToken<AddressesSeed>() {});
        addresses.clear();
        addresses.addAll(regions.addresses);
        addressSeq = 100;
    }

    public synchronized Platform platform(String appId) {
        for (Platform p : regions.platforms) if (p.appId.equals(appId)) return p;
        return null;
    }

    public synchronized List<SmsCode> smsCountryCodes() { return new ArrayList<SmsCode>(regions.smsCountryCodes); }

    public synchronized List<Country> countries() { return new ArrayList<Country>(regions.countries); }

    /** Provinces of the country with that short code, in seed order. */
    public synchronized List<Province> provincesOf(String countryCode) {
        List<Province> out = new ArrayList<Province>();
        for (Province p : regions.provinces) if (p.country.equals(countryCode)) out.add(p);
        return out;
    }

    public synchronized List<City> citiesOf(String provinceId) {
        List<City> out = new ArrayList<City>();
        for (City c : regions.cities) if (c.provinceId.equals(provinceId)) out.add(c);
        return out;
    }

    public synchronized TakeawayShop takeawayShop(String id) {
        for (TakeawayShop s : regions.takeawayShops) if (s.id.equals(id)) return s;
        return null;
    }

    public synchronized ProductGroup productGroup(String id) {
        for (ProductGroup g : regions.productGroups) if (g.id.equals(id)) return g;
        return null;
    }

    /** The member's addresses, newest first. */
    public synchronized List<Address> addressesOf(String memberId) {
        List<Address> out = new ArrayList<Address>();
        for (Address a : addresses) if (a.memberId.equals(memberId)) out.add(a);
        return out;
    }

    public synchronized Address address(String addressId) {
        for (Address a : addresses) if (a.addressId.equals(addressId)) return a;
        return null;
    }

    /**
     * Adds the address (empty addressId) or replaces the member's address with that id. Returns null on success,
     * else the reason for refusing (nothing changed then).
     */
    public synchronized String saveAddress(Address a, String appId) {
        if (isEmpty(a.memberId)) return "请先登录";
        if (member(a.memberId) == null) return "会员不存在";
        if (isEmpty(a.contactPerson) || isEmpty(a.contactPhone)) return "请填写联系人和电话";
        if (isEmpty(a.provinceId) || isEmpty(a.location) || isEmpty(a.detailAddress)) return "请填写完整的地址";
        Platform platform = platform(appId);
        if (platform != null && "1".equals(platform.openPostalcode) && isEmpty(a.postalcode)) return "请填写邮编";
        if (isEmpty(a.addressId)) {
            a.addressId = "A" + (++addressSeq);
            addresses.add(0, a);
            return null;
        }
        Address old = address(a.addressId);
        if (old == null || !old.memberId.equals(a.memberId)) return "地址不存在";
        addresses.set(addresses.indexOf(old), a);
        return null;
    }

    public synchronized String deleteAddress(String memberId, String addressId) {
        Address a = address(addressId);
        if (a == null || !a.memberId.equals(memberId)) return "地址不存在";
        addresses.remove(a);
        return null;
    }

    /** Meters between two "lng,lat" positions (great circle); -1 if either is not a position. */
    public static double meters(String from, String to) {
        try {
            String[] a = from.split(","), b = to.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(a[1].trim())), lat2 = Math.toRadians(Double.parseDouble(b[1].trim()));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(b[0].trim()) - Double.parseDouble(a[0].trim()));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- merchants and apps ----

    public synchronized List<Merchant> merchants() { return new ArrayList<Merchant>(merchants); }

    public synchronized Merchant merchantByLogin(String loginName) {
        for (Merchant m : merchants) if (m.loginName.equals(loginName)) return m;
        return null;
    }

    public synchronized List<App> apps() { return new ArrayList<App>(apps); }

    public synchronized App app(String id) {
        for (App a : apps) if (a.id.equals(id)) return a;
        return null;
    }

    /** Apps owned by userId whose name contains search (empty search = all), in seed order. */
    public synchronized List<App> appsOf(String userId, String search) {
        List<App> out = new ArrayList<App>();
        for (App a : apps) {
            if (a.ownerId.equals(userId) && (isEmpty(search) || a.name.contains(search))) out.add(a);
        }
        return out;
    }

    public synchronized int getVersionCode() { return versionCode; }

    public synchronized void setVersionCode(int code) { versionCode = code; }

    public synchronized String getVersionUrl() { return versionUrl; }

    public synchronized List<Template> templates() { return new ArrayList<Template>(templates); }

    public synchronized Template template(String id) {
        for (Template t : templates) if (t.id.equals(id)) return t;
        return null;
    }

    public synchronized Map<String, String> logistics() { return new LinkedHashMap<String, String>(logistics); }

    /** Company name for a logistics id, or null if unknown. */
    public synchronized String logisticsName(String id) { return logistics.get(id); }

    // ---- orders ----

    public synchronized List<OrderGroup> groupsOf(String appId) {
        List<OrderGroup> out = new ArrayList<OrderGroup>();
        for (OrderGroup g : groups) if (g.appId.equals(appId)) out.add(g);
        return out;
    }

    public synchronized List<Order> orders() { return new ArrayList<Order>(orders); }

    public synchronized Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /**
     * Orders of a group, status "-2" (or empty) = all, number = part of the order number (empty = all),
     * newest clinchTime first.
     */
    public synchronized List<Order> ordersOf(String groupId, String status, String number) {
        List<Order> out = new ArrayList<Order>();
        for (Order o : orders) {
            if (!o.groupId.equals(groupId)) continue;
            if (!isEmpty(status) && !"-2".equals(status) && !status.equals(o.status)) continue;
            if (!isEmpty(number) && !o.orderNumber.contains(number)) continue;
            out.add(o);
        }
        Collections.sort(out, (a, b) -> {
            int c = b.clinchTime.compareTo(a.clinchTime);
            return c != 0 ? c : b.id.compareTo(a.id);
        });
        return out;
    }

    /** Log entries of an order, newest first. */
    public synchronized List<LogEntry> logOf(String orderId) {
        List<LogEntry> out = new ArrayList<LogEntry>();
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).orderId.equals(orderId)) out.add(log.get(i));
        return out;
    }

    public synchronized LogEntry addLog(String orderId, String content) {
        LogEntry e = new LogEntry();
        e.id = "L" + (++logSeq);
        e.orderId = orderId;
        e.content = content;
        e.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        log.add(e);
        return e;
    }

    /**
     * Moves an order to status target ("1" confirm, "-1" cancel, "2" ship) if its current status allows it,
     * and logs the change. Returns null on success, else the reason for refusing (nothing changed then).
     */
    public synchronized String handleOrder(String id, String target, String reason, String logId, String logNum) {
        Order o = order(id);
        if (o == null) return "订单不存在";
        if ("1".equals(target)) {
            if (!"0".equals(o.status)) return "当前订单状态不能确认";
            o.status = "1";
            addLog(o.id, "确认订单");
        } else if ("-1".equals(target)) {
            if (!"0".equals(o.status) && !"4".equals(o.status)) return "当前订单状态不能取消";
            if (isEmpty(reason)) return "请填写取消原因";
            o.status = "-1";
            o.reason = reason;
            addLog(o.id, "取消订单：" + reason);
        } else if ("2".equals(target)) {
            if (!"1".equals(o.status)) return "当前订单状态不能发货";
            if (isEmpty(logId)) return "请选择物流公司";
            if (isEmpty(logNum)) return "请填写快递单号";
            o.status = "2";
            o.logId = logId;
            o.logNum = logNum;
            o.logisticUrl = baseUrl + "/logistics?logId=" + enc(logId) + "&logNum=" + enc(logNum);
            String company = logistics.get(logId);
            addLog(o.id, "发货：" + (company != null ? company : logId) + " " + logNum);
        } else {
            return "不支持的订单操作";
        }
        return null;
    }

    // ---- lesson comments ----

    public synchronized List<Member> members() { return new ArrayList<Member>(members); }

    public synchronized Member member(String id) {
        for (Member m : members) if (m.id.equals(id)) return m;
        return null;
    }

    public synchronized LessonShop lessonShop(String id) {
        for (LessonShop s : lessonShops) if (s.id.equals(id)) return s;
        return null;
    }

    public synchronized Impress impress(String id) {
        for (Impress i : impressions) if (i.id.equals(id)) return i;
        return null;
    }

    /** Impressions carried by the comments of groupId (empty = all groups), each once, in seed order. */
    public synchronized List<Impress> impressesOf(String groupId) {
        List<Impress> out = new ArrayList<Impress>();
        for (Impress i : impressions) {
            for (LessonComment c : comments) {
                if ((isEmpty(groupId) || c.groupId.equals(groupId)) && c.impressIds.contains(i.id)) {
                    out.add(i);
                    break;
                }
            }
        }
        return out;
    }

    public synchronized LessonComment comment(String id) {
        for (LessonComment c : comments) if (c.id.equals(id)) return c;
        return null;
    }

    /**
     * Comments matching every given filter (empty = any): groupId, teacherId, productId, hasGoodsOnly (hasGoods 1),
     * impressId, keyword (part of the content). type 0 all, 2 good (totalScore &gt;= 4), 3 bad (totalScore &lt;= 2),
     * 4 with pictures: in store order; 1 newest and 5 a shop's first comments: newest time first.
     */
    public synchronized List<LessonComment> commentsOf(String groupId, String teacherId, String productId, int type,
            boolean hasGoodsOnly, String impressId, String keyword) {
        List<LessonComment> out = new ArrayList<LessonComment>();
        String kw = isEmpty(keyword) ? null : keyword.trim().toLowerCase();
        for (LessonComment c : comments) {
            if (!isEmpty(c.rejectContent)) continue;
            if (!isEmpty(groupId) && !c.groupId.equals(groupId)) continue;
            if (!isEmpty(teacherId) && !c.teacherIds.contains(teacherId)) continue;
            if (!isEmpty(productId) && !productId.equals(c.productId)) continue;
            if (hasGoodsOnly && c.hasGoods != 1) continue;
            if (!isEmpty(impressId) && !c.impressIds.contains(impressId)) continue;
            if (kw != null && (c.content == null || !c.content.toLowerCase().contains(kw))) continue;
            if (type == 2 && score(c.totalScore) < 4) continue;
            if (type == 3 && score(c.totalScore) > 2) continue;
            if (type == 4 && c.pics.isEmpty()) continue;
            out.add(c);
        }
        if (type == 1 || type == 5) Collections.sort(out, (a, b) -> b.time.compareTo(a.time));
        return out;
    }

    public synchronized LessonReply reply(String id) {
        for (LessonReply r : replies) if (r.id.equals(id)) return r;
        return null;
    }

    /** Top-level replies of a comment, newest first. */
    public synchronized List<LessonReply> repliesOf(String commentId) {
        List<LessonReply> out = new ArrayList<LessonReply>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            LessonReply r = replies.get(i);
            if (r.commentId.equals(commentId) && isEmpty(r.parentId)) out.add(r);
        }
        return out;
    }

    /** Sub-replies under a top-level reply, newest first. */
    public synchronized List<LessonReply> subRepliesOf(String replyId) {
        List<LessonReply> out = new ArrayList<LessonReply>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).parentId != null && replies.get(i).parentId.equals(replyId)) out.add(replies.get(i));
        }
        return out;
    }

    /** The top-level replies of a comment, as the reply list counts them. */
    public synchronized int replyCount(String commentId) {
        int n = 0;
        for (LessonReply r : replies) if (r.commentId.equals(commentId) && Store.isEmpty(r.parentId)) n++;
        return n;
    }

    /** Ids of the members who like a comment (commentType 1) or a reply (2), most recent first. */
    public synchronized List<String> likedBy(int commentType, String targetId) {
        List<String> out = new ArrayList<String>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like l = likes.get(i);
            if (l.commentType == commentType && l.targetId.equals(targetId)) out.add(l.memberId);
        }
        return out;
    }

    /**
     * The member likes (on) or stops liking a comment (commentType 1) or a reply (2); liking twice or unliking
     * what is not liked changes nothing. Returns null on success, else the reason for refusing.
     */
    public synchronized String like(String memberId, int commentType, String targetId, boolean on) {
        if (isEmpty(memberId)) return "请先登录";
        if (member(memberId) == null) return "会员不存在";
        if (commentType == 1) {
            if (isEmpty(targetId) || comment(targetId) == null) return "评论不存在";
        } else if (commentType == 2) {
            if (isEmpty(targetId) || reply(targetId) == null) return "回复不存在";
        } else {
            return "不支持的点赞类型";
        }
        Like found = null;
        for (Like l : likes) {
            if (l.commentType == commentType && l.targetId.equals(targetId) && l.memberId.equals(memberId)) found = l;
        }
        if (on && found == null) {
            Like l = new Like();
            l.memberId = memberId;
            l.commentType = commentType;
            l.targetId = targetId;
            l.time = now();
            likes.add(l);
        } else if (!on && found != null) {
            likes.remove(found);
        }
        return null;
    }

    /**
     * The member replies to a comment (replyCommentId empty: a top-level reply) or to a reply (a sub-reply under
     * that reply's top-level reply). Returns null on success, else the reason for refusing (nothing changed then).
     */
    public synchronized String addReply(String memberId, String commentId, String replyCommentId, String content) {
        if (isEmpty(memberId)) return "请先登录";
        if (member(memberId) == null) return "会员不存在";
        if (isEmpty(content)) return "请输入回复内容";
        LessonComment c = isEmpty(commentId) ? null : comment(commentId);
        LessonReply target = isEmpty(replyCommentId) ? null : reply(replyCommentId);
        if (c == null && target != null) c = comment(target.commentId);
        if (c == null) return "评论不存在";
        if (!isEmpty(replyCommentId) && (target == null || !target.commentId.equals(c.id))) return "回复不存在";
        LessonReply r = new LessonReply();
        r.id = "R" + (++replySeq);
        r.commentId = c.id;
        r.parentId = target == null ? "" : isEmpty(target.parentId) ? target.id : target.parentId;
        r.replyToId = target == null ? "" : target.id;
        r.memberId = memberId;
        r.isShop = 0;
        r.content = content.trim();
        r.time = now();
        replies.add(r);
        return null;
    }

    // ---- writing a lesson comment: impressions, teachers, the upload ----

    public synchronized List<Impress> impressions() { return new ArrayList<Impress>(impressions); }

    public synchronized List<ImpressSource> impressSources() { return new ArrayList<ImpressSource>(impressSources); }

    public synchronized Teacher teacher(String id) {
        for (Teacher t : teachers) if (t.id.equals(id)) return t;
        return null;
    }

    /** Teachers of a shop, in seed order. */
    public synchronized List<Teacher> teachersOf(String groupId) {
        List<Teacher> out = new ArrayList<Teacher>();
        for (Teacher t : teachers) if (t.groupId.equals(groupId)) out.add(t);
        return out;
    }

    public synchronized int teacherFavCount(String teacherId) {
        int n = 0;
        for (TeacherFav f : teacherFavs) if (f.teacherId.equals(teacherId)) n++;
        return n;
    }

    /** A picture uploaded with a comment, or null. */
    public synchronized byte[] upload(String name) { return uploads.get(name); }

    /**
     * The member (whose token must match) writes comment c on its shop. picNames and saleNames name the uploaded
     * files (in files) of its pictures and proof-of-purchase pictures; they are kept and served at /upload/. The
     * new comment goes first, as the newest. Returns null on success, else the reason for refusing (nothing
     * changed then).
     */
    public synchronized String addComment(LessonComment c, String token, List<String> picNames, List<String> saleNames,
            Map<String, byte[]> files) {
        Member m = isEmpty(c.memberId) ? null : member(c.memberId);
        if (m == null || !m.token.equals(token)) return "请先登录";
        if (lessonShop(c.groupId) == null) return "门店不存在";
        if (!isEmpty(c.productId)) {
            LessonProduct product = null;
            for (LessonProduct p : lessonProducts) if (p.id.equals(c.productId)) product = p;
            if (product == null || !product.groupId.equals(c.groupId)) return "课程不存在";
        }
        if (c.lessonType < 1 || c.lessonType > 2) return "请选择课程类型";
        if (c.learningType < 1 || c.learningType > 5) return "请选择学习方式";
        if (!"1".equals(c.feeType) && !"2".equals(c.feeType)) return "请选择收费方式";
        if (!isEmpty(c.totalFee) && !c.totalFee.matches("\\d+(\\.\\d{0,2})?")) return "只能输入小数点后两位";
        for (String id : c.impressIds) if (impress(id) == null) return "印象不存在";
        for (String id : c.teacherIds) {
            Teacher t = teacher(id);
            if (t == null || !t.groupId.equals(c.groupId)) return "老师不存在";
        }
        List<String> names = new ArrayList<String>(picNames);
        names.addAll(saleNames);
        for (String name : names) if (!files.containsKey(name)) return "图片上传失败";
        c.id = "C" + (++commentSeq);
        c.source = "app";
        c.time = now();
        c.hasGoods = 0;
        c.shopReplyContent = "";
        c.pics = keepUploads(c.id + "_", picNames, files);
        c.saleCredentPics = keepUploads(c.id + "_sale_", saleNames, files);
        comments.add(0, c);
        LessonOrder booking = isEmpty(c.orderId) ? null : lessonOrder(c.orderId);
        if (booking != null && booking.memberId.equals(c.memberId) && booking.status == 3) {
            booking.status = 20;
            booking.commentId = c.id;
        }
        return null;
    }

    private List<String> keepUploads(String prefix, List<String> names, Map<String, byte[]> files) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < names.size(); i++) {
            String name = prefix + (i + 1) + ".jpg";
            uploads.put(name, files.get(names.get(i)));
            urls.add(baseUrl + "/upload/" + name);
        }
        return urls;
    }

    /** A member's own comments, rejected ones included, newest first. */
    public synchronized List<LessonComment> commentsBy(String memberId) {
        List<LessonComment> out = new ArrayList<LessonComment>();
        for (LessonComment c : comments) if (c.memberId.equals(memberId)) out.add(c);
        Collections.sort(out, (a, b) -> b.time.compareTo(a.time));
        return out;
    }

    // ---- lesson shops, teachers' follows, contacts and bookings ----

    public synchronized LessonProduct lessonProduct(String id) {
        for (LessonProduct p : lessonProducts) if (p.id.equals(id)) return p;
        return null;
    }

    /** Ids of the members who keep a shop as a favourite. */
    public synchronized List<String> shopFavedBy(String shopId) {
        List<String> out = new ArrayList<String>();
        for (ShopFav f : shopFavs) if (f.shopId.equals(shopId)) out.add(f.memberId);
        return out;
    }

    /** Ids of the members who follow a teacher. */
    public synchronized List<String> teacherFavedBy(String teacherId) {
        List<String> out = new ArrayList<String>();
        for (TeacherFav f : teacherFavs) if (f.teacherId.equals(teacherId)) out.add(f.memberId);
        return out;
    }

    /**
     * The member follows (on) or stops following a teacher; doing it twice changes nothing. Returns null on
     * success, else the reason for refusing.
     */
    public synchronized String followTeacher(String memberId, String teacherId, boolean on) {
        if (member(memberId) == null) return "请先登录";
        if (teacher(teacherId) == null) return "老师不存在";
        TeacherFav found = null;
        for (TeacherFav f : teacherFavs) if (f.teacherId.equals(teacherId) && f.memberId.equals(memberId)) found = f;
        if (on && found == null) {
            TeacherFav f = new TeacherFav();
            f.memberId = memberId;
            f.teacherId = teacherId;
            teacherFavs.add(f);
        } else if (!on && found != null) {
            teacherFavs.remove(found);
        }
        return null;
    }

    public synchronized LessonContact contact(String id) {
        for (LessonContact c : contacts) if (c.id.equals(id)) return c;
        return null;
    }

    /** A member's contacts, newest first. */
    public synchronized List<LessonContact> contactsOf(String memberId) {
        List<LessonContact> out = new ArrayList<LessonContact>();
        for (int i = contacts.size() - 1; i >= 0; i--) if (contacts.get(i).memberId.equals(memberId)) out.add(contacts.get(i));
        return out;
    }

    /**
     * Adds a contact for the member (contactId empty) or replaces the fields of one of theirs; the phone is
     * required, age 0..99 and sex 0..2 (0: not given). Returns null on success, else the reason for refusing.
     */
    public synchronized String saveContact(String memberId, String contactId, String phone, String name,
            String studentName, int studentAge, int studentSex) {
        if (member(memberId) == null) return "请先登录";
        if (isEmpty(phone)) return "请输入联络电话";
        if (studentAge < 0 || studentAge > 99 || studentSex < 0 || studentSex > 2) return "上课人资讯有误";
        LessonContact c;
        if (isEmpty(contactId)) {
            c = new LessonContact();
            c.id = "K" + (++contactSeq);
            c.memberId = memberId;
            contacts.add(c);
        } else {
            c = contact(contactId);
            if (c == null || !c.memberId.equals(memberId)) return "联系资讯不存在";
        }
        c.contactPhone = phone.trim();
        c.contactName = name;
        c.studentName = studentName;
        c.studentAge = studentAge;
        c.studentSex = studentSex;
        return null;
    }

    /** Deletes one of the member's contacts. Returns null on success, else the reason for refusing. */
    public synchronized String deleteContact(String memberId, String contactId) {
        LessonContact c = contact(contactId);
        if (c == null || !c.memberId.equals(memberId)) return "联系资讯不存在";
        contacts.remove(c);
        return null;
    }

    public synchronized LessonOrder lessonOrder(String id) {
        for (LessonOrder o : lessonOrders) if (o.id.equals(id)) return o;
        return null;
    }

    /** A member's orders of orderType, status -2 = all, newest first. */
    public synchronized List<LessonOrder> lessonOrdersOf(String memberId, int orderType, int status) {
        List<LessonOrder> out = new ArrayList<LessonOrder>();
        for (LessonOrder o : lessonOrders) {
            if (o.memberId.equals(memberId) && o.orderType == orderType && (status == -2 || o.status == status)) out.add(o);
        }
        Collections.sort(out, (a, b) -> {
            int c = b.createTime.compareTo(a.createTime);
            return c != 0 ? c : b.id.compareTo(a.id);
        });
        return out;
    }

    /**
     * The member books a lesson product for one of their contacts (copied into the booking), waiting for the shop.
     * Returns null on success, else the reason for refusing.
     */
    public synchronized String bookLesson(String memberId, String productId, String contactId, String remark) {
        if (member(memberId) == null) return "请先登录";
        LessonProduct p = isEmpty(productId) ? null : lessonProduct(productId);
        if (p == null) return "课程不存在";
        LessonContact c = isEmpty(contactId) ? null : contact(contactId);
        if (c == null || !c.memberId.equals(memberId)) return "请选择联系资讯";
        LessonOrder o = newLessonOrder(memberId, 1, p.groupId);
        o.productId = p.id;
        o.remark = isEmpty(remark) ? "" : remark.trim();
        o.contactPhone = c.contactPhone;
        o.contactName = c.contactName;
        o.studentName = c.studentName;
        o.studentAge = c.studentAge;
        o.studentSex = c.studentSex;
        return null;
    }

    /** The member leaves a phone number with a shop to be called back. Returns null or the reason for refusing. */
    public synchronized String leavePhone(String memberId, String shopId, String phone) {
        if (member(memberId) == null) return "请先登录";
        if (isEmpty(shopId) || lessonShop(shopId) == null) return "商家不存在";
        if (isEmpty(phone)) return "请输入您的联系方式";
        newLessonOrder(memberId, 2, shopId).contactPhone = phone.trim();
        return null;
    }

    private LessonOrder newLessonOrder(String memberId, int orderType, String shopId) {
        LessonOrder o = new LessonOrder();
        o.id = "LO" + (++lessonOrderSeq);
        Date now = new Date();
        o.number = "LS" + new SimpleDateFormat("yyyyMMdd").format(now) + lessonOrderSeq;
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.memberId = memberId;
        o.orderType = orderType;
        o.shopId = shopId;
        o.status = 0;
        lessonOrders.add(o);
        return o;
    }

    /** The member cancels a booking that still waits for the shop. Returns null or the reason for refusing. */
    public synchronized String cancelLessonOrder(String memberId, String orderId) {
        LessonOrder o = lessonOrder(orderId);
        if (o == null || !o.memberId.equals(memberId)) return "预约不存在";
        if (o.status != 0) return "该预约已不能取消";
        o.status = -1;
        return null;
    }

    // ---- payments (pay.ws) ----

    /** a pay type offered for a business type (1 shop, 2 hotel, 3 life service, 5 info, 6 takeaway, 7 form, 8 Plus, 9 top-up) */
    public static class PayType {
        public int businessType, payType, platformType;
        public String payTypeName, payPalClientId;
    }

    public static class Wallet {
        public String memberId, balance;
    }

    /** an order waiting for (or done with) its payment */
    public static class PayOrder {
        public String orderId, orderNumber, memberId, amount, currencyCode, title;
        public int businessType;
        /** 0 unpaid, 1 paid */
        public int payStatus;
        /** how it was paid (the app's pay type), 0 while unpaid */
        public int payType;
        /** the gateway's number for the payment (capture id, transaction number), "" while none */
        public String tradeNo = "";
        /** a KG transaction the gateway page authorised and kgPayCallback has still to approve */
        public String pendingTradeNo = "";
    }

    /** the Stripe account the orders are paid into with Google Pay */
    public static class StripeMerchant {
        public String publishableKey, merchantName, merchantCountryCode;
    }

    private static class PaymentsSeed {
        StripeMerchant stripe;
        List<PayType> payTypes;
        List<Wallet> wallets;
        List<PayOrder> orders;
    }

    private final List<PayType> payTypes = new ArrayList<PayType>();
    private final Map<String, BigDecimal> wallets = new LinkedHashMap<String, BigDecimal>();
    private final List<PayOrder> payOrders = new ArrayList<PayOrder>();
    private StripeMerchant stripeMerchant;
    private int tradeSeq;

    private void resetPayments() {
        payTypes.clear(); wallets.clear(); payOrders.clear();
        PaymentsSeed pay = read("payments.json", new TypeToken<PaymentsSeed>() {});
        if (pay.payTypes != null) payTypes.addAll(pay.payTypes);
        if (pay.wallets != null) {
            for (Wallet w : pay.wallets) wallets.put(w.memberId, new BigDecimal(w.balance));
        }
        if (pay.orders != null) payOrders.addAll(pay.orders);
        stripeMerchant = pay.stripe;
        tradeSeq = 5000;
    }

    public synchronized StripeMerchant stripeMerchant() { return stripeMerchant; }

    /** The pay types offered for a business type, in seed order. */
    public synchronized List<PayType> payTypesOf(int businessType) {
        List<PayType> out = new ArrayList<PayType>();
        for (PayType t : payTypes) if (t.businessType == businessType) out.add(t);
        return out;
    }

    /** The member's wallet balance as money text ("0.00" for a member without a wallet). */
    public synchronized String walletBalance(String memberId) {
        BigDecimal b = wallets.get(memberId);
        return (b == null ? BigDecimal.ZERO : b).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public synchronized PayOrder payOrder(String orderId) {
        for (PayOrder o : payOrders) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    /** An order by its id or by its order number. */
    public synchronized PayOrder payOrderByNumber(String number) {
        for (PayOrder o : payOrders) if (o.orderId.equals(number) || number.equals(o.orderNumber)) return o;
        return null;
    }

    /** Whether the member's wallet holds at least the order's amount. */
    public synchronized boolean walletCovers(String memberId, PayOrder o) {
        BigDecimal b = wallets.get(memberId);
        return b != null && b.compareTo(new BigDecimal(o.amount)) >= 0;
    }

    /**
     * Pays the member's unpaid order of that business type from the member's wallet. Returns null on success,
     * else the reason for refusing (nothing changed then).
     */
    public synchronized String walletPay(String memberId, String orderId, int businessType) {
        if (isEmpty(memberId) || member(memberId) == null) return "请先登录";
        String why = payable(orderId, businessType);
        if (why != null) return why;
        PayOrder o = payOrder(orderId);
        if (!memberId.equals(o.memberId)) return "订单不存在";
        if (!walletCovers(memberId, o)) return "钱包余额不足";
        wallets.put(memberId, wallets.get(memberId).subtract(new BigDecimal(o.amount)));
        markPaid(o, 7, "W" + (++tradeSeq));
        return null;
    }

    /** null if the order exists for that business type and is still unpaid, else why it cannot be paid. */
    public synchronized String payable(String orderId, int businessType) {
        PayOrder o = isEmpty(orderId) ? null : payOrder(orderId);
        if (o == null || o.businessType != businessType) return "订单不存在";
        if (o.payStatus == 1) return "订单已支付";
        return null;
    }

    /** A new gateway number for a payment made on one of the gateway pages. */
    public synchronized String newTradeNo(String prefix) {
        return prefix + (++tradeSeq);
    }

    public synchronized void markPaid(PayOrder o, int payType, String tradeNo) {
        o.payStatus = 1;
        o.payType = payType;
        o.tradeNo = tradeNo;
        o.pendingTradeNo = "";
    }

    // ---- takeaway orders (takeAwayOrder.ws): products, carts, coupons, points, orders ----

    public static class TakeawayProduct {
        public String id, shopId, name, price, packFee, pic, standard;
        /** a Plus price (isPlus "1") and its tag picture; originalPrice "" when there is no struck-out price */
        public String isPlus, plusPrice, priceTagUrl, originalPrice;
    }

    /** one product of a cart or an order, with how many */
    public static class TakeawayLine {
        public String productId, standard;
        public int count;
    }

    public static class TakeawayCart {
        public String id, memberId, shopId;
        public List<TakeawayLine> items = new ArrayList<TakeawayLine>();
    }

    /** a member's coupon for a shop: reducePrice off an order of fullPrice or more, once */
    public static class TakeawayCoupon {
        public String couponId, memberId, shopId, title, fullPrice, reducePrice;
        public boolean used;
    }

    /** a member's points and the phone that pickup orders are left under */
    public static class TakeawayMember {
        public String memberId, phone;
        public int points;
    }

    /**
     * A takeaway order. status -1 unpaid (15 minutes from createdAt), 0 paid and waiting for the shop (5 minutes
     * from paidAt), 1 accepted, 2 ready, 3 delivering, 4 to pick up, 5 done, 6 cancelled, 7 rider at the shop.
     * type 1 delivery, 2 pickup. Money as text with two decimals; totalPrice is what is left to pay after points.
     */
    public static class TakeawayOrder {
        public String orderId, orderNumber, memberId, shopId;
        public int type, status;
        public long createdAt, paidAt;
        /** seed only: createdAt and paidAt this many minutes before the reset */
        public Integer minutesAgo, paidMinutesAgo;
        public List<TakeawayLine> items = new ArrayList<TakeawayLine>();
        public String addressId, contactPerson, sex, contactPhone, deliveryAddress, userLocation, pickUpPhone;
        /** "" as soon as possible, else the slot ("明天 20:30"); reachTime what the order shows as its time */
        public String deliveryTime = "", reachTime;
        public String deliveryPrice, packageFee, reducePrice = "0", newUserReduce = "", couponId = "", couponPrice = "0",
                jiFenPrice = "", totalPrice;
        public int jiFenPoints;
        public String payType = "", onlinePayType = "1", refundStatus = "0", canRefund = "1", isPayTimeout = "0",
                isComm = "0", isMerchantDelivery = "0";
        public String deliveryName = "", deliveryPhone = "", deliveryStar = "", deliveryPicUrl = "", riderLocation = "",
                riderDistance = "";
        public String tablewareNum = "", remark = "", invoiceId = "";
    }

    /** a day of delivery or pickup slots: the first slot of "今天" is as soon as possible */
    public static class TakeawayDay {
        public String dayTime;
        public List<String> hours = new ArrayList<String>();
    }

    /** What an order of those lines costs, worked out as the order pages show it. */
    public static class TakeawayQuote {
        public List<TakeawayLine> lines;
        public BigDecimal goods, packageFee, deliveryPrice, reducePrice, newUserReduce, couponPrice, originalPrice,
                preferencePrice, totalPrice, jiFenPrice, jiFenLaterTolPrice;
        public int points, jiFenPoints, couponCount;
        /** meters from the shop to the location, -1 without one */
        public double meters;
        public boolean outOfRange;
        /** why the coupon asked for cannot be used, null if it can (or none was asked for) */
        public String couponRefusal;
        public String fastDeliveryTime;
        public List<TakeawayDay> days;
    }

    private static class TakeawaySeed {
        List<TakeawayProduct> products;
        List<TakeawayCart> carts;
        List<TakeawayCoupon> coupons;
        List<TakeawayMember> members;
        List<PayType> payTypes;
        List<TakeawayOrder> orders;
    }

    private final List<TakeawayProduct> takeawayProducts = new ArrayList<TakeawayProduct>();
    private final List<TakeawayCart> takeawayCarts = new ArrayList<TakeawayCart>();
    private final List<TakeawayCoupon> takeawayCoupons = new ArrayList<TakeawayCoupon>();
    private final Map<String, TakeawayMember> takeawayMembers = new HashMap<String, TakeawayMember>();
    /** all takeaway orders, newest first */
    private final List<TakeawayOrder> takeawayOrders = new ArrayList<TakeawayOrder>();
    private int takeawaySeq;

    /** After resetPayments: the takeaway pay types and the seed orders' payments join the payment lists. */
    private void resetTakeaway() {
        takeawayProducts.clear(); takeawayCarts.clear(); takeawayCoupons.clear(); takeawayMembers.clear();
        takeawayOrders.clear();
        TakeawaySeed seed = read("takeaway.json", new TypeToken<TakeawaySeed>() {});
        takeawayProducts.addAll(seed.products);
        takeawayCarts.addAll(seed.carts);
        takeawayCoupons.addAll(seed.coupons);
        for (TakeawayMember m : seed.members) takeawayMembers.put(m.memberId, m);
        payTypes.addAll(seed.payTypes);
        long now = System.currentTimeMillis();
        for (TakeawayOrder o : seed.orders) {
            o.createdAt = now - o.minutesAgo * 60000L;
            if (o.paidMinutesAgo != null) o.paidAt = now - o.paidMinutesAgo * 60000L;
            if (o.status == -1) payOrders.add(takeawayPayOrder(o));
            takeawayOrders.add(o);
        }
        takeawaySeq = 9100;
    }

    private PayOrder takeawayPayOrder(TakeawayOrder o) {
        PayOrder p = new PayOrder();
        p.orderId = o.orderId;
        p.orderNumber = o.orderNumber;
        p.businessType = 6;
        p.memberId = o.memberId;
        p.amount = o.totalPrice;
        p.currencyCode = takeawayShop(o.shopId).currencyCode;
        p.title = takeawayShop(o.shopId).name;
        return p;
    }

    public synchronized TakeawayProduct takeawayProduct(String id) {
        for (TakeawayProduct p : takeawayProducts) if (p.id.equals(id)) return p;
        return null;
    }

    public synchronized TakeawayCart takeawayCart(String id) {
        for (TakeawayCart c : takeawayCarts) if (c.id.equals(id)) return c;
        return null;
    }

    public synchronized TakeawayCoupon takeawayCoupon(String id) {
        for (TakeawayCoupon c : takeawayCoupons) if (c.couponId.equals(id)) return c;
        return null;
    }

    /** The member's points and phone (none: no points, no phone). */
    public synchronized TakeawayMember takeawayMember(String memberId) {
        TakeawayMember m = takeawayMembers.get(memberId);
        if (m == null) {
            m = new TakeawayMember();
            m.memberId = memberId;
            m.phone = "";
        }
        return m;
    }

    /** The order, its status first brought up to now (paid, or timed out). */
    public synchronized TakeawayOrder takeawayOrder(String orderId) {
        for (TakeawayOrder o : takeawayOrders) {
            if (o.orderId.equals(orderId)) {
                settle(o, System.currentTimeMillis());
                return o;
            }
        }
        return null;
    }

    public synchronized List<TakeawayOrder> takeawayOrdersOf(String memberId) {
        List<TakeawayOrder> out = new ArrayList<TakeawayOrder>();
        for (TakeawayOrder o : takeawayOrders) if (o.memberId.equals(memberId)) out.add(o);
        return out;
    }

    /** The shop moves the order on (accepts, hands it to a rider, ...), as the merchant side does. */
    public synchronized void moveTakeawayOrder(String orderId, int status) {
        takeawayOrder(orderId).status = status;
    }

    /**
     * A payment made through pay.ws moves an unpaid order to waiting for the shop; an order left unpaid for 15
     * minutes is cancelled (its coupon and points come back); one the shop did not take within 5 minutes of the
     * payment is cancelled with its refund under way.
     */
    private void settle(TakeawayOrder o, long now) {
        PayOrder pay = payOrder(o.orderId);
        if (o.status == -1 && pay != null && pay.payStatus == 1) {
            o.status = 0;
            o.paidAt = now;
            o.payType = String.valueOf(pay.payType);
        } else if (o.status == -1 && now >= o.createdAt + 15 * 60000L) {
            o.status = 6;
            o.isPayTimeout = "1";
            release(o);
        } else if (o.status == 0 && now >= o.paidAt + 5 * 60000L) {
            o.status = 6;
            o.refundStatus = "1";
        }
    }

    /** The unpaid order's coupon and points go back to the member, and it can no longer be paid. */
    private void release(TakeawayOrder o) {
        TakeawayCoupon c = isEmpty(o.couponId) ? null : takeawayCoupon(o.couponId);
        if (c != null) c.used = false;
        takeawayMember(o.memberId).points += o.jiFenPoints;
        payOrders.remove(payOrder(o.orderId));
    }

    /** The cart's lines with the products asked for (all when productIds is empty). */
    public synchronized List<TakeawayLine> cartLines(TakeawayCart cart, String productIds) {
        List<String> ids = Arrays.asList(productIds.split(","));
        List<TakeawayLine> out = new ArrayList<TakeawayLine>();
        for (TakeawayLine l : cart.items) if (isEmpty(productIds) || ids.contains(l.productId)) out.add(l);
        return out;
    }

    private static BigDecimal money(String s) {
        return isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    private static int minutesOf(String hm) {
        String[] t = hm.trim().split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static String hm(int minutes) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** The slots of today (first: as soon as possible, lead minutes from now) and tomorrow, every half hour. */
    private static List<TakeawayDay> slots(TakeawayShop shop, int lead, long now) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(now);
        int nowMinutes = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
        int from = minutesOf(shop.openFrom), to = minutesOf(shop.openTo);
        TakeawayDay today = new TakeawayDay();
        today.dayTime = "今天";
        today.hours.add(hm(nowMinutes + lead));
        for (int m = Math.max(from, (nowMinutes + lead + 59) / 30 * 30); m <= to; m += 30) today.hours.add(hm(m));
        TakeawayDay tomorrow = new TakeawayDay();
        tomorrow.dayTime = "明天";
        for (int m = from; m <= to; m += 30) tomorrow.hours.add(hm(m));
        return new ArrayList<TakeawayDay>(Arrays.asList(today, tomorrow));
    }

    /**
     * What the lines cost the member at the shop: goods, package fee and delivery fee (type 1; by the distance to
     * location, with the night fee for a slot "HH:mm" from nightFrom on), less the shop's reduction or the first
     * order reduction and the coupon; the member's points can pay up to all of the rest.
     */
    public synchronized TakeawayQuote quote(String memberId, TakeawayShop shop, List<TakeawayLine> lines, int type,
            String location, String slot, String couponId) {
        long now = System.currentTimeMillis();
        TakeawayQuote q = new TakeawayQuote();
        q.lines = lines;
        q.goods = money("0");
        q.packageFee = money("0");
        for (TakeawayLine l : lines) {
            TakeawayProduct p = takeawayProduct(l.productId);
            BigDecimal count = new BigDecimal(l.count);
            q.goods = q.goods.add(money(p.price).multiply(count));
            if (type == 1) q.packageFee = q.packageFee.add(money(p.packFee).multiply(count));
        }
        q.meters = isEmpty(location) ? -1 : meters(shop.location, location);
        q.deliveryPrice = money("0");
        if (type == 1) {
            q.deliveryPrice = money(shop.baseFee);
            if (q.meters > shop.baseRange) q.deliveryPrice = q.deliveryPrice.add(money(shop.extraFee));
            String hour = slot.contains(" ") ? slot.substring(slot.lastIndexOf(' ') + 1) : slot;
            if (!isEmpty(hour) && minutesOf(hour) >= minutesOf(shop.nightFrom)) {
                q.deliveryPrice = q.deliveryPrice.add(money(shop.nightFee));
            }
            q.outOfRange = q.meters > shop.range;
        }
        boolean firstOrder = true;
        for (TakeawayOrder o : takeawayOrders) {
            if (o.memberId.equals(memberId) && o.shopId.equals(shop.id) && o.status != 6) firstOrder = false;
        }
        q.reducePrice = q.goods.compareTo(money(shop.reduceOver)) >= 0 ? money(shop.reduce) : money("0");
        q.newUserReduce = q.reducePrice.signum() == 0 && firstOrder ? money(shop.newUserReduce) : money("0");
        q.originalPrice = q.goods.add(q.packageFee).add(q.deliveryPrice);
        q.couponPrice = money("0");
        for (TakeawayCoupon c : takeawayCoupons) {
            if (usable(c, memberId, shop.id, q.originalPrice)) q.couponCount++;
        }
        if (!isEmpty(couponId)) {
            TakeawayCoupon c = takeawayCoupon(couponId);
            if (c != null && usable(c, memberId, shop.id, q.originalPrice)) q.couponPrice = money(c.reducePrice);
            else q.couponRefusal = "优惠券不可用";
        }
        q.preferencePrice = q.reducePrice.add(q.newUserReduce).add(q.couponPrice);
        q.totalPrice = q.originalPrice.subtract(q.preferencePrice).max(money("0"));
        q.points = takeawayMember(memberId).points;
        BigDecimal pointsWorth = new BigDecimal(q.points).divide(new BigDecimal(shop.pointsPerUnit), 2, RoundingMode.DOWN);
        q.jiFenPrice = pointsWorth.min(q.totalPrice);
        q.jiFenPoints = q.jiFenPrice.multiply(new BigDecimal(shop.pointsPerUnit)).intValue();
        q.jiFenLaterTolPrice = q.totalPrice.subtract(q.jiFenPrice);
        int lead = type == 1 ? shop.fastMinutes : shop.pickupMinutes;
        q.fastDeliveryTime = hm(minutesNow(now) + lead);
        q.days = slots(shop, lead, now);
        return q;
    }

    private static int minutesNow(long now) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(now);
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
    }

    /** Whether the member's coupon can take money off an order of that amount at the shop. */
    public synchronized boolean usable(TakeawayCoupon c, String memberId, String shopId, BigDecimal amount) {
        return !c.used && c.memberId.equals(memberId) && c.shopId.equals(shopId) && amount.compareTo(money(c.fullPrice)) >= 0;
    }

    /** The member's unused coupons at the shop, in seed order. */
    public synchronized List<TakeawayCoupon> takeawayCouponsOf(String memberId, String shopId) {
        List<TakeawayCoupon> out = new ArrayList<TakeawayCoupon>();
        for (TakeawayCoupon c : takeawayCoupons) if (!c.used && c.memberId.equals(memberId) && c.shopId.equals(shopId)) out.add(c);
        return out;
    }

    /**
     * Places the order worked out by the quote: the coupon is used, the points taken, the lines leave the cart,
     * and the order waits for its payment (pay.ws, business type 6) unless points paid it all. Returns the order.
     */
    public synchronized TakeawayOrder placeTakeawayOrder(TakeawayOrder o, TakeawayQuote q, TakeawayCart cart, boolean usePoints) {
        TakeawayShop shop = takeawayShop(o.shopId);
        o.orderId = "T" + (++takeawaySeq);
        o.orderNumber = "TO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + takeawaySeq;
        o.status = -1;
        o.createdAt = System.currentTimeMillis();
        o.items = new ArrayList<TakeawayLine>(q.lines);
        o.deliveryPrice = q.deliveryPrice.toPlainString();
        o.packageFee = q.packageFee.toPlainString();
        o.reducePrice = q.reducePrice.signum() == 0 ? "0" : q.reducePrice.toPlainString();
        o.newUserReduce = q.newUserReduce.signum() == 0 ? "" : q.newUserReduce.toPlainString();
        o.couponPrice = q.couponPrice.signum() == 0 ? "0" : q.couponPrice.toPlainString();
        o.totalPrice = (usePoints ? q.jiFenLaterTolPrice : q.totalPrice).toPlainString();
        if (usePoints) {
            o.jiFenPrice = q.jiFenPrice.toPlainString();
            o.jiFenPoints = q.jiFenPoints;
            takeawayMember(o.memberId).points -= q.jiFenPoints;
        }
        o.reachTime = isEmpty(o.deliveryTime) ? q.fastDeliveryTime : o.deliveryTime;
        if (!isEmpty(o.couponId)) takeawayCoupon(o.couponId).used = true;
        cart.items.removeAll(q.lines);
        takeawayOrders.add(0, o);
        payOrders.add(takeawayPayOrder(o));
        return o;
    }

    /** Points paid the whole order: it is paid with payType. Returns null or the reason for refusing. */
    public synchronized String payTakeawayWithPoints(String memberId, String orderId, String payType) {
        TakeawayOrder o = takeawayOrder(orderId);
        if (o == null || !o.memberId.equals(memberId)) return "订单不存在";
        if (o.status != -1) return "订单已支付";
        if (money(o.totalPrice).signum() != 0) return "积分不足以支付全部金额";
        markPaid(payOrder(orderId), num(payType), "J" + (++tradeSeq));
        settle(o, System.currentTimeMillis());
        return null;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The member cancels an order still unpaid. Returns null or the reason for refusing. */
    public synchronized String cancelTakeawayOrder(String memberId, String orderId) {
        TakeawayOrder o = takeawayOrder(orderId);
        if (o == null || !o.memberId.equals(memberId)) return "订单不存在";
        if (o.status != -1) return "订单已不能取消";
        o.status = 6;
        release(o);
        return null;
    }

    /** The member deletes a cancelled order. Returns null or the reason for refusing. */
    public synchronized String deleteTakeawayOrder(String memberId, String orderId) {
        TakeawayOrder o = takeawayOrder(orderId);
        if (o == null || !o.memberId.equals(memberId)) return "订单不存在";
        if (o.status != 6) return "订单不能删除";
        takeawayOrders.remove(o);
        return null;
    }

    // ---- label.ws: lesson map categories (three levels) and shops ----

    /** a category of one level: first (categoryId, icons), second (secCategoryId under categoryId), third */
    public static class Category {
        public String categoryId, secCategoryId, thirdCategoryId, name, iconUrl, selIconUrl;
    }

    /** a shop on the lesson map: its position "lng,lat" and the category of each level it teaches */
    public static class MapShop {
        public String shopId, shopName, telnumber, location, categoryId, secCategoryId, thirdCategoryId,
                receiveCount, businessTime;
        public int isRest;
        public List<String> pics = new ArrayList<String>();
    }

    private static class LabelsSeed {
        List<Category> categories, secCategories, thirdCategories;
        List<MapShop> shops;
        List<ShopFav> favorites;
    }

    private final List<Category> categories = new ArrayList<Category>();
    private final List<Category> secCategories = new ArrayList<Category>();
    private final List<Category> thirdCategories = new ArrayList<Category>();
    private final List<MapShop> mapShops = new ArrayList<MapShop>();

    private void resetLabels() {
        categories.clear(); secCategories.clear(); thirdCategories.clear(); mapShops.clear();
        LabelsSeed seed = read("labels.json", new TypeToken<LabelsSeed>() {});
        categories.addAll(seed.categories);
        secCategories.addAll(seed.secCategories);
        thirdCategories.addAll(seed.thirdCategories);
        mapShops.addAll(seed.shops);
        shopFavs.addAll(seed.favorites);
    }

    public synchronized List<Category> firstCategories() { return new ArrayList<Category>(categories); }

    /** Second-level categories under categoryId, in seed order. */
    public synchronized List<Category> secCategoriesOf(String categoryId) {
        List<Category> out = new ArrayList<Category>();
        for (Category c : secCategories) if (c.categoryId.equals(categoryId)) out.add(c);
        return out;
    }

    /** Third-level categories under secCategoryId, in seed order. */
    public synchronized List<Category> thirdCategoriesOf(String secCategoryId) {
        List<Category> out = new ArrayList<Category>();
        for (Category c : thirdCategories) if (c.secCategoryId.equals(secCategoryId)) out.add(c);
        return out;
    }

    public synchronized List<MapShop> mapShops() { return new ArrayList<MapShop>(mapShops); }

    /**
     * Shops of the first-level categoryId; with secCategoryId and thirdCategoryId both given, only those of that
     * second and third level. In seed order.
     */
    public synchronized List<MapShop> mapShopsOf(String categoryId, String secCategoryId, String thirdCategoryId) {
        List<MapShop> out = new ArrayList<MapShop>();
        boolean deep = !isEmpty(secCategoryId) && !isEmpty(thirdCategoryId);
        for (MapShop s : mapShops) {
            if (!s.categoryId.equals(categoryId)) continue;
            if (deep && (!secCategoryId.equals(s.secCategoryId) || !thirdCategoryId.equals(s.thirdCategoryId))) continue;
            out.add(s);
        }
        return out;
    }

    public synchronized boolean isShopFav(String memberId, String shopId) {
        for (ShopFav f : shopFavs) if (f.memberId.equals(memberId) && f.shopId.equals(shopId)) return true;
        return false;
    }

    /** Metres between two positions "lng,lat" (great-circle distance). */
    public static double distance(String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[1].trim())), lat2 = Math.toRadians(Double.parseDouble(b[1].trim()));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(b[0].trim()) - Double.parseDouble(a[0].trim()));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double score(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
