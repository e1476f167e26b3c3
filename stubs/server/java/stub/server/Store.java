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
        /** paths under data/files/app/ of the files that make up the app's resource package (a theme's
         *  package holds its own start file and its module's pages; packages may share pictures) */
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
        resetShopOrders();
        resetWallet();
        resetLabels();
        resetPayForms();
        resetPostals();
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

    /** An order by its id or by its order number (the voucher order detail pays with its order number). */
    public synchronized PayOrder payOrder(String orderId) {
        cancelOverdueBookings();
        for (PayOrder o : payOrders) if (o.orderId.equals(orderId) || orderId.equals(o.orderNumber)) return o;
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
        walletPaid(o);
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
        if (o instanceof TopUp) topUpPaid((TopUp) o);
    }

    // ---- wallet.ws: gift money, charge items, top-ups (pay.ws orders of business type 9), wallet records ----

    /** an amount to top up: price is paid, rewardPrice is given on top; limit: top-ups of it a member may have (0 any) */
    public static class ChargeItem {
        public String chargeId, group, price, rewardPrice, chargeDesc;
        public int limit;
    }

    /**
     * A top-up, paid through pay.ws as an order of business type 9. chargeStatus 1 charging (until paid), 2 done,
     * 3 failed: the item was at its limit when paid, the money goes back (refundStatus 0 refund failed, 1 refunding,
     * 2 refunded).
     */
    public static class TopUp extends PayOrder {
        public String chargeId;
        public int chargeStatus, refundStatus;
    }

    /** a line of a member's wallet record: price signed ("+" in, "-" out), rewardPrice the gift money in it */
    public static class Consume {
        public String memberId, name, sourceId, createTime, price, rewardPrice;
    }

    /** the part of a member's balance that is gift money */
    public static class Gift {
        public String memberId, rewardBalance;
    }

    private static class WalletSeed {
        String currencyCode;
        List<PayType> payTypes;
        List<Gift> gifts;
        List<ChargeItem> chargeItems;
        List<TopUp> topUps;
        List<Consume> records;
    }

    private final Map<String, BigDecimal> walletGifts = new LinkedHashMap<String, BigDecimal>();
    private final List<ChargeItem> chargeItems = new ArrayList<ChargeItem>();
    /** newest first */
    private final List<Consume> walletRecords = new ArrayList<Consume>();
    private String walletCurrency;
    private int topUpSeq;

    private void resetWallet() {
        walletGifts.clear(); chargeItems.clear(); walletRecords.clear();
        WalletSeed seed = read("wallet.json", new TypeToken<WalletSeed>() {});
        walletCurrency = seed.currencyCode;
        payTypes.addAll(seed.payTypes);
        for (Gift g : seed.gifts) walletGifts.put(g.memberId, new BigDecimal(g.rewardBalance));
        chargeItems.addAll(seed.chargeItems);
        payOrders.addAll(seed.topUps);
        walletRecords.addAll(seed.records);
        topUpSeq = 9100;
    }

    private BigDecimal gift(String memberId) {
        BigDecimal g = walletGifts.get(memberId);
        return g == null ? BigDecimal.ZERO : g;
    }

    /** The gift money in the member's balance as money text. */
    public synchronized String walletGift(String memberId) {
        return gift(memberId).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public synchronized ChargeItem chargeItem(String chargeId) {
        for (ChargeItem c : chargeItems) if (c.chargeId.equals(chargeId)) return c;
        return null;
    }

    /** The items the member may top up, in seed order: an item whose limit the member's done top-ups reach is left out. */
    public synchronized List<ChargeItem> chargeItemsFor(String memberId) {
        List<ChargeItem> out = new ArrayList<ChargeItem>();
        for (ChargeItem c : chargeItems) if (c.limit == 0 || doneTopUps(memberId, c.chargeId) < c.limit) out.add(c);
        return out;
    }

    private int doneTopUps(String memberId, String chargeId) {
        int n = 0;
        for (PayOrder o : payOrders) {
            if (o instanceof TopUp && o.memberId.equals(memberId) && ((TopUp) o).chargeId.equals(chargeId)
                    && ((TopUp) o).chargeStatus == 2) n++;
        }
        return n;
    }

    /** A new top-up of the item, unpaid and charging. */
    public synchronized TopUp newTopUp(String memberId, ChargeItem item) {
        TopUp t = new TopUp();
        t.orderId = "R" + (++topUpSeq);
        t.orderNumber = "WC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + topUpSeq;
        t.businessType = 9;
        t.memberId = memberId;
        t.amount = item.price;
        t.currencyCode = walletCurrency;
        t.title = "钱包充值";
        t.chargeId = item.chargeId;
        t.chargeStatus = 1;
        payOrders.add(t);
        return t;
    }

    /** The member's top-up, or null. */
    public synchronized TopUp topUp(String memberId, String orderId) {
        PayOrder o = payOrder(orderId);
        return o instanceof TopUp && o.memberId.equals(memberId) ? (TopUp) o : null;
    }

    /** The member's wallet record, newest first. */
    public synchronized List<Consume> walletRecordsOf(String memberId) {
        List<Consume> out = new ArrayList<Consume>();
        for (Consume c : walletRecords) if (c.memberId.equals(memberId)) out.add(c);
        return out;
    }

    /** A paid top-up: the price and its gift money go into the wallet, or all goes back if the item is at its limit. */
    private void topUpPaid(TopUp t) {
        ChargeItem item = chargeItem(t.chargeId);
        if (item.limit > 0 && doneTopUps(t.memberId, t.chargeId) >= item.limit) {
            t.chargeStatus = 3;
            t.refundStatus = 2;
            return;
        }
        BigDecimal reward = new BigDecimal(item.rewardPrice), in = new BigDecimal(t.amount).add(reward);
        BigDecimal balance = wallets.get(t.memberId);
        wallets.put(t.memberId, balance == null ? in : balance.add(in));
        walletGifts.put(t.memberId, gift(t.memberId).add(reward));
        t.chargeStatus = 2;
        record(t.memberId, t.title, t.orderNumber, "+" + money(in), reward);
    }

    /** An order paid from the wallet (balance already taken): the paid money goes first, the gift money last. */
    private void walletPaid(PayOrder o) {
        BigDecimal gift = gift(o.memberId), left = gift.min(wallets.get(o.memberId));
        walletGifts.put(o.memberId, left);
        record(o.memberId, o.title, o.orderNumber, "-" + money(new BigDecimal(o.amount)), gift.subtract(left));
    }

    private void record(String memberId, String name, String sourceId, String price, BigDecimal reward) {
        Consume c = new Consume();
        c.memberId = memberId;
        c.name = name;
        c.sourceId = sourceId;
        c.createTime = now();
        c.price = price;
        c.rewardPrice = money(reward);
        walletRecords.add(0, c);
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- shop and voucher orders (business.ws *_sd, groupBuying.ws, apliay_deleteOrder.action) ----

    public static class ConsumptionCode {
        public String consumerCode;
        /** "1" used */
        public String isUse = "0";
    }

    /** a member's shop order: a voucher order (isVirtual "1", codes once paid) or an activity order; paid through pay.ws */
    public static class ShopOrder {
        public String id, orderNumber, memberId, isVirtual, title, picPath, price, totalPrice, originalPrice, currencyCode;
        public int number;
        public String jiFenPrice = "";
        /** what a zero-price order is paid with ("13" points), "" for others */
        public String payType = "";
        /** 0 cash on delivery, 1 online */
        public int type = 1;
        /** seed only: the pay type the order was paid with, 0 unpaid */
        public int paidWith;
        public String clinchTime, msg = "", shopId, shopAddress, shopPhone, shopLocation;
        public String validDate, usevalidDate, useTime, virtualTimeSlot, useRule, virtualProductId;
        /** the group buy it joined, "" for none */
        public String managerOrderId = "";
        /** 0 none, 1-3 refund asked, 4 refused, 5 refunded */
        public String refundStatus = "0";
        public boolean cancelled, deleted;
        public String reason;
        public List<ConsumptionCode> codes = new ArrayList<ConsumptionCode>();
    }

    /** a group buy: done once groupNum members have paid */
    public static class GroupBuy {
        public String managerOrderId, groupProductId, title, mainPicUrl;
        public int groupNum;
    }

    private static class ShopOrdersSeed {
        List<ShopOrder> orders;
        List<GroupBuy> groups;
    }

    private final List<ShopOrder> shopOrders = new ArrayList<ShopOrder>();
    private final List<GroupBuy> groupBuys = new ArrayList<GroupBuy>();

    /** The seed's shop orders and group buys; each open order is an order to pay (business type 1) in pay.ws. */
    private void resetShopOrders() {
        shopOrders.clear(); groupBuys.clear();
        ShopOrdersSeed seed = read("shoporders.json", new TypeToken<ShopOrdersSeed>() {});
        shopOrders.addAll(seed.orders);
        groupBuys.addAll(seed.groups);
        for (ShopOrder o : shopOrders) {
            PayOrder p = new PayOrder();
            p.orderId = o.id; p.orderNumber = o.orderNumber; p.businessType = 1; p.memberId = o.memberId;
            p.amount = o.totalPrice; p.currencyCode = o.currencyCode; p.title = o.title;
            p.payStatus = o.paidWith > 0 ? 1 : 0;
            p.payType = o.paidWith;
            payOrders.add(p);
        }
    }

    /** The member's order (not deleted); its codes are issued once it is paid. Null if none. */
    public synchronized ShopOrder shopOrder(String memberId, String id) {
        for (ShopOrder o : shopOrders) {
            if (o.id.equals(id) && o.memberId.equals(memberId) && !o.deleted) {
                if (shopOrderPaid(o) && o.codes.isEmpty() && "1".equals(o.isVirtual)) {
                    for (int i = 1; i <= o.number; i++) {
                        ConsumptionCode c = new ConsumptionCode();
                        c.consumerCode = o.orderNumber.substring(o.orderNumber.length() - 6) + String.format("%02d", i);
                        o.codes.add(c);
                    }
                }
                return o;
            }
        }
        return null;
    }

    public synchronized boolean shopOrderPaid(ShopOrder o) {
        PayOrder p = payOrder(o.id);
        return p != null && p.payStatus == 1;
    }

    /** The pay type the order was paid with, 0 while unpaid. */
    public synchronized int shopOrderPaidWith(ShopOrder o) {
        PayOrder p = payOrder(o.id);
        return p == null ? 0 : p.payType;
    }

    public synchronized GroupBuy groupBuy(String managerOrderId) {
        for (GroupBuy g : groupBuys) if (g.managerOrderId.equals(managerOrderId)) return g;
        return null;
    }

    /** "1" waiting for members, "2" done, "" for an order outside group buys. */
    public synchronized String groupStatus(ShopOrder o) {
        GroupBuy g = groupBuy(o.managerOrderId);
        if (g == null) return "";
        int paid = 0;
        for (ShopOrder m : shopOrders) if (m.managerOrderId.equals(g.managerOrderId) && shopOrderPaid(m)) paid++;
        return paid >= g.groupNum ? "2" : "1";
    }

    /** -1 cancelled, 1 to pay, 8 group buy waiting, 4 refund asked, 5 refunded, 3 all codes used, 2 paid. */
    public synchronized String virtualStatus(ShopOrder o) {
        if (o.cancelled) return "-1";
        if (!shopOrderPaid(o)) return "1";
        if ("1".equals(groupStatus(o))) return "8";
        if ("1".equals(o.refundStatus) || "2".equals(o.refundStatus) || "3".equals(o.refundStatus)) return "4";
        if ("5".equals(o.refundStatus)) return "5";
        return unusedCodes(o) == 0 ? "3" : "2";
    }

    public synchronized int unusedCodes(ShopOrder o) {
        int n = 0;
        for (ConsumptionCode c : o.codes) if (!"1".equals(c.isUse)) n++;
        return n;
    }

    /** The member's orders (not deleted). */
    public synchronized List<ShopOrder> shopOrdersOf(String memberId) {
        List<ShopOrder> out = new ArrayList<ShopOrder>();
        for (ShopOrder o : shopOrders) if (o.memberId.equals(memberId) && !o.deleted) out.add(o);
        return out;
    }

    /** The member's orders among ids (comma list, in that order) still to pay: voucher or activity orders. */
    public synchronized List<ShopOrder> shopOrdersToPay(String memberId, String ids, boolean virtual) {
        List<ShopOrder> out = new ArrayList<ShopOrder>();
        for (String id : ids.split(",")) {
            ShopOrder o = shopOrder(memberId, id.trim());
            if (o != null && !o.cancelled && !shopOrderPaid(o) && virtual == "1".equals(o.isVirtual)) out.add(o);
        }
        return out;
    }

    /** Pays the member's zero-price order with payType (points). Null on success, else why not. */
    public synchronized String payZeroOrder(String memberId, String id, String payType) {
        ShopOrder o = shopOrder(memberId, id);
        if (o == null || o.cancelled) return "订单不存在";
        if (shopOrderPaid(o)) return "订单已支付";
        if (new BigDecimal(o.totalPrice).signum() != 0) return "订单需在线支付";
        if (isEmpty(payType)) return "请选择支付方式";
        markPaid(payOrder(o.id), Integer.parseInt(payType.trim()), newTradeNo("J"));
        return null;
    }

    /** Cancels the member's unpaid order with a reason; it can no longer be paid. Null on success, else why not. */
    public synchronized String cancelShopOrder(String memberId, String id, String reason) {
        ShopOrder o = shopOrder(memberId, id);
        if (o == null) return "订单不存在";
        if (o.cancelled || shopOrderPaid(o)) return "当前订单状态不能取消";
        if (isEmpty(reason)) return "请填写取消原因";
        o.cancelled = true;
        o.reason = reason;
        payOrders.remove(payOrder(o.id));
        return null;
    }

    /** Deletes the member's cancelled, used or refunded order. Null on success, else why not. */
    public synchronized String deleteShopOrder(String memberId, String id) {
        ShopOrder o = shopOrder(memberId, id);
        if (o == null) return "订单不存在";
        String status = virtualStatus(o);
        if (!"-1".equals(status) && !"3".equals(status) && !"5".equals(status)) return "当前订单状态不能删除";
        o.deleted = true;
        return null;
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

    /** the phone that a member's pickup orders are left under */
    public static class TakeawayMember {
        public String memberId, phone;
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

    /** The member's pickup phone (none: no phone). */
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
        points.put(o.memberId, points(o.memberId) + o.jiFenPoints);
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
        q.points = points(memberId);
        q.jiFenPrice = pointsDeduction(memberId, q.totalPrice.toPlainString());
        q.jiFenPoints = pointsFor(q.jiFenPrice);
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
            points.put(o.memberId, points(o.memberId) - q.jiFenPoints);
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

    // ---- postal.ws: Japanese postal areas with their delivery rules ----

    public static class PostalRule {
        public String title;
    }

    /** a delivery area: the first three digits of the postcodes it covers, its rules and delivery times */
    public static class PostalArea {
        public String postalId, name, deliveryTypeName, deliveryWeek, deliveryDay;
        public List<String> prefixes = new ArrayList<String>();
        public List<PostalRule> ruleList = new ArrayList<PostalRule>();
    }

    /** the area an app offers when the member has none */
    public static class PostalDefault {
        public String appId, postalId;
    }

    private static class PostalsSeed {
        List<PostalArea> areas;
        List<PostalDefault> defaults;
    }

    private final List<PostalArea> postalAreas = new ArrayList<PostalArea>();
    private final List<PostalDefault> postalDefaults = new ArrayList<PostalDefault>();

    private void resetPostals() {
        postalAreas.clear(); postalDefaults.clear();
        PostalsSeed seed = read("postals.json", new TypeToken<PostalsSeed>() {});
        postalAreas.addAll(seed.areas);
        postalDefaults.addAll(seed.defaults);
    }

    public synchronized PostalArea postalArea(String postalId) {
        for (PostalArea a : postalAreas) if (a.postalId.equals(postalId)) return a;
        return null;
    }

    public synchronized PostalArea defaultPostalArea(String appId) {
        for (PostalDefault d : postalDefaults) if (d.appId.equals(appId)) return postalArea(d.postalId);
        return null;
    }

    /**
     * Areas in seed order whose name holds the keyword or, for a keyword of digits (a postcode, "-" allowed),
     * whose postcodes begin with it or with which it begins; all areas for no keyword.
     */
    public synchronized List<PostalArea> postalAreas(String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        String digits = k.replace("-", "");
        boolean code = digits.matches("[0-9]+");
        List<PostalArea> out = new ArrayList<PostalArea>();
        for (PostalArea a : postalAreas) {
            boolean hit = k.isEmpty() || a.name.contains(k);
            for (String prefix : a.prefixes) hit |= code && (digits.startsWith(prefix) || prefix.startsWith(digits));
            if (hit) out.add(a);
        }
        return out;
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

    // ---- pay forms: form sign-ups (newForm.ws), hotel bookings (reserveHotel.ws), info posts (InfoRelease.ws),
    //      life-service bookings (liveService.ws), Plus cards (member.ws); each is paid as a pay.ws order ----

    /** a form sign-up whose fee is due: the pay order with the same id (the answerId) */
    public static class FormOrder {
        public String answerId, isPlus, priceTagUrl, isShowJiFen;
        /** points taken when the order was committed with points, 0 if none */
        public int pointsUsed;
    }

    /** the booking of a hotel pay order (orderId) */
    public static class HotelBooking {
        public String orderId, shopId, shopName, startTime, endTime, roomTypeName, priceName, breakfastType, cancelType,
                cancelRuler, isShowJiFen, reserveTime;
    }

    /** a member's info post: published from the seed or once an order to publish it is paid */
    public static class InfoPost {
        public String infoReleaseId, memberId, title, releasePrice, refleshPrice, currencyCode, isPlus, priceTagUrl,
                isShowJiFen;
        public boolean published;
    }

    /** an order to publish (type "1") or refresh (type "2") a post: the pay order with the same id */
    public static class InfoOrder {
        public String orderId, infoReleaseId, type;
        public int pointsUsed;
    }

    /** the booking of a life-service pay order (orderId), to be paid before restTime (restHours from the seeding) */
    public static class LifeServiceBooking {
        public String orderId, shopId, shopName, restTime, isShowJiFen;
        int restHours;
    }

    /** a Plus card on offer: type "1" year, "2" season, "3" month */
    public static class PlusCard {
        public String type, price, originalPrice, monthPrice;
    }

    public static class PlusPower {
        public String title, iconUrl;
    }

    public static class PlusOffer {
        public String plusName, protocolUrl, currencyCode;
        public List<PlusCard> serviceList = new ArrayList<PlusCard>();
        public List<PlusPower> vipeQuitiesList = new ArrayList<PlusPower>();
    }

    private static class MemberPoints {
        String memberId;
        int points;
    }

    private static class PayFormsSeed {
        int pointsPerUnit;
        List<MemberPoints> points;
        List<PayType> payTypes;
        List<PayOrder> orders;
        List<FormOrder> forms;
        List<HotelBooking> hotels;
        List<InfoPost> posts;
        List<LifeServiceBooking> lifeServices;
        PlusOffer plus;
    }

    /** points worth 1.00 of any currency */
    private int pointsPerUnit;
    private final Map<String, Integer> points = new HashMap<String, Integer>();
    private final List<FormOrder> formOrders = new ArrayList<FormOrder>();
    private final List<HotelBooking> hotelBookings = new ArrayList<HotelBooking>();
    private final List<InfoPost> infoPosts = new ArrayList<InfoPost>();
    private final List<InfoOrder> infoOrders = new ArrayList<InfoOrder>();
    private final List<LifeServiceBooking> lifeServiceBookings = new ArrayList<LifeServiceBooking>();
    private PlusOffer plusOffer;
    private int payFormSeq;

    private void resetPayForms() {
        points.clear(); formOrders.clear(); hotelBookings.clear(); infoPosts.clear(); infoOrders.clear();
        lifeServiceBookings.clear();
        PayFormsSeed seed = read("payforms.json", new TypeToken<PayFormsSeed>() {});
        pointsPerUnit = seed.pointsPerUnit;
        for (MemberPoints m : seed.points) points.put(m.memberId, m.points);
        payTypes.addAll(seed.payTypes);
        payOrders.addAll(seed.orders);
        formOrders.addAll(seed.forms);
        hotelBookings.addAll(seed.hotels);
        infoPosts.addAll(seed.posts);
        for (LifeServiceBooking b : seed.lifeServices) {
            b.restTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + b.restHours * 3600000L));
            lifeServiceBookings.add(b);
        }
        plusOffer = seed.plus;
        payFormSeq = 6000;
    }

    public synchronized int points(String memberId) {
        Integer n = points.get(memberId);
        return n == null ? 0 : n;
    }

    /** The money the member's points take off the amount: all they are worth, at most the amount. */
    public synchronized BigDecimal pointsDeduction(String memberId, String amount) {
        BigDecimal worth = BigDecimal.valueOf(points(memberId)).divide(BigDecimal.valueOf(pointsPerUnit), 2, RoundingMode.DOWN);
        return worth.min(new BigDecimal(amount));
    }

    /** The points that take that money off. */
    public synchronized int pointsFor(BigDecimal money) {
        return money.multiply(BigDecimal.valueOf(pointsPerUnit)).setScale(0, RoundingMode.UP).intValue();
    }

    /** Takes the points for the deduction from the member and lowers the order's amount by it; the points taken. */
    public synchronized int takePoints(String memberId, PayOrder o, BigDecimal deduction) {
        int n = pointsFor(deduction);
        points.put(memberId, points(memberId) - n);
        o.amount = new BigDecimal(o.amount).subtract(deduction).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return n;
    }

    public synchronized FormOrder formOrder(String answerId) {
        for (FormOrder f : formOrders) if (f.answerId.equals(answerId)) return f;
        return null;
    }

    public synchronized HotelBooking hotelBooking(String orderId) {
        for (HotelBooking h : hotelBookings) if (h.orderId.equals(orderId)) return h;
        return null;
    }

    public synchronized InfoPost infoPost(String infoReleaseId) {
        for (InfoPost post : infoPosts) if (post.infoReleaseId.equals(infoReleaseId)) return post;
        return null;
    }

    public synchronized InfoOrder infoOrder(String orderId) {
        for (InfoOrder io : infoOrders) if (io.orderId.equals(orderId)) return io;
        return null;
    }

    /** Whether the post is published: from the seed, or an order to publish it is paid. */
    public synchronized boolean isPublished(InfoPost post) {
        return post.published || paidInfoOrders(post, "1") > 0;
    }

    /** How many paid orders of the type ("1" publish, "2" refresh) the post has. */
    public synchronized int paidInfoOrders(InfoPost post, String type) {
        int n = 0;
        for (InfoOrder io : infoOrders) {
            if (io.infoReleaseId.equals(post.infoReleaseId) && io.type.equals(type) && payOrder(io.orderId).payStatus == 1) n++;
        }
        return n;
    }

    /**
     * The member's unpaid order to publish or refresh the post, at the type's price: the one committed before (its
     * points given back) or a new one.
     */
    public synchronized InfoOrder infoOrderFor(String memberId, InfoPost post, String type) {
        String price = "1".equals(type) ? post.releasePrice : post.refleshPrice;
        for (InfoOrder io : infoOrders) {
            PayOrder o = payOrder(io.orderId);
            if (io.infoReleaseId.equals(post.infoReleaseId) && io.type.equals(type) && o.payStatus == 0) {
                points.put(memberId, points(memberId) + io.pointsUsed);
                io.pointsUsed = 0;
                o.amount = price;
                return io;
            }
        }
        InfoOrder io = new InfoOrder();
        io.orderId = "IR" + (++payFormSeq);
        io.infoReleaseId = post.infoReleaseId;
        io.type = type;
        infoOrders.add(io);
        payOrders.add(newPayOrder(io.orderId, "IO" + payFormSeq, 5, memberId, price, post.currencyCode, post.title));
        return io;
    }

    /** An unpaid life-service booking past its restTime is cancelled: its pay order goes and can no longer be paid. */
    private void cancelOverdueBookings() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (LifeServiceBooking b : lifeServiceBookings) {
            if (b.restTime.compareTo(now) <= 0) payOrders.removeIf(o -> o.orderId.equals(b.orderId) && o.payStatus == 0);
        }
    }

    public synchronized LifeServiceBooking lifeServiceBooking(String orderId) {
        for (LifeServiceBooking b : lifeServiceBookings) if (b.orderId.equals(orderId)) return b;
        return null;
    }

    public synchronized PlusOffer plusOffer() { return plusOffer; }

    public synchronized PlusCard plusCard(String type) {
        for (PlusCard c : plusOffer.serviceList) if (c.type.equals(type)) return c;
        return null;
    }

    /** A new unpaid order of the member for the Plus card. */
    public synchronized PayOrder addPlusOrder(String memberId, PlusCard card) {
        String name = "1".equals(card.type) ? "年卡" : "2".equals(card.type) ? "季卡" : "月卡";
        PayOrder o = newPayOrder("PL" + (++payFormSeq), "PO" + payFormSeq, 8, memberId, card.price,
                plusOffer.currencyCode, plusOffer.plusName + name);
        payOrders.add(o);
        return o;
    }

    private static PayOrder newPayOrder(String id, String number, int businessType, String memberId, String amount,
                                        String currencyCode, String title) {
        PayOrder o = new PayOrder();
        o.orderId = id;
        o.orderNumber = number;
        o.businessType = businessType;
        o.memberId = memberId;
        o.amount = amount;
        o.currencyCode = currencyCode;
        o.title = title;
        return o;
    }
}
