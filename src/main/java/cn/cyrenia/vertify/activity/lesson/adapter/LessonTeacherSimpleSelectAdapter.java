/*
 * Lays out teachers in a RecyclerView, each row showing a picture, a name and a check mark the
 * user can toggle. onCreateViewHolder inflates a row, and the holder looks up its views once.
 * onBindViewHolder fills those views from the teacher at that position and seeds the row's tag
 * with that teacher's checked flag. A tap flips the flag held in the tag, redraws the mark through
 * updateCheckIcon and reports the position and new flag to the listener. The LessonTeacherVo
 * itself is left unchanged, so the listener must store the choice if a later rebind is to show it.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class LessonTeacherSimpleSelectAdapter extends RecyclerView.Adapter{

    public Context context;
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    public ArrayList<LessonTeacherVo> teachers;
    /**
     * Must be non-null, because every tap calls it without a check.
     */
    public OnItemClickListener listener;

    public LessonTeacherSimpleSelectAdapter(Context context, ArrayList<LessonTeacherVo> teachers, OnItemClickListener listener){
        this.context = context;
        this.teachers = teachers;
        this.listener = listener;
    }

    /**
     * A flag of 1 draws the check; any other value, 0 included, draws the gray frame.
     */
    public final void updateCheckIcon(View checkIcon, int isCheck){
        if(isCheck==1){
            checkIcon.setBackground(context.getResources().getDrawable(R.drawable.icon_click_check));
        }else {
            checkIcon.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_15cornor_frame));
        }
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        SimpleSelectViewHolder vo = (SimpleSelectViewHolder)holder;
        LessonTeacherVo teacher = teachers.get(position);
        FunctionPublic.setImageUrl(context, vo.pic, teacher.getPicUrl(), true, 0);
        vo.nameText.setText(teacher.getName());
        updateCheckIcon(vo.checkIcon, teacher.getIsChecked());
        // The tag holds a boxed int that the click handler casts back. It is rewritten on every
        // bind, so a recycled row starts from the new teacher's flag and not from the last taps on
        // the old one.
        vo.root.setTag(teacher.getIsChecked());
        vo.root.setOnClickListener(view->{
            int isCheck = (int) view.getTag();
            // For example, a tag of 1 becomes 0, and a tag of 0 becomes 1.
            isCheck = isCheck==1? 0 : 1;
            vo.root.setTag(isCheck);
            updateCheckIcon(vo.checkIcon, isCheck);
            // The position passed here is the one captured when the row was bound.
            listener.onClick(position, isCheck);
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent with attachToRoot false keeps the row's layout params from
        // the XML and leaves attaching the row to the RecyclerView.
        View convertView = inflater.inflate(R.layout.lesson_teacher_simple_select_item,parent,false);
        return new SimpleSelectViewHolder(convertView);
    }

    public class SimpleSelectViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout root;
        public RemoteImageView pic;
        public ImageView checkIcon;
        public TextView nameText;

        public SimpleSelectViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.lesson_teacher_item_rl_root);
            pic = itemView.findViewById(R.id.lesson_teacher_item_image_pic);
            checkIcon = itemView.findViewById(R.id.lesson_teacher_item_image_check);
            nameText = itemView.findViewById(R.id.lesson_teacher_item_text_name);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position, int isChecked);
    }
}
