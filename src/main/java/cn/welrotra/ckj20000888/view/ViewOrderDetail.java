/*
 * Shows one order's details and lets the user cancel it, confirm it or go on to mark it shipped.
 * onCreate reads the order, app, member and group ids from the launching intent, builds the title
 * bar and the list with an inflated header and footer, then requests the order. Each web request
 * carries a code (1, 2 or 4) that comes back as msg.what to OrderDetailHandler. Code 1 parses the
 * reply into order, address and the product list and calls bindOrderToViews, which picks the state
 * icon and, through updateBottomButtons, the action buttons. Cancelling and shipping pass through
 * child activities whose results arrive in onActivityResult, while orderChanged records local
 * status changes so that leaving returns result code 1.
 */
package cn.welrotra.ckj20000888.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.model.OrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.BuySelectRemark;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.adapter.OrderDetailAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情页面
 * 
 */
public class ViewOrderDetail extends BaseActivity implements View.OnClickListener {
	public LinearLayout bottomLayout;
	public Button cancelButton;
	public Button confirmButton;
	public Button confirmSendButton;
	public Button transportButton;
	public PullDownListView listView;
	public OrderDetailAdapter adapter;
	public OrderDetailHandler handler;
	public LoadDataProgress loadProgress;
	public Dialog loadingDialog;
	/**
	 * Set to false just before the confirm request and set to true whenever a status reply (code 2
	 * or 4) is handled.
	 */
	public boolean requestFinished; // 订单操作请求是否已返回
	public String orderId; // 订单id
	public String appId;
	public String memberId;
	public TextView orderStateText; // 订单状态文本
	public TextView orderNumberText; // 订单号文本
	public TextView receiveText; // 收货人信息文本
	public TextView timeText; // 订单时间文本
	public TextView noteText; // 订单备注文本
	public TextView reasonText; // 订单取消原因文本
	public TextView payTypeText; // 支付方式文本
	public TextView productNumberText; // 商品数量文本
	public TextView totalPriceText; // 总价格文本
	public TextView lineText; // 横线
	/**
	 * Replaced on each successful detail load; the handler substitutes an empty list when parsing
	 * yields null, so the adapter always gets a list.
	 */
	public ArrayList<OrderVo> orderList = new ArrayList<OrderVo>(); // 产品列表
	/**
	 * Parsed from the same reply as orderList. bindOrderToViews dereferences it without a check,
	 * so every caller relies on a detail load having produced it.
	 */
	public OrderVo order; // 订单实体
	public BuyAddressVo address; // 地址实体
	/**
	 * Becomes true when a confirm succeeds or the ship screen reports success; the back button and
	 * onKeyDown then return result code 1 to the caller.
	 */
	public boolean orderChanged = false;
	public String groupId; // 群组id

