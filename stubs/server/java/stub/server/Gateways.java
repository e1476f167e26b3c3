/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Gateways: the payment gateway pages that pay.ws hands out (KG, ECPay, Stripe and PayPal H5, the
 * Yanband PayPal, Sofort and Alipay pages, PayPay). GET /gateway/KIND?orderId=..&businessType=.. is
 * the page a person pays on; its buttons post to /gateway/KIND/pay or /gateway/KIND/cancel and hand
 * the JSON reply to the app's bridge, requestFromJs.jsRequest, as the real gateways' pages do. Paying
 * marks the order paid in the Store (KG only authorises: kgPayCallback approves); until then the
 * order stays unpaid.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Gateways {

    private final Store store;

    Gateways(Store store) {
        this.store = store;
    }

    /** The app's pay type that each gateway page takes the money as. */
    private static int payType(String kind) {
        switch (kind) {
            case "kg": return 11;
            case "ecpay": case "stripe": return 10;
            case "paypal": return 12;
            case "yanband-paypal": return 4;
            case "sofort": return 14;
            case "alipay": return 8;
            case "paypay": return 15;
            default: return 0;
        }
    }

    /** The page for GET /gateway/KIND, or null if there is no such gateway or order. */
    String page(String kind, Map<String, String> q) {
        Store.PayOrder o = store.payOrder(nz(q.get("orderId")));
        if (payType(kind) == 0 || o == null) return null;
        String query = "?orderId=" + Store.enc(o.orderId) + "&businessType=" + o.businessType;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Soap.escape(kind) + "</title></head><body>"
                + "<h1>" + Soap.escape(o.title) + "</h1>"
                + "<p>" + Soap.escape(o.currencyCode + " " + o.amount) + "</p>"
                + (o.payStatus == 1 ? "<p>已支付</p>" : "<button id=\"pay\">支付</button>")
                + "<button id=\"cancel\">取消</button>"
                + "<script>function send(a){fetch('/gateway/" + kind + "/'+a+'" + query + "',{method:'POST'})"
                + ".then(function(r){return r.text();}).then(function(t){requestFromJs.jsRequest(t);});}"
                + "var p=document.getElementById('pay');if(p)p.onclick=function(){send('pay');};"
                + "document.getElementById('cancel').onclick=function(){send('cancel');};</script>"
                + "</body></html>";
    }

    /** The bridge JSON for POST /gateway/KIND/ACTION (pay or cancel), or null if there is no such gateway or order. */
    JsonObject act(String kind, String action, Map<String, String> q) {
        synchronized (store) {
            Store.PayOrder o = store.payOrder(nz(q.get("orderId")));
            if (payType(kind) == 0 || o == null) return null;
            boolean ecpay = "ecpay".equals(kind);
            JsonObject r = new JsonObject();
            if (!"pay".equals(action) || o.payStatus == 1) {
                String msg = o.payStatus == 1 ? "订单已支付" : "已取消";
                if (ecpay) {
                    r.addProperty("rtnCode", "0");
                    r.addProperty("rtnMsg", msg);
                } else {
                    r.addProperty("status", "01");
                    r.addProperty("msg", msg);
                }
                return r;
            }
            if (ecpay) {
                store.markPaid(o, payType(kind), store.newTradeNo("EC"));
                r.addProperty("rtnCode", "1");
                r.addProperty("rtnMsg", "交易成功");
                return r;
            }
            r.addProperty("status", "00");
            r.addProperty("msg", "");
            if ("kg".equals(kind)) {
                o.pendingTradeNo = store.newTradeNo("KG");
                r.addProperty("tId", o.pendingTradeNo);
                r.addProperty("amt", o.amount);
                r.addProperty("reqUrl", store.baseUrl() + "/gateway/kg/approve");
                return r;
            }
            String tradeNo = store.newTradeNo("paypal".equals(kind) ? "CAP" : "T");
            store.markPaid(o, payType(kind), tradeNo);
            if ("paypal".equals(kind)) {
                r.addProperty("captureId", tradeNo);
                r.addProperty("orderID", o.orderNumber);
                r.addProperty("payerID", "PAYER" + o.memberId);
            }
            return r;
        }
    }

    private static String nz(String s) { return s == null ? "" : s; }
}
