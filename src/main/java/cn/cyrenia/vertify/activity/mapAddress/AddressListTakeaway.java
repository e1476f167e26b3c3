/*
 * Shows a member's takeaway delivery addresses for one shop and lets them pick one, returning it
 * to the caller with result code 2. The address list and the delivery fee are both fetched through
 * WebServicePool, and the replies come back to TakeawayHandler, told apart by what values 1 and 3.
 * Each list reply sets openPostalcode and rebuilds sortedList, with in-range addresses first and
 * out-of-range ones after, and inRangeCount marks where they split. When an in-range row is
 * tapped, the address is saved in selectedAddress and its fee is requested. The fee reply either
 * finishes at once, when the fee is unchanged, or asks the user to accept the new fee.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址列表（外卖）
 */
public class AddressListTakeaway extends AppBaseAct implements View.OnClickListener
{
	/**
	 * Web service method for the address list; its reply is handled as what 1.
	 */
	public static final String INVOICELIST = "getTakeawayAddressList"; //地址列表
	/**
	 * Web service method for the fee of one address; its reply is handled as what 3.
	 */
	public static final String GETCOST = "getDeliveryFeeByAddress"; //根据地址获取配送费
	private RelativeLayout topMenuLayout;

	private Button backButton;
	private TextView addButton;
	private PullDownListView listView;
	private LinearLayout emptyLayout;
	/**
	 * Replaced on each successful list load; if parsing yields null, an empty list is used
	 * instead.
	 */
	private ArrayList<MyAddressListInfroVo> addressList = new ArrayList<MyAddressListInfroVo>();

	private ArrayList<MyAddressListInfroVo> inRangeList = new ArrayList<MyAddressListInfroVo>();// 配送范围内的列表

	private ArrayList<MyAddressListInfroVo> outOfRangeList = new ArrayList<MyAddressListInfroVo>();// 配送范围外的列表

	/**
	 * In-range entries come first, so any index below inRangeCount is deliverable; with 3 in-range
	 * and 2 out-of-range addresses, indexes 0 to 2 are in range and 3 to 4 are not.
	 */
	private ArrayList<MyAddressListInfroVo> sortedList = new ArrayList<MyAddressListInfroVo>();//将范围内的、范围外的地址合并排序后的列表

	private TakeawayAddressListAdapter adapter;
	private TakeawayHandler handler;
	private LoadDataProgress loadProgress;
	private int inRangeCount = 0;// 配送范围内的个数

	/**
	 * Set from each list reply, passed to the add or edit screen, and returned along with the
	 * chosen address.
	 */
	private String openPostalcode;// 有无开启邮编校验 1 是 0 否
	/**
	 * oldPrice comes from the "deliveryPrice" extra and is parsed as a number both for the
	 * comparison and for the dialog; newPrice holds the raw fee string from the fee reply.
	 */
	private String oldPrice, newPrice;// 之前的配送费 新配送费
	/**
	 * Keeps its previous value when a fee reply has no deliveryFee field; it starts at 0.
	 */
	private float deliveryFee;

	/**
	 * Recorded when an in-range row is tapped and sent back in the result once the fee check
	 * passes.
	 */
	private MyAddressListInfroVo selectedAddress;// 新选择的地址

