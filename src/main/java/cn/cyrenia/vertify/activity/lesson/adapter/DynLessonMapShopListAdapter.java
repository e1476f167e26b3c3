/*
 * Binds one row per store in a RecyclerView list. Each row shows a cover image, name, distance,
 * score with stars, comment and booking counts, open state and hours, all taken from the
 * SimpleShopVo at that position. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder. A tap anywhere on a row reports its position to ItemClickListener.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.lesson.SimpleShopVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * J动态主页-地图-门店-list adapter
 *
 */
public class DynLessonMapShopListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<SimpleShopVo> shopList;
    private ItemClickListener listener;

    public DynLessonMapShopListAdapter(Context context, ArrayList<SimpleShopVo> shopList, ItemClickListener listener) {
        this.context = context;
        this.shopList = shopList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        ShopListViewHolder shopListViewHolder = (ShopListViewHolder) holder;
        SimpleShopVo shop = shopList.get(position);

        //1图片
        String imgUrl = "";
        // Only the first picture is shown. A store with an empty picture list passes the empty URL
        // to the image helper.
        if (shop.getPicUrl().size() > 0) {
            PicListVo firstPic = shop.getPicUrl().get(0);
            imgUrl = firstPic.getPicUrl();
        }
        FunctionPublic.setImageUrl(context, shopListViewHolder.shopImage, imgUrl, false, 10);
        //2标题
        shopListViewHolder.titleText.setText(shop.getShopName());
        //3距离
        shopListViewHolder.distanceText.setText(shop.getDistance());
        //4评分
        FunctionPublic.setRating(shopListViewHolder.ratingBar, shop.getCommScore());
        // The same score value drives both the star bar and the number text.
        shopListViewHolder.ratingText.setText(shop.getCommScore());
        shopListViewHolder.commentText.setText(YYGYContants.getResourceTxt(R.string.有) + shop.getCommCount() + YYGYContants.getResourceTxt(R.string.人评价));
        //5被预约
        shopListViewHolder.receiveText.setText(YYGYContants.getResourceTxt(R.string.有) + shop.getReceiveCount() + YYGYContants.getResourceTxt(R.string.人预约));
        //6营业
        shopListViewHolder.restText.setText(YYGYContants.getResourceTxt(shop.getIsRest() == 0 ? R.string.营业中 : R.string.休息中));
        // An isRest of 0 picks the open text and first background, and any other value picks the
        // resting text and second background.
        shopListViewHolder.restText.setBackground(context.getResources().getDrawable(shop.getIsRest() == 0 ? R.drawable.shape_corner2_07c160 : R.drawable.shape_corner2_fc5832));
        //7营业时间
        shopListViewHolder.timeText.setText(shop.getBusinessTime());

        // The position is captured at bind time. The listener is called without a null check, so
        // it must be supplied.
        shopListViewHolder.rootLayout.setOnClickListener(v -> listener.onClick(position));

    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lesson_map_shop_list_item, parent, false);
        ShopListViewHolder viewHolder = new ShopListViewHolder(view);
        return viewHolder;
    }

    public void setItemList(ArrayList<SimpleShopVo> list) {
        // This only swaps the list reference, and the caller must notify the adapter to redraw.
        shopList = list;
    }
    /**
     * 点击事件
     */
    public interface ItemClickListener {
        /**
         * Receives the position the tapped row was bound at.
         */
        void onClick(int position);
    }

    static class ShopListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;//item
        ImageView shopImage;//图片
        TextView titleText;//标题
        TextView distanceText;//距离
        RatingBar ratingBar;
        TextView ratingText;
        TextView commentText;//评价（多少人）
        TextView receiveText;//被预约
        TextView restText;//关店
        TextView timeText;//营业时间

        public ShopListViewHolder(View itemView) {
            super(itemView);

            // These ids belong to the list-item layout and are looked up once per holder.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.lesson_map_shop_ll_root);
            shopImage = (ImageView) itemView.findViewById(R.id.lesson_map_shop_image);
            titleText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_title);
            distanceText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_distance);
            ratingBar = (RatingBar) itemView.findViewById(R.id.lesson_map_shop_bar_rating);
            ratingText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_rating);
            commentText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_comment);
            receiveText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_receive);
            restText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_rest);
            timeText = (TextView) itemView.findViewById(R.id.lesson_map_shop_tv_time);
        }
    }
}
