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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    }

    public static class Teacher {
        public String id, groupId, name;
    }

    public static class LessonProduct {
        public String id, groupId, name;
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
        public String feeType, totalFee, totalAmount, productId, shopReplyContent;
        public List<String> teacherIds = new ArrayList<String>();
        public List<String> impressIds = new ArrayList<String>();
        /** picture urls, in the order shown */
        public List<String> pics = new ArrayList<String>();
    }

    public static class LessonReply {
        /** parentId: the top-level reply a sub-reply sits under, "" for a top-level reply */
        public String id, commentId, parentId, replyToId, memberId;
        /** 1: written by the comment's shop (name and head are the shop's), no memberId */
        public int isShop;
        public String content, time;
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
    private final List<LessonComment> comments = new ArrayList<LessonComment>();
    /** all replies and sub-replies, oldest first (insertion order) */
    private final List<LessonReply> replies = new ArrayList<LessonReply>();
    /** all likes, oldest first (insertion order) */
    private final List<Like> likes = new ArrayList<Like>();
    private int versionCode;
    private String versionUrl;
    private int logSeq;
    private int replySeq;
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
        merchants.clear(); apps.clear(); groups.clear(); orders.clear(); log.clear();
        templates.clear(); logistics.clear();
        members.clear(); lessonShops.clear(); teachers.clear(); lessonProducts.clear(); impressions.clear();
        comments.clear(); replies.clear(); likes.clear();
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
        logSeq = 1000;
        replySeq = 9000;
        resetLabels();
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

    public static class ShopFav {
        public String memberId, shopId;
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
    private final List<ShopFav> shopFavs = new ArrayList<ShopFav>();

    private void resetLabels() {
        categories.clear(); secCategories.clear(); thirdCategories.clear(); mapShops.clear(); shopFavs.clear();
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