	private String shopId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_address_list_layout);
		// The handler must exist before any request, because each request is given it for its
		// reply.
		handler = new TakeawayHandler();
		initWidget();
		shopId = getIntent().getStringExtra("shopId");
		oldPrice = getIntent().getStringExtra("deliveryPrice");// 之前的配送费
		requestAddressList(1);
		// The loading view stays until the what 1 reply hides it or replaces it with the error
		// view.
		loadProgress.show(R.string.数据加载, true, true, "255");
	}

	@Override
	public void setTopMenuViewColor()
	{
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
	}

	private void updateFootState()
	{
		// With no addresses, a toast appears and the empty layout is shown; the footer is then
		// reset to 0, 0 below.
		if(addressList.size() == 0){
			HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无收货地址), Toast.LENGTH_SHORT);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		//处理footview状态
		if (addressList != null  && addressList.size() > 0) {
			// Passes the total count reported on the first item together with the number loaded,
			// so the footer can tell whether more data exists.
			listView.onFootNodata(addressList.get(0).getCount(),addressList.size());
			emptyLayout.setVisibility(View.GONE);
		} else {
			listView.onFootNodata(0, 0);
		}
	}

	private void initWidget()
	{
		topMenuLayout = (RelativeLayout)findViewById(R.id.takeaway_address_topmenubg);
		backButton = (Button)findViewById(R.id.takeaway_address_btn_back);
		addButton = (TextView)findViewById(R.id.takeaway_address_tv_add);
		listView = (PullDownListView)findViewById(R.id.takeaway_address_listview);
		emptyLayout = (LinearLayout)findViewById(R.id.takeaway_address_ll_empty);
		loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		// loadDialog covers the fee request; it is dismissed in the what 3 branch.
		loadDialog = createLoadingDialog(R.string.数据加载);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		setTopMenuViewColor();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by add, edit and the postcode prompt, so the list reloads after
		// any of them, whatever resultCode is.
		if (requestCode == 1)
		{
			loadAddressList();// 刷新界面数据
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.takeaway_address_btn_back:
				AddressListTakeaway.this.finish();
				break;

			case R.id.takeaway_address_tv_add:
				Intent intent = new Intent(AddressListTakeaway.this, AddressAddorEdit.class);
				// openPostalcode is still null if the list has not loaded yet.
				intent.putExtra("openPostalcode", openPostalcode);
				startActivityForResult(intent, 1);
				break;
		}
	}

	/**
	 * 外卖地址信息请求
	 *
	 */
	private void requestAddressList(int what)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", this.getInfo().getUserId());
		// Current position sent as "longitude,latitude".
		map.put("location",HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
		map.put("shopId",shopId);

		// what is passed back in the reply message and picks the handler branch.
		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, INVOICELIST);
		wsPool.doRequest(wsPool);
	}

	/**
	 * 请求配送信息
	 *
	 * @param what
	 */
	private void requestDeliveryFee(int what, String location)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", this.getInfo().getUserId());
		// Uses the chosen address's own location string, not the device position.
		map.put("location", location);
		map.put("shopId",shopId);

		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, GETCOST);
		wsPool.doRequest(wsPool);
	}

	/**
	 * 加载信息
	 */
	private void loadAddressList()
	{
		loadProgress.show(R.string.数据加载, true, true, "255");
		requestAddressList(1);
	}

	/**
	 * 绑定地址信息
	 *
	 * @param resultList
	 */
	private void bindAddressList(ArrayList<MyAddressListInfroVo> resultList)
	{
		// Cleared first so a reload does not append duplicates.
		outOfRangeList.clear();
		inRangeList.clear();
		sortedList.clear();
		//1.将所有地址根据范围内外进行分类
		for (MyAddressListInfroVo vo : resultList)
		{
			// Only the value "1" marks an address as out of range; any other value puts it in
			// range.
			if (vo.getIsOutRange().equals("1"))// 1是超出配送范围
			{
				outOfRangeList.add(vo);
			}
			else
			{
				inRangeList.add(vo);
			}
		}
		//2.将两个集合合并,方便后续跟下标对应
		sortedList.addAll(inRangeList);
		sortedList.addAll(outOfRangeList);
		inRangeCount = inRangeList.size();
		// The adapter is created once; later loads hand it the rebuilt list and new split count.
		if (adapter == null)
		{
			adapter = new TakeawayAddressListAdapter(this, sortedList, inRangeCount);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.Updata(sortedList, inRangeCount);
		}
		// adapTer里编辑按钮点击监听
		adapter.setTakeawayAddressOperationClick(new TakeawayAddressListAdapter.onTakeAwayAddressOperationClick()
		{

			@Override public void onEditClick(int position)
			{
				Intent intent = new Intent(AddressListTakeaway.this, AddressAddorEdit.class);
				intent.putExtra("openPostalcode", openPostalcode);
				intent.putExtra("addressVo", sortedList.get(position));
				startActivityForResult(intent, 1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The postcode check runs before the range check, so an out-of-range address with
				// no postcode gets the postcode prompt instead.
				if ("1".equals(openPostalcode))
				{

					// The list has a header view at position 0, so position - 1 is the sortedList
					// index.
					if (StringUtil.isNull(sortedList.get(position - 1).getPostalcode()))// 如果开启邮编校验并且邮编为空则弹出补充邮编的提示框
					{
						showPostalcodeDialog(position - 1);
						return;
					}

				}
				if (position - 1 < inRangeCount)// 列表下标自带1个headView,所有要-1
				{
					loadDialog.show();
					requestDeliveryFee(3, sortedList.get(position - 1).getLocation());
					selectedAddress = sortedList.get(position - 1);// 记录所选择地址的详细信息
				}
				else
				{
					showOutOfRangeDialog();
				}
			}

		});
	}

	/**
	 * position is already a sortedList index.
	 */
	private void showPostalcodeDialog(final int position)
	{
		new DialogWithNewSysColor3.Builder(mContext, 2).setMessage(YYGYContants.getResourceTxt(R.string.补充邮编))
				.setTitle(YYGYContants.getResourceTxt(R.string.该地址需要补充邮编))
				.setPositiveButton(YYGYContants.getResourceTxt(R.string.确定), new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(AddressListTakeaway.this, AddressAddorEdit.class);
						intent.putExtra("openPostalcode", openPostalcode);
						intent.putExtra("addressVo", sortedList.get(position));
						startActivityForResult(intent, 1);
					}
				})
				.setNegativeButton(YYGYContants.getResourceTxt(R.string.取消), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).create().show();
	}

	private void showPriceChangeDialog()
	{
		// Both prices are rounded half-up to one decimal for the title, e.g. oldPrice "5.25" shows
		// as 5.3 and newPrice "6" shows as 6.0.
		new DialogWithNewSysColor3.Builder(mContext, 2).setMessage(YYGYContants.getResourceTxt(R.string.变更配送地址后配送))
				.setTitle(YYGYContants.getResourceTxt(R.string.配送费将由) + YYGYContants.moneyFlag + String.valueOf(
						new BigDecimal(Double.valueOf(oldPrice)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue())  + YYGYContants.getResourceTxt(R.string.变为) + YYGYContants.moneyFlag
						+ new BigDecimal(Double.valueOf(newPrice)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue())
				.setPositiveButton(YYGYContants.getResourceTxt(R.string.确定), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent();
						intent.putExtra("addressVo", selectedAddress);
						intent.putExtra("openPostalcode", openPostalcode);
						// Same result as the unchanged-fee path: code 2 with the address and the
						// postcode flag.
						AddressListTakeaway.this.setResult(2, intent);
						AddressListTakeaway.this.finish();
					}
				})
				.setNegativeButton(YYGYContants.getResourceTxt(R.string.取消), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).create().show();
	}

	private void showOutOfRangeDialog()
	{
		// Both buttons only close the dialog; it just informs the user.
		new DialogWithNewSysColor3.Builder(mContext, 1).setMessage(YYGYContants.getResourceTxt(R.string.配送范围发生变化无))
				.setTitle(YYGYContants.getResourceTxt(R.string.超出配送范围))
				.setPositiveButton(YYGYContants.getResourceTxt(R.string.知道了), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				})
				.setNegativeButton(YYGYContants.getResourceTxt(R.string.知道了), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).create().show();
	}

	/**
	 * 自定义handler
	 */
	public class TakeawayHandler extends Handler {
		public TakeawayHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The reply text arrives under the "soresult" key.
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case 1:
					// Ends the footer refresh whether the load succeeded or not.
					listView.onFootRefreshComplete();
					// The error view with retry is shown for any failed load, including a reload,
					// so the error text is never parsed as address data.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))
					{
						loadProgress.showError(R.string.加载失败, true,
								false, "255");
						// Retry repeats the what 1 request with the loading view shown again.
						loadProgress.setInterfaceRef(new IReloadDataProgress() {

							@Override
							public void reloadData() {
								loadProgress.show(R.string.数据加载, true, true, "255");
								requestAddressList(1);
							}
						});
					}
					else
					{
						loadProgress.hidden();
						// The postcode flag is read from the same reply body as the list.
						openPostalcode = JsonParserDyn.parseJsonByNodeName(result, "openPostalcode");//有无开启邮编校验 1 是 0 否
						Type type = new TypeToken<ArrayList<MyAddressListInfroVo>>() {
						}.getType();
						addressList = JsonParserDyn.parseItem2Vo(result, type, "addressList");
						if (addressList == null)
						{
							addressList = new ArrayList<MyAddressListInfroVo>();
						}

						// Binding runs before updateFootState, which reads addressList to set the
						// footer.
						bindAddressList(addressList);
						updateFootState();
					}
					break;
				case 3:// 请求配送价格回调
					loadDialog.dismiss();
					// The fee is parsed only when the field is non-empty; otherwise the previous
					// deliveryFee and newPrice stay in use.
					if (StringUtil.isNotNull(JsonParserBuy.parseNodeResult(result, "deliveryFee")))
					{
						deliveryFee = Float.parseFloat(JsonParserBuy.parseNodeResult(result, "deliveryFee"));
						// 更新新的价格
						newPrice = JsonParserBuy.parseNodeResult(result, "deliveryFee");

					}

					// A failed result is treated as the address being outside the delivery range.
					if (YYGYContants.checkResult(result))
					{
						// This is a float comparison, so old "5" and new "5.0" count as equal and
						// the screen returns at once, while old "5" and new "5.5" open the price
						// change dialog.
						if (deliveryFee == Float.valueOf(oldPrice))// 配置费价格没变化直接返回
						{
							Intent intent = new Intent();
							intent.putExtra("addressVo", selectedAddress);
							intent.putExtra("openPostalcode", openPostalcode);
							AddressListTakeaway.this.setResult(2, intent);
							AddressListTakeaway.this.finish();
						}
						else
						{
							showPriceChangeDialog();
						}
						// 2.提示配送费改变 1.用户确定则返回 并带回地址信息与邮编 2.用户取消则按照原来配送区域处理
					}
					else
					{
						showOutOfRangeDialog();
					}

					break;
				default:
					break;
			}
		}
	}
}
