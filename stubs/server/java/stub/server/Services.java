/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Services: the SOAP operations (info.ws, software.ws, business.ws, takeAwayOrder.ws, cms.ws, sms.ws,
 * lesson.ws, label.ws, pay.ws, wallet.ws, groupBuying.ws, postal.ws, and for the pay forms newForm.ws,
 * reserveHotel.ws, InfoRelease.ws, liveService.ws, member.ws), the shop order delete post and the multipart
 * comment upload. Each takes the request's params and
 * answers a JSON object computed from the Store; nothing is canned.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
            case "business.ws:orderList_sd_activity": return shopOrdersToPay(p, false);
            case "business.ws:orderList_sd_virtual": return shopOrdersToPay(p, true);
            case "business.ws:productPay_jiFen": return productPayJiFen(p);
            case "business.ws:order_sd_virtual": return voucherOrder(p);
            case "business.ws:cancelOrder_sd": return cancelShopOrder(p);
            case "groupBuying.ws:getGroupBuyingShareUrl": return groupBuyingShareUrl(p);
            case "takeAwayOrder.ws:getTakeawayAddressList": return takeawayAddressList(p);
            case "takeAwayOrder.ws:addTakeAwayAddress": return addTakeAwayAddress(p);
            case "takeAwayOrder.ws:deleteTakeawayAddress": return deleteTakeawayAddress(p);
            case "takeAwayOrder.ws:getDeliveryFeeByAddress": return deliveryFeeByAddress(p);
            case "takeAwayOrder.ws:addressIsOutRange": return addressIsOutRange(p);
            case "takeAwayOrder.ws:getTakeawaySubmitOrderDetail_new": return takeawaySubmitOrderDetail(p);
            case "takeAwayOrder.ws:takeawaySubmitOrder_new": return takeawaySubmitOrder(p);
            case "takeAwayOrder.ws:takeawayPay_jiFen": return takeawayPayJiFen(p);
            case "takeAwayOrder.ws:takeawayOrderDetail": return takeawayOrderDetail(p);
            case "takeAwayOrder.ws:takeawayCancelOrder": return takeawayCancelOrder(p);
            case "takeAwayOrder.ws:takeawayDeleteOrder": return takeawayDeleteOrder(p);
            case "takeAwayOrder.ws:getTakeawayCouponList": return takeawayCouponList(p);
            case "cms.ws:getPlatformParameters": return platformParameters(p);
            case "cms.ws:getLocation": return platformLocation(p);
            case "sms.ws:getSMSCountryCodeList": return smsCountryCodeList();
            case "sms.ws:getCountryCodeList": return countryCodeList();
            case "sms.ws:getProvinceList": return provinceList(p);
            case "sms.ws:getCityList": return cityList(p);
            case "lesson.ws:getLessonCommentImpressList": return lessonCommentImpressList(p);
            case "lesson.ws:getLessonCommentList": return lessonCommentList(p);
            case "lesson.ws:operateLessonCommentStatus": return operateLessonCommentStatus(p);
            case "lesson.ws:getLessonCommentDetail": return lessonCommentDetail(p);
            case "lesson.ws:getLessonCommentReplyList": return lessonCommentReplyList(p);
            case "lesson.ws:getLessonCommentSubReplyList": return lessonCommentSubReplyList(p);
            case "lesson.ws:submitLessonCommentReply": return submitLessonCommentReply(p);
            case "lesson.ws:getLessonCommentSubmitInfo": return lessonCommentSubmitInfo(p);
            case "lesson.ws:getLessonImpressList": return lessonImpressList();
            case "lesson.ws:getLessonTeacherList": return lessonTeacherList(p);
            case "lesson.ws:getLessonMyCommentList": return lessonMyCommentList(p);
            case "lesson.ws:getLessonMyCommentDetail": return lessonMyCommentDetail(p);
            case "lesson.ws:getLessonContactList": return lessonContactList(p);
            case "lesson.ws:deleteLessonContact": return deleteLessonContact(p);
            case "lesson.ws:addOrUpdateLessonContact": return addOrUpdateLessonContact(p);
            case "lesson.ws:submitLessonOrder": return submitLessonOrder(p);
            case "lesson.ws:getLessonMyOrderList": return lessonMyOrderList(p);
            case "lesson.ws:getLessonMyOrderDetail": return lessonMyOrderDetail(p);
            case "lesson.ws:cancelLessonOrder": return cancelLessonOrder(p);
            case "lesson.ws:submitLessonShopOrder": return submitLessonShopOrder(p);
            case "lesson.ws:getLessonTeacherInfo": return lessonTeacherInfo(p);
            case "lesson.ws:operateLessonTeacherFavStatus": return operateLessonTeacherFavStatus(p);
            case "pay.ws:getPayType": return payTypes(p);
            case "pay.ws:walletPay": return walletPay(p);
            case "pay.ws:getBraintreeToken": return braintreeToken(p);
            case "pay.ws:braintreePay": return braintreePay(p);
            case "pay.ws:getKgPayUrl": return gatewayUrl(p, "kg", "kgPayUrl");
            case "pay.ws:getEcPayUrl": return gatewayUrl(p, "ecpay", "ecPayUrl");
            case "pay.ws:getPayPalPayUrl": return gatewayUrl(p, "paypal", "payPalPayUrl");
            case "pay.ws:getStripePayUrl": return gatewayUrl(p, "stripe", "stripePayUrl");
            case "pay.ws:getPayPalUrl4Yanband": return gatewayUrl(p, "yanband-paypal", "payPalUrl");
            case "pay.ws:getSofortUrl4Yanband": return gatewayUrl(p, "sofort", "payUrl");
            case "pay.ws:getAliPayUrl": return gatewayUrl(p, "alipay", "aliPayUrl");
            case "pay.ws:getPayPayUrl": return payPayUrl(p);
            case "pay.ws:kgPayCallback": return kgPayCallback(p);
            case "pay.ws:payPalCallback": return payPalCallback(p);
            case "pay.ws:payPalCallbackV2": return payPalCallback(p);
            case "pay.ws:getPayResult": return payResult(p);
            case "pay.ws:getStripeSecretForApp": return stripeSecret(p);
            case "pay.ws:getAliPaySignOverseas": return aliPaySign(p, false);
            case "pay.ws:getRoyalPayInfo": return aliPaySign(p, true);
            case "pay.ws:getWxPaySignOverseas": return weiXinSign(p, false);
            case "pay.ws:getGlobePayInfo": return weiXinSign(p, true);
            case "label.ws:getFirstCategorySourceList": return firstCategorySourceList();
            case "label.ws:getAllSecCategorySourceList": return allSecCategorySourceList(p);
            case "label.ws:getThirdCategorySourceList": return thirdCategorySourceList(p);
            case "label.ws:getCategorySimpleShopList": return categorySimpleShopList(p);
            case "newForm.ws:getFormPayDetail": return formPayDetail(p);
            case "newForm.ws:commitFormOrder": return commitFormOrder(p);
            case "newForm.ws:formPay_jiFen": return payWithPoints(p, 7);
            case "reserveHotel.ws:reserveHotelPayDetail": return hotelOrder(p, false);
            case "reserveHotel.ws:getHotelOrderDetail": return hotelOrder(p, true);
            case "reserveHotel.ws:hotelPay_jiFen": return payWithPoints(p, 2);
            case "InfoRelease.ws:infoReleasePayDetail": return infoReleasePayDetail(p);
            case "InfoRelease.ws:commitInfoReleaseOrder": return commitInfoReleaseOrder(p);
            case "InfoRelease.ws:infoReleasePay_jiFen": return payWithPoints(p, 5);
            case "liveService.ws:getServiceOrderPayDetail": return serviceOrderPayDetail(p);
            case "liveService.ws:reservePay_jiFen": return payWithPoints(p, 3);
            case "member.ws:buyPlusVipApi": return buyPlusVipApi(p);
            case "member.ws:submitPlusOrderAndSign": return submitPlusOrder(p);
            case "postal.ws:getJPPostalCodeList": return jpPostalCodeList(p);
            case "wallet.ws:walletDetail": return walletDetail(p);
            case "wallet.ws:walletSummitOrder": return walletSummitOrder(p);
            case "wallet.ws:walletRechargeStatus": return walletRechargeStatus(p);
            case "wallet.ws:getConsumeDetailList": return consumeDetailList(p);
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
        JsonArray urls = new JsonArray();
        if (a == null) {
            JsonObject r = fail("应用不存在");
            r.add("url", urls); // nothing to download, as for an app that is up to date
            return r;
        }
        String clientTime = str(p, "updateTime");
        if (Store.isEmpty(clientTime) || "null".equals(clientTime) || clientTime.compareTo(a.updateTime) < 0) {
            for (String f : a.files) urls.add(store.baseUrl() + "/files/app/" + f);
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

    // ---- takeAwayOrder.ws addresses, cms.ws settings and position, sms.ws country codes and regions ----

    /**
     * The member's addresses. With shopId: isOutRange "1" (and unavailable) beyond the shop's delivery range; with
     * groupIds (comma separated): unavailable where a group does not deliver to the address's province.
     */
    private JsonObject takeawayAddressList(JsonObject p) {
        Store.Platform platform = store.platform(str(p, "appId"));
        if (platform == null) return fail("应用不存在");
        Store.TakeawayShop shop = store.takeawayShop(str(p, "shopId"));
        List<Store.Address> all = store.addressesOf(str(p, "memberId"));
        JsonArray items = new JsonArray();
        for (Store.Address a : all) {
            JsonObject j = addressJson(a);
            boolean out = shop != null && Store.meters(shop.location, a.location) > shop.range;
            String reason = out ? "超出配送范围" : null;
            for (String groupId : str(p, "groupIds").split(",")) {
                Store.ProductGroup g = store.productGroup(groupId.trim());
                if (reason == null && g != null && !g.provinceIds.contains(a.provinceId)) reason = "部分商品不支持配送到该地区";
            }
            j.addProperty("isOutRange", out ? "1" : "0");
            j.addProperty("isUnavailable", reason == null ? 0 : 1);
            j.addProperty("unavailableReason", nz(reason));
            j.addProperty("count", all.size());
            items.add(j);
        }
        JsonObject r = ok(null);
        r.addProperty("openPostalcode", platform.openPostalcode);
        r.addProperty("count", all.size());
        r.add("addressList", items);
        return r;
    }

    private JsonObject addressJson(Store.Address a) {
        JsonObject j = new JsonObject();
        j.addProperty("addressId", a.addressId);
        j.addProperty("addressName", a.addressName());
        j.addProperty("baiduAddress", a.baiduAddress);
        j.addProperty("detailAddress", a.detailAddress);
        j.addProperty("contactPerson", a.contactPerson);
        j.addProperty("contactPhone", a.contactPhone);
        j.addProperty("countryCode", a.countryCode);
        j.addProperty("sex", a.sex);
        j.addProperty("location", a.location);
        j.addProperty("postalcode", nz(a.postalcode));
        j.addProperty("postalId", nz(a.postalId));
        j.addProperty("areaName", a.areaName);
        j.addProperty("cityId", nz(a.cityId));
        j.addProperty("provinceId", a.provinceId);
        return j;
    }

    /** Adds (no addressId) or edits the member's address. */
    private JsonObject addTakeAwayAddress(JsonObject p) {
        Store.Address a = new Store.Address();
        a.addressId = str(p, "addressId");
        a.memberId = str(p, "memberId");
        a.contactPerson = str(p, "contactPerson");
        a.sex = str(p, "sex");
        a.countryCode = str(p, "countryCode");
        a.contactPhone = str(p, "contactPhone");
        a.baiduAddress = str(p, "baiduAddress");
        a.detailAddress = str(p, "detailAddress");
        a.location = str(p, "location");
        a.provinceId = str(p, "provinceId");
        a.cityId = str(p, "cityId");
        a.areaName = str(p, "areaName");
        a.postalcode = str(p, "postalcode");
        a.postalId = str(p, "postalId");
        String why = store.saveAddress(a, str(p, "appId"));
        return why == null ? ok("保存成功") : fail(why);
    }

    private JsonObject deleteTakeawayAddress(JsonObject p) {
        String why = store.deleteAddress(str(p, "memberId"), str(p, "addressId"));
        return why == null ? ok("删除成功") : fail(why);
    }

    /** The shop's fee to location: baseFee within baseRange, baseFee + extraFee up to range, refused beyond. */
    private JsonObject deliveryFeeByAddress(JsonObject p) {
        Store.TakeawayShop shop = store.takeawayShop(str(p, "shopId"));
        if (shop == null) return fail("店铺不存在");
        double meters = Store.meters(shop.location, str(p, "location"));
        if (meters < 0 || meters > shop.range) return fail("超出配送范围");
        BigDecimal fee = new BigDecimal(shop.baseFee);
        if (meters > shop.baseRange) fee = fee.add(new BigDecimal(shop.extraFee));
        JsonObject r = ok(null);
        r.addProperty("deliveryFee", fee.toPlainString());
        return r;
    }

    // takeAwayOrder.ws takeaway orders: the page of an order to place, placing it, points paying it all, the
    // order's detail, cancel and delete; and the member's coupons at a shop (an operation written for this app)

    /** The member's saved address (addressId) if it is still within the shop's delivery range. */
    private JsonObject addressIsOutRange(JsonObject p) {
        Store.TakeawayShop shop = store.takeawayShop(str(p, "shopId"));
        if (shop == null) return fail("店铺不存在");
        Store.Address a = store.address(str(p, "addressId"));
        if (a == null || !a.memberId.equals(str(p, "memberId"))) return fail("请选择配送地址");
        if (Store.meters(shop.location, a.location) > shop.range) return fail("超出配送范围");
        JsonObject r = addressJson(a);
        r.addProperty("retFlag", "1");
        return r;
    }

    /** The member's cart lines asked for, or null (and why in the reply) if there is nothing to order. */
    private List<Store.TakeawayLine> takeawayLines(JsonObject p, Store.TakeawayShop shop, JsonObject[] refusal) {
        Store.TakeawayCart cart = store.takeawayCart(str(p, "shopCartId"));
        if (store.member(str(p, "memberId")) == null) refusal[0] = fail("请先登录");
        else if (shop == null) refusal[0] = fail("店铺不存在");
        else if (cart == null || !cart.memberId.equals(str(p, "memberId")) || !cart.shopId.equals(shop.id)) refusal[0] = fail("购物车不存在");
        if (refusal[0] != null) return null;
        List<Store.TakeawayLine> lines = store.cartLines(cart, str(p, "productIds"));
        if (lines.isEmpty()) refusal[0] = fail("购物车中没有要结算的商品");
        return refusal[0] == null ? lines : null;
    }

    /** The order page: fees for the address (or the pickup position), the slot and the coupon; slots; products. */
    private JsonObject takeawaySubmitOrderDetail(JsonObject p) {
        Store.TakeawayShop shop = store.takeawayShop(str(p, "shopId"));
        JsonObject[] refusal = new JsonObject[1];
        List<Store.TakeawayLine> lines = takeawayLines(p, shop, refusal);
        if (lines == null) return refusal[0];
        int type = num(p, "type", 1);
        Store.TakeawayQuote q = store.quote(str(p, "memberId"), shop, lines, type, str(p, "location"),
                str(p, "deliveryReloadTime"), str(p, "couponId"));
        JsonObject r = ok(null);
        r.addProperty("shopName", shop.name);
        r.addProperty("shopAddress", shop.address);
        r.addProperty("shopLocation", shop.location);
        r.addProperty("distance", q.meters < 0 ? "0" : String.format(Locale.ROOT, "%.2f", q.meters / 1000));
        r.addProperty("isSupportSelfTake", shop.selfTake);
        r.addProperty("isShowTableware", shop.tableware);
        r.addProperty("showPackName", shop.packName);
        r.addProperty("currencyCode", shop.currencyCode);
        r.addProperty("deliveryPrice", q.deliveryPrice.toPlainString());
        r.addProperty("packageFee", q.packageFee.toPlainString());
        r.addProperty("reducePrice", q.reducePrice.signum() == 0 ? "0" : q.reducePrice.toPlainString());
        r.addProperty("newUserReduce", q.newUserReduce.signum() == 0 ? "" : q.newUserReduce.toPlainString());
        r.addProperty("originalPrice", q.originalPrice.toPlainString());
        r.addProperty("preferencePrice", q.preferencePrice.toPlainString());
        r.addProperty("totalPrice", q.totalPrice.toPlainString());
        r.addProperty("couponCount", String.valueOf(q.couponCount));
        r.addProperty("isShowJiFen", q.points > 0 ? "1" : "0");
        r.addProperty("jiFenStatus", q.jiFenPoints > 0 ? "1" : "0");
        r.addProperty("jiFenDes", "共" + q.points + "积分，可用" + q.jiFenPoints + "积分抵扣");
        r.addProperty("jiFenPrice", q.jiFenPrice.toPlainString());
        r.addProperty("jiFenLaterTolPrice", q.jiFenLaterTolPrice.toPlainString());
        r.addProperty("fastDeliveryTime", q.fastDeliveryTime);
        r.addProperty("pickUserPhone", store.takeawayMember(str(p, "memberId")).phone);
        r.addProperty("proSumCount", lines.size());
        r.addProperty("protocol", store.baseUrl() + "/files/takeaway/protocol.html");
        JsonArray days = new JsonArray();
        for (Store.TakeawayDay d : q.days) {
            JsonObject day = new JsonObject();
            day.addProperty("dayTime", d.dayTime);
            JsonArray hours = new JsonArray();
            for (String h : d.hours) {
                JsonObject hour = new JsonObject();
                hour.addProperty("detailTime", h);
                hours.add(hour);
            }
            day.add("hourTime", hours);
            days.add(day);
        }
        r.add("deliveryTime", days);
        r.add("productList", takeawayProducts(lines));
        return r;
    }

    private JsonArray takeawayProducts(List<Store.TakeawayLine> lines) {
        JsonArray items = new JsonArray();
        for (Store.TakeawayLine l : lines) {
            Store.TakeawayProduct pr = store.takeawayProduct(l.productId);
            BigDecimal count = new BigDecimal(l.count);
            JsonObject j = new JsonObject();
            j.addProperty("productName", pr.name);
            j.addProperty("count", String.valueOf(l.count));
            j.addProperty("productPrice", new BigDecimal(pr.price).multiply(count).setScale(2).toPlainString());
            j.addProperty("standardStr", nz(l.standard));
            j.addProperty("productPic", pr.pic);
            j.addProperty("isPlus", nz(pr.isPlus));
            j.addProperty("plusPrice", Store.isEmpty(pr.plusPrice) ? "" : new BigDecimal(pr.plusPrice).multiply(count).setScale(2).toPlainString());
            j.addProperty("priceTagUrl", nz(pr.priceTagUrl));
            j.addProperty("priceSign", Store.isEmpty(pr.originalPrice) ? "0" : new BigDecimal(pr.originalPrice).multiply(count).setScale(2).toPlainString());
            items.add(j);
        }
        return items;
    }

    /**
     * Places the order: delivery needs the member's address within range, pickup a phone (the position it is sent
     * from is kept); a coupon must still be usable, and points (isShowJiFen "1") must come to what they are worth.
     */
    private JsonObject takeawaySubmitOrder(JsonObject p) {
        Store.TakeawayShop shop = store.takeawayShop(str(p, "shopId"));
        JsonObject[] refusal = new JsonObject[1];
        List<Store.TakeawayLine> lines = takeawayLines(p, shop, refusal);
        if (lines == null) return refusal[0];
        String memberId = str(p, "memberId");
        int type = num(p, "type", 1);
        Store.TakeawayOrder o = new Store.TakeawayOrder();
        o.memberId = memberId;
        o.shopId = shop.id;
        o.type = type;
        if (type == 1) {
            Store.Address a = store.address(str(p, "addressId"));
            if (a == null || !a.memberId.equals(memberId)) return fail("请选择配送地址");
            o.addressId = a.addressId;
            o.contactPerson = a.contactPerson;
            o.sex = a.sex;
            o.contactPhone = a.contactPhone;
            o.deliveryAddress = a.addressName();
            o.userLocation = a.location;
        } else {
            o.pickUpPhone = str(p, "pickUpPhone").trim();
            if (o.pickUpPhone.isEmpty()) return fail("请填写取货人电话");
            o.contactPhone = o.pickUpPhone;
            o.userLocation = str(p, "location");
        }
        if (str(p, "payType").isEmpty()) return fail("请选择支付方式");
        Store.TakeawayQuote q = store.quote(memberId, shop, lines, type, o.userLocation, str(p, "deliveryTime"), str(p, "couponId"));
        if (q.outOfRange) return fail("超出配送范围，请重新选择地址");
        if (q.couponRefusal != null) return fail(q.couponRefusal);
        boolean usePoints = "1".equals(str(p, "isShowJiFen"));
        if (usePoints && (q.jiFenPoints == 0 || q.jiFenPrice.compareTo(new BigDecimal(str(p, "jiFenPrice"))) != 0)) {
            return fail("积分抵扣金额有误");
        }
        o.deliveryTime = str(p, "deliveryTime");
        o.payType = str(p, "payType");
        o.couponId = str(p, "couponId");
        o.tablewareNum = str(p, "tablewareNum");
        o.remark = str(p, "remark");
        o.invoiceId = str(p, "invoiceId");
        store.placeTakeawayOrder(o, q, store.takeawayCart(str(p, "shopCartId")), usePoints);
        JsonObject r = ok("提交成功");
        r.addProperty("orderId", o.orderId);
        return r;
    }

    private JsonObject takeawayPayJiFen(JsonObject p) {
        String why = store.payTakeawayWithPoints(str(p, "memberId"), str(p, "orderId"), str(p, "payType"));
        return why == null ? ok("支付成功") : fail(why);
    }

    private JsonObject takeawayOrderDetail(JsonObject p) {
        Store.TakeawayOrder o = store.takeawayOrder(str(p, "orderId"));
        if (o == null || !o.memberId.equals(str(p, "memberId"))) return fail("订单不存在");
        Store.TakeawayShop shop = store.takeawayShop(o.shopId);
        JsonObject r = ok(null);
        r.addProperty("orderStatus", String.valueOf(o.status));
        r.addProperty("type", String.valueOf(o.type));
        r.addProperty("orderTime", String.valueOf(o.status == 0 ? o.paidAt : o.createdAt));
        r.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(o.createdAt)));
        r.addProperty("orderNumber", o.orderNumber);
        r.addProperty("shopId", shop.id);
        r.addProperty("shopName", shop.name);
        r.addProperty("shopPhone", shop.phone);
        r.addProperty("shopAddress", shop.address);
        r.addProperty("shopLocation", shop.location);
        r.addProperty("showPackName", shop.packName);
        r.addProperty("currencyCode", shop.currencyCode);
        r.addProperty("userLocation", nz(o.userLocation));
        double meters = Store.meters(shop.location, nz(o.userLocation));
        r.addProperty("distance", meters < 0 ? "0" : String.format(Locale.ROOT, "%.2f", meters / 1000));
        r.addProperty("contactPerson", nz(o.contactPerson));
        r.addProperty("sex", nz(o.sex));
        r.addProperty("contactPhone", nz(o.contactPhone));
        r.addProperty("deliveryAddress", nz(o.deliveryAddress));
        r.addProperty("reachTime", o.reachTime);
        r.addProperty("latestTakeTime", o.reachTime);
        r.addProperty("deliveryPrice", nz(o.deliveryPrice));
        r.addProperty("packageFee", nz(o.packageFee));
        r.addProperty("reducePrice", nz(o.reducePrice));
        r.addProperty("newUserReduce", nz(o.newUserReduce));
        r.addProperty("couponPrice", nz(o.couponPrice));
        r.addProperty("jiFenPrice", nz(o.jiFenPrice));
        r.addProperty("totalPrice", nz(o.totalPrice));
        r.addProperty("payType", nz(o.payType));
        r.addProperty("onlinePayType", nz(o.onlinePayType));
        r.addProperty("refundStatus", nz(o.refundStatus));
        r.addProperty("canRefund", nz(o.canRefund));
        r.addProperty("isPayTimeout", nz(o.isPayTimeout));
        r.addProperty("isComm", nz(o.isComm));
        r.addProperty("isMerchantDelivery", nz(o.isMerchantDelivery));
        r.addProperty("deliveryName", nz(o.deliveryName));
        r.addProperty("deliveryPhone", nz(o.deliveryPhone));
        r.addProperty("deliveryStar", nz(o.deliveryStar));
        r.addProperty("deliveryPicUrl", nz(o.deliveryPicUrl));
        r.addProperty("riderLocation", nz(o.riderLocation));
        r.addProperty("riderDistance", nz(o.riderDistance));
        r.addProperty("tablewareNum", nz(o.tablewareNum));
        r.addProperty("remark", nz(o.remark));
        BigDecimal preferential = BigDecimal.ZERO;
        for (String money : new String[] { o.reducePrice, o.newUserReduce, o.couponPrice, o.jiFenPrice }) {
            if (!Store.isEmpty(money)) preferential = preferential.add(new BigDecimal(money));
        }
        r.addProperty("totalPreferential", preferential.signum() == 0 ? "0" : preferential.setScale(2).toPlainString());
        // 在线客服：店铺的客服账号
        r.addProperty("serviceOpenState", "1");
        r.addProperty("serviceId", "KF-" + shop.id);
        r.addProperty("serviceHeadFace", store.baseUrl() + "/files/img/avatar_101.png");
        r.addProperty("serviceJIDUserName", "kf_" + shop.id.toLowerCase(Locale.ROOT));
        r.addProperty("serviceUserNickName", shop.name + "客服");
        r.add("productList", takeawayProducts(o.items));
        return r;
    }

    private JsonObject takeawayCancelOrder(JsonObject p) {
        String why = store.cancelTakeawayOrder(str(p, "memberId"), str(p, "orderId"));
        return why == null ? ok("取消成功") : fail(why);
    }

    private JsonObject takeawayDeleteOrder(JsonObject p) {
        String why = store.deleteTakeawayOrder(str(p, "memberId"), str(p, "orderId"));
        return why == null ? ok("删除成功") : fail(why);
    }

    /** The member's unused coupons at the shop; isUsable "1" where totalPrice reaches the coupon's threshold. */
    private JsonObject takeawayCouponList(JsonObject p) {
        if (store.member(str(p, "memberId")) == null) return fail("请先登录");
        BigDecimal total = Store.isEmpty(str(p, "totalPrice")) ? BigDecimal.ZERO : new BigDecimal(str(p, "totalPrice"));
        JsonArray items = new JsonArray();
        for (Store.TakeawayCoupon c : store.takeawayCouponsOf(str(p, "memberId"), str(p, "shopId"))) {
            JsonObject j = new JsonObject();
            j.addProperty("couponId", c.couponId);
            j.addProperty("couponTitle", c.title);
            j.addProperty("isUsable", store.usable(c, str(p, "memberId"), str(p, "shopId"), total) ? "1" : "0");
            items.add(j);
        }
        JsonObject r = ok(null);
        r.add("couponList", items);
        return r;
    }

    private JsonObject platformParameters(JsonObject p) {
        Store.Platform platform = store.platform(str(p, "appId"));
        if (platform == null) return fail("应用不存在");
        JsonObject r = ok("获取成功");
        r.addProperty("havePostal", platform.havePostal);
        r.addProperty("openPostalcode", platform.openPostalcode);
        return r;
    }

    /** The position the platform keeps for the app (the app's own place when the device gives none). */
    private JsonObject platformLocation(JsonObject p) {
        Store.Platform platform = store.platform(str(p, "appId"));
        if (platform == null) return fail("应用不存在");
        JsonObject r = platform.location.deepCopy();
        r.addProperty("retFlag", "1");
        return r;
    }

    private JsonObject smsCountryCodeList() {
        JsonArray items = new JsonArray();
        for (Store.SmsCode c : store.smsCountryCodes()) {
            JsonObject j = new JsonObject();
            j.addProperty("countryCode", c.countryCode);
            j.addProperty("zhName", c.zhName);
            items.add(j);
        }
        JsonObject r = ok(null);
        r.add("typeList", items);
        return r;
    }

    private JsonObject countryCodeList() {
        JsonArray items = new JsonArray();
        for (Store.Country c : store.countries()) {
            JsonObject j = new JsonObject();
            j.addProperty("code", c.code);
            j.addProperty("countryCode", c.countryCode);
            j.addProperty("zhName", c.zhName);
            j.addProperty("aliasName", c.aliasName);
            j.addProperty("isShowNext", c.isShowNext);
            items.add(j);
        }
        JsonObject r = ok(null);
        r.add("typeList", items);
        return r;
    }

    /** Provinces of the country whose short code is countryCode. */
    private JsonObject provinceList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.Province pr : store.provincesOf(str(p, "countryCode"))) {
            JsonObject j = new JsonObject();
            j.addProperty("provinceId", pr.provinceId);
            j.addProperty("province", pr.province);
            items.add(j);
        }
        JsonObject r = ok(null);
        r.add("provinceList", items);
        return r;
    }

    private JsonObject cityList(JsonObject p) {
        JsonArray items = new JsonArray();
        for (Store.City c : store.citiesOf(str(p, "provincesId"))) {
            JsonObject j = new JsonObject();
            j.addProperty("cityId", c.cityId);
            j.addProperty("city", c.city);
            j.addProperty("provinceId", c.provinceId);
            items.add(j);
        }
        JsonObject r = ok(null);
        r.add("cityList", items);
        return r;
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

    // ---- lesson.ws: writing a comment ----

    /** how many of a shop's teachers the comment form shows (the rest: getLessonTeacherList) */
    private static final int TEACHER_PREVIEW = 5;
    /** how long a checkFlag stays good, in ms */
    private static final long CHECK_FLAG_AGE = 10 * 60 * 1000;

    /** The shop's name, the impressions its comments carry and its first teachers, for the comment form. */
    private JsonObject lessonCommentSubmitInfo(JsonObject p) {
        Store.LessonShop shop = store.lessonShop(str(p, "groupId"));
        if (shop == null) return fail("门店不存在");
        JsonObject r = ok("获取成功");
        r.addProperty("shopName", shop.name);
        JsonArray impress = new JsonArray();
        for (Store.Impress i : store.impressesOf(shop.id)) impress.add(impressJson(i));
        r.addProperty("impressCount", store.impressions().size());
        r.add("impressList", impress);
        List<Store.Teacher> teachers = store.teachersOf(shop.id);
        JsonArray list = new JsonArray();
        for (int i = 0; i < teachers.size() && i < TEACHER_PREVIEW; i++) list.add(teacherJson(teachers.get(i)));
        r.addProperty("teacherCount", teachers.size());
        r.add("teacherList", list);
        return r;
    }

    private JsonObject lessonImpressList() {
        JsonArray sources = new JsonArray();
        for (Store.ImpressSource s : store.impressSources()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.name);
            JsonArray impress = new JsonArray();
            for (String id : s.impressIds) impress.add(impressJson(store.impress(id)));
            o.add("impressList", impress);
            sources.add(o);
        }
        JsonObject r = ok("获取成功");
        r.add("impressSourceList", sources);
        return r;
    }

    /** A shop's teachers, paged; count is sent as a string. */
    private JsonObject lessonTeacherList(JsonObject p) {
        List<Store.Teacher> all = store.teachersOf(str(p, "groupId"));
        JsonArray items = new JsonArray();
        for (Store.Teacher t : page(all, p)) items.add(teacherJson(t));
        JsonObject r = ok(null);
        r.addProperty("count", String.valueOf(all.size()));
        r.add("teacherList", items);
        return r;
    }

    private JsonObject teacherJson(Store.Teacher t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("picUrl", t.picUrl);
        o.addProperty("intro", t.intro);
        o.addProperty("professionalLesson", t.professionalLesson);
        o.addProperty("experience", t.experience);
        o.addProperty("favCount", store.teacherFavCount(t.id));
        o.addProperty("isChecked", 0);
        return o;
    }

    /**
     * The multipart upload /v2.0/submitLessonCommentServlet: its form fields and files (by part name). Scores come as
     * tenths of a star ("35") and are kept as the comment list shows them ("3.5"); picUrl and saleCredentPicUrl
     * list the part names of the pictures.
     */
    JsonObject submitLessonComment(Map<String, String> f, Map<String, byte[]> files) {
        store.served("submitLessonCommentServlet");
        if (!checkFlag(f.get("checkFlag"), f.get("appId"))) return fail("校验失败");
        Store.LessonComment c = new Store.LessonComment();
        c.groupId = f.get("groupId");
        c.memberId = f.get("memberId");
        c.content = f.get("content") == null ? "" : f.get("content");
        c.totalScore = stars(f.get("totalScore"));
        c.lessonScore = stars(f.get("lessonScore"));
        c.teacherScore = stars(f.get("teacherScore"));
        c.environmentScore = stars(f.get("environmentScore"));
        if (c.totalScore == null || c.lessonScore == null || c.teacherScore == null || c.environmentScore == null) {
            return fail("请选择评分");
        }
        c.lessonType = whole(f.get("lessonType"));
        c.learningType = whole(f.get("learningType"));
        c.feeType = f.get("feeType");
        c.totalFee = f.get("totalFee");
        c.totalAmount = f.get("totalAmount");
        c.productId = f.get("productId");
        c.orderId = f.get("orderId");
        c.impressIds = split(f.get("impressIds"));
        c.teacherIds = split(f.get("teacherIds"));
        String why = store.addComment(c, f.get("token"), split(f.get("picUrl")), split(f.get("saleCredentPicUrl")), files);
        return why == null ? ok("发表成功") : fail(why);
    }

    /** "35" (tenths) as "3.5"; null unless a whole number 5..50. */
    private static String stars(String tenths) {
        int n = whole(tenths);
        return n < 5 || n > 50 ? null : String.format(Locale.ROOT, "%d.%d", n / 10, n % 10);
    }

    /** A whole number written in digits; 0 if missing or not one. */
    private static int whole(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    private static List<String> split(String list) {
        return Store.isEmpty(list) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split(",")));
    }

    /** checkFlag: the app's send time in ms, AES-encrypted with the MD5 of its appId, in Base64; good for 10 minutes. */
    private static boolean checkFlag(String flag, String appId) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest(appId.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            long sent = Long.parseLong(new String(cipher.doFinal(Base64.getDecoder().decode(flag)), StandardCharsets.UTF_8));
            return Math.abs(System.currentTimeMillis() - sent) < CHECK_FLAG_AGE;
        } catch (Exception e) {
            return false;
        }
    }

    /** The member's own comments, rejected ones (with their reason) included, paged. */
    private JsonObject lessonMyCommentList(JsonObject p) {
        String memberId = str(p, "memberId");
        List<Store.LessonComment> all = store.commentsBy(memberId);
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (Store.LessonComment c : page(all, p)) items.add(commentJson(c, memberId));
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("commentList", items);
        return r;
    }

    /** One of the member's own comments, with its shop card. */
    private JsonObject lessonMyCommentDetail(JsonObject p) {
        String memberId = str(p, "memberId");
        synchronized (store) {
            Store.LessonComment c = store.comment(str(p, "commentId"));
            if (c == null || !c.memberId.equals(memberId)) return fail("评论不存在");
            JsonObject r = commentJson(c, memberId);
            shopCard(r, c.groupId, memberId);
            r.addProperty("retFlag", "1");
            r.addProperty("retMsg", "获取成功");
            return r;
        }
    }

    private JsonObject lessonContactList(JsonObject p) {
        List<Store.LessonContact> all = store.contactsOf(str(p, "memberId"));
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (Store.LessonContact c : page(all, p)) {
                JsonObject j = new JsonObject();
                j.addProperty("id", c.id);
                j.addProperty("contactPhone", c.contactPhone);
                j.addProperty("contactName", nz(c.contactName));
                j.addProperty("studentName", nz(c.studentName));
                j.addProperty("studentAge", c.studentAge);
                j.addProperty("studentSex", c.studentSex);
                items.add(j);
            }
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("contactList", items);
        return r;
    }

    private JsonObject deleteLessonContact(JsonObject p) {
        String why = store.deleteContact(str(p, "memberId"), str(p, "contactId"));
        return why == null ? ok("删除成功") : fail(why);
    }

    /** Adds a contact, or with contactId replaces its fields (a field not sent becomes empty). */
    private JsonObject addOrUpdateLessonContact(JsonObject p) {
        String why = store.saveContact(str(p, "memberId"), str(p, "contactId"), str(p, "contactPhone"),
                str(p, "contactName"), str(p, "studentName"), num(p, "studentAge", 0), num(p, "studentSex", 0));
        return why == null ? ok("保存成功") : fail(why);
    }

    private JsonObject submitLessonOrder(JsonObject p) {
        String why = store.bookLesson(str(p, "memberId"), str(p, "productId"), str(p, "contactId"), str(p, "remark"));
        return why == null ? ok("预约提交成功") : fail(why);
    }

    /** orderType 1: the member's bookings (status -2 = all); 2: the phone numbers they left with shops. */
    private JsonObject lessonMyOrderList(JsonObject p) {
        String memberId = str(p, "memberId");
        List<Store.LessonOrder> all = store.lessonOrdersOf(memberId, num(p, "orderType", 1), num(p, "status", -2));
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (Store.LessonOrder o : page(all, p)) {
                Store.LessonProduct product = o.productId == null ? null : store.lessonProduct(o.productId);
                JsonObject j = new JsonObject();
                j.addProperty("id", o.id);
                j.addProperty("number", o.number);
                j.addProperty("status", o.status);
                j.addProperty("statusStr", statusStr(o.status));
                j.addProperty("productId", nz(o.productId));
                j.addProperty("productPic", product != null ? product.pic : "");
                j.addProperty("productName", product != null ? product.name : "");
                j.addProperty("commentId", nz(o.commentId));
                j.addProperty("contactPhone", o.contactPhone);
                j.addProperty("createTime", o.createTime);
                shopCard(j, o.shopId, memberId);
                items.add(j);
            }
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("orderList", items);
        return r;
    }

    private JsonObject lessonMyOrderDetail(JsonObject p) {
        synchronized (store) {
            Store.LessonOrder o = store.lessonOrder(str(p, "orderId"));
            if (o == null || !o.memberId.equals(str(p, "memberId")) || o.orderType != 1) return fail("预约不存在");
            Store.LessonProduct product = store.lessonProduct(o.productId);
            Store.LessonShop shop = store.lessonShop(o.shopId);
            JsonObject r = ok("获取成功");
            r.addProperty("number", o.number);
            r.addProperty("status", o.status);
            r.addProperty("statusStr", statusStr(o.status));
            r.addProperty("createTime", o.createTime);
            r.addProperty("remark", nz(o.remark));
            r.addProperty("commentId", nz(o.commentId));
            JsonObject item = new JsonObject();
            item.addProperty("id", product.id);
            item.addProperty("pic", product.pic);
            item.addProperty("name", product.name);
            item.addProperty("num", "1");
            item.addProperty("price", product.price);
            JsonArray products = new JsonArray();
            products.add(item);
            r.add("productList", products);
            r.addProperty("learningObj", product.learningObj);
            r.addProperty("reserveNotes", product.reserveNotes);
            r.addProperty("lessonNum", product.lessonNum);
            r.addProperty("learningGoals", product.learningGoals);
            r.addProperty("contactPhone", o.contactPhone);
            r.addProperty("contactName", nz(o.contactName));
            r.addProperty("studentName", nz(o.studentName));
            r.addProperty("studentAge", o.studentAge);
            r.addProperty("studentSex", o.studentSex);
            r.addProperty("shopId", shop.id);
            r.addProperty("shopAddress", shop.address);
            r.addProperty("shopLocation", shop.location);
            r.addProperty("shopPhone", shop.phone);
            return r;
        }
    }

    private JsonObject cancelLessonOrder(JsonObject p) {
        String why = store.cancelLessonOrder(str(p, "memberId"), str(p, "orderId"));
        return why == null ? ok("取消成功") : fail(why);
    }

    private JsonObject submitLessonShopOrder(JsonObject p) {
        String why = store.leavePhone(str(p, "memberId"), str(p, "groupId"), str(p, "contactPhone"));
        return why == null ? ok("预约提交成功") : fail(why);
    }

    /**
     * A teacher's page for memberId: follow state, the shop with its average score and its distance from location
     * ("lng,lat", empty: no distance), and the newest comment that names the teacher.
     */
    private JsonObject lessonTeacherInfo(JsonObject p) {
        synchronized (store) {
            Store.Teacher t = store.teacher(str(p, "teacherId"));
            if (t == null) return fail("老师不存在");
            Store.LessonShop shop = store.lessonShop(t.groupId);
            List<String> fans = store.teacherFavedBy(t.id);
            JsonObject r = ok("获取成功");
            r.addProperty("name", t.name);
            r.addProperty("picUrl", nz(t.picUrl));
            r.addProperty("backgroundPicUrl", nz(t.backgroundPicUrl));
            r.addProperty("intro", nz(t.intro));
            r.addProperty("professionalLesson", nz(t.professionalLesson));
            r.addProperty("experience", nz(t.experience));
            r.addProperty("isFav", fans.contains(str(p, "memberId")) ? 1 : 0);
            r.addProperty("favCount", fans.size());
            JsonArray honors = new JsonArray();
            for (String url : t.honorPics) honors.add(picJson(url));
            r.add("honorPicUrl", honors);
            r.addProperty("shopId", shop.id);
            r.addProperty("shopName", shop.name);
            r.addProperty("shopPic", shop.pic);
            r.addProperty("shopDistance", distance(str(p, "location"), shop.location));
            List<Store.LessonComment> shopComments = store.commentsOf(shop.id, "", "", 0, false, "", "");
            double sum = 0;
            for (Store.LessonComment c : shopComments) sum += Double.parseDouble(c.totalScore);
            r.addProperty("shopCommScore", shopComments.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / shopComments.size()));
            List<Store.LessonComment> taught = store.commentsOf("", t.id, "", 1, false, "", "");
            r.addProperty("hasComment", taught.isEmpty() ? 0 : 1);
            if (!taught.isEmpty()) r.add("comment", commentJson(taught.get(0), str(p, "memberId")));
            return r;
        }
    }

    /** type "1": follow, "0": stop following; answers the new state and count. */
    private JsonObject operateLessonTeacherFavStatus(JsonObject p) {
        String type = str(p, "type");
        if (!"0".equals(type) && !"1".equals(type)) return fail("不支持的操作");
        String memberId = str(p, "memberId"), teacherId = str(p, "teacherId");
        String why = store.followTeacher(memberId, teacherId, "1".equals(type));
        if (why != null) return fail(why);
        List<String> fans = store.teacherFavedBy(teacherId);
        JsonObject r = ok("操作成功");
        r.addProperty("isFav", fans.contains(memberId) ? 1 : 0);
        r.addProperty("favCount", fans.size());
        return r;
    }

    /** The shop card fields of a shop as memberId sees them. Call holding the store lock. */
    private void shopCard(JsonObject j, String shopId, String memberId) {
        Store.LessonShop shop = store.lessonShop(shopId);
        List<String> fans = store.shopFavedBy(shopId);
        j.addProperty("shopId", shopId);
        j.addProperty("shopName", shop != null ? shop.name : "");
        j.addProperty("shopPic", shop != null ? shop.pic : "");
        j.addProperty("shopIsFav", fans.contains(memberId) ? 1 : 0);
        j.addProperty("shopFavCount", fans.size());
    }

    private static String statusStr(int status) {
        switch (status) {
            case -1: return "已取消";
            case 0: return "待确认";
            case 1: return "已确认";
            case 3: return "待评价";
            case 20: return "已评价";
            default: return "";
        }
    }

    /** Great-circle distance between two "lng,lat" points as "850m" or "3.2km"; "" if from is not a point. */
    static String distance(String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        if (a.length != 2) return "";
        double lat1 = Math.toRadians(Double.parseDouble(a[1])), lat2 = Math.toRadians(Double.parseDouble(b[1]));
        double dLng = Math.toRadians(Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        long meters = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        return meters < 1000 ? meters + "m" : String.format(Locale.ROOT, "%.1fkm", meters / 1000.0);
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
        j.addProperty("rejectContent", nz(c.rejectContent));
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

    // ---- business.ws shop and voucher orders, groupBuying.ws ----

    /** The member's orders among ids still to pay, by twenty. */
    private JsonObject shopOrdersToPay(JsonObject p, boolean virtual) {
        String memberId = str(p, "memberId");
        List<Store.ShopOrder> all = store.shopOrdersToPay(memberId, str(p, "ids"), virtual);
        JsonArray items = new JsonArray();
        for (Store.ShopOrder o : page(all, p)) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("orderNumber", o.orderNumber);
            j.addProperty("title", o.title);
            j.addProperty("price", o.price);
            j.addProperty("totalPrice", o.totalPrice);
            j.addProperty("currencyCode", o.currencyCode);
            j.addProperty("payType", o.payType);
            Store.GroupBuy g = store.groupBuy(o.managerOrderId);
            j.addProperty("isGroup", g == null ? "0" : "1");
            j.addProperty("groupProductId", g == null ? "" : g.groupProductId);
            j.addProperty("managerOrderId", o.managerOrderId);
            items.add(j);
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("item", items);
        return r;
    }

    private JsonObject productPayJiFen(JsonObject p) {
        String why = store.payZeroOrder(str(p, "memberId"), str(p, "orderId"), str(p, "payType"));
        return why == null ? ok("支付成功") : fail(why);
    }

    /** A voucher order with its codes, shop, use rule (URL-encoded), prices and status; its product under item. */
    private JsonObject voucherOrder(JsonObject p) {
        synchronized (store) {
            Store.ShopOrder o = store.shopOrder(str(p, "memberId"), str(p, "id"));
            if (o == null || !"1".equals(o.isVirtual)) return fail("订单不存在");
            String groupStatus = store.groupStatus(o);
            Store.GroupBuy g = store.groupBuy(o.managerOrderId);
            JsonObject r = ok("获取成功");
            r.addProperty("msg", o.msg);
            r.addProperty("id", o.id);
            r.addProperty("orderNumber", o.orderNumber);
            r.addProperty("itemTitle", o.title);
            r.addProperty("clinchTime", o.clinchTime);
            r.addProperty("originalPrice", o.originalPrice);
            r.addProperty("totalPrice", o.totalPrice);
            r.addProperty("jiFenPrice", o.jiFenPrice);
            r.addProperty("currencyCode", o.currencyCode);
            r.addProperty("type", o.type);
            r.addProperty("onlinePaySuccessType", store.shopOrderPaidWith(o));
            r.addProperty("refundStatus", o.refundStatus);
            r.addProperty("virtualStatus", store.virtualStatus(o));
            r.addProperty("useCount", String.valueOf(store.unusedCodes(o)));
            r.addProperty("shopAddress", o.shopAddress);
            r.addProperty("shopPhone", o.shopPhone);
            r.addProperty("shopLocation", o.shopLocation);
            r.addProperty("validDate", o.validDate);
            r.addProperty("usevalidDate", o.usevalidDate);
            r.addProperty("useTime", o.useTime);
            r.addProperty("virtualTimeSlot", o.virtualTimeSlot);
            r.addProperty("useRule", Store.enc(o.useRule));
            r.addProperty("virtualProductId", o.virtualProductId);
            r.addProperty("isGroup", g == null ? "0" : "1");
            r.addProperty("groupStatus", groupStatus);
            r.addProperty("managerOrderId", o.managerOrderId);
            r.addProperty("groupProductId", g == null ? "" : g.groupProductId);
            JsonArray codes = new JsonArray();
            for (Store.ConsumptionCode c : o.codes) {
                JsonObject j = new JsonObject();
                j.addProperty("consumerCode", c.consumerCode);
                j.addProperty("isUse", c.isUse);
                codes.add(j);
            }
            r.add("consumptionCode", codes);
            JsonObject item = new JsonObject();
            item.addProperty("picPath", o.picPath);
            item.addProperty("title", o.title);
            item.addProperty("number", String.valueOf(o.number));
            item.addProperty("price", o.price);
            item.addProperty("groupId", o.shopId);
            item.addProperty("groupStatus", groupStatus);
            item.addProperty("groupNum", g == null ? "" : String.valueOf(g.groupNum));
            JsonArray items = new JsonArray();
            items.add(item);
            r.add("item", items);
            return r;
        }
    }

    private JsonObject cancelShopOrder(JsonObject p) {
        String why = store.cancelShopOrder(str(p, "memberId"), str(p, "id"), str(p, "reason"));
        return why == null ? ok("取消成功") : fail(why);
    }

    /** apliay_deleteOrder.action (a plain JSON post): deletes the member's finished order. */
    JsonObject deleteShopOrder(JsonObject p) {
        store.served("apliay_deleteOrder.action");
        String why = store.deleteShopOrder(str(p, "memberId"), str(p, "orderId"));
        return why == null ? ok("删除成功") : fail(why);
    }

    /** The share link of a group buy the member joined: its title, link and main picture. */
    private JsonObject groupBuyingShareUrl(JsonObject p) {
        synchronized (store) {
            String memberId = str(p, "memberId"), managerOrderId = str(p, "managerOrderId");
            Store.GroupBuy g = store.groupBuy(managerOrderId);
            boolean joined = false;
            for (Store.ShopOrder o : store.shopOrdersOf(memberId)) joined |= o.managerOrderId.equals(managerOrderId);
            if (g == null || !joined) return fail("团购不存在");
            JsonObject r = ok("获取成功");
            r.addProperty("title", g.title);
            r.addProperty("shareUrl", store.baseUrl() + "/groupBuying/share?appId=" + Store.enc(str(p, "appId"))
                    + "&managerOrderId=" + Store.enc(managerOrderId) + "&inviter=" + Store.enc(memberId));
            r.addProperty("mainPicUrl", g.mainPicUrl);
            return r;
        }
    }

    // ---- pay.ws ----

    /** The pay types of the business type; the wallet row carries the member's balance and whether it covers the order. */
    private JsonObject payTypes(JsonObject p) {
        String memberId = str(p, "memberId");
        if (store.member(memberId) == null) return fail("请先登录");
        Store.PayOrder order = store.payOrder(str(p, "orderId"));
        JsonArray items = new JsonArray();
        for (Store.PayType t : store.payTypesOf(num(p, "businessType", 0))) {
            JsonObject j = new JsonObject();
            j.addProperty("payType", t.payType);
            j.addProperty("platformType", t.platformType);
            j.addProperty("payTypeName", t.payTypeName);
            if (!Store.isEmpty(t.payPalClientId)) j.addProperty("payPalClientId", t.payPalClientId);
            if (t.payType == 7) {
                j.addProperty("walletPrice", store.walletBalance(memberId));
                j.addProperty("isEnoughPay", order != null && store.walletCovers(memberId, order) ? "1" : "0");
            }
            items.add(j);
        }
        JsonObject r = ok("获取成功");
        r.add("payTypeItem", items);
        return r;
    }

    private JsonObject walletPay(JsonObject p) {
        String why = store.walletPay(str(p, "memberId"), str(p, "orderId"), num(p, "businessType", 0));
        return why == null ? ok("支付成功") : fail(why);
    }

    /** The payer's order of that business type, still unpaid; null (and why in the reply) otherwise. */
    private Store.PayOrder unpaidOrder(JsonObject p, JsonObject[] refusal) {
        String why = store.payable(str(p, "orderId"), num(p, "businessType", 0));
        if (why == null && store.member(str(p, "memberId")) == null) why = "请先登录";
        if (why != null) {
            refusal[0] = fail(why);
            return null;
        }
        return store.payOrder(str(p, "orderId"));
    }

    /**
     * A Braintree client token for the order. Braintree's gateway can't be had here, so the token names this
     * server as the gateway's configuration address, which answers nothing (the SDK reports the error).
     */
    private JsonObject braintreeToken(JsonObject p) {
        JsonObject[] refusal = new JsonObject[1];
        Store.PayOrder o = unpaidOrder(p, refusal);
        if (o == null) return refusal[0];
        JsonObject token = new JsonObject();
        token.addProperty("version", 2);
        token.addProperty("authorizationFingerprint", store.newTradeNo("bt-fp-") + "-" + o.orderId);
        token.addProperty("configUrl", store.baseUrl() + "/braintree/merchants/" + str(p, "appId") + "/client_api/v1/configuration");
        JsonObject r = ok("获取成功");
        r.addProperty("braintreeToken", java.util.Base64.getEncoder()
                .encodeToString(token.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return r;
    }

    /** Braintree's gateway can't be had here to settle a nonce, so no nonce is taken as payment. */
    private JsonObject braintreePay(JsonObject p) {
        JsonObject[] refusal = new JsonObject[1];
        if (unpaidOrder(p, refusal) == null) return refusal[0];
        if (Store.isEmpty(str(p, "braintreeNonce"))) return fail("支付失败：缺少付款凭证");
        return fail("支付失败：付款凭证无效");
    }

    /** The address of this server's gateway page (kind) for the order, under the reply field urlField. */
    private JsonObject gatewayUrl(JsonObject p, String kind, String urlField) {
        JsonObject[] refusal = new JsonObject[1];
        Store.PayOrder o = unpaidOrder(p, refusal);
        if (o == null) return refusal[0];
        String account = str(p, "account");
        JsonObject r = ok("获取成功");
        r.addProperty(urlField, store.baseUrl() + "/gateway/" + kind + "?orderId=" + Store.enc(o.orderId)
                + "&businessType=" + o.businessType + (Store.isEmpty(account) ? "" : "&account=" + Store.enc(account)));
        return r;
    }

    private JsonObject payPayUrl(JsonObject p) {
        JsonObject r = gatewayUrl(p, "paypay", "url");
        if (r.has("url")) r.addProperty("schemaUrl", "paypay://payment?orderId=" + Store.enc(str(p, "orderId")));
        return r;
    }

    /** Approves the KG transaction that the gateway page authorised for the order (same number and amount). */
    private JsonObject kgPayCallback(JsonObject p) {
        synchronized (store) {
            Store.PayOrder o = store.payOrder(str(p, "orderId"));
            if (o == null || o.businessType != num(p, "businessType", 0)) return fail("订单不存在");
            if (o.payStatus == 1) return fail("订单已支付");
            String tranNo = str(p, "kgTranNo");
            if (Store.isEmpty(tranNo) || !tranNo.equals(o.pendingTradeNo)) return fail("交易不存在");
            if (new java.math.BigDecimal(o.amount).compareTo(new java.math.BigDecimal(str(p, "kgAmt"))) != 0) {
                return fail("交易金额不符");
            }
            store.markPaid(o, 11, tranNo);
            return ok("支付成功");
        }
    }

    /** The PayPal payment (payPalOrderNumber) must be the one the gateway recorded for the order. */
    private JsonObject payPalCallback(JsonObject p) {
        synchronized (store) {
            Store.PayOrder o = store.payOrder(str(p, "orderNumber"));
            if (o == null) return fail("订单不存在");
            String payment = str(p, "payPalOrderNumber");
            if (o.payStatus != 1 || Store.isEmpty(payment) || !payment.equals(o.tradeNo)) return fail("未查到该笔PayPal付款");
            return ok("支付成功");
        }
    }

    private JsonObject payResult(JsonObject p) {
        synchronized (store) {
            Store.PayOrder o = store.payOrder(str(p, "orderId"));
            if (o == null || o.businessType != num(p, "businessType", 0)) return fail("订单不存在");
            JsonObject r = ok(o.payStatus == 1 ? "已支付" : "未支付");
            r.addProperty("payStatus", String.valueOf(o.payStatus));
            return r;
        }
    }

    /** A payment intent's client secret for the order, with the Stripe account it is paid into. */
    private JsonObject stripeSecret(JsonObject p) {
        JsonObject[] refusal = new JsonObject[1];
        Store.PayOrder o = unpaidOrder(p, refusal);
        if (o == null) return refusal[0];
        Store.StripeMerchant m = store.stripeMerchant();
        JsonObject r = ok("获取成功");
        r.addProperty("secret", "pi_" + store.newTradeNo("") + "_secret_" + o.orderId);
        r.addProperty("stripeKey", m.publishableKey);
        r.addProperty("merchantName", m.merchantName);
        r.addProperty("merchantCountryCode", m.merchantCountryCode);
        return r;
    }

    /** The order as an Alipay order string and its signature (royal: the signed string alone, under sign). */
    private JsonObject aliPaySign(JsonObject p, boolean royal) {
        JsonObject[] refusal = new JsonObject[1];
        Store.PayOrder o = unpaidOrder(p, refusal);
        if (o == null) return refusal[0];
        String orderInfo = "partner=\"" + str(p, "appId") + "\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.title
                + "\"&total_fee=\"" + o.amount + "\"&currency=\"" + o.currencyCode + "\"";
        String sign = sign(orderInfo);
        JsonObject r = ok("获取成功");
        if (royal) {
            r.addProperty("sign", orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
        } else {
            r.addProperty("signStr", orderInfo);
            r.addProperty("sign", sign);
        }
        return r;
    }

    /** A WeChat pay request for the order (globe: the request as a JSON string under sign). */
    private JsonObject weiXinSign(JsonObject p, boolean globe) {
        JsonObject[] refusal = new JsonObject[1];
        Store.PayOrder o = unpaidOrder(p, refusal);
        if (o == null) return refusal[0];
        JsonObject req = new JsonObject();
        req.addProperty("appid", "wx" + str(p, "appId"));
        req.addProperty("partnerid", "1" + str(p, "appId"));
        req.addProperty("prepayid", "wxp" + store.newTradeNo("") + o.orderId);
        req.addProperty("noncestr", Integer.toHexString(o.orderId.hashCode()));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("sign", sign(req.toString()));
        JsonObject r = ok("获取成功");
        if (globe) {
            r.addProperty("sign", req.toString());
        } else {
            for (java.util.Map.Entry<String, JsonElement> e : req.entrySet()) r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    /** A stand-in signature: the gateways' signing keys can't be had here. */
    private static String sign(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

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

    // ---- pay forms: newForm.ws, reserveHotel.ws, InfoRelease.ws, liveService.ws, member.ws (Plus) ----

    /** The member's order of that business type, else null. */
    private Store.PayOrder ownOrder(JsonObject p, String orderId, int businessType) {
        Store.PayOrder o = store.payOrder(orderId);
        return o == null || o.businessType != businessType || !o.memberId.equals(str(p, "memberId")) ? null : o;
    }

    /**
     * The points part of a pay detail on amount, shown when the seller takes points (isShowJiFen "1"): what the
     * member's points take off (jiFenPrice), what is left to pay, and whether they can be used.
     */
    private void addPoints(JsonObject r, String memberId, String amount, String isShowJiFen) {
        r.addProperty("isShowJiFen", isShowJiFen);
        if (!"1".equals(isShowJiFen)) return;
        BigDecimal off = store.pointsDeduction(memberId, amount);
        int have = store.points(memberId);
        r.addProperty("jiFenStatus", off.signum() > 0 ? "1" : "0");
        r.addProperty("jiFenDes", off.signum() > 0 ? "共" + have + "积分，可用" + store.pointsFor(off) + "积分抵扣" + off.toPlainString()
                : "共" + have + "积分，暂不可用");
        r.addProperty("jiFenPrice", off.toPlainString());
        r.addProperty("jiFenLaterTolPrice", new BigDecimal(amount).subtract(off).toPlainString());
    }

    /**
     * Takes the member's points for the order when the commit asks for them (isShowJiFen "1"): jiFenPrice must be
     * what the points take off the order's amount. The points taken (0 if not asked), or -1 if jiFenPrice is not that.
     */
    private int usePoints(JsonObject p, Store.PayOrder o) {
        if (!"1".equals(str(p, "isShowJiFen"))) return 0;
        String memberId = str(p, "memberId"), asked = str(p, "jiFenPrice");
        BigDecimal off = store.pointsDeduction(memberId, o.amount);
        if (off.signum() <= 0 || !asked.matches("\\d+(\\.\\d+)?") || off.compareTo(new BigDecimal(asked)) != 0) return -1;
        return store.takePoints(memberId, o, off);
    }

    /** Marks the member's order paid when points took all of it (nothing is left to pay online). */
    private JsonObject payWithPoints(JsonObject p, int businessType) {
        synchronized (store) {
            Store.PayOrder o = ownOrder(p, str(p, "orderId"), businessType);
            if (o == null) return fail("订单不存在");
            if (o.payStatus == 1) return fail("订单已支付");
            if (new BigDecimal(o.amount).signum() != 0) return fail("订单需在线支付");
            store.markPaid(o, num(p, "payType", 0), store.newTradeNo("JF"));
            return ok("支付成功");
        }
    }

    /** A form sign-up's fee: after points were used on it, what is left (orderUseJiFen "1") and no points offer. */
    private JsonObject formPayDetail(JsonObject p) {
        Store.FormOrder f = store.formOrder(str(p, "answerId"));
        Store.PayOrder o = f == null ? null : ownOrder(p, f.answerId, 7);
        if (o == null) return fail("订单不存在");
        if (o.payStatus == 1) return fail("订单已支付");
        JsonObject r = ok("获取成功");
        r.addProperty("orderName", o.title);
        r.addProperty("orderPrice", o.amount);
        r.addProperty("currencyCode", o.currencyCode);
        r.addProperty("isPlus", f.isPlus);
        r.addProperty("priceTagUrl", f.priceTagUrl);
        r.addProperty("orderUseJiFen", f.pointsUsed > 0 ? "1" : "0");
        addPoints(r, o.memberId, o.amount, f.pointsUsed > 0 ? "0" : f.isShowJiFen);
        return r;
    }

    private JsonObject commitFormOrder(JsonObject p) {
        synchronized (store) {
            Store.FormOrder f = store.formOrder(str(p, "answerId"));
            Store.PayOrder o = f == null ? null : ownOrder(p, f.answerId, 7);
            if (o == null) return fail("订单不存在");
            if (o.payStatus == 1) return fail("订单已支付");
            if (f.pointsUsed == 0) {
                if ("1".equals(str(p, "isShowJiFen")) && !"1".equals(f.isShowJiFen)) return fail("该订单不能使用积分");
                int used = usePoints(p, o);
                if (used < 0) return fail("积分抵扣金额有误");
                f.pointsUsed = used;
            }
            return ok("提交成功");
        }
    }

    /** A hotel booking to pay (paid ones are refused) or, booked, the order with its number and booking time. */
    private JsonObject hotelOrder(JsonObject p, boolean booked) {
        Store.HotelBooking h = store.hotelBooking(str(p, "orderId"));
        Store.PayOrder o = h == null ? null : ownOrder(p, h.orderId, 2);
        if (o == null) return fail("订单不存在");
        if (!booked && o.payStatus == 1) return fail("订单已支付");
        JsonObject r = ok("获取成功");
        r.addProperty("shopName", h.shopName);
        r.addProperty("startTime", h.startTime);
        r.addProperty("endTime", h.endTime);
        r.addProperty("roomTypeName", h.roomTypeName);
        r.addProperty("priceName", h.priceName);
        r.addProperty("breakfastType", h.breakfastType);
        r.addProperty("cancelType", h.cancelType);
        r.addProperty("cancelRuler", h.cancelRuler);
        r.addProperty("orderPrice", o.amount);
        r.addProperty("isShowJiFen", h.isShowJiFen);
        r.addProperty("currencyCode", o.currencyCode);
        if (booked) {
            r.addProperty("shopId", h.shopId);
            r.addProperty("orderNum", o.orderNumber);
            r.addProperty("reserveTime", h.reserveTime);
        }
        return r;
    }

    /** The member's post if it can be published (type "1", not yet published) or refreshed (type "2", published). */
    private Store.InfoPost payablePost(JsonObject p, JsonObject[] refusal) {
        Store.InfoPost post = store.infoPost(str(p, "infoReleaseId"));
        String type = str(p, "type");
        String why = post == null || !post.memberId.equals(str(p, "memberId")) ? "信息不存在"
                : "1".equals(type) ? (store.isPublished(post) ? "信息已发布" : null)
                : "2".equals(type) ? (store.isPublished(post) ? null : "信息未发布") : "信息不存在";
        refusal[0] = why == null ? null : fail(why);
        return why == null ? post : null;
    }

    private JsonObject infoReleasePayDetail(JsonObject p) {
        JsonObject[] refusal = new JsonObject[1];
        Store.InfoPost post = payablePost(p, refusal);
        if (post == null) return refusal[0];
        JsonObject r = ok("获取成功");
        r.addProperty("orderName", post.title);
        r.addProperty("releasePrice", post.releasePrice);
        r.addProperty("refleshPrice", post.refleshPrice);
        r.addProperty("currencyCode", post.currencyCode);
        r.addProperty("isPlus", post.isPlus);
        r.addProperty("priceTagUrl", post.priceTagUrl);
        addPoints(r, post.memberId, "1".equals(str(p, "type")) ? post.releasePrice : post.refleshPrice, post.isShowJiFen);
        return r;
    }

    private JsonObject commitInfoReleaseOrder(JsonObject p) {
        synchronized (store) {
            JsonObject[] refusal = new JsonObject[1];
            Store.InfoPost post = payablePost(p, refusal);
            if (post == null) return refusal[0];
            if ("1".equals(str(p, "isShowJiFen")) && !"1".equals(post.isShowJiFen)) return fail("该信息不能使用积分");
            Store.InfoOrder io = store.infoOrderFor(post.memberId, post, str(p, "type"));
            int used = usePoints(p, store.payOrder(io.orderId));
            if (used < 0) return fail("积分抵扣金额有误");
            io.pointsUsed = used;
            JsonObject r = ok("提交成功");
            r.addProperty("orderId", io.orderId);
            return r;
        }
    }

    // ---- wallet.ws ----

    /** The member's balance, its gift money and the items the member may top up, by group; result 0: no such member. */
    private JsonObject walletDetail(JsonObject p) {
        String memberId = str(p, "memberId");
        if (store.member(memberId) == null) {
            JsonObject r = fail("登录已过期,请重新登录");
            r.addProperty("result", 0);
            r.addProperty("resultMsg", "登录已过期,请重新登录");
            return r;
        }
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<String, JsonArray>();
        for (Store.ChargeItem c : store.chargeItemsFor(memberId)) {
            if (!groups.containsKey(c.group)) groups.put(c.group, new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("chargeId", c.chargeId);
            o.addProperty("price", c.price);
            o.addProperty("chargeDesc", c.chargeDesc);
            groups.get(c.group).add(o);
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", g.getKey());
            o.add("list", g.getValue());
            items.add(o);
        }
        JsonObject r = ok("获取成功");
        r.addProperty("result", 1);
        r.addProperty("price", store.walletBalance(memberId));
        r.addProperty("rewardPrice", store.walletGift(memberId));
        r.add("item", items);
        return r;
    }

    /** A top-up order of the item, to pay with a pay type offered for business type 9 (commitResult 3: no such member). */
    private JsonObject walletSummitOrder(JsonObject p) {
        synchronized (store) {
            String memberId = str(p, "memberId");
            if (store.member(memberId) == null) return commitRefused(3, "登录已过期,请重新登录");
            Store.ChargeItem item = store.chargeItem(str(p, "chargeId"));
            if (item == null) return commitRefused(2, "充值项不存在");
            if (!store.chargeItemsFor(memberId).contains(item)) return commitRefused(2, "已超出充值享受次数");
            boolean offered = false;
            for (Store.PayType t : store.payTypesOf(9)) offered |= t.payType == num(p, "payType", 0);
            if (!offered) return commitRefused(2, "不支持该支付方式");
            Store.TopUp t = store.newTopUp(memberId, item);
            JsonObject r = ok("提交成功");
            r.addProperty("commitResult", 1);
            r.addProperty("orderId", t.orderId);
            r.addProperty("orderNumber", t.orderNumber);
            r.addProperty("currencyCode", t.currencyCode);
            return r;
        }
    }

    private JsonObject serviceOrderPayDetail(JsonObject p) {
        Store.LifeServiceBooking b = store.lifeServiceBooking(str(p, "orderId"));
        Store.PayOrder o = b == null ? null : ownOrder(p, b.orderId, 3);
        if (o == null) return fail("订单不存在");
        if (o.payStatus == 1) return fail("订单已支付");
        JsonObject r = ok("获取成功");
        r.addProperty("shopId", b.shopId);
        r.addProperty("shopName", b.shopName);
        r.addProperty("orderPrice", o.amount);
        r.addProperty("restTime", b.restTime);
        r.addProperty("isShowJiFen", b.isShowJiFen);
        r.addProperty("currencyCode", o.currencyCode);
        return r;
    }

    /** The Plus offer: its name, agreement, the cards on sale and the privileges. */
    private JsonObject buyPlusVipApi(JsonObject p) {
        if (store.member(str(p, "memberId")) == null) return fail("请先登录");
        JsonObject r = new Gson().toJsonTree(store.plusOffer()).getAsJsonObject();
        r.addProperty("retFlag", "1");
        r.addProperty("retMsg", "获取成功");
        return r;
    }

    /** A new order for the Plus card of the type, to pay with one of the Plus pay types. */
    private JsonObject submitPlusOrder(JsonObject p) {
        String memberId = str(p, "memberId");
        if (store.member(memberId) == null) return fail("请先登录");
        Store.PlusCard card = store.plusCard(str(p, "type"));
        if (card == null) return fail("请选择服务类型");
        boolean offered = false;
        for (Store.PayType t : store.payTypesOf(8)) offered |= t.payType == num(p, "payType", 0);
        if (!offered) return fail("请选择支付类型");
        Store.PayOrder o = store.addPlusOrder(memberId, card);
        JsonObject r = ok("提交成功");
        r.addProperty("orderId", o.orderId);
        r.addProperty("orderNumber", o.orderNumber);
        return r;
    }

    // ---- postal.ws ----

    /**
     * A page of the Japanese postal areas matching keyword; the area postalId (the member's choice) comes checked
     * and as selectedPostalCode, the app's default area as defaultPostalCode.
     */
    private JsonObject jpPostalCodeList(JsonObject p) {
        String postalId = str(p, "postalId");
        List<Store.PostalArea> all = store.postalAreas(str(p, "keyword"));
        JsonArray items = new JsonArray();
        for (Store.PostalArea a : page(all, p)) items.add(postalJson(a, postalId));
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("postalCodeList", items);
        Store.PostalArea selected = store.postalArea(postalId);
        if (selected != null) r.add("selectedPostalCode", postalJson(selected, postalId));
        Store.PostalArea def = store.defaultPostalArea(str(p, "appId"));
        if (def != null) r.add("defaultPostalCode", postalJson(def, postalId));
        return r;
    }

    private static JsonObject postalJson(Store.PostalArea a, String checkedId) {
        JsonObject o = new JsonObject();
        o.addProperty("postalId", a.postalId);
        o.addProperty("name", a.name);
        o.addProperty("isChecked", a.postalId.equals(checkedId) ? 1 : 0);
        JsonArray rules = new JsonArray();
        for (Store.PostalRule rule : a.ruleList) {
            JsonObject t = new JsonObject();
            t.addProperty("title", rule.title);
            rules.add(t);
        }
        o.add("ruleList", rules);
        o.addProperty("deliveryTypeName", a.deliveryTypeName);
        o.addProperty("deliveryWeek", a.deliveryWeek);
        o.addProperty("deliveryDay", a.deliveryDay);
        return o;
    }

    private static JsonObject commitRefused(int commitResult, String msg) {
        JsonObject r = fail(msg);
        r.addProperty("commitResult", commitResult);
        r.addProperty("commitMsg", msg);
        return r;
    }

    private JsonObject walletRechargeStatus(JsonObject p) {
        synchronized (store) {
            Store.TopUp t = store.topUp(str(p, "memberId"), str(p, "orderId"));
            if (t == null) return fail("订单不存在");
            JsonObject r = ok(null);
            r.addProperty("chargeStatus", t.chargeStatus);
            r.addProperty("refundStatus", t.refundStatus);
            return r;
        }
    }

    /** The member's wallet record, newest first, by pages. */
    private JsonObject consumeDetailList(JsonObject p) {
        String memberId = str(p, "memberId");
        if (store.member(memberId) == null) return fail("请先登录");
        List<Store.Consume> all = store.walletRecordsOf(memberId);
        JsonArray items = new JsonArray();
        for (Store.Consume c : page(all, p)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.name);
            o.addProperty("sourceId", c.sourceId);
            o.addProperty("createTime", c.createTime);
            o.addProperty("price", c.price);
            o.addProperty("rewardPrice", c.rewardPrice);
            items.add(o);
        }
        JsonObject r = ok(null);
        r.addProperty("count", all.size());
        r.add("consumeList", items);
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
