/*
 * Shows lesson bookings as list rows with a booking number, product image and name, a colored
 * status label and, for some statuses, a comment button. getView reuses or inflates a row and
 * fills the fixed fields. It then calls bindStatus for the label color and bindActions for the
 * button area. The ItemClickListener is required at construction. It receives the row position for
 * taps on the row, on the show-comment button and on the to-comment button.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.vo.lesson.LessonOrderVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * 
 * <p>Title: LessonOrderListAdapter.java<／p>
 * <p>Description: 订单列表<／p>
 */
public class LessonOrderListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Held by reference, and the positions given to the listener index into this list.
	 */
	public ArrayList<LessonOrderVo> orders;
	
	public ItemClickListener itemClickListener;
	
	public LessonOrderListAdapter(Context context,ArrayList<LessonOrderVo> orders,ItemClickListener itemClickListener){
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public int getCount() {			
		return orders.size();
	}

	@Override
	public Object getItem(int position) {		
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {			
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LessonOrderViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the tag, and reused rows take
		// the holder from there.
		if (convertView == null) {
			viewHolder = new LessonOrderViewHolder();
			convertView = inflater.inflate(R.layout.lesson_order_item, null);
			viewHolder.rootLayout = (LinearLayout)convertView
					.findViewById(R.id.lesson_order_item_ll_root);
			
			viewHolder.numberText = (TextView) convertView
					.findViewById(R.id.lesson_order_item_text_number);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.lesson_order_item_text_status);
			viewHolder.productPicImage = (RemoteImageView) convertView
					.findViewById(R.id.lesson_order_item_image_productPic);
			viewHolder.productNameText = (TextView) convertView
					.findViewById(R.id.lesson_order_item_text_productName);
			
			viewHolder.buttonLayout = (LinearLayout)convertView
					.findViewById(R.id.lesson_order_item_ll_btn);
			
			viewHolder.showCommentButton = (Button)convertView
					.findViewById(R.id.lesson_order_item_btn_showComment);
			viewHolder.toCommentButton = (Button)convertView
					.findViewById(R.id.lesson_order_item_btn_toComment);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LessonOrderViewHolder) convertView.getTag();
		}
		
		LessonOrderVo vo = orders.get(position);
		
		// The booking number is prefixed with a label string resource.
		viewHolder.numberText.setText(YYGYContants.getResourceTxt(R.string.预约ID)+vo.getNumber());
		
		//读取图片
		FunctionPublic.setImageUrl(context, viewHolder.productPicImage, vo.getProductPic(),false,10);
		ImgUtil.clipViewCornerByDp(viewHolder.productPicImage, 10);
		
		viewHolder.productNameText.setText(vo.getProductName());
		
		bindStatus(viewHolder,vo);
		bindActions(viewHolder,vo,position);
		
		viewHolder.rootLayout.setOnClickListener(v -> itemClickListener.toDetail(position));
		return convertView;
	}
	
	/**
	 * The label text comes from getStatusStr, while its background color is chosen by the numeric
	 * status. Only the data keeps the two consistent.
	 */
	public final void bindStatus(LessonOrderViewHolder viewHolder,LessonOrderVo vo) {
		viewHolder.statusText.setText(vo.getStatusStr());
		
		// Codes -1, 0, 1, 3 and 20 each map to one background shape. Any other code sets no
		// background here, so the label keeps whatever background the view already had.
		switch (vo.getStatus()) {
		case -1:
			viewHolder.statusText.setBackgroundResource(R.drawable.shape_corner2_666666);
			break;
		case 0:
			viewHolder.statusText.setBackgroundResource(R.drawable.shape_corner2_fc5832);
			break;
		case 1:
			viewHolder.statusText.setBackgroundResource(R.drawable.shape_corner2_07c160);
			break;
		case 3:
			viewHolder.statusText.setBackgroundResource(R.drawable.shape_corner2_fa9d3b);
			break;
		case 20:
			viewHolder.statusText.setBackgroundResource(R.drawable.shape_corner2_1485ee);
			break;
		default:
			break;
		}
	}
	
	public final void bindActions(LessonOrderViewHolder viewHolder,LessonOrderVo vo, final int position) {
		// The button area shows only for status 3 or 20: 3 shows the to-comment button and 20
		// shows the show-comment button, never both. Any other status hides the whole area, which
		// keeps a recycled row from showing a previous order's buttons.
		if (vo.getStatus() == 3 || vo.getStatus() == 20) {
			viewHolder.showCommentButton.setVisibility(vo.getStatus() == 20?View.VISIBLE:View.GONE);
			viewHolder.toCommentButton.setVisibility(vo.getStatus() == 3?View.VISIBLE:View.GONE);
			viewHolder.buttonLayout.setVisibility(View.VISIBLE);
			
			// Both listeners are attached even though only one button is visible, and each
			// forwards the captured position.
			viewHolder.showCommentButton.setOnClickListener(v -> itemClickListener.showComment(position));
			viewHolder.toCommentButton.setOnClickListener(v -> itemClickListener.toComment(position));
		} else {
			viewHolder.buttonLayout.setVisibility(View.GONE);
		}
	}

	public class LessonOrderViewHolder {
		public LinearLayout rootLayout;
		
		public TextView numberText;
		public TextView statusText;
		
		public RemoteImageView productPicImage;
		public TextView productNameText;
		
		public LinearLayout buttonLayout;
		
		public Button showCommentButton;
		public Button toCommentButton;
	}
	
	/**
	 * Every callback takes the adapter position, and the caller resolves the order from its own
	 * list.
	 */
	public interface ItemClickListener {
		void showComment(int position);
		void toComment(int position);
		void toDetail(int position);
	}
}
