/*
 * Binds a list of lesson shop orders to rows of a BaseAdapter list, with one reused row view per
 * visible item. getView inflates the row layout only when no recycled view is passed in, and
 * caches the row's child views in a holder stored as the view tag. It then fills the order number,
 * contact phone, creation time, shop picture, shop name, favourite icon and favourite count from
 * the order at that position. Tapping the shop area opens the shop screen for that order's shop.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.lesson.LessonOrderVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

public class LessonShopReceiveListAdapter extends BaseAdapter{

    public LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and read on every getCount and getView call, so it
     * must be non-null before the adapter is attached.
     */
    public ArrayList<LessonOrderVo> vos;
    public Context context;

    public LessonShopReceiveListAdapter(Context context,ArrayList<LessonOrderVo> vos){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.vos = vos;
    }

    @Override
    public int getCount() {
        return vos.size();
    }

    @Override
    public Object getItem(int position) {
        return vos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must tell rows apart by position or by getItem rather
        // than by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopReceiveViewHolder holder;

        // Only a fresh row inflates the layout and looks up its children. A recycled row reuses
        // the holder saved in its tag, so that tag must always be a ShopReceiveViewHolder.
        if(convertView == null){
            holder = new ShopReceiveViewHolder();
            convertView = inflater.inflate(R.layout.lesson_shop_reserve_item,null);
            holder.numberText = convertView.findViewById(R.id.lesson_shop_receive_item_text_number);
            holder.phoneText = convertView.findViewById(R.id.lesson_shop_receive_item_text_phone);
            holder.timeText = convertView.findViewById(R.id.lesson_shop_receive_item_text_time);
            holder.shopLayout = convertView.findViewById(R.id.lesson_shop_receive_item_ll_shop);
            holder.shopPic = convertView.findViewById(R.id.lesson_shop_receive_item_image_shopPic);
            holder.shopNameText = convertView.findViewById(R.id.lesson_shop_receive_item_text_shopName);
            holder.favIcon = convertView.findViewById(R.id.lesson_shop_receive_item_image_shopIsFav);
            holder.favCountText = convertView.findViewById(R.id.lesson_shop_receive_item_text_shopFavCount);
            convertView.setTag(holder);
        }else {
            holder = (ShopReceiveViewHolder)convertView.getTag();
        }
        LessonOrderVo vo = vos.get(position);
        // The resource label is joined directly to the number with nothing in between; for
        // example, number 1024 appears as the label immediately followed by 1024.
        holder.numberText.setText(YYGYContants.getResourceTxt(R.string.预约ID) + vo.getNumber());
        holder.phoneText.setText(vo.getContactPhone());
        holder.timeText.setText(vo.getCreateTime());
        FunctionPublic.setImageUrl(context, holder.shopPic, vo.getShopPic(), false, 10);
        holder.shopNameText.setText(vo.getShopName());
        // A favourite flag of exactly 1 picks the selected icon; any other value, 0 included,
        // shows the plain one.
        holder.favIcon.setBackgroundResource(vo.getShopIsFav()==1? R.drawable.dyn_msg_collection_sel : R.drawable.dyn_msg_collection);
        holder.favCountText.setText(String.valueOf(vo.getShopFavCount()));
        // The listener is replaced on every bind, so a recycled row always opens the shop of the
        // order it currently shows, passed as the groupId extra.
        holder.shopLayout.setOnClickListener(v ->{
            Intent in = new Intent(context, NewShopAct.class);
            in.putExtra("groupId", vo.getShopId());
            context.startActivity(in);
        });
        return convertView;
    }

    public class ShopReceiveViewHolder{
        public TextView numberText;
        public TextView phoneText;
        public TextView timeText;

        public LinearLayout shopLayout;
        public RemoteImageView shopPic;
        public TextView shopNameText;
        public ImageView favIcon;
        public TextView favCountText;
    }
}
