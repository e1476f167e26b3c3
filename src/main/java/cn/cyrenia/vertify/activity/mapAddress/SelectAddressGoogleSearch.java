/*
 * Runs a keyword place search within a country and lets the user pick one result, returning it
 * with RESULT_OK. onCreate reads the keyword and country code extras, builds the views, shows the
 * loading dialog and starts GoogleMapUtil's keyword search; onSearchFinish fills the list. Tapping
 * a row resolves its place id, and onGetPlaceByIdFinish returns the address joined with the name
 * plus a "longitude,latitude" location, then closes.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

/**
 * google地图地址搜索页面
 */
public class SelectAddressGoogleSearch extends AppBaseAct implements GoogleMapUtilInterface {
    public RelativeLayout topMenuLayout;// 顶部布局
    public Button backButton;// 返回按钮
    public String countryCode;//国家代码
    public String keyword;//关键字
    public ListView listView;
    public TextView noDataView; // 无数据提示
    /**
     * Rows shown in listView; row clicks index it by position.
     */
    public ArrayList<BaiduiAddressVo> addressList = new ArrayList<BaiduiAddressVo>();//对象集合
    public LiveserviceAddressAdapter addressAdapter;
    public GoogleMapUtil mapUtil;

    /**
     * Needs setContentView to have run first. The row click uses mapUtil and loadDialog, and
     * onCreate sets both before any tap can happen.
     */
    public final void initWidget() {
        topMenuLayout = findViewById(R.id.liveservice_search_address_topmenu);
        backButton = (Button) findViewById(R.id.liveservice_search_address_btn_back);
        noDataView = (TextView) findViewById(R.id.liveservice_search_address_tv_nodata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);

        listView = (ListView) findViewById(R.id.liveservice_search_address_lisview);
        // 绑定事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Each row is resolved by its place id before returning; the dialog is closed in
                // onGetPlaceByIdFinish.
                loadDialog.show();
                mapUtil.getGooglePlaceByPlaceId(addressList.get(arg2).getPlaceId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_addresslist_google);
        // Created before initWidget and shown before the search, so onSearchFinish finds it to
        // dismiss.
        loadDialog = createLoadingDialog(R.string.数据加载);
        getIntent().getStringExtra("cityName");
        countryCode = getIntent().getStringExtra("countryCode");
        keyword = getIntent().getStringExtra("keyword");
        initWidget();
        setTopMenuViewColor();
        mapUtil = new GoogleMapUtil(mContext);
        mapUtil.setLocationInterface(this);
        loadDialog.show();
        // Results arrive in onSearchFinish through the interface registered just above.
        mapUtil.getSearchByKeyword(countryCode, keyword);
    }

    /**
     * Clears the old rows, or makes a new list, then copies list in; a null or empty list leaves
     * no rows and shows the no-data toast. With rows, a fresh adapter is set on listView.
     */
    public final void updateAddressList(List<BaiduiAddressVo> list) {
        if (addressList != null) {
            addressList.clear();
        } else {
            addressList = new ArrayList<BaiduiAddressVo>();
        }
        if (list != null) {
            addressList.addAll(list);
        }
        if (addressList != null && addressList.size() > 0) {
            addressAdapter = new LiveserviceAddressAdapter(mContext, addressList);
            listView.setAdapter(addressAdapter);
        } else {
            // 无数据提示
            initToast(YYGYContants.getResourceTxt(R.string.暂无数据));
        }
    }

    @Override
    public void onSearchFinish(List<BaiduiAddressVo> addressList) {
        if (loadDialog != null) {
            loadDialog.dismiss();
            updateAddressList(addressList);
        }
    }

    @Override
    public void onGetNearByPlaceFinish(List<BaiduiAddressVo> list) {
        loadDialog.dismiss();
    }

    @Override
    public void onGetPlaceByIdFinish(BaiduiAddressVo addressVo) {
        loadDialog.dismiss();
        Intent intent = new Intent();
        // Address and name are joined with no separator, e.g. "12 Main St" and "Cafe" give "12
        // Main StCafe".
        intent.putExtra("selectAddress", addressVo.getAddress() + addressVo.getName());
        intent.putExtra("location", addressVo.getLongtitude() + "," + addressVo.getLatitude());
        // SelectAddressActivity waits for RESULT_OK on its search request before passing this data
        // on.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

}
