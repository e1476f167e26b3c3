/*
 * Lets the user pick an address on a map screen and returns it to the caller with result code 4, a
 * "selectAddress" text and a "longitude,latitude" "location" string. onCreate reads the country
 * and mode extras, builds the views, and asks GoogleMapUtil for a keyword search on the current
 * position name. Results come back through the GoogleMapUtilInterface callbacks and fill the
 * shared addressList shown in the list. Tapping the map places a marker and fills the list from a
 * background lookup of up to five addresses. A chosen row is either returned at once or first
 * resolved by its place id. A typed keyword opens SelectAddressGoogleSearch, and its OK result is
 * passed on with code 4 and the chosen area added.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.StatusBarUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.util.location.LocationUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Google地图提供的首页选址
 */
public class SelectAddressActivity extends AppBaseAct implements View.OnClickListener, OnMapReadyCallback, GoogleMapUtilInterface, GoogleMap.OnMapClickListener {
    public static final String TAG = ">>>>>>>>>";
    public Button backButton;// 返回按钮
    public TextView addressTextView;//市
    public EditText searchEditText;// 搜索输入

    /**
     * Rows shown in addressListView; updateAddressList replaces them in place, and item clicks
     * index them by list position.
     */
    public ArrayList<BaiduiAddressVo> addressList = new ArrayList<BaiduiAddressVo>();//对象集合

    public ListView addressListView;
    public LiveserviceAddressAdapter addressAdapter;

    public LinearLayout addressLayout;//更换城市布局
    public String cityName; // 选择的城市
    public RelativeLayout topMenuLayout;//顶部布局
    /**
     * Copied from the application once, when the activity is created; onCreate uses it as the
     * keyword for the first search.
     */
    public String currentPosName = HQCHApplication.currentPosName;//当前定位信息
    /**
     * Request code for the keyword search page; onActivityResult passes an OK result from it back
     * to this screen's caller.
     */
    public static final int REQUEST_SEARCH_ADDRESS = 3;//跳转地址搜索页面转值
    public String countryCode;//国家代码
    public String areaId;//区域ID
    public String countryName;//国家名
    public String aliasName;//别名
    public String placeName;//地区名称
    /**
     * "0" shows aliasName in the header and uses countryName as the city; any other value uses the
     * located city. Only "1" lets the city row open the country picker. onCreate overwrites this
     * with the intent extra, so without the extra it is null.
     */
    public String needSelectCountry = "1";//是否需要选择国家
    public ImageView searchImage;
    /**
     * Runs the keyword and place-id lookups and answers through this activity's
     * GoogleMapUtilInterface methods.
     */
    public GoogleMapUtil mapUtil;
    public TextView placeView;
    /**
     * Null until onMapReady, which also registers the tap listener, so onMapClick always sees it
     * set.
     */
    public GoogleMap googleMap;

