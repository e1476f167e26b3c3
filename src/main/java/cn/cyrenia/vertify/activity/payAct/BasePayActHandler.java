/*
 * Receives the payment activity's background replies as handler messages and carries each payment
 * step forward. Every message first closes the loading dialog. The switch on msg.what then picks
 * the step: it reads the Alipay SDK result, starts Alipay or WeChat payment from a server
 * signature, opens an H5 payment screen, fetches a Braintree token, or reports a points or
 * server-confirmed payment. It shares state with the activity through its fields loadDialog,
 * currentPayParamVo and mBrainTreeToken. The constructor must run before any message is sent,
 * because it installs the handler into the activity.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.mcd.vo.buy.BuyBrainTreeVo;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的handler
 *
 */
public class BasePayActHandler {
	/**
	 * Owning activity; every branch reads its fields and calls back into it to show toasts, start
	 * screens or report the result.
	 */
	private BasePayAct payAct;

	/**
	 * Creating the handler here makes payAct.mHandler deliver into handleMessage. The no-Looper
	 * Handler constructor binds to the calling thread's Looper, so this must be called on a thread
	 * that has one, normally the main thread.
	 */
	public BasePayActHandler(BasePayAct payAct) {
		this.payAct = payAct;
		payAct.mHandler = new MessageHandler();
	}
	
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			// Server replies arrive as a JSON string under the "soresult" key. Cases 7 and 8 read
			// msg.obj instead, so for them this can be null.
			String soResult = msg.getData().getString("soresult");

			// 隐藏加载框
			if (payAct != null) {
				// Runs for every message before dispatch, so each case starts with the dialog
				// closed. Later dismiss calls repeat this.
				if (payAct.loadDialog != null) {
					payAct.loadDialog.dismiss();
				}
			}

