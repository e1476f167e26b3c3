/*
 * Shows the progress of one wallet recharge order as a vertical list of steps. On creation the
 * order id comes from the launching intent and the views are bound. A status request carrying app
 * id, member id and order id then goes to the wallet web service, with ResultHandler as the reply
 * target. The handler either shows an error that can be retried or parses the reply into a
 * WalletPayResultVo. refreshView turns its charge and refund codes into one display case,
 * buildStatusItems refills the shared showItems list for that case, and the list adapter is then
 * created or notified.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.person.WalletPayResultVo;
import cn.cyrenia.mcd.vo.person.WalletPayShowResultVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.persion.Adapter.WalletPayResultAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* 描述：钱包充值状态查询<br/>
 */
public class WalletPayResult extends AppBaseAct implements android.view.View.OnClickListener {
	private ListView listView; //列表
	private RelativeLayout topMenuBg;
	private Button backBtn;
	private LoadDataProgress loadProgress;

	private WalletPayResultAdapter adapter;
	/**
	 * Rows for the list. The list is created once, and buildStatusItems clears and refills it in
	 * place. refreshView hands this same instance to the adapter.
	 */
	private ArrayList<WalletPayShowResultVo> showItems= new ArrayList<>();
	/**
	 * Read from the "orderId" intent extra. If the extra is absent it is null and is still put
	 * into the request map.
	 */
	private String orderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_pay_result);
		loadDialog = createLoadingDialog(R.string.数据加载);
		Intent intent=getIntent();
		orderId=intent.getStringExtra("orderId");
		initWidget();
		sendStatusRequest(1);
	}
	
	/**
	 * Styles the top bar and back button from HQCHApplication.PERSIONCENTER_TOP_COLOR. It uses
	 * topMenuBg and backBtn, which hold views only after initWidget has run.
	 */
	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
		FunctionPublic.setTextColorFromRootView(topMenuBg);
		FunctionPublic.setButtonBg(mContext, backBtn, R.drawable.t_back_new, R.drawable.black_back);
	}	
	
	public final void initWidget(){
		topMenuBg = (RelativeLayout)findViewById(R.id.wallet_payresult_topmenubg);
		listView = (ListView)findViewById(R.id.wallet_payresult_listview);

		backBtn = (Button) findViewById(R.id.wallet_payresult_btn_back);
		loadProgress=(LoadDataProgress)findViewById(R.id.wid_loaddata);

		// The handler must exist before sendStatusRequest runs, because that method hands the
		// current handler field to WebServicePool as the reply target.
		handler = new ResultHandler();
		
		backBtn.setOnClickListener(this);
		
		sendStatusRequest(1);
	}

	/**
	 * Builds the request body as JSON from app id, member id and order id and sends it as the
	 * walletRechargeStatus call. The what code goes to WebServicePool together with the handler;
	 * ResultHandler acts only on code 1, the only code this class uses.
	 */
	private void sendStatusRequest(int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.WALLET_WS, "walletRechargeStatus");
		webServicePool.doRequest(webServicePool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wallet_payresult_btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	private ResultHandler handler;

	/**
	 * Uses the Looper of the thread that creates it, which is the UI thread here because
	 * initWidget runs from onCreate. It reads the reply text from the "soresult" bundle key.
	 */
	private class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String result = data.getString("soresult");
			
			switch (msg.what) {
				case 1:
					// Either error marker, or a reply that YYGYContants.checkResult rejects,
					// counts as a failure. The progress widget then shows an error whose reload
					// callback shows the loading state again and repeats the same request.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
						loadProgress.showError(R.string.加载失败, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								loadProgress.show(R.string.数据加载, true, true, "255");
								sendStatusRequest(1);
							}
						});
					} else {
						loadProgress.hidden();
						// If parsing yields null, the progress stays hidden and the list is left
						// as it was, with no error shown.
						WalletPayResultVo vo= (WalletPayResultVo) JsonParserDyn.parseJson2Vo(result,WalletPayResultVo.class);
						if (vo!=null){
							refreshView(vo);
						}
					}
					
					break;

			}
		}

	}

	private void buildStatusItems(int status){
		// Clearing first stops a repeated result, such as one after a reload, from appending a
		// second set of rows.
		if (showItems!=null)showItems.clear();
		// 固定的前两步：支付成功、充值中
		WalletPayShowResultVo selectVo = new WalletPayShowResultVo();
		// Lines join the rows. The first row has no top line and each later row shows one, while
		// the final row of each switch case hides its bottom line. The two fixed rows are always
		// selected.
		selectVo.setShowTopLine(false);
		selectVo.setTopLineSelect(false);
		selectVo.setSelect(true);
		selectVo.setTitle("支付成功");
		selectVo.setBottomLineSelect(true);
		selectVo.setShowBottomLine(true);
		showItems.add(selectVo);

		selectVo = new WalletPayShowResultVo();
		selectVo.setShowTopLine(true);
		selectVo.setTopLineSelect(true);
		selectVo.setSelect(true);
		selectVo.setTitle("努力充值中");
		selectVo.setRemark("预计5分钟内到账,请关注您的钱包余额");
		selectVo.setBottomLineSelect(true);
		selectVo.setShowBottomLine(true);
		showItems.add(selectVo);

		// Status 0 comes from an unrecognised code in refreshView. It matches no case and leaves
		// only the two fixed rows. Cases 1 and 2 both add a 充值成功 row: it is unselected in case 1
		// and selected in case 2.
		switch (status) {
			case 1:
				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(false);
				selectVo.setSelect(false);
				selectVo.setTitle("充值成功");
				selectVo.setRemark("");
				selectVo.setBottomLineSelect(false);
				selectVo.setShowBottomLine(false);
				showItems.add(selectVo);
				break;
			case 2:
				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("充值成功");
				selectVo.setRemark("");
				selectVo.setBottomLineSelect(false);
				selectVo.setShowBottomLine(false);
				showItems.add(selectVo);
				break;
			// Cases 3 to 5 each add a 充值失败 row followed by a refund row. They differ in the refund
			// title, in its remark, and in whether that last row is selected; case 4 leaves it
			// unselected.
			case 3:
				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("充值失败");
				selectVo.setRemark("已超出充值享受次数,系统自动退款");
				selectVo.setBottomLineSelect(true);
				selectVo.setShowBottomLine(true);
				showItems.add(selectVo);

				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("退款成功");
				selectVo.setRemark("");
				selectVo.setBottomLineSelect(false);
				selectVo.setShowBottomLine(false);
				showItems.add(selectVo);

				break;
			case 4:
				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("充值失败");
				selectVo.setRemark("已超出充值享受次数,系统自动退款");
				selectVo.setBottomLineSelect(true);
				selectVo.setShowBottomLine(true);
				showItems.add(selectVo);

				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(false);
				selectVo.setSelect(false);
				selectVo.setTitle("退款成功");
				selectVo.setRemark("退款成功,所有款项已经原路退回,请注意查收");
				selectVo.setBottomLineSelect(false);
				selectVo.setShowBottomLine(false);
				showItems.add(selectVo);
				break;
			case 5:
				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("充值失败");
				selectVo.setRemark("已超出充值享受次数,系统自动退款");
				selectVo.setBottomLineSelect(true);
				selectVo.setShowBottomLine(true);
				showItems.add(selectVo);

				selectVo = new WalletPayShowResultVo();
				selectVo.setShowTopLine(true);
				selectVo.setTopLineSelect(true);
				selectVo.setSelect(true);
				selectVo.setTitle("退款失败");
				selectVo.setRemark("退款失败,请联系官方人员寻求协助");
				selectVo.setBottomLineSelect(false);
				selectVo.setShowBottomLine(false);
				showItems.add(selectVo);

				break;
		}
	}


	/**
	 * Maps the reply to a display case. Charge status 1 or 2 passes through as is. Charge status 3
	 * is split by refund status 0, 1 or 2 into cases 5, 4 or 3, and anything else stays 0. For
	 * example, chargeStatus 3 with refundStatus 1 gives case 4: four rows ending with an
	 * unselected 退款成功.
	 */
	private void refreshView(WalletPayResultVo vo){
		int status=0;
		if (vo.getChargeStatus()==1){
			status=1;
		}else if (vo.getChargeStatus()==2){
			status=2;
		}else if (vo.getChargeStatus()==3){//充值失败
			if (vo.getRefundStatus()==0){
				status=5;
			}else if (vo.getRefundStatus()==1){
				status=4;
			}else if (vo.getRefundStatus()==2){
				status=3;
			}
		}
		buildStatusItems(status);
		// The adapter is made once, on the first parsed result, with showItems. Later results
		// refill that list in place and only call notifyDataSetChanged.
		if (adapter==null){
			adapter=new WalletPayResultAdapter(showItems,WalletPayResult.this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
}
