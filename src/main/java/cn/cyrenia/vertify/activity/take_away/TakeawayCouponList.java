/*
 * Loads the member's coupons for a takeaway shop and order total, builds one text row per coupon
 * and returns the picked coupon to the caller. The request is sent from onCreate, and its reply
 * arrives in CouponHandler, which fills the list layout. selectId from the intent marks the coupon
 * already chosen. A usable row returns couponId and couponTitle with result code 1, while the
 * no-coupon option returns RESULT_OK with no data.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖优惠券：会员在店铺 shopId 的优惠券，订单金额 totalPrice 达不到使用条件的不能选；
 * 选中的以结果码 1 返回 couponId、couponTitle，"不使用优惠券"以结果码 -1 返回。selectId 为已选中的券。
 */
public class TakeawayCouponList extends AppBaseAct {

    /** 店铺可用的优惠券（本应用的接口名，原代码里没有） */
    public static final String COUPONLIST = "getTakeawayCouponList";

    /** 一张优惠券 */
    public static class CouponVo {
        /**
         * isUsable must be "1" for a row to be clickable; any other value, including null, shows
         * the row disabled.
         */
        public String couponId, couponTitle, isUsable;
    }

    public LinearLayout listLayout;
    public ArrayList<CouponVo> couponList = new ArrayList<>();
    public String selectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_coupon_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.优惠券);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.takeaway_coupon_tv_unused).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK with no intent, a different code from the 1 used for a picked coupon,
                // tells the caller that no coupon is used.
                setResult(RESULT_OK);
                finish();
            }
        });
        listLayout = (LinearLayout) findViewById(R.id.takeaway_coupon_ll_list);
        selectId = getIntent().getStringExtra("selectId");

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("shopId", getIntent().getStringExtra("shopId"));
        paramsMap.put("totalPrice", getIntent().getStringExtra("totalPrice"));
        WebServicePool webServicePool = new WebServicePool(1, new CouponHandler(), "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.TAKE_AWAY, COUPONLIST);
        webServicePool.doRequest(webServicePool);
    }

    public class CouponHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("soresult");
            // When the check fails, the handler returns before touching the layout, so no rows are
            // added.
            if (!checkResult(result, YYGYContants.getResourceTxt(R.string.加载失败))) {
                return;
            }
            couponList = JsonParserDyn.parseJson2List(result, new TypeToken<ArrayList<CouponVo>>() {
            }.getType(), "couponList");
            for (final CouponVo coupon : couponList) {
                TextView row = new TextView(TakeawayCouponList.this);
                // The 16dp padding is converted to pixels for the screen density and applied on
                // all four sides.
                int padding = PublicUtil.dip2px(16);
                row.setPadding(padding, padding, padding, padding);
                row.setText(coupon.couponTitle);
                row.setBackgroundResource(R.color.white);
                // equals with a null selectId is simply false, so when no selectId was passed in,
                // no row is highlighted.
                if (coupon.couponId.equals(selectId)) {
                    FunctionPublic.setTextColor(row, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                }
                // The row is added before the usable check, so unusable coupons are still listed,
                // and a selected but unusable coupon is still highlighted.
                listLayout.addView(row);
                // 未达到使用条件的券置灰，不能选
                if (!"1".equals(coupon.isUsable)) {
                    row.setEnabled(false);
                    continue;
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(1, new Intent().putExtra("couponId", coupon.couponId).putExtra("couponTitle", coupon.couponTitle));
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void setTopMenuViewColor() {
    }
}
