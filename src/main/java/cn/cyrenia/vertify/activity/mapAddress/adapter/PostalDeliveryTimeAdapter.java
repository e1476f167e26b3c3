/*
 * Drives both delivery-time pickers from one RecyclerView adapter class, whose mode is fixed by
 * the type passed to the constructor: 1 draws date rows and 2 draws hour rows. The list arrives
 * later through setItemList and is read on each count and bind, so it must be set before the
 * RecyclerView asks for items. Each bound row reports its position to the OnItemClickListener. The
 * holders draw selection from each item's isChecked flag, and the adapter keeps no selection of
 * its own.
 */
package cn.cyrenia.vertify.activity.mapAddress.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.free.PostalDeliveryTimeVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PostalDeliveryTimeAdapter extends RecyclerView.Adapter {

    /**
     * Values for type. One adapter uses only one of them, and the viewType from the RecyclerView
     * is never consulted.
     */
    public final static int DATA_HOLDER_TYPE_DATE = 1;
    public final static int DATA_HOLDER_TYPE_HOUR = 2;

    /**
     * Outlined backgrounds for hour rows, built once in the constructor and shared by every
     * HourHolder. They stay null in date mode, which does not use them.
     */
    public Drawable selectedBg;
    public Drawable normalBg;

    /**
     * Held by reference and null until setItemList is called.
     */
    public ArrayList<PostalDeliveryTimeVo> items;
    public int type;
    public Context context;
    public OnItemClickListener listener;

    public PostalDeliveryTimeAdapter(Context context, int type, OnItemClickListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;

        // Only hour mode needs these shapes. The selected one uses the PERSIONCENTER_TOP_COLOR
        // value and the normal one a grey, and both get the same 4dp and 1dp sizes passed to
        // getShapeBg.
        if (type == DATA_HOLDER_TYPE_HOUR) {
            selectedBg = PublicUtil.getShapeBg(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
                    Color.WHITE,
                    PublicUtil.dip2px(4),
                    PublicUtil.dip2px(1));

            normalBg = PublicUtil.getShapeBg(FunctionPublic.convertColor("CCCCCC"),
                    Color.WHITE,
                    PublicUtil.dip2px(4),
                    PublicUtil.dip2px(1));
        }
    }

    @Override
    public int getItemCount() {
        // Throws if setItemList has not been called yet.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case DATA_HOLDER_TYPE_DATE:
                DateHolder dateHolder = (DateHolder) holder;
                // The click handler is replaced on every bind, so a reused holder reports the
                // position it was bound to last.
                dateHolder.rl_root.setOnClickListener(view -> listener.onClick(position));
                dateHolder.bindData(items.get(position));
                break;
            case DATA_HOLDER_TYPE_HOUR:
                HourHolder hourHolder = (HourHolder) holder;
                hourHolder.rl_root.setOnClickListener(view -> listener.onClick(position));
                hourHolder.bindData(items.get(position));
                break;
        }

    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Picks the layout from the adapter's type, not from viewType. Each mode has its own item
        // layout, but both bind the same view ids.
        switch (type) {
            case DATA_HOLDER_TYPE_DATE:
                View view = inflater.inflate(R.layout.postal_delivery_time_date_item, parent, false);
                return new DateHolder(view);
            case DATA_HOLDER_TYPE_HOUR:
                View view1 = inflater.inflate(R.layout.postal_delivery_time_hour_item, parent, false);
                return new HourHolder(view1);
        }
        return null;
    }

    /**
     * Does not notify the RecyclerView; the dialog follows each call with notifyDataSetChanged.
     */
    public void setItemList(ArrayList<PostalDeliveryTimeVo> list) {
        this.items = list;
    }

    /**
     * Receives the adapter position of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public class DateHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.postal_delivery_time_rl_root)
        public RelativeLayout rl_root;
        @Bind(R.id.postal_delivery_time_tv_show_str)
        public TextView tv_showStr;

        public DateHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A checked date gets a white background and darker text, and other dates get a grey fill
         * and lighter text, so the chosen date stands out.
         */
        public void bindData(PostalDeliveryTimeVo vo) {
            tv_showStr.setText(vo.getTitle());
            if (vo.getIsChecked() == 1) {
                rl_root.setBackgroundColor(Color.WHITE);
                tv_showStr.setTextColor(FunctionPublic.convertColor("333333"));
            } else {
                rl_root.setBackgroundColor(FunctionPublic.convertColor("ECECEC"));
                tv_showStr.setTextColor(FunctionPublic.convertColor("666666"));
            }
        }
    }

    public class HourHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.postal_delivery_time_rl_root)
        public RelativeLayout rl_root;

        @Bind(R.id.postal_delivery_time_tv_show_str)
        public TextView tv_showStr;

        public HourHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Switches the text view between the two shared shape drawables instead of building a new
         * background per row.
         */
        public void bindData(PostalDeliveryTimeVo vo) {
            tv_showStr.setText(vo.getTitle());
            if (vo.getIsChecked() == 1) {
                tv_showStr.setBackground(selectedBg);
                tv_showStr.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            } else {
                tv_showStr.setBackground(normalBg);
                tv_showStr.setTextColor(FunctionPublic.convertColor("999999"));
            }
        }
    }

}
