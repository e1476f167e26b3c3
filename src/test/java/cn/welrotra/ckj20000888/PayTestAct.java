/*
 * A BasePayAct subclass for tests that reads an order's id, price, currency, title and business
 * type from the intent extras. It adds a PayTypeWidget2, a button and a result text to rootLayout,
 * then asks the widget to load pay types from the server. The widget's selection listener records
 * the chosen PayTypeVo, and its load-finished listener passes the price to setWalletMoneyStatus.
 * The button builds a PayParamVo from that selection and hands it to jump2DiffPay. doPayResult
 * reports success by storing the pay type and showing the success text.
 */
package cn.welrotra.ckj20000888;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.payAct.BasePayAct;

/**
 * A pay screen as the order screens of the platform make them on BasePayAct (LiveServiceOrderPay's
 * jumpToPay): the order from the extras, the pay type widget, a pay button, and what doPayResult says.
 */
public class PayTestAct extends BasePayAct {

	public PayTypeWidget2 payTypeWidget;
	public Button payButton;
	public TextView resultText;
	/**
	 * Null until the widget reports a selection; pay() expects a selection to have been made.
	 */
	public PayTypeVo payTypeVo;
	/** the pay type doPayResult reported as paid, 0 before */
	public int paidWith;

	public String orderId, price, currency, title;
	public int businessType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("orderId");
		price = getIntent().getStringExtra("price");
		currency = getIntent().getStringExtra("currency");
		title = getIntent().getStringExtra("title");
		// Defaults to 1 when absent; the same value goes to the widget request, the PayParamVo and
		// the PayPal custom parameter.
		businessType = getIntent().getIntExtra("businessType", 1);

		payTypeWidget = new PayTypeWidget2(this);
		payButton = new Button(this);
		resultText = new TextView(this);
		rootLayout.addView(payTypeWidget);
		rootLayout.addView(payButton);
		rootLayout.addView(resultText);

		payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
			@Override
			public void onPaytypeSelect(int id, String param, PayTypeVo vo) {
				payTypeVo = vo;
			}
		});
		payTypeWidget.setOnPaytypeLoadFinishListener(new PayTypeWidget2.OnPaytypeLoadFinishListener() {
			@Override
			public void onLoadFinish() {
				// The wallet status receives the order's price only after the pay types have
				// loaded.
				payTypeWidget.setWalletMoneyStatus(price);
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		// Started last, after both listeners are attached, so they are in place before any reply
		// is delivered.
		payTypeWidget.startGetPayTypeFromServer(orderId, null, businessType, 2);
	}

	private void pay() {
		PayParamVo payParamVo = new PayParamVo();
		payParamVo.setPayType(payTypeVo.getPayType());
		payParamVo.setPlatFormType(payTypeVo.getPlatformType());
		payParamVo.setOrderId(orderId);
		payParamVo.setTotalPrice(price);
		payParamVo.setBusinessType(businessType);
		payParamVo.setMoneyFlag(currency);
		// Pay type 4 also gets a PaypalPayParam. With CLIENT_FLAG "20000263", businessType 1 and
		// orderId "88", for example, the custom parameter is "20000263_1_88".
		if (4 == payTypeVo.getPayType()) {
			PaypalPayParam paypalPayParam = new PaypalPayParam();
			paypalPayParam.setMoneyFlag(currency);
			paypalPayParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_" + businessType + "_" + orderId);
			paypalPayParam.setPrice(price);
			paypalPayParam.setTitle(title);
			payParamVo.setPayParam(paypalPayParam);
			payParamVo.setPayPalClientId(payTypeVo.getPayPalClientId());
		}
		// Other pay types go through with only the common fields set above.
		jump2DiffPay(payParamVo);
	}

	@Override
	public void doPayResult(boolean success, String cardNum, int payType) {
		// A failed result changes nothing, so paidWith stays 0 and the text stays as it was;
		// cardNum is not used.
		if (success) {
			paidWith = payType;
			resultText.setText(R.string.支付成功);
		}
	}

	@Override
	public void setTopMenuViewColor() {
	}
}
