/*
 * Drives a RecyclerView with two row kinds, chosen by each WalletMoneyItemVo's getDateType(): 0 is
 * a group title and 1 is a selectable amount. getItemViewType passes that value to
 * onCreateViewHolder, which inflates the matching layout, and onBindViewHolder casts the holder
 * back using the same value. Only amount rows take clicks, and each click is forwarded with the
 * row's position to the listener set through setOnItemClickListener.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.person.WalletMoneyItemVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

public class WalletPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves items
     * null.
     */
    public List<WalletMoneyItemVo> items = new ArrayList<WalletMoneyItemVo>();

    public WalletPayAdapter(Context context, List<WalletMoneyItemVo> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Callback for taps on amount rows; it receives the row's root view and its position.
     */
    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public OnItemClickListener listener;


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must be 0 or 1, the only types that onCreateViewHolder builds.
        return items.get(position).getDateType();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(items.get(position).getGroupTitle());
                break;
            case 1:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.moneyView.setText(YYGYContants.moneyFlag + items.get(position).getPrice());
                // When getChargeDesc() counts as null, the gift line is emptied and set to GONE so
                // the row closes up. Otherwise that text is shown.
                if(StringUtil.isNull(items.get(position).getChargeDesc())) {
                    itemViewHolder.giftView.setText("");
                    itemViewHolder.giftView.setVisibility(View.GONE);
                }else{
                    itemViewHolder.giftView.setText(items.get(position).getChargeDesc());
                    itemViewHolder.giftView.setVisibility(View.VISIBLE);
                }

                // The check mark follows isSelect() only when the row is bound, so a change in
                // selection needs a rebind before it shows.
                if (items.get(position).isSelect()) {
                    itemViewHolder.flagView.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.flagView.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                return new TitleViewHolder(inflater.inflate(R.layout.wallet_pay_item_title, parent, false));
            case 1:
		        final ItemViewHolder itemHolder = new ItemViewHolder(inflater.inflate(R.layout.wallet_pay_item, parent, false));
                // The listener field is read at click time, so a listener set after the holder was
                // created still receives the click.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        if (listener != null) {
					        // The position is looked up at click time, so it reflects the holder's
					        // current place in the list.
					        listener.onClick(itemHolder.itemView, itemHolder.getPosition());
				        }
			        }
		        });

                return itemHolder;

        }
        // Reached only for view types other than 0 and 1.
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the single TextView of a group-title row.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.wallet_pay_item_title);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView moneyView;
	    public TextView giftView;
        public ImageView flagView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            moneyView = (TextView) itemView.findViewById(R.id.wallet_pay_item_money);
            flagView = (ImageView) itemView.findViewById(R.id.wallet_pay_item_flag);
	        giftView = (TextView) itemView.findViewById(R.id.wallet_pay_item_money_gift);

        }

    }
}
