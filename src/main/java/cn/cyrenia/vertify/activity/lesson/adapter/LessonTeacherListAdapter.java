/*
 * Shows teachers in a BaseAdapter list in one of two modes chosen at construction. In browse mode
 * each row shows a favourite count, and tapping it opens the teacher detail screen. In select mode
 * tapping a row toggles the teacher's checked flag. Rows are inflated once, and their child views
 * are cached in a holder kept in the view tag. In select mode the toggle writes into the
 * LessonTeacherVo itself, so the checked state lives in the backing list and is restored when a
 * recycled row is rebound. The optional listener is told the position and the new flag after each
 * toggle.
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

import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.lesson.LessonTeacherDetailAct;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class LessonTeacherListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, so no row is requested.
     */
    public ArrayList<LessonTeacherVo> teachers;
    public OnItemClickListener listener;
    public LayoutInflater inflater;
    /**
     * Chooses the row mode for every row; getView branches on it each time it binds.
     */
    public boolean showCheck;
    public Context context;

    public LessonTeacherListAdapter(Context context, ArrayList<LessonTeacherVo> teachers, boolean showCheck, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.teachers = teachers;
        this.context = context;
        this.showCheck = showCheck;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so code that needs an id must use the position instead.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherViewHolder holder;
        // A fresh row inflates the layout and caches its views; a recycled row must carry a
        // TeacherViewHolder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_teacher_info_select_item, null);
            holder = new TeacherViewHolder();
            holder.root = convertView.findViewById(R.id.lesson_teacher_item_ll_root);
            holder.pic = convertView.findViewById(R.id.lesson_teacher_item_image_pic);
            holder.nameText = convertView.findViewById(R.id.lesson_teacher_item_text_name);
            holder.infoText = convertView.findViewById(R.id.lesson_teacher_item_text_info);
            holder.experienceText = convertView.findViewById(R.id.lesson_teacher_item_text_experience);
            holder.checkIcon = convertView.findViewById(R.id.lesson_teacher_item_image_check);
            holder.favLayout = convertView.findViewById(R.id.lesson_teacher_item_ll_fav);
            holder.favText = convertView.findViewById(R.id.lesson_teacher_item_text_fav);
            convertView.setTag(holder);
        } else {
            holder = (TeacherViewHolder) convertView.getTag();
        }

        LessonTeacherVo vo = teachers.get(position);
        holder.pic.setImageUrlRound(vo.getPicUrl(), 1);
        holder.nameText.setText(vo.getName());
        holder.infoText.setText(vo.getProfessionalLesson());
        holder.experienceText.setText(vo.getExperience());
        //true 时显示选中框并可切换选中；false 时显示收藏数，点击进入教师详情
        if (!showCheck) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.favLayout.setVisibility(View.VISIBLE);
            holder.favText.setText(String.valueOf(vo.getFavCount()));
            // The teacher id of the item bound at this position is sent as teacherId. Rebinding
            // replaces the listener, so a recycled row opens the teacher it now shows.
            holder.root.setOnClickListener(view -> {
                Intent in = new Intent(context, LessonTeacherDetailAct.class);
                in.putExtra("teacherId", vo.getId());
                context.startActivity(in);
            });
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.favLayout.setVisibility(View.GONE);
            // A flag of 1 shows the check drawable and anything else shows the gray frame. This
            // restores the right mark when a recycled row is rebound to another teacher.
            holder.checkIcon.setBackground(context.getResources().getDrawable(vo.getIsChecked()==1 ? R.drawable.icon_click_check : R.drawable.shape_gray_15cornor_frame));
            holder.root.setOnClickListener(view -> {
                // The icon is looked up from the tapped row itself instead of through the holder.
                View icon = view.findViewById(R.id.lesson_teacher_item_image_check);
                // Flips 1 to 0 and sends any other value to 1; for example, 0 becomes 1 and 2 also
                // becomes 1.
                vo.setIsChecked(vo.getIsChecked()==1? 0 : 1);
                if(vo.getIsChecked()==1){
                    // The icon is redrawn here by hand; on rebind its background is also set
                    // from isChecked.
                    icon.setBackground(context.getResources().getDrawable(R.drawable.icon_click_check));
                }else {
                    icon.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_15cornor_frame));
                }
                // The listener is optional. It receives the position captured at bind time and the
                // flag after the toggle, which is 1 for checked and 0 for unchecked.
                if(listener != null){
                    listener.OnClick(position, vo.getIsChecked());
                }
            });
        }
        return convertView;
    }

    public static class TeacherViewHolder {
        public LinearLayout root;
        public RemoteImageView pic;
        public TextView nameText;
        public TextView infoText;
        public TextView experienceText;
        public ImageView checkIcon;
        public LinearLayout favLayout;
        public TextView favText;
    }

    /**
     * Callback for select-mode toggles; isCheck carries the flag after the toggle.
     */
    public interface OnItemClickListener {
        void OnClick(int position, int isCheck);
    }
}
