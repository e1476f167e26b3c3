/*
 * Lets the user pick a country, then optionally a province and, when the intent asks for it, a
 * city, and returns the choice with result code 1. One list view is reused for both levels: it
 * shows countries until a province reply is parsed, and whether provinces is non-null decides both
 * click handling and what back does. Network replies come back through AreaHandler, keyed by
 * message what 1 for countries and 2 for provinces. The city step runs in SelCity, and
 * onActivityResult merges its reply with the stored country and province before finishWith builds
 * the result.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuySelCountryListAdapter;
import cn.cyrenia.vertify.activity.buy.adapter.BuySelProvinceListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择国家或地区：先选国家，有下一级（isShowNext 为 "1"）的国家再选省；isSecond 为 "2" 时选了省再选市（SelCity）。
 * 返回结果码 1：countryCodeSimple、aliasName、name、provinceName、provinceId、cityId
 */
public class SelWebCountry extends AppBaseAct {

    public static final int REQUEST_CITY = 1;

    public RelativeLayout topMenuLayout;
    public Button backButton;
    public ListView listView;
    public LoadDataProgress progress;
    public AreaHandler handler;

    public boolean selectCity;// 是否还要选市
    public ArrayList<AreaTypeVo> countries;
    public ArrayList<BuyBaseAreaVo> provinces;// 不为空时列表显示省
    public AreaTypeVo country;// 选中的国家
    public BuyBaseAreaVo province;// 选中的省

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_selarea);
        selectCity = "2".equals(getIntent().getStringExtra("isSecond"));
        handler = new AreaHandler();
        topMenuLayout = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
        backButton = (Button) findViewById(R.id.buy_selarea_btn_back);
        listView = (ListView) findViewById(R.id.buy_selarea_listView);
        progress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // provinces stays null until the province reply is parsed, so clicks made while a
                // province request is still loading are still read against the country list.
                if (provinces != null) {
                    selectProvince(provinces.get(position));
                } else {
                    selectCountry(countries.get(position));
                }
            }
        });
        setTopMenuViewColor();
        // what 1 with no countryCode fetches the country list; the reply is handled by
        // AreaHandler.
        request(1, "getCountryCodeList", null);
    }

    /** 请求国家列表（what 1）或某国的省列表（what 2） */
    public final void request(int what, String method, String countryCode) {
        progress.show(R.string.数据加载);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        // Only the province request sends countryCode; the country list request sends appId alone.
        if (countryCode != null) {
            map.put("countryCode", countryCode);
        }
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.BUY_SUBURL_SMS, method);
        pool.doRequest(pool);
    }

    public final void selectCountry(AreaTypeVo vo) {
        country = vo;
        // Only a country flagged "1" has a lower level. Any other value, including null, ends the
        // selection with the country's display name and no province or city.
        if ("1".equals(vo.getIsShowNext())) {
            request(2, "getProvinceList", vo.getCode());
        } else {
            finishWith(countryName(), null, null, null);
        }
    }

    public final void selectProvince(BuyBaseAreaVo province) {
        this.province = province;
        if (selectCity) {
            Intent intent = new Intent(this, SelCity.class);
            intent.putExtra("name", province.getProvince());
            intent.putExtra("provinceId", province.getProvinceId());
            startActivityForResult(intent, REQUEST_CITY);
        } else {
            // Without the city step, the province name fills both name and provinceName, and
            // cityId is null.
            finishWith(province.getProvince(), province.getProvince(), province.getProvinceId(), null);
        }
    }

    public final String countryName() {
        // Prefers the alias and falls back to getZhName when StringUtil.isNull reports the alias
        // empty. finishWith sends this same value as aliasName.
        return StringUtil.isNull(country.getAliasName()) ? country.getZhName() : country.getAliasName();
    }

    public final void finishWith(String name, String provinceName, String provinceId, String cityId) {
        Intent intent = new Intent();
        intent.putExtra("countryCodeSimple", country.getCode());
        intent.putExtra("aliasName", countryName());
        intent.putExtra("name", name);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        // Result code 1 marks a completed choice. Leaving by back instead sets no result, so the
        // caller gets the default cancelled result.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelCity must answer with code 1, a name and a cityId; the country and province come from
        // the fields set before SelCity was opened. Any other code leaves this screen open on the
        // province list.
        if (requestCode == REQUEST_CITY && resultCode == 1) {
            finishWith(data.getStringExtra("name"), province.getProvince(), province.getProvinceId(), data.getStringExtra("cityId"));
        }
    }

    /** 省列表时返回国家列表 */
    @Override
    public void onBackPressed() {
        if (provinces != null) {
            // Clearing provinces hands click handling back to the country list. The country list
            // is kept, so no new request is made, and picking a country again requests its
            // provinces afresh.
            provinces = null;
            listView.setAdapter(new BuySelCountryListAdapter(mContext, countries));
        } else {
            finish();
        }
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    public class AreaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            // The progress is hidden before parsing, so it also disappears when a reply fails to
            // parse and the toast is shown.
            progress.hidden();
            if (msg.what == 1) {
                countries = JsonParserDyn.parseJson2List(result, new TypeToken<ArrayList<AreaTypeVo>>() {
                }.getType(), "typeList");
                if (countries != null) {
                    listView.setAdapter(new BuySelCountryListAdapter(mContext, countries));
                } else {
                    initToast(YYGYContants.getResourceTxt(R.string.地区加载失败));
                }
            } else if (msg.what == 2) {
                provinces = JsonParserDyn.parseJson2List(result, new TypeToken<ArrayList<BuyBaseAreaVo>>() {
                }.getType(), "provinceList");
                if (provinces != null) {
                    listView.setAdapter(new BuySelProvinceListAdapter(mContext, provinces));
                } else {
                    initToast(YYGYContants.getResourceTxt(R.string.地区加载失败));
                }
            }
        }
    }
}
