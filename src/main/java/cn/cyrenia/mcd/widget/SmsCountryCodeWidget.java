/*
 * Shows the country calling code used for SMS, keeps it in areaCode and copies it onto a linked
 * EditText as a tag under tag_smsAreaCode. The first value comes from the code given to the
 * constructor; failing that, from the first entry of the list cached in
 * YYGYContants.smsAreaTypeList; failing that, from a web service request whose parsed result fills
 * that cache for later widgets. Tapping the area row gives dynamicBase a callback and opens
 * SmsAreaTypeSelectList for a result. That callback later updates the text, areaCode and the tag.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDynamicBase;
import cn.cyrenia.vertify.activity.persion.SmsAreaTypeSelectList;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 短信的国家选择控件
 *
 */
public class SmsCountryCodeWidget extends FrameLayout {
    /**
     * Same text as the method name passed literally to WebServicePool in requestCountryCodes.
     */
    public static final String METHOD_GETCOUNTRYCODE = "getSMSCountryCodeList";

    private InfoReleaseDynamicBase dynamicBase;

    private TextView areaText; //显示区域的text
    private LinearLayout areaSelectLayout; //选取区域的layout
    private Context context;
    private Handler resultHandler;

    /**
     * Null until a code is set; an empty code given to the constructor is ignored, so the cached
     * or server default applies instead.
     */
    private String areaCode; //选择区域的号码

    private EditText editText; //与预留关联的值

    /**
     * Request code used when opening the selection list through dynamicBase.
     */
    public static final int REQ_AREATYPE = 88;// 获取类型，并跳转

    /**
     * Message what used for the code-list request and matched in SmsResultHandler.
     */
    public static final int WHAT_GETCOUNTRY_CODE = 100; //获取区域代码

    public interface OnSmsCodeReturnListener {
        void onSmsCodeReturn(String countryCode);
    }

    public SmsCountryCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SmsCountryCodeWidget(Context context, InfoReleaseDynamicBase dynamicBase) {
        super(context);
        this.context = context;
        this.dynamicBase = dynamicBase;
        initView(context);
    }

    public SmsCountryCodeWidget(Context context, InfoReleaseDynamicBase dynamicBase, String areaCode) {
        super(context);
        this.context = context;
        this.dynamicBase = dynamicBase;
        if(StringUtil.isNotNull(areaCode)){
            this.areaCode = areaCode;
        }
        initView(context);
    }


    /**
     * Handles messages on the looper of the thread that called initView; the response JSON is read
     * from the bundle key soresult.
     */
    class SmsResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle responseBundle = msg.getData();
            String soResult = msg.getData().getString("soresult");
            switch (msg.what) {
                case WHAT_GETCOUNTRY_CODE:
                    Type type = new TypeToken<ArrayList<AreaTypeVo>>() {
                    }.getType();
                    // The parsed list is stored in the shared static field even when it is empty
                    // or null. A null value makes the next widget request again, and only a
                    // non-empty list sets the first code here.
                    YYGYContants.smsAreaTypeList = JsonParserDyn.parseJson2List(soResult, type, "typeList");
                    if (YYGYContants.smsAreaTypeList!=null && YYGYContants.smsAreaTypeList.size()>0 ){
                        setAreaValue(YYGYContants.smsAreaTypeList.get(0).getCountryCode());
                    }
                    break;
            }
        }

    }

    /**
     * Used for the initial or server-chosen code, this updates the text, the field and the
     * EditText tag together; the picker callback repeats the same three steps.
     */
    private void setAreaValue(String str){
        areaText.setText(str);
        areaCode = str;
        if(editText != null){
            editText.setTag(R.id.tag_smsAreaCode,str);
        }
    }

    /**
     * If a code is already known, the tag is written now; otherwise setAreaValue or the picker
     * callback writes it later. et must not be null when areaCode is already set.
     */
    public void setEt_Text(EditText et) {
        this.editText = et;
        if(areaCode!=null){
            editText.setTag(R.id.tag_smsAreaCode,areaCode);
        }
    }


    /**
     * 获取短信国家区号列表
     */
    private void requestCountryCodes(int what) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("appId", HQCHApplication.CLIENT_FLAG);

        WebServicePool webServicePool = new WebServicePool(what, resultHandler, "json",
                PublicUtil.map2Json(map), "http://ws.example", YYGYContants.BUY_SUBURL_SMS,
                "getSMSCountryCodeList");
        webServicePool.doRequest(webServicePool);
    }

    private void initView(Context context) {
        resultHandler = new SmsResultHandler();
        LayoutInflater.from(context).inflate(R.layout.smscountrycodewidget, this, true);

        areaSelectLayout = (LinearLayout) findViewById(R.id.sms_countrycode_widget_ll_areaselect);
        areaText = (TextView) findViewById(R.id.sms_countrycode_widget_tv_area);

        // Constructors assign areaCode before calling initView, so a passed-in code takes priority
        // over the cache and the server.
        if (StringUtil.isNotNull(areaCode)) {
            setAreaValue(areaCode);
        }else{
            if (YYGYContants.smsAreaTypeList!=null && YYGYContants.smsAreaTypeList.size()>0){
                setAreaValue(YYGYContants.smsAreaTypeList.get(0).getCountryCode());
            }else{
                // The request is sent from the constructor; the text stays as the layout defines
                // it until the handler answers.
                requestCountryCodes(WHAT_GETCOUNTRY_CODE);
            }
        }
        areaSelectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dynamicBase == null) {
                    return;
                }
                //首先进行重置
                dynamicBase.setOnSmsCodeReturnListener(null);
                // Each tap hands dynamicBase a new listener that writes the returned code into
                // this widget's text, areaCode and EditText tag.
                dynamicBase.setOnSmsCodeReturnListener(new OnSmsCodeReturnListener() {
                    @Override
                    public void onSmsCodeReturn(String countryCode) {
                        areaText.setText(countryCode);
                        areaCode = countryCode;
                        if (editText != null) {
                            editText.setTag(R.id.tag_smsAreaCode, areaCode);
                        }
                    }
                });
                // Launched through dynamicBase with REQ_AREATYPE, so the result comes back under
                // that request code.
                Intent intent = new Intent(SmsCountryCodeWidget.this.context,
                        SmsAreaTypeSelectList.class);
                // dynamicBase must be set; the AttributeSet constructor leaves it null, and a tap
                // then does nothing.
                dynamicBase.startActivityForResult(intent, REQ_AREATYPE);
            }
        });
    }
}
