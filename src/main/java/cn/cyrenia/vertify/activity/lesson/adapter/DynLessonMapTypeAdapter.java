/*
 * Shows a row of category chips, one of which is highlighted with the theme color, white text and
 * the category's selected icon. selectedPosition starts at 1, and the constructor reports that
 * choice to the listener at once, so the caller's first load runs before any row is drawn.
 * selectedHolder remembers the holder last drawn as selected, so a tap can restore it to the plain
 * look without rebinding. Taps at position 0 are reported but never move the highlight.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.threeLevelType.CategoryVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DynLessonMapTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<CategoryVo> categories;
    private OnItemClickListener listener;
    /**
     * This is the index of the highlighted chip. Only selectItem changes it, and a tap at position
     * 0 never reaches selectItem.
     */
    private int selectedPosition = 1;
    private TypeViewHolder selectedHolder;

    public DynLessonMapTypeAdapter(Context context, ArrayList<CategoryVo> categories, OnItemClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        // The listener is used here without a check, so it must be non-null even though the click
        // handler tests for null.
        this.listener.onClick(selectedPosition);//默认选中第1项
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private void deselectCurrent() {
        // The remembered holder may have been recycled for another row. It is restored only while
        // it still shows the selected position, and otherwise the next bind draws that row plain.
        if (selectedHolder.getAdapterPosition() != selectedPosition) {
            return;
        }
        // Restores the same icon, dark text and rounded white background that the unselected
        // branch of bind applies.
        selectedHolder.iconImage.setImageUrl(categories.get(selectedPosition).getIconUrl());
        FunctionPublic.setTextColor(selectedHolder.nameText, "#333333");
        selectedHolder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_white_20cornor));
    }

    private void selectItem(int position, TypeViewHolder viewHolder) {
        selectedPosition = position;
        selectedHolder = viewHolder;
        //选中
        viewHolder.iconImage.setImageUrl(categories.get(position).getSelIconUrl());
        FunctionPublic.setTextColor(viewHolder.nameText, "#ffffff");
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, selectedHolder.rootLayout);
        // 4 * 5 gives a 20dp corner radius on the highlighted chip.
        ImgUtil.clipViewCornerByDp(selectedHolder.rootLayout, 4 * 5);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
        CategoryVo category = categories.get(position);

        typeViewHolder.nameText.setText(category.getName());
        if (selectedPosition == position) {
            // Rebinding the selected row also refreshes selectedHolder, so after scrolling it
            // points at the holder that now shows that row.
            selectItem(position, typeViewHolder);
        } else {
            // An unselected chip keeps its previous icon when its URL is empty; the text color and
            // background are reset here.
            FunctionPublic.setTextColor(typeViewHolder.nameText, "#333333");
            typeViewHolder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_white_20cornor));
            if (StringUtil.isNotNull(category.getIconUrl())) {
                typeViewHolder.iconImage.setImageUrl(category.getIconUrl());
            }
        }

        typeViewHolder.rootLayout.setOnClickListener(v -> {
            // Tapping the chip that is already highlighted does nothing.
            if (selectedPosition == position) {
                return;
            }
            // Example: with chip 1 selected, tapping 3 restores chip 1, highlights chip 3 and
            // reports 3. Tapping 0 only reports 0 and leaves chip 1 highlighted, so tapping 0
            // again reports it again.
            if (position > 0) {
                deselectCurrent();
                selectItem(position, typeViewHolder);
            }

            if (listener != null) {
                listener.onClick(position);
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.lesson_map_type_item, parent, false);
        TypeViewHolder viewHolder = new TypeViewHolder(v);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        RemoteImageView iconImage;
        TextView nameText;

        public TypeViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.lesson_map_type_item_ll_root);
            iconImage = (RemoteImageView) itemView.findViewById(R.id.lesson_map_type_item_image_icon);
            nameText = (TextView) itemView.findViewById(R.id.lesson_map_type_item_text_name);
        }
    }
}
