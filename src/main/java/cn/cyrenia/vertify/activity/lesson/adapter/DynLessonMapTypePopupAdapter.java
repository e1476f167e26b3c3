/*
 * Shows category names as selectable rows in a popup and reports taps through OnItemClickListener,
 * keeping at most one row highlighted. The selection is held in selectedPosition plus the
 * ViewHolder most recently styled as selected. onBindViewHolder styles a row as selected when its
 * position matches selectedPosition. A tap first restores the previous holder through
 * clearSelection, then marks the tapped one through selectItem, then calls the listener. Selected
 * rows show the indicator, the application's highlight text color and a white background; other
 * rows hide the indicator and use gray text on defaultColor.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.threeLevelType.CategoryVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DynLessonMapTypePopupAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnItemClickListener listener;
    public ArrayList<CategoryVo> categories; // 三级分类目录
    /**
     * -1 means nothing is selected; clearSelection relies on this value to skip restyling.
     */
    public int selectedPosition = -1; // 当前被点击的父项位置
    /**
     * Holder most recently styled as selected. clearSelection restores its look, and binding the
     * selected position replaces it with the holder now showing that row.
     */
    public ViewHolder selectedHolder; // 当前被点击的父项组件
    /**
     * Color string passed to FunctionPublic.convertColor as the background of unselected rows.
     */
    public String defaultColor;

    /**
     * 点击动作监听器
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public DynLessonMapTypePopupAdapter(Context context, String _defaultColor, ArrayList<CategoryVo> categories, boolean defaultSelectFirst, OnItemClickListener itemClickListener) {
        this.context = context;
        this.defaultColor = _defaultColor;
        this.categories = categories;
        this.listener = itemClickListener;
        // With defaultSelectFirst the first row counts as selected, and the listener hears about
        // it at once, before any row is bound. selectedPosition becomes 0 even for an empty list;
        // only the callback is skipped then.
        if (defaultSelectFirst) {
            selectedPosition = 0;
            if (this.categories.size() > 0) {
                this.listener.onClick(selectedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    @NonNull
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lesson_map_type_popup_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder curHolder = (ViewHolder) holder;
        CategoryVo vo = categories.get(position);
        curHolder.nameText.setText(vo.getName());
        if (selectedPosition == position) {
            selectItem(position, curHolder);
        } else {
            curHolder.indicatorView.setVisibility(View.GONE); // 隐藏选中状态
            FunctionPublic.setTextColor(curHolder.nameText, "#666666"); // 设置未被选中颜色
            curHolder.rootLayout.setBackgroundColor(FunctionPublic.convertColor(defaultColor)); // 设置未被选中背景颜色
        }
        // The lambda captures the position as bound; rebinding a reused view replaces this
        // listener.
        curHolder.rootLayout.setOnClickListener(v -> {
            clearSelection(); // 清空前一次点击项的选中状态
            // 设定选中背景
            selectItem(position, curHolder);

            if (listener != null) {
                listener.onClick(position);
            }
        });
    }

    /**
     * 清空前一次点击项的选中状态
     */
    public final void clearSelection() {
        // Only the look is reset here; selectedPosition keeps its old value until selectItem
        // overwrites it.
        if (selectedPosition < 0) return;

        selectedHolder.indicatorView.setVisibility(View.GONE); // 隐藏选中状态

        FunctionPublic.setTextColor(selectedHolder.nameText, "#666666"); // 设置未被选中颜色
        selectedHolder.rootLayout.setBackgroundColor(FunctionPublic.convertColor(defaultColor)); // 设置未被选中背景颜色
    }

    /**
     * 设定选中状态
     */
    public final void selectItem(int position, ViewHolder holder) {
        selectedPosition = position;
        selectedHolder = holder;

        holder.indicatorView.setVisibility(View.VISIBLE); // 显示选中状态
        FunctionPublic.setTextColor(holder.nameText, HQCHApplication.PERSIONCENTER_TOP_COLOR); // 设置选中颜色
        holder.rootLayout.setBackgroundColor(FunctionPublic.convertColor("#ffffff")); // 设置选中背景颜色
    }

    public ArrayList<CategoryVo> getItemList() {
        return categories;
    }

    /**
     * A null list becomes an empty one, so getItemCount never reads null. Nothing is notified and
     * selectedPosition is left unchanged, so the caller must refresh the adapter.
     */
    public void setItemList(ArrayList<CategoryVo> options) {
        this.categories = (options == null) ? new ArrayList<CategoryVo>() : options;
    }

    /**
     * 三级分类目录菜单选项ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout; // 根布局
        public TextView nameText; // 分类名称
        public View indicatorView; // 选中状态显示指示器

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.lesson_map_type_popup_item_rl_root);
            indicatorView = itemView.findViewById(R.id.lesson_map_type_popup_item_view);
            nameText = itemView.findViewById(R.id.lesson_map_type_popup_item_text_name);
        }
    }
}