			BuySignVo signVo;
			switch (msg.what) {

			// msg.obj is the raw Alipay result string. Only "9000" reports success (type 8).
			// "8000" (pending) and "6001" (cancelled) only show a toast and do not call
			// doPayResult. Any other status, for example "4000", shows a toast and reports
			// failure.
			case 7:
				// 支付宝本地支付结果
				// 返回码含义，此处直接用的支付宝，用的是'9000'
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultInfo, "9000")) {
					payAct.doPayResult(true, null, 8);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000” 支付结果确认中
					if (TextUtils.equals(resultInfo, "8000")) {
						payAct.initToast(YYGYContants
								.getResourceTxt(R.string.支付结果确认中), 0);
					} else if (TextUtils.equals(resultInfo, "6001")) {
						payAct.initToast(YYGYContants.getResourceTxt(R.string.用户取消), 0);
					} else {
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败),
								0);
						// 其他值就可以判断为支付失败
						payAct.doPayResult(false, null, 8);
					}
				}
				break;
			// Overseas Alipay signing. A reply that parses but has a null sign stops with a toast.
			// Otherwise both the signed string and the sign go to payZFBOverSeas.
			case 5:
				// 支付宝海外版获取签名
				signVo = (BuySignVo) JsonParserBuy.parseJson2Vo(soResult,
						BuySignVo.class);

				if (signVo != null) {
					//返回成功
					if (signVo.getSign() == null) {
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants
								.getResourceTxt(R.string.支付失败签名为空), 0);
					} else {
						payAct.payZFBOverSeas(signVo.getSignStr(),
								signVo.getSign());
					}
				} else {
					payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败请重试), 0);
					payAct.loadDialog.dismiss();
				}
				break;
			// msg.obj is unboxed to a boolean. On true, it requests the overseas signature for the
			// current order. This needs currentPayParamVo set before the message arrives, since
			// both the order id and the business type come from it.
			case 8:
				//返回结果
				boolean result = (Boolean)msg.obj;
				if(result){
					payAct.getZFBSignOverSeas(payAct.currentPayParamVo.getOrderId(), "getAliPaySignOverseas",payAct.currentPayParamVo.getBusinessType());
				}else{
					payAct.loadDialog.dismiss();
					payAct.initToast(YYGYContants.getResourceTxt(R.string.支付宝账号无效请检查), 0);
				}
				
				break;
			// The whole reply is parsed as WeChat signing data. The package field is always
			// overwritten with the fixed "Sign=WXPay" before payment starts, whatever the server
			// sent.
			case 9:
				if (payAct.checkResult(soResult, YYGYContants.getResourceTxt(R.string.微信签名获取失败请),
						YYGYContants.getResourceTxt(R.string.调用微信支付))) {
					BuyWeiXinSignVo weixinSignVo = (BuyWeiXinSignVo) JsonParserBuy
							.parseJson2Vo(soResult, BuyWeiXinSignVo.class);

					WeiXinShareUtil util = new WeiXinShareUtil(payAct,
							weixinSignVo.getAppid());

					weixinSignVo.setPackageStr("Sign=WXPay");

					util.weiXinPay(weixinSignVo);
				}
				break;
			// Same as case 9, but the signing data is nested under the reply's "sign" node. That
			// node is extracted first, and a null or empty node ends handleMessage with a toast.
			case 20:
				// 从返回结果的sign节点获取微信签名
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.微信签名获取失败请),
								YYGYContants.getResourceTxt(R.string.调用微信支付))) {
					String returnStr = JsonParserBuy.parseNodeResult(
							soResult, "sign");
					if (StringUtil.isNull(returnStr)) {
						payAct.initToast(YYGYContants
								.getResourceTxt(R.string.微信签名获取失败请));
						return;
					}
					BuyWeiXinSignVo weixinSignVo = (BuyWeiXinSignVo) JsonParserBuy
							.parseJson2Vo(returnStr, BuyWeiXinSignVo.class);

					WeiXinShareUtil util = new WeiXinShareUtil(
							payAct, weixinSignVo.getAppid());

					weixinSignVo.setPackageStr("Sign=WXPay");

					util.weiXinPay(weixinSignVo);
				}
				break;
			// Domestic Alipay. Unlike case 5, StringUtil.isNull also rejects an empty sign, and
			// only the sign is passed to payZFB.
			case 19:

				signVo = (BuySignVo) JsonParserBuy.parseJson2Vo(soResult,
						BuySignVo.class);

				if (signVo == null) {
					payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败请重试), 0);
					payAct.loadDialog.dismiss();
				} else {

					if (StringUtil.isNull(signVo.getSign())) {
						payAct.initToast(
								YYGYContants
										.getResourceTxt(R.string.支付失败签名为空),
								0);
						payAct.loadDialog.dismiss();
					} else {
						payAct.payZFB(signVo.getSign());
					}
				}
				break;
			// H5 pattern shared by cases 10 to 17. Read the URL from a case-specific key and pass
			// it as "url". Pass currentPayParamVo inside a Bundle under "bund". Start for result
			// so onActivityResult can tell the flows apart by request code. A missing key throws
			// JSONException, which closes the dialog and shows a toast.
			case 10:
				//打开支付宝H5webview
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("aliPayUrl");
						Intent intent = new Intent(payAct, YanbandZFBH5Pay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 201);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			// Request code 204 is also used by case 17, so the code alone does not separate these
			// two flows.
			case 11:
				//打开KG支付h5webview
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("kgPayUrl");
						Intent intent = new Intent(payAct, KGPay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 204);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			case 12:
				//打开EC支付H5webview
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("ecPayUrl");
						Intent intent = new Intent(payAct, TWECPay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 203);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			// Cases 13, 14 and 15 all use request code 205 and differ only in the JSON key and the
			// screen started.
			case 13:
				// 获取paypal支付链接
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.获取支付链接失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("payPalPayUrl");
						Intent intent = new Intent(payAct, PaypalH5Pay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 205);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.获取支付链接失败));
					}
				}
				break;
			case 14:
				// 获取stripeh5支付链接
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.获取支付链接失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("stripePayUrl");
						Intent intent = new Intent(payAct, StripeH5Pay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 205);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.获取支付链接失败));
					}
				}
				break;
			case 15:
				// 获取paypal h5支付链接
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.获取支付链接失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("payPalUrl");
						Intent intent = new Intent(payAct, YanbandPayPalH5Pay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 205);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.获取支付链接失败));
					}
				}
				break;
			// This case reads the generic "payUrl" key and uses request code 207.
			case 16:
				// 获取stripesofort支付链接
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.获取支付链接失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("payUrl");
						Intent intent = new Intent(payAct, YanbandSofortH5Pay.class);
						intent.putExtra("url", url);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 207);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.获取支付链接失败));
					}
				}
				break;
			// Both "url" and "schemaUrl" are required. If either is missing, getString throws and
			// the payment screen is not opened.
			case 17:
				//日本paypay
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						String url = jsonObject.getString("url");
						String schemaUrl = jsonObject.getString("schemaUrl");
						Intent intent = new Intent(payAct, JPPaypayH5Pay.class);
						intent.putExtra("url", url);
						intent.putExtra("schemaUrl", schemaUrl);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("payParamVo", payAct.currentPayParamVo);
						intent.putExtra("bund", bundle2);
						payAct.startActivityForResult(intent, 204);
					} catch (JSONException e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			// No screen is opened. The activity's own result path runs directly with request code
			// 209, RESULT_OK and a null Intent, so that path gets no extras.
			case 18:
				//直接按支付结果回调处理
				if(payAct != null &&  payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)){
					try {
						payAct.onActivityResult(209, Activity.RESULT_OK, null);
					} catch (Exception e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			// The reply is parsed with JsonParserUtil into a PayParamVo. Unlike the H5 cases,
			// currentPayParamVo is put directly as the "payParamVo" extra, not inside a "bund"
			// Bundle. A reply that fails to parse shows a parameter-error toast instead of opening
			// the screen.
			case 103:
				// Stripe Google Pay
				if (payAct != null && payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					try {
						payAct.loadDialog.dismiss();
						PayParamVo vo = (PayParamVo) JsonParserUtil.parseJson2Vo(soResult, PayParamVo.class);
						if(vo != null){
							Intent intent = new Intent(payAct, StripeGooglePay.class);
							intent.putExtra("stripeParam",vo);
							intent.putExtra("payParamVo", payAct.currentPayParamVo);
							payAct.startActivityForResult(intent, 210);
						}else{
							payAct.loadDialog.dismiss();
							payAct.initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
						}
					} catch (Exception e) {
						e.printStackTrace();
						payAct.loadDialog.dismiss();
						payAct.initToast(YYGYContants.getResourceTxt(R.string.支付失败));
					}
				}
				break;
			// The token is stored in the shared field mBrainTreeToken before
			// startBrainTreePayOnTokenReturn is called. An empty token, or a failed checkResult,
			// stops the flow with the dialog closed.
			case 101:{
				//获取braintree的token
				if (payAct
						.checkResult(soResult,
								"token获取失败", null)) {
					BuyBrainTreeVo returnVo = (BuyBrainTreeVo) JsonParserDyn.parseJson2Vo(soResult, BuyBrainTreeVo.class);
					payAct.mBrainTreeToken = returnVo.getBraintreeToken();
					if(StringUtil.isNotNull(payAct.mBrainTreeToken)){
						payAct.startBrainTreePayOnTokenReturn();
					}else {
						payAct.initToast("token获取失败");
						payAct.loadDialog.dismiss();
					}

				}else{
					payAct.loadDialog.dismiss();
				}
				break;
			}
			// A success text is passed to checkResult. The reported payment type comes from
			// currentPayParamVo rather than a fixed number.
			case 102:
				// 积分支付
				if (payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败),
								YYGYContants.getResourceTxt(R.string.支付成功))) {
					// 支付成功后去自己的方法
					payAct.doPayResult(true, null, payAct.currentPayParamVo
							.getPayType());
				}
				break;
			// Success requires both a non-null RetVo parse and a passing checkResult; it is then
			// reported with fixed type 4.
			case 100: {
				// 解析返回结果，服务端确认成功后按支付成功处理
				RetVo retVo = (RetVo) JsonParserDyn.parseJson2Vo(soResult, RetVo.class);
				if (retVo != null && payAct
						.checkResult(soResult,
								YYGYContants.getResourceTxt(R.string.支付失败), null)) {
					payAct.doPayResult(true, null, 4);
				}
				break;
			}
			// Unknown message codes are ignored; the loading dialog has already been dismissed
			// above.
			default:
				break;
			}
			
			
			
		}
	}
}
