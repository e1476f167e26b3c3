/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Services: the SOAP operations (info.ws, software.ws, business.ws). Each takes the request's JSON
 * params and answers a JSON object computed from the Store; nothing is canned.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
