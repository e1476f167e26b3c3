/*
 * Gathers app-wide static helpers and shared state that other screens use directly. The helpers
 * are a read-permission gate that sends the user to login or shows a dialog, choices of login and
 * registration screens, toast and resource-string helpers, and reply checkers that read a server
 * reply's "retFlag" and "retMsg" fields. The rest is mutable static state and constants: endpoint
 * addresses formed by appending paths to base addresses on HQCHApplication, type codes, link
 * prefixes, and location, screen and session values that other code writes and reads. The toast
 * helpers go through HQCHApplication.mainActivity and the resource helpers through
 * HQCHApplication.getInstance(), so those must be set before these methods run.
 */
package cn.welrotra.ckj20000888;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import cn.cyrenia.mcd.util.TranslationUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.AppLocationVo;
import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.mcd.widget.DialogOneBtn;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.vertify.activity.persion.RegNew;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.persion.SmsRegNew;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.base.PowerWebView;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YYGYContants {

    /**
     * Decides whether the current user may view content that needs one of the comma-separated
     * levels in power. A power that StringUtil.isNotNull rejects means no restriction, so the
     * method returns true. With no logged-in user id, it opens SmsLogin, finishes this activity
     * and returns false. Otherwise it returns true only when a level exactly equals the user's
     * view power. For example, "2,3" with view power "3" passes, but "2, 3" fails because the
     * pieces are not trimmed.
     */
    public static boolean checkMsgPower(String power, Activity context) {
        if (StringUtil.isNotNull(power)) {
            ClientPersionInfo person = new ClientPersionInfo(context);
            if (person.getUserId() == null) {
                // The loginRequestFrom extra is set to LOGIN_REQUEST_FROM_PAGE, marking this login
                // as started from a content page rather than from startup.
                Intent it = new Intent(context, SmsLogin.class);
                it.putExtra("loginRequestFrom", LOGIN_REQUEST_FROM_PAGE);
                context.startActivityForResult(it, 100);
                // Finishing right after starting login takes the gated screen off the back stack,
                // so coming back from login does not show the content.
                context.finish();
                return false;
            }
            boolean isViewPower = false;
            // split drops trailing empty pieces, so "2,3," gives ["2","3"], while "," gives an
            // empty array and no level can match.
            String[] powerArray = power.split(",");
            if (powerArray != null && powerArray.length > 0) {
                for (String powerTmp : powerArray) {
                    // If the user's view power is null, equals returns false for every piece and
                    // access is denied.
                    if (powerTmp.equals(person.getUserViewPower())) {
                        isViewPower = true;
                        break;
                    }
                }
            }

            if (isViewPower) //有阅读权限
                return true;
            else {
                // Only a tip flag of exactly 1 offers the detail page; any other value falls
                // through to the plain one-button message.
                if (person.getUserShowPowerTip() == 1) //需要展示详情
                {
                    new DialogTwoBtn.Builder(context)
                            .setTitle(R.string.温馨提示)
                            .setMessage(person.getUserPowerTipTitle())
                            .setPositiveButton(R.string.取消三, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    context.finish();
                                }
                            })
                            .setNegativeButton(R.string.查看详情, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The user info is re-read when the button is pressed, so the
                                    // tip title and URL are the ones stored at that moment, not
                                    // when the dialog opened.
                                    ClientPersionInfo person = new ClientPersionInfo(context);
                                    Intent it = new Intent(context, PowerWebView.class); //跳转会员协议
                                    PowerTipVo powerTipVo = new PowerTipVo();
                                    powerTipVo.setTipTitle(person.getUserPowerTipTitle());
                                    powerTipVo.setTipUrl(person.getUserPowerTipUrl());
                                    // putExtra with a PowerTipVo compiles only if that type is
                                    // Serializable or Parcelable; PowerWebView reads it back under
                                    // the key "powerTipVo".
                                    it.putExtra("powerTipVo", powerTipVo);
                                    context.startActivity(it);
                                    context.finish();
                                }
                            }).show();
                } else {//无详情,直接提示
                    new DialogOneBtn.Builder(context)
                            .setTitle(R.string.温馨提示)
                            .setMessage(getResourceTxt(R.string.您的阅读权限不足))
                            .setPositiveButton(R.string.取消三, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    context.finish();
                                }
                            }).show();
                }

                // False is returned at once, before the user answers the dialog, so the caller
                // must stop showing content itself; the dialog buttons finish the activity later.
                return false;
            }
        } else {
            return true;
        }
    }

    public static Class<? extends Activity> getLoginClass() {
        return SmsLogin.class;
    }

    /**
     * SMS registration is picked when either the helper flag or the client-base flag is true;
     * RegNew only when both are false.
     */
    public static Class<? extends Activity> getRegClass() {
        Class<? extends Activity> regClass = null;
        if (HQCHApplication.mHelper.getNeedSMS() || HQCHApplication.mHelper.getClientBaseNeedSMS()) {
            regClass = SmsRegNew.class;
        } else {
            regClass = RegNew.class;
        }
        return regClass;
    }

    public static String getSuperPass() {
        int len = HQCHApplication.CLIENT_FLAG.length();
        // Builds "*" plus the last two characters of CLIENT_FLAG plus "#", e.g. "ab12" gives
        // "*12#". A CLIENT_FLAG shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        String flag = "*" + HQCHApplication.CLIENT_FLAG.substring(len - 2, len) + "#";
        return flag;
    }

    /**
     * 获取请求key值
     */
    public static int getKey(Context ctx, String packageNameDes) {
        // Starts at 0 so that any failure below leaves 0 as the result.
        int key = 0;
        PackageManager pm = ctx.getPackageManager();
        try {
            // A package that is not installed throws NameNotFoundException here, which the catch
            // turns into a result of 0.
            PackageInfo packageInfo = pm.getPackageInfo(packageNameDes, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signing signature is used. A null or empty array throws here and is
            // caught like a missing package.
            Signature sig = signatures[0];
            key = sig.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * 统一解析自定义Toast
     *
     * @param message  提示内容
     * @param length 显示时间长短
     */
    public static void initToast(String message, int length) {
        // A null message is dropped silently; the resource-id overload below has no such check.
        if (message != null) {
            // length goes straight to Toast, where 0 and 1 are Toast.LENGTH_SHORT and
            // Toast.LENGTH_LONG, the values the checkResult methods pass.
            Toast.makeText(HQCHApplication.mainActivity, message, length).show();
        }
    }


    public static void initToast(int resId, int length) {
        // The id is resolved by Toast against mainActivity's resources; an unknown id throws
        // Resources.NotFoundException.
        Toast.makeText(HQCHApplication.mainActivity, resId, length).show();
    }

    public static String getResourceTxt(int resId) {
        // Uses the application's resources, so unlike the toast helpers it does not need
        // mainActivity to be set.
        Resources res = HQCHApplication.getInstance().getResources();
        return res.getString(resId);
    }

    public static int getResourceTranslationId(int resId) {
        // Maps a resource id through the TranslationUtil dictionary to the id of its translated
        // counterpart.
        return TranslationUtil.getInstance().getDict(resId);
    }

    public static String getResourceTranslationTxt(int resId) {
        Resources res = HQCHApplication.getInstance().getResources();
        // The string shown is the one under the mapped id, so the text follows the translation
        // dictionary, not the id passed in.
        return res.getString(getResourceTranslationId(resId));
    }


    /**
     * 根据总的数据结果判断是否接口是否调用成功,接受两个返回的msg
     * 1.成功，返回true
     */
    public static boolean checkResult(String result, String errorMsg, String successMsg) {

        // The WEB_ERROR marker from WebServiceRequest skips JSON parsing and shows errorMsg; the
        // result is false.
        if (WebServiceRequest.WEB_ERROR.equals(result)) {
            initToast(errorMsg, 0);
        } else {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String flag = jsonObj.getString("retFlag");
                // Success needs retFlag to read as "1". getString converts a JSON number to text,
                // so {"retFlag":1} also passes.
                if ("1".equals(flag)) {//成功
                    // With no successMsg, the server's retMsg is shown. If retMsg is missing,
                    // getString throws, the catch shows errorMsg, and the result is false even
                    // though retFlag was 1.
                    if (successMsg == null) {
                        initToast(jsonObj.getString("retMsg"), 0);
                    } else {
                        initToast(successMsg, 0);
                    }
                    return true;
                } else {
                    // Server-side failures show the server's own message with the long duration
                    // (1), while local errors use the short one (0).
                    initToast(jsonObj.getString("retMsg"), 1);
                }
            } catch (Exception e) {
                // The catch covers any exception, including a reply that is not JSON or lacks
                // retFlag, and reports it with errorMsg.
                initToast(errorMsg, 0);
                e.printStackTrace();
            }
        }

        return false;

    }

    /**
     * Silent variant with no toasts: true only when retFlag reads as "1", false when the reply is
     * not JSON or has no retFlag.
     */
    public static boolean checkResult(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            String flag = jsonObj.getString("retFlag");
            if ("1".equals(flag)) {//成功
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 根据总的数据结果判断是否接口是否调用成功,接受两个返回的msg
     * 1.成功，返回true
     */
    public static boolean checkResult(String result, int errorMsgRes, int successMsgRes) {

        // Same WEB_ERROR short-circuit as the String variant, but the error text comes from a
        // resource id.
        if (WebServiceRequest.WEB_ERROR.equals(result)) {
            initToast(errorMsgRes, 0);
        } else {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String flag = jsonObj.getString("retFlag");
                // retMsg is read before the flag is checked, so a reply without retMsg is treated
                // as an error even when retFlag is "1".
                String msg = jsonObj.getString("retMsg");
                if ("1".equals(flag)) {//成功
                    // Unlike the String variant, success always shows successMsgRes; there is no
                    // fallback to the server message.
                    initToast(successMsgRes, 0);
                    return true;
                } else {
                    initToast(msg, 1);
                }
            } catch (JSONException e) {
                initToast(errorMsgRes, 0);
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String getLocationStr() {
        // Starts empty, so callers get "" rather than null when no fix is known.
        String latlngStr = "";
        String lng = HQCHApplication.currentLng;
        String lat = HQCHApplication.currentLat;
        if (StringUtil.isNotNull(lng) && StringUtil.isNotNull(lat)) {
            // Longitude comes first, e.g. lng "96.1" and lat "19.6" give "96.1,19.6". If either
            // part is missing, the result stays "".
            latlngStr = lng + "," + lat;
        }
        return latlngStr;
    }

    public static String getAddressStr() {
        String address = null;
        // Returns null when no location detail has been stored. Otherwise the street wins over the
        // city when both are set.
        if (LOCATION_DETAIL != null) {
            if (StringUtil.isNotNull(LOCATION_DETAIL.getStreet())) {
                address = LOCATION_DETAIL.getStreet();
            } else if (StringUtil.isNotNull(LOCATION_DETAIL.getCity())) {
                address = LOCATION_DETAIL.getCity();
            } else if (StringUtil.isNotNull(LOCATION_DETAIL.getProvince())) {
                address = LOCATION_DETAIL.getCountry();
            }
        }

        return address;
    }


    public final static String METHOD_DOMAIN = "http://ws.app.vendor.example";
    public final static String BUY_DOMAIN = "http://ws.app.vendor.example";
    public final static String TB_DOMAIN = "http://ws.app.vendor.example";
    public final static String NAME_SPACE = "http://ws.cms.vendor.example";

    /**
     * 广播action
     */
    public final static String BROADCAST_ACTION_LOCATION = "cn.cyrenia.baidulocation"; //定位广播的筛选name
    public final static String BROADCAST_ACTION_SELECTCITY = "cn.cyrenia.selectcity"; ///选择城市广播的筛选name
    public final static String BROADCAST_ACTION_LOGIN = "cn.welrotra.ckj20000888.login"; ///登录广播的筛选name

    public final static String ROOT_DIR = "yygy";
    public static boolean isLocationing = false;

    public static String LOCATION_COUNTRY_CODE = null; ///定位获得的区号
    /**
     * MODEL and RELEASE are read from Build once, when this class is initialised.
     */
    public static String MODEL = Build.MODEL;
    public static String RELEASE = Build.VERSION.RELEASE;
    public static String SYSTEM = "android";

    /**
     * 定位
     */
    public static boolean HAS_GOOGlELOCATION_KEY = true; //是否有google 位置key
    /**
     * Fixed coordinate string in the same longitude-first "lng,lat" order that getLocationStr
     * produces.
     */
    public static final String LOCATON_BURMA = "96.086179,19.683198"; //缅甸

    /**
     * Null until other code stores a location; getAddressStr checks for that null before reading
     * any field.
     */
    public static AppLocationVo LOCATION_DETAIL = null;    ///定位信息


    ///全局地址，用于传递数据，格式“lng,lat”
    public static String LOCATION = "";
    /**
     * Starts empty; other code fills it with the street of the last location.
     */
    public static String LOCATION_DETAIL_STREET = "";

    ///用来判断是否获得了定位信息的权限
    public static boolean haveLocationPermission = false;

    ///周边首页自动切换的时间
    public static final int PUSH_TIME = 10000;
    ///页面浮动充
    public final static int SCHEMA_TYPE_MSG = 1;

    public final static int SCHEMA_TYPE_PRODUCT = 2;

    public final static int SCHEMA_TYPE_GROUPBY = 3;
    public final static int SCHEMA_TYPE_GROUPBY_IN = 4;
    public final static int SCHEMA_TYPE_LIVE_PRODUCT = 5; //生活促销product
    public final static int SCHEMA_TYPE_PAYREAD_TXT = 8; //付费阅读 文本
    public final static int SCHEMA_TYPE_PAYREAD_VIDEO = 9; //付费阅读视频
    public final static int SCHEMA_TYPE_ADVANCEFORM = 10; //高级表单

    /**
     * Schema codes are matched by value, not position: 6 and 7 are declared after 10, and each
     * code from 1 to 11 is used once.
     */
    public final static int SCHEMA_TYPE_HOTELDETAIL = 6; //扫码预定
    public final static int SCHEMA_TYPE_INFORELEASE_DETAIL = 7; //跳转到信息发布详情
    public final static int SCHEMA_TYPE_TK_PRODUCTDETAIL = 11; //外卖商品详情


    ////////推送
    public final static int PUSH_CONTENT_TYPE_WEBURL = 0;
    /**
     * Push content codes are sparse (0, 2, 5, 8, 10, 14, 16 to 30 except 22, and 50), and no value
     * is shared by two constants.
     */
    public final static int PUSH_CONTENT_TYPE_MSG = 2;

    public final static int PUSH_CONTENT_TYPE_FORM = 10;
    public final static int PUSH_CONTENT_TYPE_HOTEL_SHOP = 14; //酒店店铺

    public final static int PUSH_CONTENT_TYPE_PRODUCT_SHOP = 8;
    public final static int PUSH_CONTENT_TYPE_PRODUCT = 5;

    ////////////生活服务类的推送
    public final static int PUSH_CONTENT_TYPE_LIVE_SHOP = 16; //生活 店铺详情
    public final static int PUSH_CONTENT_TYPE_LIVE_PRODUCT = 17; //生活 服务
    public final static int PUSH_CONTENT_TYPE_LIVE_SERVICE_GATHER = 18; //生活服务汇总推送
    public final static int PUSH_CONTENT_TYPE_LIVE_SHOP_GATHER = 19; //生活服务店铺汇总推送

    public final static int PUSH_CONTENT_TYPE_INFORELEASE = 20; //信息发布

    public final static int PUSH_CONTENT_TYPE_TK_SHOP = 21; //外卖店铺详情
    public final static int PUSH_CONTENT_TYPE_TK_PRODUCT = 23; //外卖商品详情
    public final static int PUSH_CONTENT_TYPE_TK_PRODUCT_GATHER = 24; //外卖汇总推送
    public final static int PUSH_CONTENT_TYPE_TK_SHOP_GATHER = 25; //外卖汇总推送
    public final static int PUSH_CONTENT_TYPE_TK_PRODUCT_GATHER_SON = 26; //外卖商品小分类推送
    public final static int PUSH_CONTENT_TYPE_TK_SHOP_GATHER_SON = 27; //外卖商家小分类推送

    public final static int PUSH_CONTENT_TYPE_PAYREAD_VIDEO = 28; //付费阅读视频
    public final static int PUSH_CONTENT_TYPE_PAYREAD_TXT = 29; //付费阅读文章
    public final static int PUSH_CONTENT_TYPE_INFORELEASE_TYPE = 30; //信息发布小分类推送
    public static final int PUSH_CONTENT_TYPE_PRODUCT_GATHER = 50; //商品汇总
    ///每一行显示的内容
    ///分类界面里面不同样式的
    public final static int LINE_TYPE_GRID = 1;        //每行3个
    /**
     * Line layout codes 0 to 5 are each used once, declared out of numeric order.
     */
    public final static int LINE_TYPE_LISTVIEW_TYPE = 5; //每行单排listview
    public final static int LINE_TYPE_GALLERY = 2;    //每行单排横向滚动
    public final static int LINE_TYPE_HORIZON_TYPE = 4; //由每行多个推荐位小分类组成的
    public final static int LINE_TYPE_RECOMMEND = 3;    //每行多个
    public final static int LINE_TYPE_TITLE = 0;    //标题

    ///推荐位类型
    public final static int RECOMMEND_TYPE_PRODUCT = 1;
    public final static int RECOMMEND_TYPE_SHOP = 2;

    /**
     * A literal address, unlike UPDATA_FILE below, which is built from a base address on
     * HQCHApplication.
     */
    public final static String UPDATA_FILE_TWO = "http://cms.builder.example/v2.0/software.ws";
    /**
     * Built from IP_CYRENIA_UPDATE, while the endpoints that follow all use IP_CMS. These strings
     * take their values when this class is initialised.
     */
    public final static String UPDATA_FILE = HQCHApplication.IP_CYRENIA_UPDATE + "/v2.0/software.ws";

    public final static String ABOUT_YYGY = HQCHApplication.IP_CMS + "/about.html";
    public final static String UPDATA_SUBURL = HQCHApplication.IP_CMS + "/v2.0/software.ws";

    public final static String SOFT_SUBURL = HQCHApplication.IP_CMS + "/v2.0/ad.ws";
    public final static String DYN_SUBURL_PRODUCT = HQCHApplication.IP_CMS + "/v2.0/cms.ws";
    public final static String DYN_SUBURL = HQCHApplication.IP_CMS + "/v2.0/info.ws";
    public final static String DYN_SUBURL_MEMBER = HQCHApplication.IP_CMS + "/v2.0/member.ws";
    public final static String DYN_SUBURL_CLICKGOOD = HQCHApplication.IP_CMS + "/v2.0/praise.ws";
    public final static String UPDATA_BUSINESS = HQCHApplication.IP_CMS + "/v2.0/business.ws";
    public final static String ADVANCE_SEARCH = HQCHApplication.IP_CMS + "/v2.0/advanceSearch.ws";
    public final static String DYN_LABEL = HQCHApplication.IP_CMS + "/v2.0/label.ws";
    public final static String subMsgUrl = HQCHApplication.IP_CMS + "/v2.0/form.ws";
    public final static String MSG_PUSH_URL = HQCHApplication.IP_CMS + "/v2.0/push.ws";
    public final static String TB_WS = HQCHApplication.IP_CMS + "/v2.0/tieba.ws";
    /**
     * The servlet paths carry no ".ws" suffix, unlike the service endpoints above.
     */
    public final static String TB_SENDTOPIC = HQCHApplication.IP_CMS + "/servlet/v2.0/sendTopic";
    public final static String TB_SENDCOMMENT = HQCHApplication.IP_CMS + "/servlet/v2.0/sendComment";
    public final static String TB_SENDREPORT = HQCHApplication.IP_CMS + "/servlet/v2.0/sendReport"; //帖子举报功能
    public final static String INFO_SENDREPORT = HQCHApplication.IP_CMS + "/v2.0/infoReport"; //微页投诉举报
    public final static String INFO_RELEASE_SUBMIT = HQCHApplication.IP_CMS + "/v2.0/infoReleaseSubmit"; //信息发布提交
    public final static String FORM_REPLY = HQCHApplication.IP_CMS + "/v2.0/formReply"; //提交表单报名
    public final static String PRODUCT_REPLY = HQCHApplication.IP_CMS + "/v2.0/commentProduct"; //商品评价
    public final static String HOTEL_RESERVE_COMM_SUBMIT = HQCHApplication.IP_CMS + "/v2.0/reserveHotelCommentServlet"; //酒店预定评价
    public final static String LIVESERVICE_COMM_SUBMIT = HQCHApplication.IP_CMS + "/v2.0/reserveLiveCommentServlet"; //生活服务评价


    /**
     * Same path as DYN_SUBURL_PRODUCT; likewise BUY_SUBURL_BUSINESS matches UPDATA_BUSINESS and
     * BUY_SUBURL_MEMBER matches DYN_SUBURL_MEMBER. All three resolve to the same addresses.
     */
    public final static String BUY_SUBURL_PRODUCT = HQCHApplication.IP_CMS + "/v2.0/cms.ws";
    public final static String BUY_SUBURL_BUSINESS = HQCHApplication.IP_CMS + "/v2.0/business.ws";
    public final static String BUY_SUBURL_MEMBER = HQCHApplication.IP_CMS + "/v2.0/member.ws";
    public final static String BUY_SUBURL_SMS = HQCHApplication.IP_CMS + "/v2.0/sms.ws";
    public final static String PAY = HQCHApplication.IP_CMS + "/v2.0/pay.ws"; //找零接口
    public final static String WALLET_WS = HQCHApplication.IP_CMS + "/v2.0/wallet.ws";
    public final static String GROUP_BUYING = HQCHApplication.IP_CMS + "/v2.0/groupBuying.ws";
    public final static String PAY_READ_BASE = HQCHApplication.IP_CMS + "/v2.0/payRead.ws"; //付费阅读url
    public final static String INFO_RELEASE_BASE = HQCHApplication.IP_CMS + "/v2.0/InfoRelease.ws"; //信息发布Url
    public final static String RESERVE_HOTEL_BASE = HQCHApplication.IP_CMS + "/v2.0/reserveHotel.ws"; //酒店预定URL
    public final static String APP_SPREAD_BASE = HQCHApplication.IP_CMS + "/v2.0/spread.ws"; //app推广
    public final static String APP_PROMOTE = HQCHApplication.IP_CMS + "/v2.0/promote.ws"; //app推广
    public final static String LIVESERVICE_BASE = HQCHApplication.IP_CMS + "/v2.0/liveService.ws"; //生活服务
    public final static String TAKEAWAY_BASE = HQCHApplication.IP_CMS + "/v2.0/takeAwayProduct.ws"; //外卖商品
    public final static String TAKE_AWAY = HQCHApplication.IP_CMS + "/v2.0/takeAwayOrder.ws"; //外卖订单
    public final static String MINIAPP_BASE = HQCHApplication.IP_CMS + "/v2.0/miniapp.ws"; //小程序
    public final static String XMPP_MEG = HQCHApplication.IP_CMS + "/v2.0/openfire.ws"; //XMPP消息
    public final static String FORM_WS = HQCHApplication.IP_CMS + "/v2.0/newForm.ws"; //表单
    public final static String MUSIC_WS = HQCHApplication.IP_CMS + "/v2.0/audio.ws"; //音乐
    public final static String LESSON_WS = HQCHApplication.IP_CMS + "/v2.0/lesson.ws"; //课程试听
    public final static String POSTAL_WS = HQCHApplication.IP_CMS + "/v2.0/postal.ws"; //邮寄

    /**
     * The ".action" endpoints form a separate family from the ".ws" services; each payment flow
     * has a sign address and an order-state address.
     */
    public final static String BUY_DEL_ORDER = HQCHApplication.IP_CMS + "/apliay_deleteOrder.action";
    public final static String BUY_GET_SIGN_ZHIFUBAO = HQCHApplication.IP_CMS + "/apliay_sign.action";
    public final static String BUY_GET_SERVER_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_order.action"; //获取订单状态
    public final static String BUY_GET_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_sign.action";
    public final static String PAY_READ_GET_SIGN = HQCHApplication.IP_CMS + "/apliay_payReadSign.action"; //付费阅读获取订单
    public final static String PAY_READ_GET_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_payReadSign.action"; //付费阅读微信支付
    public final static String PAY_READ_SERVER_ORDERSTATE_PAYREAD = HQCHApplication.IP_CMS + "/apliay_payReadOrder.action"; //付费阅读获取订单状态
    public final static String INFO_RELEASE_SIGN = HQCHApplication.IP_CMS + "/apliay_infoReleaseSign.action"; //信息发布获取订单
    public final static String INFO_RELEASE_SIGN_WEXIN = HQCHApplication.IP_CMS + "/weixin_infoReleaseSign.action"; //信息发布微信支付
    public final static String PAY_READ_SERVER_ORDERSTATE_INFORELEASE = HQCHApplication.IP_CMS + "/apliay_infoReleaseOrder.action"; //信息发布获取订单状态
    public final static String NEWFORM_SIGN = HQCHApplication.IP_CMS + "/apliay_newFormSign.action"; //报名支付宝支付
    public final static String NEWFORM_SIGN_WEXIN = HQCHApplication.IP_CMS + "/weixin_newFormSign.action"; //报名微信支付
    public final static String NEWFORM_SERVER_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_newFormOrder.action"; //报名获取订单状态
    public final static String RESERVE_HOTEL_SIGN = HQCHApplication.IP_CMS + "/apliay_reserveHotelSign.action"; //酒店预定支付宝预定
    public final static String RESERVE_HOTEL_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_reserveHotelSign.action"; //酒店预定微信支付
    public final static String RESERVE_HOTEL_SIGN_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_reserveHotelOrder.action";//酒店预定获取订单状态
    public final static String RESERVE_LIVESERVICE_SIGN = HQCHApplication.IP_CMS + "/apliay_reserveLiveSign.action"; //生活服务支付宝预定
    public final static String RESERVE_LIVESERVICE_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_reserveLiveSign.action"; //生活服务微信支付
    public final static String RESERVE_LIVESERVICE_SIGN_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_reserveLiveOrder.action";//生活服务获取订单状态
    public final static String TAKEAWAY_SIGN = HQCHApplication.IP_CMS + "/apliay_takeawaySign.action"; //外卖下单支付宝预定
    public final static String TAKEAWAY_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_takeawayWxSign.action"; //外卖下单微信支付
    public final static String TAKEAWAY_SIGN_ORDER = HQCHApplication.IP_CMS + "/apliay_takeawayOrder.action";//外卖下单获取订单状态
    /**
     * Ends with "name=", so callers append the value straight after it.
     */
    public final static String YYGY_USE_PROTOCOL = HQCHApplication.IP_CMS + "/app_agreement.jsp?name="; //使用协议
    /**
     * Built from NEWFORM_SUBMIT rather than IP_CMS; it ends with "&", so callers append further
     * query parameters.
     */
    public final static String YYGY_NEWFORM_SUBMIT = HQCHApplication.NEWFORM_SUBMIT + "/newformOnline_control.action?t=2&"; //表单在线提交


    /**
     * 广告详情页
     */
    public static final String REQUEST_FROM_LOCATION = "request_from_location";

    public static final int REQUEST_FROM_START = 1;
    /**
     * Same values (1 and 2) as LOGIN_REQUEST_FROM_START and LOGIN_REQUEST_FROM_PAGE below.
     */
    public static final int REQUEST_FROM_PAGE = 2;

    /**
     * 广告超链模块id,名字
     */

    public static String URL_NEWS = "url-news:"; //分享id的头

    /**
     * The link prefixes are non-final statics, so any code may reassign them. Most end with ":",
     * but some end with "://".
     */
    public static String URL_PRODUCT = "url-product:";
    public static String URL_FORM = "url-form:"; //高级表单微页头
    public static String URL_ACTIVITY = "url-active:"; //分享id的头
    public static String URL_TAOBAO = "taobao://"; //淘宝头
    public static String URL_PAYVIDEO = "url-payvideo:"; //付费视频头
    public static String URL_PAYTXT = "url-paytxt:"; //付费阅读头
    public static String URL_PHONE = "url-tel:"; //电话的头部
    public static String URL_LOCATION = "url-location:"; //位置的头部
    public static String URL_SPREAD = "url-spread:"; //推广员的头部
    public static String URL_PDD = "pdd://"; //拼夕夕头
    public static String URL_JD = "openapp.jdmobile://"; //京东头
    public static String URL_TAKEAWAY_PRODUCT = "url-tkproduct:"; //外卖商品详情
    public static String URL_TAKEAWAY_SHOP = "url-tkshop:"; //外卖商家详情
    public static String URL_TIEBA = "url-tieba:"; //贴吧
    public static String URL_INFORELEASE = "url-inforeleasehome:"; //信息发布
    public static String URL_LIVESERVICE = "url-live:"; //生活服务
    public static String URL_LIVESERVICE_SHOP = "url-liveshop:"; //生活服务店铺头部



    /**
     * 皮肤颜色
     */
    public static int COLOR_TYPE_WHITE = 0;
    /**
     * Skin colour codes: 0 and 1.
     */
    public static int COLOR_TYPE_BLACK = 1;

    /**
     * 推送类型
     */
    public static int PUSH_TYPE_SELFPAGE = 2;
    /**
     * Push type codes: 1 for a link and 2 for a page of the app's own.
     */
    public static int PUSH_TYPE_LINK = 1;


    /**
     * 处理最小尺寸
     */
    public static float dpiScaleUnite;

    /**
     * Zero until other code measures the display.
     */
    public static int dpi = 0;
    public static String inviteCode;
    /**
     * 顶置
     */
    public static String POSITION_TOP = "1";

    public static int PRODUCT_INFO_HEIGHT = 0; //高度为0时说明未计算高度
    public static int PRODUCT_INFO_BASEHEIGHT = 210; //除了降夫描述的高度

    /**
     * 付费阅读文章名
     */
    public static String pAYREAD_NAME = "";

    /**
     * Null until other code stores the user's phone number.
     */
    public static String PHONE_NUMBER;


    /**
     * IMEI, START_TIME and VERSION_CODE are null until other code assigns them.
     */
    public static String IMEI;
    public static String START_TIME;
    public static String VERSION_CODE;

    /**
     * 默认的页面跳转类型
     */
    public static int CURRENT_JUMPTYPE = 1;

    /**
     * 登录接口
     */
    public static final int LOGIN_STYLE_1 = 1; ///只有手机号密码登录
    /**
     * Login style codes 1 to 4 each pick one layout of the login page.
     */
    public static final int LOGIN_STYLE_2 = 2; /////只有第三方登录
    public static final int LOGIN_STYLE_3 = 3; /////手机号密码、第三方登录都有，登录页先显示手机号密码登录的
    public static final int LOGIN_STYLE_4 = 4; /////手机号密码、第三方登录都有，登录页先显示第三方登录的

    ///登录请求来源
    public static final int LOGIN_REQUEST_FROM_START = 1;
    /**
     * checkMsgPower sends this value as the loginRequestFrom extra when it redirects to SmsLogin.
     */
    public static final int LOGIN_REQUEST_FROM_PAGE = 2;

    /**
     * Zero until an SMS send time is stored.
     */
    public static long SMS_LAST_SENDTIME;


    public static int SMS_COUTTIME = 30;
    public static boolean IS_STARTCITYSWITCH = false;

    /**
     * A mutable static, not final, unlike the other request codes.
     */
    public static int REQUEST_CODE_MSG_BLACKLIST = 1;

    /**
     * Order type codes 1 to 9 are each used once; 6 and 7 are declared out of order.
     */
    public final static int ORDER_TYPE_PRODUCT = 1;
    public final static int ORDER_TYPE_HOTEL = 2;
    public final static int ORDER_TYPE_LIVESERVICE = 3;
    public final static int ORDER_TYPE_PAYREAD = 4;
    public final static int ORDER_TYPE_INFORELEASE = 5; //信息发布模板号
    public final static int ORDER_TYPE_FORM = 7;//表单
    public final static int ORDER_TYPE_TAKEAWAY = 6;//外卖商品
    public final static int ORDER_TYPE_PLUS = 8;  //跳转到plus页面
    public final static int ORDER_TYPE_WALLET = 9; //充值的类型

    ///排序方式
    public final static int SORT_TYPE_MULT = 1; //综合
    public final static int SORT_TYPE_SOLD = 2; //销量
    public final static int SORT_TYPE_PRICE_UP = 3; //价格升序
    public final static int SORT_TYPE_PRICE_DOWN = 4; //价格降序
    public final static int SORT_TYPE_PRICE_DISTANCE = 3; //距离

    /**
     * 手机号录屏幕宽度
     */
    public static int screenWidth = 0;
    /**
     * Screen sizes stay 0 until measured, and scaleUnite starts at 1 so any scaling done before
     * measurement leaves sizes unchanged.
     */
    public static int screenHeight = 0;
    public static float scaleUnite = 1;

    /**
     * app广播
     */
    public static String SHARE_ACTION_MSG = "share_action_msg";
    /**
     * Broadcast action for a successful add to cart, alongside the share action above.
     */
    public static String BRAD_ADD_CAR_SUCCESS = "cn.cyrenia.addcarsuccess";

    public static int MainContentHeight = 0;
    public static int MemberType = 0;
    public static String moneyFlag = "";

    /**
     * 策略用户判断
     */
    public static String VIP_0 = "0"; //普通用户
    /**
     * VIP levels are compared as strings "0" to "3", not as numbers.
     */
    public static String VIP_1 = "1"; //会员普通用户
    public static String VIP_2 = "2"; //过期普通用户
    public static String VIP_3 = "3"; //策略用户登录未注册


    /**
     * 短信批量语音转义
     * 单前角色
     */
    public static String PROMOTE_NAME = "推广";//名字
    /**
     * Default labels for promotion features, stored as mutable statics so other code may replace
     * them.
     */
    public static String PROMOTE_MODEL = "立即推广";   //模板
    public static String PROMOTE_BUTTON = "我的推广";  //按钮
    public static String PROMOTE_PROMOTER = "推广员";  //推广员

    //策略

    public static final int THIRD_LOGIN_TYPE_WEIXIN = 1;
    /**
     * Third-party login type codes 1 to 4.
     */
    public static final int THIRD_LOGIN_TYPE_QQ = 2;
    public static final int THIRD_LOGIN_TYPE_WEIBO = 3;
    public static final int THIRD_LOGIN_TYPE_FACEBOOK = 4;

    /**
     * One list for the whole process; it starts empty, and other code fills it with area data.
     */
    public static ArrayList<AreaTypeVo> smsAreaTypeList = new ArrayList<>();		// 地区数据缓存

    /**
     * Player status codes 0 to 7 for the foreground.
     */
    public static final int MUSCI_PLAY_STATUS_INIT = 0;	// 播放器初始状态
    public static final int MUSCI_PLAY_STATUS_PAUSE = 1;// 暂停
    public static final int MUSCI_PLAY_STATUS_PLAYING = 2;// 播放
    public static final int MUSCI_PLAY_STATUS_PROGRESS = 3; //前台接收播放器发送的进度
    public static final int MUSCI_PLAY_STATUS_RESTART = 4; //从暂停变播放
    public static final int MUSCI_PLAY_STATUS_SEEKBAR = 5; //拖动播放进度条(DURING_MUSCI_PLAY_ACTION_SEEKBAR)
    public static final int MUSCI_PLAY_STATUS_PER = 6; //上一首
    public static final int MUSCI_PLAY_STATUS_NEXT = 7; //下一首

    /**
     * The service codes start at 10010, so they do not collide with the player status codes 0 to
     * 7.
     */
    public static final int SERVICE_PLAY_STATUS_FINISH = 10010;  //通知service自然播放完成所要更新的音频信息
    public static final int SERVICE_PLAY_STATUS_CHANGEMUSIC = 10011; //通知service更新新的播放信息
    public static final int SERVICE_PLAY_STATUS_SHOWPOWER = 10012;  //通知service停止播放和更新界面信息，但是不释放id

    public static String TEMP_ENDFLAG = ".data";

    /**
     * Starts empty; other code fills it with arrays of level strings under string keys.
     */
    public static HashMap<String, String[]> POWER_LEVEL_MAP = new HashMap<>();

    /**
     * Twenty floats laid out as four rows of five.
     */
    public static float[] mFloatSel = {1,0,0,0,50,
            0,1,0,0,50,
            0,0,1,0,50,
            0,0,0,1,0};

    /**
     * Empty until the home page id is known.
     */
    public static String mainPageId = ""; //首页id

    public static boolean isActive = false; //设备是否激活
    public static String CURRENT_ANSWERID = null; //用户当前答题记录
    public static String CURRENT_SHARECONTENT = null; //用户答题结果分享语

    /**
     * Build.VERSION.SDK is a string, parsed once into an int when this class is initialised.
     */
    public static int SDK = Integer.valueOf(Build.VERSION.SDK); ///当前手机的安卓版本号


    /**
     * 每日使用时间的文件名
     */
    public static String USETIME_FILE_NAME = "usetime.json";
}
