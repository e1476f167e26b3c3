/*
 * Shows saved contacts as list rows, each with a phone number, an optional contact name, optional
 * student details (name, age, sex) and an edit icon. getView reuses or inflates a row, resets
 * every optional view to hidden, then reveals only the parts the LessonContactVo has data for. A
 * tap on the row, a long press and a tap on the edit icon are each passed to ItemClickListener
 * with the row position. The listener must be set through setItemClickListener before any
 * interaction.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonContactVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * 
 * <p>Description: 联系人列表<／p>
 */
public class LessonContactListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Held by reference, and the positions given to the listener index into this list, so they
	 * stay valid only while the list is unchanged.
	 */
	public ArrayList<LessonContactVo> contacts;
	
	public ItemClickListener itemClickListener;
	
	public LessonContactListAdapter(Context context, ArrayList<LessonContactVo> contacts){
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contacts = contacts;
	}
	
	@Override
	public int getCount() {			
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {		
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {			
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LessonContactViewHolder viewHolder;
		// A row is inflated only when there is none to reuse. The holder lookups run once and are
		// kept in the tag.
		if(view == null){
			view = inflater.inflate(R.layout.lesson_contact_item,null);
			viewHolder = new LessonContactViewHolder();
			viewHolder.rootLayout = (LinearLayout)view.findViewById(R.id.lesson_contact_ll_root);
			viewHolder.contactInfoLayout = (LinearLayout)view.findViewById(R.id.lesson_ordering_ll_contact_info);
			viewHolder.studentLayout = (LinearLayout)view.findViewById(R.id.lesson_contact_ll_contact_student);
			
			viewHolder.phoneText = (TextView)view.findViewById(R.id.lesson_contact_text_phone);
			viewHolder.contactNameText = (TextView)view.findViewById(R.id.lesson_contact_text_name);
			viewHolder.contactNameImage = (ImageView)view.findViewById(R.id.lesson_contact_image_name);
			
			viewHolder.studentNameText = (TextView)view.findViewById(R.id.lesson_contact_text_student_name);
			viewHolder.studentAgeText = (TextView)view.findViewById(R.id.lesson_contact_text_student_age);
			viewHolder.womanLayout = (LinearLayout)view.findViewById(R.id.lesson_contact_ll_student_woman);
			viewHolder.manLayout = (LinearLayout)view.findViewById(R.id.lesson_contact_ll_student_man);
			
			viewHolder.editImage = (ImageView)view.findViewById(R.id.lesson_contact_image_edit);
			view.setTag(viewHolder);
		}else {
			viewHolder = (LessonContactViewHolder) view.getTag();
		}
		
		LessonContactVo vo = contacts.get(position);
		
		//初始化控制
		viewHolder.contactNameText.setVisibility(View.GONE);
		// This reset to the hidden default is needed because a recycled row keeps the previous
		// contact's visibility. Without it, a contact with no student would still show the last
		// student's block.
		viewHolder.contactNameImage.setVisibility(View.GONE);
		viewHolder.studentLayout.setVisibility(View.GONE);
		viewHolder.studentAgeText.setVisibility(View.GONE);
		viewHolder.womanLayout.setVisibility(View.GONE);
		viewHolder.manLayout.setVisibility(View.GONE);
		viewHolder.editImage.setVisibility(View.VISIBLE);
		
		//设置相关参数
		viewHolder.phoneText.setText(vo.getContactPhone());
		
		// The name text and its icon appear together, and only for a name that
		// StringUtil.isNotNull accepts.
		if (StringUtil.isNotNull(vo.getContactName())) {
			viewHolder.contactNameText.setText(vo.getContactName());
			viewHolder.contactNameImage.setVisibility(View.VISIBLE);
			viewHolder.contactNameText.setVisibility(View.VISIBLE);
		}
		
		// The student block, including age and sex, appears only when a student name is present.
		// Age and sex alone show nothing.
		if (StringUtil.isNotNull(vo.getStudentName())) {
			viewHolder.studentLayout.setVisibility(View.VISIBLE);
			viewHolder.studentNameText.setText(vo.getStudentName());
			
			// An age of 0 or below stays hidden. An age of 6 is shown as 6 followed by the
			// age-unit string resource.
			if (vo.getStudentAge() > 0) {
				viewHolder.studentAgeText.setText(vo.getStudentAge() + YYGYContants.getResourceTxt(R.string.岁));
				viewHolder.studentAgeText.setVisibility(View.VISIBLE);
			}
			
			// Sex 2 shows the woman marker, 1 shows the man marker, and any other value shows
			// neither.
			if (vo.getStudentSex() == 2) {
				viewHolder.womanLayout.setVisibility(View.VISIBLE);
			}else if (vo.getStudentSex() == 1) {
				viewHolder.manLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Each lambda captures the final position of this bind and is replaced when the row is
		// rebound.
		viewHolder.rootLayout.setOnClickListener(v -> itemClickListener.onSelected(position));
		// Returning true consumes the long press, so no click (onSelected) follows onLongClick.
		viewHolder.rootLayout.setOnLongClickListener( v -> {
            itemClickListener.onLongClick(position);
            return true;
        });
		viewHolder.editImage.setOnClickListener(v -> itemClickListener.onEdit(position));
		
		return view;
	}

	public class LessonContactViewHolder {
		public LinearLayout rootLayout;
		public LinearLayout contactInfoLayout;
		public LinearLayout studentLayout;
		
		public TextView phoneText;
		public TextView contactNameText;
		public ImageView contactNameImage;
		
		public TextView studentNameText;
		public TextView studentAgeText;
		public LinearLayout womanLayout;
		public LinearLayout manLayout;
		
		public ImageView editImage;
	}
	
	/**
	 * Each callback receives the row's adapter position, and the caller looks the contact up in
	 * its own list.
	 */
	public interface ItemClickListener {
		void onSelected(int position);
		void onEdit(int position);
		void onLongClick(int position);
	}
	
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
