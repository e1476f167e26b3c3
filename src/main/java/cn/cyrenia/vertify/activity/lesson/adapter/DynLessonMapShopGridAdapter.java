/*
 * Binds fixed-width store cards for a RecyclerView. Each card shows all of a store's pictures side
 * by side, its name, score, comment and booking counts, open state, distance, hours and favourite
 * state. onCreateViewHolder inflates a card and forces its width to itemWidth, and
 * onBindViewHolder fills the holder's views from the SimpleShopVo at that position. Taps on the
 * card, its phone area and its location area go to the ItemClickListener along with the row's
 * position.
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
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.vo.lesson.SimpleShopVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * J动态主页-地图-门店-grid adapter
 *
 */
public class DynLessonMapShopGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<SimpleShopVo> shopList;
    private ItemClickListener listener;
    /**
     * This is the gap in pixels placed to the left of every picture after the first.
     */
    private int dp_4 = PublicUtil.dip2px(4f);
    private int dp_10 = PublicUtil.dip2px(26);
    /**
     * The width in pixels comes from the caller, and every card gets this same width whatever the
     * item layout declares.
     */
    private int itemWidth;//item的宽度

    public DynLessonMapShopGridAdapter(Context context, ArrayList<SimpleShopVo> shopList, int itemWidth, ItemClickListener listener) {
        this.context = context;
        this.shopList = shopList;
        this.itemWidth = itemWidth;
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
        ShopGridViewHolder shopGridViewHolder = (ShopGridViewHolder) holder;
        SimpleShopVo shopVo = shopList.get(position);

        //1图片
        shopGridViewHolder.imageLayout.removeAllViews();
        for (int i = 0; i < shopVo.getPicUrl().size(); i++) {
            PicListVo picListVo = shopVo.getPicUrl().get(i);
            RemoteImageView image = new RemoteImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageUrl(picListVo.getPicUrl());

            // A width of 0 with weight 1 splits the strip equally. With 3 pictures, each gets a
            // third of the width left after the gaps, and the 2nd and 3rd each carry a 4dp left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = dp_4;
            }
            image.setLayoutParams(params);
            shopGridViewHolder.imageLayout.addView(image);
        }
        //2店名
        shopGridViewHolder.shopNameText.setText(shopVo.getShopName());
        //3评分
        FunctionPublic.setRating(shopGridViewHolder.ratingBar, shopVo.getCommScore());
        // The same score value drives both the star bar and the number text.
        shopGridViewHolder.scoreText.setText(shopVo.getCommScore());
        shopGridViewHolder.commentText.setText(YYGYContants.getResourceTxt(R.string.有) + shopVo.getCommCount() + YYGYContants.getResourceTxt(R.string.人评价));
        shopGridViewHolder.receiveText.setText(YYGYContants.getResourceTxt(R.string.有) + shopVo.getReceiveCount() + YYGYContants.getResourceTxt(R.string.人预约));
        //4休息
        shopGridViewHolder.restText.setText(YYGYContants.getResourceTxt(shopVo.getIsRest() == 0 ? R.string.营业中 : R.string.休息中));
        shopGridViewHolder.restText.setBackground(context.getResources().getDrawable(shopVo.getIsRest() == 0 ? R.drawable.shape_corner2_07c160 : R.drawable.shape_corner2_fc5832));
        //5距离
        shopGridViewHolder.distanceText.setText(shopVo.getDistance());
        //6营业时间
        shopGridViewHolder.businessTimeText.setText(shopVo.getBusinessTime());
        //7收藏
        shopGridViewHolder.favImage.setBackgroundColor(FunctionPublic.convertColor(shopVo.getIsFav() == 0 ? "#333333" : HQCHApplication.PERSIONCENTER_TOP_COLOR));
        shopGridViewHolder.favImage.setImageResource(shopVo.getIsFav() == 0 ? R.drawable.icon_fav2 : R.drawable.icon_fav2_selected);
        //1.切圆角
        ImgUtil.clipViewCornerByDp(shopGridViewHolder.rootLayout, 4 * 3);
        //底部颜色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, shopGridViewHolder.phoneImage);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, shopGridViewHolder.locationImage);
        //点击事件
        shopGridViewHolder.rootLayout.setOnClickListener(v -> listener.onClick(position));
        shopGridViewHolder.phoneLayout.setOnClickListener(v -> listener.onCallPhone(position));
        shopGridViewHolder.locationLayout.setOnClickListener(v -> listener.onLocation(position));
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lesson_map_shop_grid_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // inflate with the parent but without attaching gives the view layout params from that
        // parent, and overwriting their width makes every card itemWidth wide.
        layoutParams.width = itemWidth;
        ShopGridViewHolder viewHolder = new ShopGridViewHolder(view);
        return viewHolder;
    }

    public void setItemList(ArrayList<SimpleShopVo> list) {
        // This only swaps the list reference, so the caller must notify the adapter before the new
        // stores are drawn.
        shopList = list;
    }
    static class ShopGridViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;//item
        LinearLayout imageLayout;//图片
        LinearLayout favLayout;//收藏
        LinearLayout phoneLayout;//打电话
        ImageView phoneImage;//我们主题的底色...
        LinearLayout locationLayout;//定位
        ImageView locationImage;//定位-底色
        TextView shopNameText;//店铺名称
        TextView scoreText;//评分
        TextView commentText;//评价（多少人）
        TextView receiveText;//被预约
        TextView restText;//关店
        TextView distanceText;//距离
        TextView businessTimeText;//营业时间
        TextView favText;//收藏
        RatingBar ratingBar;
        ImageView favImage;

        public ShopGridViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so each bind only sets their content.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.lesson_map_shop_ll_root);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.lesson_map_shop_ll_image);
            favLayout = itemView.findViewById(R.id.lesson_map_shop_ll_fav);
            phoneLayout = itemView.findViewById(R.id.lesson_map_shop_ll_phone);
            phoneImage = itemView.findViewById(R.id.lesson_map_shop_image_phone);
            locationLayout = itemView.findViewById(R.id.lesson_map_shop_ll_location);
            locationImage = itemView.findViewById(R.id.lesson_map_shop_image_location);
            shopNameText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_shopName);
            scoreText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_score);
            commentText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_comment);
            receiveText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_receive);
            restText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_rest);
            distanceText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_distance);
            businessTimeText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_businessTime);
            favText = (TextView) itemView.findViewById(R.id.lesson_map_shop_text_fav);
            ratingBar = (RatingBar) itemView.findViewById(R.id.lesson_map_shop_rating_score);
            favImage = (ImageView) itemView.findViewById(R.id.lesson_map_shop_image_fav);//第①步骤:获取item里面的控件实例
        }
    }

    /**
     * 点击事件
     */
    public interface ItemClickListener {
        /**
         * Each callback receives the position the row was bound at.
         */
        void onClick(int position);

        void onFav(int position);

        void onCallPhone(int position);

        void onLocation(int position);

    }
}