	public final void initWidget()
	{
		bottomLayout = (LinearLayout) findViewById(R.id.vieworderdetail_ll_bottom);
		// Stays hidden until bindOrderToViews knows the order's status and payment type.
		bottomLayout.setVisibility(View.GONE);
		cancelButton = (Button) findViewById(R.id.vieworderdetail_btn_cancel);
		confirmButton = (Button) findViewById(R.id.vieworderdetail_btn_confirm);
		confirmSendButton = (Button) findViewById(R.id.vieworderdetail_btn_confirmsend);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmSendButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(cancelButton);
		ButtonColorFilter.setButtonFocusChanged(confirmButton);
		ButtonColorFilter.setButtonFocusChanged(confirmSendButton);

		listView = (PullDownListView) findViewById(R.id.vieworderdetail_listview);
		listView.setDividerHeight(0);

		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 头部
		View itemView1 = flater.inflate(R.layout.vieworderdetail_item1, null);
		orderStateText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_orderstate);
		orderNumberText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_ordernumber);
		receiveText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_receive);
		timeText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_time);
		noteText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_note);
		reasonText = (TextView) itemView1.findViewById(R.id.vieworderdetail_tv_reason);
		// Header and footer are attached here, before the handler sets any adapter on the list.
		listView.addHeaderView(itemView1);

		// 尾部
		View itemView2 = flater.inflate(R.layout.vieworderdetail_item2, null);
		payTypeText = (TextView) itemView2.findViewById(R.id.vieworderdetail_tv_paytype);
		productNumberText = (TextView) itemView2.findViewById(R.id.vieworderdetail_tv_productnumber);
		totalPriceText = (TextView) itemView2.findViewById(R.id.vieworderdetail_tv_totalprice);
		lineText = (TextView) itemView2.findViewById(R.id.vieworderdetail_tv_line);
		transportButton = (Button) itemView2.findViewById(R.id.vieworderdetail_btn_transport);
		transportButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(transportButton);
		listView.addFooterView(itemView2);

		// Pulling at the footer repeats the whole detail request with code 1 rather than fetching
		// a next page; the reply replaces orderList and rebuilds the adapter.
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				loadOrderDetail(1);// 订单详情列表
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the remark picker started by the cancel button; request code 2 is the
		// ship screen.
		if (requestCode == 1)// 取消订单
		{
			String remark = null;
			if (data != null)
			{
				remark = data.getStringExtra("remark");
			}
			// When no remark comes back, for example because the picker was left without choosing,
			// no cancel request is sent.
			if (StringUtil.isNotNull(remark))
			{
				loadingDialog.show();
				updateOrderStatus(2, ViewOrderType.STATUS_CANCEL, remark);
			}
		} else if (requestCode == 2)
		{
			// Result code 1 from the ship screen means shipping was recorded there, so the status
			// is updated locally without reloading.
			if (resultCode == 1)
			{
				order.setStatus(ViewOrderType.STATUS_SEND); // 已发货
				bindOrderToViews();
				orderChanged = true;
			}
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The result code is set only after a change, so the caller learns whether the order
			// changed.
			case R.id.btn_left: // 返回
				if (orderChanged)
				{
					this.setResult(1);
				}
				finish();
				break;
			case R.id.btn_right: // 历史
				Intent intent = new Intent(context, ViewOperatorHistory.class);
				intent.putExtra("orderid", orderId);
				startActivity(intent);
				break;
			case R.id.vieworderdetail_btn_cancel: // 取消
				Intent choi = new Intent(context, BuySelectRemark.class);
				// The picker's reply returns to onActivityResult under request code 1, and it then
				// carries the remark that is sent as the cancel reason.
				choi.putExtra("operatetype", 3);
				startActivityForResult(choi, 1);
				break;
			case R.id.vieworderdetail_btn_confirm: // 确认
				new AlertDialog.Builder(ViewOrderDetail.this).setTitle(YYGYContants.getResourceTxt(R.string.温馨提示)).setMessage(YYGYContants.getResourceTxt(R.string.确认该订单))
						.setPositiveButton(R.string.是, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
								loadingDialog.show();
								requestFinished = false;
								// Reply code 4 routes the answer to the handler's confirm branch;
								// target status "1" is the value bindOrderToViews treats as
								// confirmed.
								updateOrderStatus(4, "1", "");
							}
						}).setNegativeButton(R.string.否, null).show();
				break;
			case R.id.vieworderdetail_btn_confirmsend: // 确认发货
				Intent inten = new Intent(context, ViewSureSendProduct.class);
				inten.putExtra("id", orderId);
				inten.putExtra("appid", appId);
				inten.putExtra("memberid", memberId);
				inten.putExtra("groupid", groupId);
				// Request code 2 ties this screen's result to the shipped branch of
				// onActivityResult.
				startActivityForResult(inten, 2);
				break;
			case R.id.vieworderdetail_btn_transport: // 查看物流

				// Without a logistics id nothing can be shown, so a toast is raised and the screen
				// stays put.
				if (order == null || order.getLogId() == null)
				{
					this.initToast(YYGYContants.getResourceTxt(R.string.暂无物流信息), 0);
					return;
				}

				Intent intentRefund = new Intent(this, BuyWebView.class);
				intentRefund.putExtra("title", YYGYContants.getResourceTxt(R.string.物流信息));
				intentRefund.putExtra("urlStr", order.getLogisticUrl());
				startActivity(intentRefund);
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		// The order matters: the handler must exist before loadOrderDetail hands it to the
		// request, and initWidget must run first because the reply writes into its views.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vieworderdetail);

		loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
		orderId = this.getIntent().getStringExtra("id"); // 订单id
		appId = this.getIntent().getStringExtra("appid");
		memberId = this.getIntent().getStringExtra("memberid");
		groupId = this.getIntent().getStringExtra("groupid");

		initTitleBar();
		loadProgress = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);

		// 初始化handler
		handler = new OrderDetailHandler();

		// 初始化控件
		initWidget();

		// 加载数据
		loadOrderDetail(1); // 订单详情列表
		// The overlay covers the screen until the handler hides it on success or turns it into an
		// error with a retry.
		loadProgress.show(R.string.数据加载, true, true, "255");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For any key, once the order has changed, result 1 is set and the activity finishes
		// before the default key handling runs.
		if (orderChanged)
		{
			this.setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能：根据支付方式和订单状态设置底部操作按钮
	 */
	public final void updateBottomButtons(int operatetype, String status)
	{
		// operatetype is the order's payment type (0 cash on delivery, 1 online). For example,
		// type 0 with status "0" shows cancel and confirm, type 1 with status "4" shows only
		// cancel, and either type with status "1" shows only confirm-shipping; other statuses keep
		// the bar visible with the buttons' previous visibility.
		bottomLayout.setVisibility(View.VISIBLE); // 显示底部按钮栏
		if (operatetype == 0) // 货到付款
		{
			if ("0".equals(status))
			{
				cancelButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmSendButton.setVisibility(View.GONE);
			} else if ("1".equals(status))
			{
				cancelButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				confirmSendButton.setVisibility(View.VISIBLE);
			}
		} else if (operatetype == 1) // 在线支付
		{
			if ("4".equals(status))
			{
				cancelButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				confirmSendButton.setVisibility(View.GONE);
			} else if ("1".equals(status))
			{
				cancelButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				confirmSendButton.setVisibility(View.VISIBLE);
			}
		} else
		{
			// Any payment type other than 0 or 1 hides the whole bar.
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载订单详情
	 */
	public final void loadOrderDetail(int pageNum)
	{
		// pageNum becomes msg.what in the handler; every caller in this class passes 1, the
		// detail-reply code.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", appId);
		paramMap.put("memberId", memberId);
		paramMap.put("id", orderId);

		String jsonRequest = PublicUtil.map2Json(paramMap);
		// Calls the "order" service method; the reply arrives on handler as a message.
		WebServicePool webServicePool = new WebServicePool(pageNum, handler, "json", jsonRequest, "http://ws.shop.example", YYGYContants.UPDATA_BUSINESS, "order");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 初始化titlebar
	 */
	public final void initTitleBar()
	{
		Button backBtn = (Button) this.findViewById(R.id.btn_left);
		TextView titleTv = (TextView) this.findViewById(R.id.tv_title);
		titleTv.setText(YYGYContants.getResourceTxt(R.string.订单详情));
		ButtonColorFilter.setButtonFocusChanged(backBtn);
		backBtn.setOnClickListener(this);

		Button right = (Button) findViewById(R.id.btn_right);
		right.setBackgroundResource(R.drawable.view_icon_history);// 历史图标
		ButtonColorFilter.setButtonFocusChanged(right);
		right.setOnClickListener(this);
	}

	/**
	 * 更新订单状态
	 * 
	 * @param operatetype
	 *        操作类型
	 * @param status
	 *        操作目标状态
	 * @param msg
	 *        操作说明
	 */
	public final void updateOrderStatus(int operatetype, String status, String msg)
	{
		// operatetype is not sent to the server; it only chooses the handler branch (2 for cancel,
		// 4 for confirm). msg goes out as the reason and is empty for a confirm.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("reason", msg); // 拒绝或取消时有
		paramMap.put("memberId", memberId);
		paramMap.put("status", status);
		paramMap.put("groupId", groupId);
		paramMap.put("id", orderId);
		// The status update sends the application-wide client flag as appId, not the appId extra
		// used for loading.
		paramMap.put("appId", HQCHApplication.CLIENT_FLAG);

		String jsonRequest = PublicUtil.map2Json(paramMap);
		WebServicePool webServicePool = new WebServicePool(operatetype, handler, "json", jsonRequest, "http://ws.shop.example", YYGYContants.UPDATA_BUSINESS, "handleOrder");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 设置订单内容到界面控件
	 */
	public final void bindOrderToViews()
	{
		// Requires order to be non-null; the detail handler checks that, and the confirm and ship
		// paths rely on an earlier successful load.
		if (address != null)
		{
			receiveText.setText(address.getName() + "(" + address.getPhone() + ") " + address.getAddress());
		}
		orderNumberText.setText(YYGYContants.getResourceTxt(R.string.订单号) + order.getOrderNumber());
		// Without a note, noteText keeps whatever text it had, unlike reasonText, which is hidden.
		if (StringUtil.isNotNull(order.getMsg()))
		{
			noteText.setText(YYGYContants.getResourceTxt(R.string.备注信息) + order.getMsg());
		}
		if (StringUtil.isNotNull(order.getReason()))
		{
			reasonText.setText(YYGYContants.getResourceTxt(R.string.取消原因) + order.getReason());
		} else
		{
			reasonText.setVisibility(View.GONE);
		}
		timeText.setText(YYGYContants.getResourceTxt(R.string.下单时间) + order.getClinchTime());
		totalPriceText.setText(" ￥" + order.getTotalPrice());
		productNumberText.setText(YYGYContants.getResourceTxt(R.string.商品数量) + order.getTotalNumber());
		if (order.getType() == 0)
		{
			payTypeText.setText(YYGYContants.getResourceTxt(R.string.货到付款));
		} else
		{
			payTypeText.setText(YYGYContants.getResourceTxt(R.string.在线支付));
		}
		// Visibilities are reset first so a status change, such as "0" to "1" after a confirm,
		// does not leave the previous state's buttons or logistics link showing.
		orderStateText.setVisibility(View.VISIBLE);
		transportButton.setVisibility(View.GONE);
		lineText.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		// "-1" shows only the cancelled icon; "0", "1" and "4" also set up the action bar; "2" and
		// "3" reveal the logistics button and its separator; an unknown status hides the state
		// icon.
		if ("-1".equals(order.getStatus())) // 取消
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_cancel);
		} else if ("0".equals(order.getStatus())) // 待确认
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_noconform);
			updateBottomButtons(order.getType(), order.getStatus());
		} else if ("1".equals(order.getStatus())) // 已确认
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_sure);
			updateBottomButtons(order.getType(), order.getStatus());
		} else if ("2".equals(order.getStatus())) // 发货
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_send);
			transportButton.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.VISIBLE);
		} else if ("3".equals(order.getStatus())) // 完成
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_finish);
			transportButton.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.VISIBLE);
		} else if ("4".equals(order.getStatus())) // 待付款
		{
			orderStateText.setBackgroundResource(R.drawable.view_icon_order_type_nopay);
			updateBottomButtons(order.getType(), order.getStatus());
		} else
		{
			orderStateText.setVisibility(View.GONE);
		}
	}

	// 解析数据handler
	public class OrderDetailHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The reply text travels in the message bundle under "soresult".
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case 1:// 订单详情列表
					listView.onFootRefreshComplete();
					// The reply counts as success unless it equals the NO_DATA or WEB_ERROR marker
					// strings.
					if (!ViewConstant.NO_DATA.equals(result) && !ViewConstant.WEB_ERROR.equals(result)) // 无数据或网络错误时提示失败信息
					{
						loadProgress.hidden();
						// The same JSON is parsed three ways: as a list of OrderVo for the rows,
						// as a single OrderVo for the order fields, and from its "contact" node
						// for the address.
						Type typeProduct = new TypeToken<ArrayList<OrderVo>>()
						{}.getType();
						orderList = JsonParserDyn.parseJson2List(result, typeProduct);

						// 更新界面数据
						order = (OrderVo) JsonParserDyn.parseJson2Vo(result, OrderVo.class);
						address = (BuyAddressVo) JsonParserBuy.parseJson2VoByNode(result, BuyAddressVo.class, "contact");

						// 更新页面数据
						if (!(order == null))
						{
							bindOrderToViews();
						}
						if (orderList == null)
						{
							orderList = new ArrayList<OrderVo>();
						}
						adapter = new OrderDetailAdapter(context, orderList);
						listView.setAdapter(adapter);
						listView.onFootNodata(0, 0);
					} else
					// 加载失败,显示错误信息
					{
						// On failure the overlay shows an error whose reload callback repeats the
						// detail request with code 1.
						loadProgress.showError(R.string.加载失败, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{

							public void reloadData()
							{
								loadOrderDetail(1);
							}
						});
					}
					break;
				case 2:// 订单取消或拒绝
					// A successful cancel sets result 1 and closes the screen right away, so
					// orderChanged is not needed on this path.
					requestFinished = true;
					loadingDialog.dismiss();
					if (checkResult(result))
					{
						initToast(YYGYContants.getResourceTxt(R.string.取消成功), 0);
						setResult(1);
						finish();
					} else
					{
						initToast(YYGYContants.getResourceTxt(R.string.取消失败请重试), 0);
					}
					break;
				case 4: // 确定已通过
					loadingDialog.dismiss();
					requestFinished = true;
					if (checkResult(result))
					{
						// The status is changed locally to STATUS_SURE and the views are rebound
						// instead of reloading, so the confirm button disappears and
						// confirm-shipping appears.
						orderChanged = true;
						order.setStatus(ViewOrderType.STATUS_SURE);
						bindOrderToViews();
						initToast(YYGYContants.getResourceTxt(R.string.确认成功), 0);
					} else
					{
						initToast(YYGYContants.getResourceTxt(R.string.确认失败), 0);
					}
					break;
			}
		}
	}
}
