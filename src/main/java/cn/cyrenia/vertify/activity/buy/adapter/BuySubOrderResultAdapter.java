/*
 * List adapter for orders that were just submitted. Each row shows title, order number and price,
 * and holds a payment-type widget that loads its options from the server for that order, plus a
 * pay button. Choices and pay taps go out through OnPayTypeChangeListener together with the row
 * position. Rows are built once per position and cached in rows, so each widget loads once and
 * keeps its choice while the list scrolls.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.payAct.BuySubOrderResult;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * 刚提交的订单：每个订单一行，显示名称、订单号、金额，自带支付方式选择和“在线支付”按钮
 */
public class BuySubOrderResultAdapter extends BaseAdapter {

    public interface OnPayTypeChangeListener {
        void onTypeChange(int pos, int payType, PayTypeVo payVo);

        void onPayOnLine(int position);
    }

    public LayoutInflater inflater;
    public ArrayList<BuyOrderVo> orders;
    /**
     * Set through the setter; while it is null, choices and pay taps are dropped.
     */
    public OnPayTypeChangeListener listener;
    // 每行的支付方式是从服务端取的，行不复用，按位置保存
    public View[] rows;

    /** payAct：付款的页面，选择和付款都经 listener 交给它 */
    public BuySubOrderResultAdapter(Context context, ArrayList<BuyOrderVo> orders, BuySubOrderResult payAct) {
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        // The cache is sized once here, so the order list must not grow after construction.
        this.rows = new View[orders.size()];
    }

    public void setOnPayTypeChangeListener(OnPayTypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are ignored; a cached row is returned as is.
        if (rows[position] != null) {
            return rows[position];
        }
        final BuyOrderVo order = orders.get(position);
        View row = inflater.inflate(R.layout.buy_suborderresult_item, parent, false);
        ((TextView) row.findViewById(R.id.buy_suborderresult_item_tv_title)).setText(order.getTitle());
        ((TextView) row.findViewById(R.id.buy_suborderresult_item_tv_ordernum))
                .setText(YYGYContants.getResourceTxt(R.string.订单号) + order.getOrderNumber());
        ((TextView) row.findViewById(R.id.buy_suborderresult_item_tv_price))
                .setText(YYGYContants.moneyFlag + order.getTotalPrice());

        final PayTypeWidget2 payTypeWidget = (PayTypeWidget2) row.findViewById(R.id.buy_suborderresult_item_paytype);
        payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
            @Override
            public void onPaytypeSelect(int payType, String param, PayTypeVo vo) {
                if (listener != null) {
                    // position is captured per row, so the callback reports the row it came from.
                    listener.onTypeChange(position, payType, vo);
                }
            }
        });
        // The wallet status can only be set once the payment types have arrived, so it is done
        // when loading finishes.
        payTypeWidget.setOnPaytypeLoadFinishListener(new PayTypeWidget2.OnPaytypeLoadFinishListener() {
            @Override
            public void onLoadFinish() {
                // 钱包余额须多于订单金额
                payTypeWidget.setWalletMoneyStatus(order.getTotalPrice());
            }
        });
        // The listeners are set before the request starts, so no selection or load-finish event is
        // missed.
        payTypeWidget.startGetPayTypeFromServer(order.getId(), null, 1, 2);

        row.findViewById(R.id.buy_suborderresult_item_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayOnLine(position);
                }
            }
        });
        // Caching the row means later calls return it without inflating again or repeating the
        // server request.
        rows[position] = row;
        return row;
    }
}
