/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Services: the SOAP operations (info.ws, software.ws, business.ws, lesson.ws, label.ws). Each takes the request's JSON
 * params and answers a JSON object computed from the Store; nothing is canned.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Services {

    private final Store store;

    Services(Store store) {
        this.store = store;
    }

    /** Runs service:method; returns null if there is no such operation. */
    JsonObject call(String service, String method, JsonObject p) {
        store.served(service + ":" + method);
        switch (service + ":" + method) {
            case "info.ws:login": return login(p);
            case "software.ws:appList": return appList(p);
            case "software.ws:app": return app(p);
            case "software.ws:appDetail": return appDetail(p);
            case "software.ws:version": return version();
            case "business.ws:orderGroupList": return orderGroupList(p);
            case "business.ws:ordersList": return ordersList(p);
            case "business.ws:order": return order(p);
            case "business.ws:handleOrder": return handleOrder(p);
            case "business.ws:orderLog": return orderLog(p);
            case "lesson.ws:getLessonCommentImpressList": return lessonCommentImpressList(p);
            case "lesson.ws:getLessonCommentList": return lessonCommentList(p);
            case "lesson.ws:operateLessonCommentStatus": return operateLessonCommentStatus(p);
            case "lesson.ws:getLessonCommentDetail": return lessonCommentDetail(p);
            case "lesson.ws:getLessonCommentReplyList": return lessonCommentReplyList(p);
            case "lesson.ws:getLessonCommentSubReplyList": return lessonCommentSubReplyList(p);
            case "lesson.ws:submitLessonCommentReply": return submitLessonCommentReply(p);
            case "label.ws:getFirstCategorySourceList": return firstCategorySourceList();
            case "label.ws:getAllSecCategorySourceList": return allSecCategorySourceList(p);
            case "label.ws:getThirdCategorySourceList": return thirdCategorySourceList(p);
            case "label.ws:getCategorySimpleShopList": return categorySimpleShopList(p);
            default: return null;
        }
    }

    // ---- info.ws ----

    private JsonObject login(JsonObject p) {
        String name = str(p, "userName"), pass = str(p, "passWord");
        Store.Merchant m = Store.isEmpty(name) || Store.isEmpty(pass) ? null : store.merchantByLogin(name);
        if (m == null || !m.password.equals(pass)) return fail("用户名或密码错误");
        JsonObject r = ok("登录成功");
        r.addProperty("userId", m.userId);
        r.addProperty("userName", m.userName);
        r.addProperty("userPicUrl", m.userPicUrl);
        return r;
    }

    // ---- software.ws ----

    private JsonObject appList(JsonObject p) {
        List<Store.App> all = store.appsOf(str(p, "userId"), str(p, "userName"));
        JsonArray items = new JsonArray();
        for (Store.App a : page(all, p)) items.add(appJson(a));
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("item", items);
        return r;
    }

    private JsonObject app(JsonObject p) {
        Store.App a = store.app(str(p, "appId"));
        if (a == null) return fail("应用不存在");
        String clientTime = str(p, "updateTime");
        JsonArray urls = new JsonArray();
        if (Store.isEmpty(clientTime) || "null".equals(clientTime) || clientTime.compareTo(a.updateTime) < 0) {
            for (String f : a.files) urls.add(store.baseUrl() + "/files/app/" + a.id + "/" + f);
        }
        JsonObject r = ok(null);
        r.add("url", urls);
        r.addProperty("updateTime", a.updateTime);
        r.addProperty("isHD", a.isHD);
        r.addProperty("isDeployAlone", a.isDeployAlone);
        r.addProperty("key", a.key);
        r.addProperty("preUrl", a.preUrl);
        r.addProperty("xmppDomain", a.xmppDomain);
        return r;
    }

    private JsonObject appDetail(JsonObject p) {
        Store.App a = store.app(str(p, "appId"));
        JsonObject r = new JsonObject();
        if (a == null) {
            r.addProperty("retFlag", 0);
            r.addProperty("retMsg", "应用不存在");
        } else {
            r.addProperty("retFlag", 1);
            r.add("app", appJson(a));
        }
        return r;
    }

    private JsonObject version() {
        JsonObject r = new JsonObject();
        r.addProperty("retFlag", 1);
        r.addProperty("verCode", store.getVersionCode());
        r.addProperty("verUrl", store.getVersionUrl());
        return r;
    }

    private static JsonObject appJson(Store.App a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("iconUrl", a.iconUrl);
        o.addProperty("isTheme", a.isTheme);
        o.addProperty("isVip", a.isVip);
        o.addProperty("themeAppId", a.themeAppId);
        o.addProperty("appVersion", a.appVersion);
        o.addProperty("androidSize", a.androidSize);
        o.addProperty("updateTime", a.updateTime);
        o.addProperty("clientUpdateTime", a.clientUpdateTime);
        return o;
    }

    // ---- business.ws ----

    private JsonObject orderGroupList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.OrderGroup g : store.groupsOf(str(p, "appId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("appId", g.appId);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.add("item", items);
        return r;
    }

    private JsonObject ordersList(JsonObject p) {
        // appId is not used to filter: the app sends its own client flag there; the group decides.
        List<Store.Order> all = store.ordersOf(str(p, "groupId"), str(p, "status"), str(p, "number"));
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (Store.Order o : page(all, p)) {
                JsonObject j = orderJson(o);
                j.addProperty("count", all.size());
                items.add(j);
            }
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("item", items);
        return r;
    }

    private JsonObject order(JsonObject p) {
        synchronized (store) {
            Store.Order o = store.order(str(p, "id"));
            if (o == null) return fail("订单不存在");
            JsonObject r = orderJson(o);
            r.addProperty("retFlag", "1");
            JsonArray items = new JsonArray();
            for (Store.Product pr : o.products) {
                JsonObject j = new JsonObject();
                j.addProperty("productName", pr.productName);
                j.addProperty("price", pr.price);
                j.addProperty("number", pr.number);
                items.add(j);
            }
            r.add("item", items);
            JsonObject c = new JsonObject();
            if (o.contact != null) {
                c.addProperty("name", o.contact.name);
                c.addProperty("phone", o.contact.phone);
                c.addProperty("address", o.contact.address);
            }
            r.add("contact", c);
            return r;
        }
    }

    private JsonObject handleOrder(JsonObject p) {
        String why = store.handleOrder(str(p, "id"), str(p, "status"), str(p, "reason"),
                str(p, "logId"), str(p, "logNum"));
        return why == null ? ok("操作成功") : fail(why);
    }

    private JsonObject orderLog(JsonObject p) {
        List<Store.LogEntry> all = store.logOf(str(p, "id"));
        JsonArray items = new JsonArray();
        for (Store.LogEntry e : page(all, p)) {
            JsonObject j = new JsonObject();
            j.addProperty("id", e.id);
            j.addProperty("content", e.content);
            j.addProperty("time", e.time);
            j.addProperty("count", all.size());
            items.add(j);
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("item", items);
        return r;
    }

    private static JsonObject orderJson(Store.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("appId", o.appId);
        j.addProperty("groupId", o.groupId);
        j.addProperty("memberId", o.memberId);
        j.addProperty("orderNumber", o.orderNumber);
        j.addProperty("name", o.name);
        j.addProperty("status", o.status);
        j.addProperty("type", o.type);
        j.addProperty("totalPrice", o.totalPrice);
        j.addProperty("totalNumber", o.totalNumber);
        j.addProperty("clinchTime", o.clinchTime);
        j.addProperty("msg", o.msg == null ? "" : o.msg);
        j.addProperty("reason", o.reason == null ? "" : o.reason);
        j.addProperty("logId", o.logId);
        j.addProperty("logNum", o.logNum);
        j.addProperty("logisticUrl", o.logisticUrl);
        return j;
    }

    // ---- lesson.ws ----

    /** how many sub-replies a top-level reply carries in the reply list (the rest: getLessonCommentSubReplyList) */
    private static final int SUB_REPLY_PREVIEW = 2;
    /** how many liker heads a comment carries in favPicList */
    private static final int FAV_PICS = 5;

    private JsonObject lessonCommentImpressList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.Impress i : store.impressesOf(str(p, "groupId"))) items.add(impressJson(i));
        JsonObject r = ok(null);
        r.add("impressList", items);
        return r;
    }

    private JsonObject lessonCommentList(JsonObject p) {
        List<Store.LessonComment> all = store.commentsOf(str(p, "groupId"), str(p, "teacherId"), str(p, "productId"),
                num(p, "type", 0), num(p, "hasGoods", 0) == 1, str(p, "impressId"), str(p, "keyword"));
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (Store.LessonComment c : page(all, p)) items.add(commentJson(c, str(p, "memberId")));
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("commentList", items);
        return r;
    }

    private JsonObject lessonCommentDetail(JsonObject p) {
        synchronized (store) {
            Store.LessonComment c = store.comment(str(p, "commentId"));
            if (c == null) return fail("评论不存在");
            JsonObject r = commentJson(c, str(p, "memberId"));
            r.addProperty("retFlag", "1");
            r.addProperty("retMsg", "获取成功");
            return r;
        }
    }

    /** commentType 1: like (type 1) or unlike (type 0) the comment commentId; 2: the reply replyCommentId. */
    private JsonObject operateLessonCommentStatus(JsonObject p) {
        int commentType = num(p, "commentType", 0), type = num(p, "type", -1);
        if (type != 0 && type != 1) return fail("不支持的操作");
        String target = str(p, commentType == 2 ? "replyCommentId" : "commentId");
        String why = store.like(str(p, "memberId"), commentType, target, type == 1);
        if (why != null) return fail(why);
        List<String> likers = store.likedBy(commentType, target);
        JsonObject r = ok("操作成功");
        r.addProperty("isFav", likers.contains(str(p, "memberId")) ? 1 : 0);
        r.addProperty("favCount", likers.size());
        return r;
    }

    private JsonObject lessonCommentReplyList(JsonObject p) {
        synchronized (store) {
            Store.LessonComment c = store.comment(str(p, "commentId"));
            if (c == null) return fail("评论不存在");
            List<Store.LessonReply> all = store.repliesOf(c.id);
            JsonArray items = new JsonArray();
            for (Store.LessonReply reply : page(all, p)) items.add(replyJson(reply, str(p, "memberId"), true));
            JsonObject r = ok(null);
            r.addProperty("count", all.size());
            r.add("replyList", items);
            return r;
        }
    }

    /** All sub-replies under replyId (a sub-reply's id stands for its top-level reply), paged. */
    private JsonObject lessonCommentSubReplyList(JsonObject p) {
        synchronized (store) {
            Store.LessonReply top = store.reply(str(p, "replyId"));
            if (top != null && !Store.isEmpty(top.parentId)) top = store.reply(top.parentId);
            String commentId = str(p, "commentId");
            if (top == null || !Store.isEmpty(commentId) && !commentId.equals(top.commentId)) return fail("回复不存在");
            List<Store.LessonReply> all = store.subRepliesOf(top.id);
            JsonArray items = new JsonArray();
            for (Store.LessonReply reply : page(all, p)) items.add(replyJson(reply, str(p, "memberId"), false));
            JsonObject r = ok(null);
            r.addProperty("count", all.size());
            r.add("replyList", items);
            return r;
        }
    }

    private JsonObject submitLessonCommentReply(JsonObject p) {
        String why = store.addReply(str(p, "memberId"), str(p, "commentId"), str(p, "replyCommentId"),
                str(p, "content"));
        return why == null ? ok("回复成功") : fail(why);
    }

    /** A comment as LessonCommentVo reads it; isFav is for memberId. Call holding the store lock. */
    private JsonObject commentJson(Store.LessonComment c, String memberId) {
        Store.Member author = store.member(c.memberId);
        Store.LessonShop shop = store.lessonShop(c.groupId);
        JsonObject j = new JsonObject();
        j.addProperty("id", c.id);
        j.addProperty("memberName", author != null ? author.name : "");
        j.addProperty("memberHead", author != null ? author.head : "");
        j.addProperty("source", nz(c.source));
        j.addProperty("score", c.totalScore);
        j.addProperty("totalScore", c.totalScore);
        j.addProperty("lessonScore", c.lessonScore);
        j.addProperty("teacherScore", c.teacherScore);
        j.addProperty("environmentScore", c.environmentScore);
        JsonArray pics = new JsonArray();
        for (String url : c.pics) pics.add(picJson(url));
        j.add("picUrl", pics);
        j.addProperty("hasPic", c.pics.isEmpty() ? "0" : "1");
        j.addProperty("time", c.time);
        j.addProperty("hasGoods", c.hasGoods);
        j.addProperty("content", nz(c.content));
        JsonArray impress = new JsonArray();
        for (String id : c.impressIds) {
            Store.Impress i = store.impress(id);
            if (i != null) impress.add(impressJson(i));
        }
        j.add("impressList", impress);
        j.addProperty("replyCount", store.replyCount(c.id));
        List<String> likers = store.likedBy(1, c.id);
        j.addProperty("isFav", likers.contains(memberId) ? 1 : 0);
        j.addProperty("favCount", likers.size());
        JsonArray favPics = new JsonArray();
        for (String id : likers) {
            Store.Member m = store.member(id);
            if (m != null && favPics.size() < FAV_PICS) favPics.add(picJson(m.head));
        }
        j.add("favPicList", favPics);
        j.addProperty("shopId", c.groupId);
        j.addProperty("shopName", shop != null ? shop.name : "");
        j.addProperty("shopReplyContent", nz(c.shopReplyContent));
        j.addProperty("lessonType", c.lessonType);
        j.addProperty("learningType", c.learningType);
        j.addProperty("feeType", nz(c.feeType));
        j.addProperty("totalFee", nz(c.totalFee));
        j.addProperty("totalAmount", nz(c.totalAmount));
        return j;
    }

    /**
     * A reply as LessonCommentReplyVo reads it; isFav is for memberId. A top-level reply with subs carries its
     * sub-reply count and its newest SUB_REPLY_PREVIEW sub-replies. Call holding the store lock.
     */
    private JsonObject replyJson(Store.LessonReply r, String memberId, boolean subs) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        j.addProperty("content", r.content);
        if (r.isShop == 1) {
            Store.LessonComment c = store.comment(r.commentId);
            Store.LessonShop shop = c == null ? null : store.lessonShop(c.groupId);
            j.addProperty("memberName", shop != null ? shop.name : "");
            j.addProperty("memberHead", shop != null ? shop.pic : "");
        } else {
            Store.Member m = store.member(r.memberId);
            j.addProperty("memberName", m != null ? m.name : "");
            j.addProperty("memberHead", m != null ? m.head : "");
        }
        j.addProperty("time", r.time);
        List<String> likers = store.likedBy(2, r.id);
        j.addProperty("favCount", likers.size());
        j.addProperty("isFav", likers.contains(memberId) ? 1 : 0);
        j.addProperty("isShop", r.isShop);
        JsonArray list = new JsonArray();
        int count = 0;
        if (subs && Store.isEmpty(r.parentId)) {
            List<Store.LessonReply> all = store.subRepliesOf(r.id);
            count = all.size();
            for (int i = 0; i < count && i < SUB_REPLY_PREVIEW; i++) list.add(replyJson(all.get(i), memberId, false));
        }
        j.addProperty("subReplyCount", count);
        j.add("subReplyList", list);
        return j;
    }

    private static JsonObject impressJson(Store.Impress i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("isChecked", 0);
        return o;
    }

    private static JsonObject picJson(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("picUrl", url);
        return o;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    // ---- label.ws ----

    private JsonObject firstCategorySourceList() {
        JsonArray items = new JsonArray();
        for (Store.Category c : store.firstCategories()) {
            JsonObject o = new JsonObject();
            o.addProperty("categoryId", c.categoryId);
            o.addProperty("name", c.name);
            o.addProperty("iconUrl", c.iconUrl);
            o.addProperty("selIconUrl", c.selIconUrl);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.add("categoryList", items);
        return r;
    }

    private JsonObject allSecCategorySourceList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.Category c : store.secCategoriesOf(str(p, "categoryId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("secCategoryId", c.secCategoryId);
            o.addProperty("name", c.name);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.add("secCategoryList", items);
        return r;
    }

    private JsonObject thirdCategorySourceList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.Category c : store.thirdCategoriesOf(str(p, "secCategoryId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("thirdCategoryId", c.thirdCategoryId);
            o.addProperty("name", c.name);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.add("thirdCategoryList", items);
        return r;
    }

    /**
     * Shops of the category around location ("lng,lat"), nearest first, within locationRange metres (0 = any
     * distance); isFav for memberId; comment count and score from the shop's lesson comments.
     */
    private JsonObject categorySimpleShopList(JsonObject p) {
        final String location = str(p, "location");
        if (Store.isEmpty(location)) return fail("请先定位");
        int range = num(p, "locationRange", 0);
        List<Store.MapShop> all = new ArrayList<Store.MapShop>();
        for (Store.MapShop s : store.mapShopsOf(str(p, "categoryId"), str(p, "secCategoryId"), str(p, "thirdCategoryId"))) {
            if (range <= 0 || Store.distance(location, s.location) <= range) all.add(s);
        }
        all.sort((a, b) -> Double.compare(Store.distance(location, a.location), Store.distance(location, b.location)));
        JsonArray items = new JsonArray();
        for (Store.MapShop s : page(all, p)) {
            JsonObject o = new JsonObject();
            o.addProperty("shopId", s.shopId);
            o.addProperty("shopName", s.shopName);
            o.addProperty("telnumber", s.telnumber);
            o.addProperty("location", s.location);
            o.addProperty("receiveCount", s.receiveCount);
            List<Store.LessonComment> comments = store.commentsOf(s.shopId, null, null, 0, false, null, null);
            double sum = 0;
            for (Store.LessonComment c : comments) sum += Double.parseDouble(c.totalScore);
            o.addProperty("commCount", String.valueOf(comments.size()));
            o.addProperty("commScore", comments.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / comments.size()));
            double metres = Store.distance(location, s.location);
            o.addProperty("distance", metres < 1000 ? Math.round(metres) + "m"
                    : String.format(Locale.ROOT, "%.1fkm", metres / 1000));
            o.addProperty("businessTime", s.businessTime);
            o.addProperty("isFav", store.isShopFav(str(p, "memberId"), s.shopId) ? 1 : 0);
            o.addProperty("isRest", s.isRest);
            JsonArray pics = new JsonArray();
            for (String url : s.pics) pics.add(picJson(url));
            o.add("picUrl", pics);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("dataList", items);
        return r;
    }

    // ---- helpers ----

    private static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retFlag", "1");
        if (msg != null) r.addProperty("retMsg", msg);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retFlag", "0");
        r.addProperty("retMsg", msg);
        return r;
    }

    /** A param as text: strings as they are, numbers as written, missing or null as "". */
    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A param as an int (1, "1", 1.0 or "1.0"); def if missing or not a number. */
    static int num(JsonObject p, String key, int def) {
        String s = str(p, key).trim();
        if (s.isEmpty()) return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The page currPage (from 1, default 1) of pageSize rows (default 10). */
    static <T> List<T> page(List<T> all, JsonObject p) {
        int currPage = Math.max(1, num(p, "currPage", 1));
        int pageSize = num(p, "pageSize", 10);
        if (pageSize < 1) pageSize = 10;
        long from = (long) (currPage - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }
}
