/*
 * Shows a form for creating a new address, or editing one when an "addressVo" extra is passed.
 * initWidget binds the views, creates the handler, prefills from addressVo, then requests platform
 * parameters whose reply toggles the postal code input and the postal region picker. Picker
 * screens started for a result fill in country code, area, map address and postal region. Save
 * checks the fields in a fixed order, copies the trimmed input and submits. Every web reply comes
 * back to ResultHandler with msg.what equal to the request code: 1 submit, 3 platform parameters,
 * 100 country codes.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.PlatformParametersVo;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.persion.SmsAreaTypeSelectList;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressAddorEdit extends AppBaseAct implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	//country code
	public String countryCodeSimple;//短码

	//标题颜色设置
	public RelativeLayout topMenuLayout;
	public TextView titleView, saveText;
	public Button backButton;
	public EditText nameEdit, phoneEdit, detailEdit;
	public TextView areaText, addressText;
	public LinearLayout addressLayout;
	public RelativeLayout postalCodeLayout;//邮编布局
	public EditText postalCodeEdit;//邮编输入框
	public LinearLayout areaSelectLayout;//国家或地区布局
	public TextView countryCodeView;//手机号码国家或地区代号
	public RadioGroup genderGroup;
	public RadioButton manRadio, womenRadio;
	public LoadDataProgress loadProgress;
	public LinearLayout jpPostalLayout;
	public TextView jpPostalText;
	//联繫人姓名
	public String contactPerson;
	//联繫人手机号码
	public String contactPhone;
	//联繫人性别 1、男 2、女
	public String sex;
	//百度地图定位以后生成的地址
	public String baiduAddress;
	//详细地址
	public String detailAddress;
	//地址ID
	public String addressId;
	//经纬度位置
	public String location;
	// 地区名称
	public String areaName;
	//城市id
	public String cityId;
	public String provinceName;
	public String provinceId;//省id
	public String postalId;//日本邮编地区
	public String postalName;//日本邮编地区name
	public String aliasName;

	//data
	public MyAddressListInfroVo addressVo;
	/**
	 * Must exist before any request is sent, since each WebServicePool delivers its reply here.
	 */
	public ResultHandler handler;

	public static final int REQUEST_GETAREA = 10;
	public final int REQUEST_GET_POSTAL_CODE = 11;//获取邮编
	public static final String METHOD_GETCOUNTRYCODE = "getSMSCountryCodeList";//获取国家或地区代号
	/**
	 * 1 shows the postal region picker and hides the map address row; it comes from the platform
	 * parameter read in reply 3.
	 */
	public int addressType;//是否开启日本地址相关
	/**
	 * Only the exact string "1" makes the postal code field visible and required.
	 */
	public String postalCodeOpen;//是否开启邮编 1开启

	public void getPlatformParmeters(int requestType){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		// The reply arrives as message 3, which the handler turns into the postal widget settings.
		WebServicePool pool = new WebServicePool(
				3, handler, "json", PublicUtil
				.map2Json(map), "http://ws.cms.service.example", YYGYContants.BUY_SUBURL_PRODUCT,
				"getPlatformParameters");
		pool.doRequest(pool);
	}

	public final void initWidget() {

		loadDialog=createLoadingDialog(R.string.数据加载);

		areaSelectLayout = (LinearLayout) findViewById(R.id.login_ll_areaselect);
		countryCodeView = (TextView) findViewById(R.id.login_tv_area);
		countryCodeView.setText("");
		areaSelectLayout.setOnClickListener(this);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);


		topMenuLayout = (RelativeLayout) findViewById(R.id.liveservice_address_add_rel_topmenu);
		genderGroup = (RadioGroup) findViewById(R.id.liveservice_new_radio_group);
		saveText = (TextView) findViewById(R.id.liveservice_new_tv_addaddress_save);
		backButton = (Button) findViewById(R.id.liveservice_new_addaddress_back);
		nameEdit = (EditText) findViewById(R.id.liveservice_new_edit_name);
		phoneEdit = (EditText) findViewById(R.id.liveservice_new_edit_phone);
		detailEdit = (EditText) findViewById(R.id.liveservice_new_edit_detail);
		manRadio = (RadioButton) findViewById(R.id.liveservice_new_radio_man);
		womenRadio = (RadioButton) findViewById(R.id.liveservice_new_radio_women);
		areaText = (TextView) findViewById(R.id.liveservice_new_edit_area);
		postalCodeLayout = (RelativeLayout) findViewById(R.id.address_add_rel_postalcode);
		postalCodeEdit = (EditText) findViewById(R.id.address_add_et_postalcode);
		// The postal code field and the postal region picker stay hidden until reply 3 says
		// otherwise.
		postalCodeLayout.setVisibility(View.GONE);

		jpPostalLayout = (LinearLayout) findViewById(R.id.address_add_ll_jp_postal_code);
		jpPostalText = (TextView) findViewById(R.id.address_add_tv_jp_postal_code);
		jpPostalLayout.setVisibility(View.GONE);
		jpPostalLayout.setOnClickListener(this);

		addressLayout = (LinearLayout) findViewById(R.id.liveservice_new_layout);
		addressText = (TextView) findViewById(R.id.liveservice_new_address);
		titleView = (TextView) findViewById(R.id.liveservice_new_addaddress_title);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
				topMenuLayout);

		// Created before setData and getPlatformParmeters because both can send requests that
		// reply through it.
		handler = new ResultHandler();
		// Map address row follows isBurma for now; applyAddressType may hide it later.
		updateAddressLayoutVisibility();
		setData();

		addressText.setOnClickListener(this);
		saveText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		areaText.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(this);
		// The progress overlay stays until reply 3 hides it or turns it into an error with a
		// retry.
		loadProgress.show(R.string.数据加载中);
		getPlatformParmeters(3);
	}



	/**
	 * 获取手机区域代号列表
	 */
	public final void requestCountryCodes(int requestCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);

		// requestCode becomes msg.what of the reply; setData passes 100, which the handler uses to
		// fill the country code.
		WebServicePool pool = new WebServicePool(requestCode, handler,
				"json", map2Json(map), "http://ws.app.service.example",
				YYGYContants.BUY_SUBURL_SMS, METHOD_GETCOUNTRYCODE);
		pool.doRequest(pool);
	}

	/**
	 * 新增地址请求接口
	 */
	public final void submitAddress() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		// The same request serves both cases: addressId is null for a new address and comes from
		// addressVo when editing.
		map.put("memberId", getInfo().getUserId());
		map.put("contactPerson", contactPerson);
		map.put("sex", sex);
		map.put("contactPhone", contactPhone);
		map.put("detailAddress", detailAddress);
		map.put("baiduAddress", baiduAddress);
		map.put("location", location);
		map.put("addressId", addressId);
		map.put("cityId", cityId);
		map.put("provinceId", provinceId);
		map.put("areaName", areaName);
		// Country code and postal code are read from the views at send time, not from fields.
		map.put("countryCode", countryCodeView.getText().toString());
		map.put("postalcode", postalCodeEdit.getText().toString());
		map.put("version", 1);
		map.put("postalId", postalId);//日本邮编

		WebServicePool pool = new WebServicePool(1, handler,
				"json", map2Json(map), "http://ws.app.service.example",
				YYGYContants.TAKE_AWAY, "addTakeAwayAddress");
		pool.doRequest(pool);
	}

	/**
	 * Value 1 swaps the map address row for the postal region picker; any other value hides the
	 * picker and restores the map row by the isBurma rule.
	 */
	public final void applyAddressType(int addressType){
		this.addressType = addressType;

		if(addressType == 1){
			jpPostalLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		}else{
			jpPostalLayout.setVisibility(View.GONE);
			updateAddressLayoutVisibility();
		}
	}

	public final void applyPostalCodeOpen(String postalCodeOpen){
		this.postalCodeOpen = postalCodeOpen;
		if("1".equals(postalCodeOpen)){//开启邮编
			postalCodeLayout.setVisibility(View.VISIBLE);
		}else{
			postalCodeLayout.setVisibility(View.GONE);
		}
	}


	public final void updateAddressLayoutVisibility(){
		if(HQCHApplication.isBurma){
			addressLayout.setVisibility(View.GONE);
		}else{
			addressLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent ends handling at once, whatever the request code.
		if (data == null) {
			return;
		} else if (requestCode == 8) {//地区
			String bb = data.getStringExtra("areatypenumber");
			if (bb != null) {
				countryCodeView.setText(bb);
			}
			return;
		} else if (requestCode == REQUEST_GETAREA) {
			// Area picker: stores the ids and names that save validation and the map picker read
			// later.
			countryCodeSimple = data.getStringExtra("countryCodeSimple");
			areaName = data.getStringExtra("name");
			areaText.setText(areaName);
			cityId = data.getStringExtra("cityId");
			provinceId = data.getStringExtra("provinceId");
			provinceName = data.getStringExtra("provinceName");
			aliasName = data.getStringExtra("aliasName");

		} else if (requestCode == 1 && resultCode == 4) {
			baiduAddress = data.getStringExtra("selectAddress"); //详细地址名称（小概念）
			location = data.getStringExtra("location");//经纬度位置
			data.getStringExtra("fullName"); //行政区简略名称（大概念）
			String areaId = data.getStringExtra("areaId");//区ID
			addressText.setText(baiduAddress);

		} else if(requestCode == REQUEST_GET_POSTAL_CODE){
			postalId = data.getStringExtra("postalId");
			postalName = data.getStringExtra("postalName");
			jpPostalText.setText(postalName);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			// The RadioGroup's own check mark is replaced by swapping drawables; sex becomes "1"
			// for man and "2" for woman.
			case R.id.liveservice_new_radio_man:
				manRadio.setButtonDrawable(R.drawable.icon_click_check);
				womenRadio.setButtonDrawable(R.drawable.buy_btn_validate);
				sex = "1";
				break;
			case R.id.liveservice_new_radio_women:
				womenRadio.setButtonDrawable(R.drawable.icon_click_check);
				manRadio.setButtonDrawable(R.drawable.buy_btn_validate);
				sex = "2";
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.liveservice_new_addaddress_back:
				finish();
				break;

			case R.id.liveservice_new_edit_area://去地区列表界面
				Intent intent1 = new Intent(AddressAddorEdit.this,
						SelWebCountry.class);
				intent1.putExtra("isSecond", "2");
				startActivityForResult(intent1, REQUEST_GETAREA);
				break;

			case R.id.liveservice_new_address:
			case R.id.liveservice_new_layout:

				// The map picker opens only when location detail is available and an area has been
				// chosen; otherwise a toast explains which is missing.
				if (YYGYContants.LOCATION_DETAIL != null) {
					if(countryCodeSimple != null){
						Intent intent = new Intent(AddressAddorEdit.this,
								SelectAddressActivity.class);
						intent.putExtra("countryCodeSimple",countryCodeSimple);
						intent.putExtra("countryName",provinceName);
						intent.putExtra("aliasName",aliasName);
						intent.putExtra("needSelectCountry", "0");//不需要选择国家
						// Request code 1 pairs with result code 4 in onActivityResult.
						startActivityForResult(intent, 1);
					}else{
						initToast(YYGYContants.getResourceTxt(R.string.请选择所在地区));
					}
				} else {
					initToast(YYGYContants.getResourceTxt(R.string.您当前不支持定位请));
				}

				break;
			case R.id.liveservice_new_tv_addaddress_save:
				// Checks run in this order: name, sex, phone present and well formed, province,
				// address by region, postal region, detail, postal code. The first failure shows a
				// toast and stops the save.
				if (StringUtil.isNull(nameEdit.getText().toString().trim())) {
					initToast(YYGYContants.getResourceTxt(R.string.请填写联繫人姓名));
					return;
				}
				// 性别选择
				if (StringUtil.isNull(sex)) {
					initToast(YYGYContants.getResourceTxt(R.string.请选择您的性别));
					return;
				}
				// 电话验证
				if (StringUtil.isNull(phoneEdit.getText().toString().trim())) {
					initToast(YYGYContants.getResourceTxt(R.string.请填写联繫电话));
					return;
				}
				if (!PublicUtil.checkMobilePhone(phoneEdit.getText().toString().trim())) {
					initToast(YYGYContants.getResourceTxt(R.string.手机号码格式有误));
					return;
				}

				// 判断省份是否为空
				if (StringUtil.isNull(provinceId)) {
					initToast(YYGYContants.getResourceTxt(R.string.请选择所在地区));
					return;
				}

				// With isBurma no map address is needed: the address becomes a single space and
				// location a fixed string.
				if(HQCHApplication.isBurma){
					baiduAddress = " ";
					location = "96.086179,19.683198";
				}else{
					//日本
					if(addressType == 1){
						baiduAddress = " ";
						if(StringUtil.isNotNull(YYGYContants.LOCATION))
							location = YYGYContants.LOCATION;
					}else{
						if(StringUtil.isNull(baiduAddress)){
							initToast(YYGYContants.getResourceTxt(R.string.请选择您的地址));
							return;
						}
					}

				}

				// The postal region is required only when the postal picker is in use.
				if(addressType == 1 && StringUtil.isNull(postalId)){
					initToast(YYGYContants.getResourceTxt(R.string.请选择邮编));
					return;
				}

				if (StringUtil.isNull(detailEdit.getText().toString().trim())) {
					initToast(YYGYContants.getResourceTxt(R.string.请填写具体地址));
					return;
				}
				//开启邮编
				if(StringUtil.isNull(postalCodeEdit.getText().toString().trim()) && "1".equals(postalCodeOpen)){
					initToast(YYGYContants.getResourceTxt(R.string.请填写邮编));
					return;
				}

				// Fields are overwritten only after every check passes, since submitAddress reads
				// them.
				contactPerson = nameEdit.getText().toString().trim();
				contactPhone = phoneEdit.getText().toString().trim();
				detailAddress = detailEdit.getText().toString().trim();
				// The dialog is dismissed when reply 1 arrives.
				loadDialog.show();
				submitAddress();
				break;

			case R.id.login_ll_areaselect:
				Intent it = new Intent(mContext, SmsAreaTypeSelectList.class);
				startActivityForResult(it, 8);
				break;

			case R.id.address_add_ll_jp_postal_code:
				Intent intent = new Intent(AddressAddorEdit.this, SelectPostalAct.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, REQUEST_GET_POSTAL_CODE);
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_new_addmyaddress);
		HQCHApplication.addActivity(this);
		// A non-null addressVo switches the form to edit mode in setData.
		addressVo = (MyAddressListInfroVo) getIntent().getSerializableExtra(
				"addressVo");
		initWidget();
		// Runs after initWidget because it reads topMenuLayout and backButton bound there.
		setTopMenuViewColor();

	}

	public final void setData() {

		if (addressVo != null) {
			titleView.setText(YYGYContants.getResourceTxt(R.string.编辑地址));
		} else {
			titleView.setText(YYGYContants.getResourceTxt(R.string.新建地址));
		}

		// An existing address keeps its own country code; otherwise the list is fetched and its
		// first entry is shown.
		if(addressVo != null && StringUtil.isNotNull(addressVo.getCountryCode())){
			countryCodeView.setText(addressVo.getCountryCode());
		}else{
			requestCountryCodes(100);
		}

		if (addressVo != null) {
			addressId = addressVo.getAddressId();
			location = addressVo.getLocation();
			contactPerson = addressVo.getContactPerson();
			contactPhone = addressVo.getContactPhone();
			// Loading sex here lets an edited address pass the sex check without touching the
			// radio buttons.
			sex = addressVo.getSex() + "";
			baiduAddress = addressVo.getBaiduAddress();
			detailAddress = addressVo.getDetailAddress();
			addressVo.getAreaId();
			areaName = addressVo.getAreaName();
			cityId = addressVo.getCityId();
			provinceId = addressVo.getProvinceId();
			postalId = addressVo.getPostalId();
			postalName = addressVo.getPostalName();

			// 判断当前的状态(用于编辑状态的时候显示性别)
			if (("1").equals(addressVo.getSex())) {
				manRadio.setButtonDrawable(R.drawable.icon_click_check);
				womenRadio.setButtonDrawable(R.drawable.buy_btn_validate);
			} else {
				womenRadio.setButtonDrawable(R.drawable.icon_click_check);
				manRadio.setButtonDrawable(R.drawable.buy_btn_validate);
			}
			// A blank stored postal code leaves the field as it is.
			if(StringUtil.isNotNull(addressVo.getPostalcode())){
				postalCodeEdit.setText(addressVo.getPostalcode());
			}

			nameEdit.setText(contactPerson);
			phoneEdit.setText(contactPhone);
			detailEdit.setText(detailAddress);
			areaText.setText(areaName);
			addressText.setText(baiduAddress);
			jpPostalText.setText(postalName);
		}
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, backButton,
				R.drawable.t_back_new,R.drawable.black_back);
	}

	/**
	 * 返回结果handler
	 */
	public class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply carries its JSON under "soresult".
			String jsonString = msg.getData().getString("soresult");
			switch (msg.what) {
				case 100://国家或地区代号
					ArrayList<AreaTypeVo> list  = JsonParserDyn.parseJson2List(jsonString, new TypeToken<ArrayList<AreaTypeVo>>() {}.getType(), "typeList");
					// Without any country code the form cannot be used, so an empty or failed list
					// shows a toast and closes the screen.
					if(list != null && list.size() > 0){
						countryCodeView.setText(list.get(0).getCountryCode());
					} else{
						initToast(YYGYContants.getResourceTxt(R.string.短信地区获取失败请));
						finish();
					}
					break;
				case 1://新增地址请求接口
					loadDialog.dismiss();
					// On failure the screen stays open so the user can save again; on success
					// RESULT_OK is returned to the caller and the screen closes.
					if (!checkResult(jsonString, YYGYContants.getResourceTxt(R.string.新增地址失败),
							YYGYContants.getResourceTxt(R.string.新增地址成功))) {
						return;
					} else {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case 3: // 获取平台参数
					if (!checkResult(jsonString, YYGYContants.getResourceTxt(R.string.获取数据失败))) {
						// The retry hook shows the progress overlay again and repeats request 3,
						// so this case can run several times.
						loadProgress.showError(R.string.加载失败, true,false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress(){
							@Override
							public void reloadData() {
								loadProgress.show(R.string.数据加载中, true, true, "255");
								getPlatformParmeters(3);
							}
						});
					} else {
						loadProgress.hidden();
						PlatformParametersVo platformParametersVo = (PlatformParametersVo)JsonParserDyn.parseJson2Vo(jsonString,PlatformParametersVo.class);
						// If parsing yields null, the postal widgets keep the hidden state set in
						// initWidget.
						if(platformParametersVo != null){
							applyPostalCodeOpen(platformParametersVo.getOpenPostalcode());
							applyAddressType(platformParametersVo.getHavePostal());
						}

					}

					break;

				default:

					break;
			}
		}
	}

}