    /**
     * Must run after setContentView and after onCreate reads the extras, because the header text,
     * cityName and countryCode depend on needSelectCountry, aliasName and countryName.
     */
    public final void initView() {
        loadDialog = createLoadingDialog(R.string.数据加载);
        topMenuLayout = findViewById(R.id.liveservice_select_address_rel_topmenu);
        backButton = (Button) findViewById(R.id.liveservice_select_address_btn_back);
        addressTextView = (TextView) findViewById(R.id.liveservice_select_address_tv_address);
        placeView = findViewById(R.id.liveservice_list_imb_place);
        if ("0".equals(needSelectCountry)) {
            addressTextView.setText(aliasName);
            placeView.setVisibility(View.GONE);
            cityName = countryName;//国家名
        } else {
            // Without a location detail, the header and cityName stay unset and countryCode keeps
            // the intent value; openSearchPage tries the same fallback again later.
            if (YYGYContants.LOCATION_DETAIL != null) {
                addressTextView.setText(YYGYContants.LOCATION_DETAIL.getCity() + "");
                cityName = YYGYContants.LOCATION_DETAIL.getCity();
                // Replaces the country code from the intent with the located one, so searches use
                // the located country.
                countryCode = YYGYContants.LOCATION_COUNTRY_CODE;
                placeView.setVisibility(View.VISIBLE);
            }
        }
        //更换头部颜色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        StatusBarUtil.setColor(this, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR), 0);
        StatusBarUtil.setDarkMode(this);

        addressListView = (ListView) findViewById(R.id.liveservice_select_address_baidu_listView);
        searchImage = (ImageView) findViewById(R.id.iv_search);
        searchEditText = (EditText) findViewById(R.id.et_search);
        addressLayout = (LinearLayout) findViewById(R.id.liveservice_select_address_ll_address);

        addressLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        backButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Only the key release is handled, so one Enter press opens the search page once; an empty
        // field shows a toast instead.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (!StringUtil.isNull(searchEditText.getText().toString().trim())) {
                        openSearchPage();
                    } else {
                        // 提示输入关键词
                        initToast(YYGYContants.getResourceTxt(R.string.请输入关键词));
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // An address found by tapping the map has no place id and already holds its position.
                if (addressList.get(arg2).getPlaceId() == null) {
                    onGetPlaceByIdFinish(addressList.get(arg2));
                    return;
                }
                // Rows with a place id are resolved by mapUtil, which answers in
                // onGetPlaceByIdFinish, and the dialog is dismissed there.
                loadDialog.show();
                mapUtil.getGooglePlaceByPlaceId(addressList.get(arg2).getPlaceId());
            }
        });
        // The map loads asynchronously, and onMapReady receives it; map taps are handled only
        // after that.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Clears the old rows, or makes a new list, then copies list in; a null list only clears. With
     * rows, a new adapter is set. With none, the old adapter is notified so the view empties, and
     * a no-data toast shows. Example: a search with 3 places shows 3 rows, and a later tap lookup
     * with none leaves 0 rows and the toast.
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
            addressListView.setAdapter(addressAdapter);
        } else {
            if (addressAdapter != null) {
                addressAdapter.notifyDataSetChanged();
            }
            // 无数据提示
            initToast(YYGYContants.getResourceTxt(R.string.暂无数据));
        }
    }

    /**
     * Opens the keyword search page for the text in the search field.
     */
    private void openSearchPage() {
        // Falls back to the located city when no city was chosen. As in
        // initView, this is skipped when there is no location detail.
        if (StringUtil.isNull(cityName) && YYGYContants.LOCATION_DETAIL != null) {
            cityName = YYGYContants.LOCATION_DETAIL.getCity();
        }
        // 调转另外一个activity
        Intent searchAddressPageIntent = new Intent(SelectAddressActivity.this, SelectAddressGoogleSearch.class);
        // The search page reads these three extras under the same keys.
        searchAddressPageIntent.putExtra("cityName", cityName);
        searchAddressPageIntent.putExtra("keyword", searchEditText.getText().toString().trim());
        searchAddressPageIntent.putExtra("countryCode", countryCode);
        startActivityForResult(searchAddressPageIntent, REQUEST_SEARCH_ADDRESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the country picker started from onClick, and result code 1 carries its
        // choice. The new countryCode and cityName feed later searches, and placeName and areaId
        // go back with a searched place.
        if (requestCode == 2 && resultCode == 1) {
            countryCode = data.getStringExtra("countryCodeSimple");
            cityName = data.getStringExtra("provinceName");
            placeName = data.getStringExtra("name");
            areaId = data.getStringExtra("id");
            aliasName = data.getStringExtra("aliasName");
            addressTextView.setText(cityName);
        } else if (requestCode == REQUEST_SEARCH_ADDRESS) {
            if (resultCode == RESULT_OK) {
                data.putExtra("fullName", placeName);
                data.putExtra("areaId", areaId);
                setResult(4, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liveservice_select_address_btn_back:
                finish();
                break;

            case R.id.liveservice_select_address_ll_address:
                // The picker opens only in mode "1"; in other modes the city row does nothing.
                if ("1".equals(needSelectCountry)) {
                    Intent cityIntent = new Intent(SelectAddressActivity.this, SelWebCountry.class);
                    startActivityForResult(cityIntent, 2);
                }
                break;
            case R.id.iv_search:
                // Same check as the Enter key: a blank keyword shows a toast instead of opening
                // the page.
                if (!StringUtil.isNull(searchEditText.getText().toString().trim())) {
                    openSearchPage();
                } else {
                    initToast(YYGYContants.getResourceTxt(R.string.请输入关键词));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_address);
        // These extras must be read before initView, which branches on them.
        countryName = getIntent().getStringExtra("countryName");
        countryCode = getIntent().getStringExtra("countryCodeSimple");
        needSelectCountry = getIntent().getStringExtra("needSelectCountry");
        aliasName = getIntent().getStringExtra("aliasName");
        HQCHApplication.addActivity(this);
        initView();
        setTopMenuViewColor();
        // The first search uses countryCode, which initView may have replaced, and the
        // application's current position name; its results arrive in onSearchFinish.
        mapUtil = new GoogleMapUtil(mContext);
        mapUtil.setLocationInterface(this);
        mapUtil.getSearchByKeyword(countryCode, currentPosName);
    }

    @Override
    public void onSearchFinish(List<BaiduiAddressVo> list) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // A null result leaves the rows unchanged, while updateAddressList would clear them.
        if (list != null) {
            updateAddressList(list);
        }

    }

    @Override
    public void onGetNearByPlaceFinish(List<BaiduiAddressVo> adList) {
        loadDialog.dismiss();
        updateAddressList(adList);
    }

    /**
     * Returns the place with result code 4, the same code used for a searched place, so the caller
     * gets one code from both paths. location puts longitude first, e.g. "116.4,39.9".
     */
    @Override
    public void onGetPlaceByIdFinish(BaiduiAddressVo addressVo) {
        loadDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("selectAddress", addressVo.getAddress());
        intent.putExtra("location", addressVo.getLongtitude() + "," + addressVo.getLatitude());
        setResult(4, intent);
        finish();
    }



    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Keeps only one marker on the map: the previous tap's marker, or the start marker from
        // onMapReady, is removed first.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Marker"));
        // The address lookup runs off the UI thread, and the list is changed through runOnUiThread
        // because views may only be touched on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup asks for up to 5 addresses around the tapped point; the list shows
                // them on the UI thread.
                final List<BaiduiAddressVo> list = LocationUtil.getAddressList(SelectAddressActivity.this, latLng.latitude, latLng.longitude, 5);
                runOnUiThread(() -> updateAddressList(list));
            }
        }).start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The start marker and camera are set only when both stored coordinates are non-empty. The
        // coordinates are strings parsed as doubles, and the camera centres on them at zoom 15.
        if (StringUtil.isNotNull(HQCHApplication.currentLat) && StringUtil.isNotNull(HQCHApplication.currentLng)) {
            double lat = Double.parseDouble(HQCHApplication.currentLat);
            double lng = Double.parseDouble(HQCHApplication.currentLng);
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title("Marker"));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        }
        // Stored for onMapClick, which clears it and adds markers to it.
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
    }
}
