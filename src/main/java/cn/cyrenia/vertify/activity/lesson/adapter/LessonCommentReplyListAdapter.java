/*
 * Binds a list of lesson comments to list rows, each showing the commenter's avatar, name, time,
 * text and like state, plus a preview of up to two nested replies. getView inflates or reuses a
 * row and caches its child views in a LessonCommentReplyViewHolder stored as the row tag. It fills
 * the top-level fields, then passes the same holder to bindSubReplies for the nested block. Every
 * tap goes to the one ItemClickListener with the comment id and, for likes, the row position and
 * nested index, so the adapter never changes the data itself. The listener must be set through
 * setItemClickListener before any row can be tapped, because the click lambdas call it without a
 * null check.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

public class LessonCommentReplyListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Context context;
	
	/**
	 * Held by reference, and getCount and getView read it on every call, so a change the caller
	 * makes shows only after the adapter is notified of it.
	 */
	public ArrayList<LessonCommentReplyVo> comments;
	
	/**
	 * Receives every row tap, and stays null until setItemClickListener is called.
	 */
	public ItemClickListener itemClickListener;
	
	public LessonCommentReplyListAdapter(Context context,  ArrayList<LessonCommentReplyVo> comments) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart and all lookups go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonCommentReplyViewHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and all its child
		// views are looked up once. They are kept in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lesson_comment_reply_item, null);
			viewHolder = new LessonCommentReplyViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.headImage = (RemoteImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_head);
			viewHolder.favImage = (ImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_fav);
			
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_name);
			viewHolder.shopText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_shop);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_time);
			viewHolder.favText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_fav);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_content);
			
			viewHolder.subLayout = (LinearLayout)convertView.findViewById(R.id.lesson_comment_reply_item_ll_sub);
			viewHolder.subAllText = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_all);
			viewHolder.subRow1 = (RelativeLayout)convertView.findViewById(R.id.lesson_comment_reply_item_rl_sub1);
			viewHolder.subRow2 = (RelativeLayout)convertView.findViewById(R.id.lesson_comment_reply_item_rl_sub2);
			viewHolder.subHead1 = (RemoteImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_sub_head1);
			viewHolder.subHead2 = (RemoteImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_sub_head2);
			viewHolder.subFavImage1 = (ImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_sub_fav1);
			viewHolder.subFavImage2 = (ImageView)convertView.findViewById(R.id.lesson_comment_reply_item_image_sub_fav2);
			viewHolder.subName1 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_name1);
			viewHolder.subName2 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_name2);
			
			viewHolder.subTime1 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_time1);
			viewHolder.subTime2 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_time2);
			viewHolder.subFavText1 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_fav1);
			viewHolder.subFavText2 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_fav2);
			viewHolder.subContent1 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_content1);
			viewHolder.subContent2 = (TextView)convertView.findViewById(R.id.lesson_comment_reply_item_text_sub_content2);
		} else {
			viewHolder = (LessonCommentReplyViewHolder) convertView.getTag();
		}
		
		// Each field and each GONE/VISIBLE state below is set on every bind, because a reused row
		// still holds the state of its previous comment.
		final LessonCommentReplyVo vo = comments.get(position);
		
		FunctionPublic.setImageUrl(context, viewHolder.headImage, vo.getMemberHead(),true,0);
		viewHolder.nameText.setText(vo.getMemberName());
		
		// An isShop of 0 hides the shop badge, and any other value shows it.
		viewHolder.shopText.setVisibility(vo.getIsShop() == 0?View.GONE:View.VISIBLE);
		
		viewHolder.timeText.setText(vo.getTime());
		viewHolder.contentText.setText(vo.getContent());
		// An isFav of 1 picks the orange icon, and any other value picks the gray one.
		viewHolder.favImage.setBackgroundResource(vo.getIsFav() == 1?R.drawable.icon_good2_orange:R.drawable.icon_good2_gray);
		// A like count of zero hides the number, and the text is written only when the count is
		// non-zero.
		viewHolder.favText.setVisibility(vo.getFavCount() == 0?View.GONE:View.VISIBLE);
		if (vo.getFavCount() != 0) {
			viewHolder.favText.setText(String.valueOf(vo.getFavCount()));
		}
		
		// The closures capture this row's vo and position, and registering them on every bind
		// replaces the listeners left from the row's previous item.
		viewHolder.contentText.setOnClickListener(v -> itemClickListener.onClickReply(vo.getId()));
		viewHolder.favImage.setOnClickListener(v -> itemClickListener.onClickCommentFav(position,vo.getId()));
		viewHolder.favText.setOnClickListener(v -> itemClickListener.onClickCommentFav(position,vo.getId()));
		
		bindSubReplies(viewHolder,vo,position);
		
		return convertView;
	}
	
	/**
	 * Fills the nested-reply block from vo. The block is hidden when getSubReplyCount is 0;
	 * otherwise up to two rows are drawn from getSubReplyList, and a "more" link covers the rest.
	 * The rows depend on the list size while the link depends on the total count, so the two can
	 * differ.
	 */
	public final void bindSubReplies(LessonCommentReplyViewHolder viewHolder, final LessonCommentReplyVo vo, final int position) {
		if (vo.getSubReplyCount() == 0) {
			viewHolder.subLayout.setVisibility(View.GONE);
			return;
		} else {
			viewHolder.subLayout.setVisibility(View.VISIBLE);
		}
		
		// showCount is the number of nested replies actually delivered in the list, and only the
		// first two are drawn. The list must be non-null whenever the count is non-zero.
		int showCount = vo.getSubReplyList().size();
		
		// The "more" link is visible only when the total exceeds 2. Its number is the total minus
		// the delivered replies: with getSubReplyCount 5 and two replies delivered, it shows the
		// first string resource, then 3, then the second string resource.
		viewHolder.subAllText.setVisibility(vo.getSubReplyCount() > 2?View.VISIBLE:View.GONE);
		viewHolder.subAllText.setText(YYGYContants.getResourceTxt(R.string.查看更多) + (vo.getSubReplyCount() - showCount) + YYGYContants.getResourceTxt(R.string.条评论));
		viewHolder.subAllText.setOnClickListener(v -> itemClickListener.onShowAllSubReply(vo.getId()));
		
		viewHolder.subRow1.setVisibility(showCount > 0?View.VISIBLE:View.GONE);
		if (showCount > 0) {
			// Tapping a nested row reports the parent comment's id, not the nested reply's, so the
			// new reply is addressed to the top-level comment.
			viewHolder.subRow1.setOnClickListener((View v) -> itemClickListener.onClickReply(vo.getId()));
			
			LessonCommentReplyVo subData = vo.getSubReplyList().get(0);
			FunctionPublic.setImageUrl(context, viewHolder.subHead1, subData.getMemberHead(),true,0);
			viewHolder.subName1.setText(subData.getMemberName());
			viewHolder.subTime1.setText(subData.getTime());
			viewHolder.subContent1.setText(subData.getContent());
			viewHolder.subFavImage1.setBackgroundResource(subData.getIsFav() == 1?R.drawable.icon_good2_orange:R.drawable.icon_good2_gray);
			viewHolder.subFavText1.setVisibility(subData.getFavCount() == 0?View.GONE:View.VISIBLE);
			if (subData.getFavCount() != 0) {
				viewHolder.subFavText1.setText(String.valueOf(subData.getFavCount()));
			}
			
			// A nested like reports the parent row position, index 0 within getSubReplyList, and
			// the nested reply's own id.
			viewHolder.subFavImage1.setOnClickListener((View v) -> itemClickListener.onClickReplyCommentFav(position,0,subData.getId()));
			viewHolder.subFavText1.setOnClickListener((View v) -> itemClickListener.onClickReplyCommentFav(position,0,subData.getId()));
		}
		
		viewHolder.subRow2.setVisibility(showCount > 1?View.VISIBLE:View.GONE);
		if (showCount > 1) {
			viewHolder.subRow2.setOnClickListener((View v) -> itemClickListener.onClickReply(vo.getId()));
			
			// The second preview mirrors the first using index 1. A list longer than two still
			// shows only these two rows.
			LessonCommentReplyVo subData = vo.getSubReplyList().get(1);
			FunctionPublic.setImageUrl(context, viewHolder.subHead2, subData.getMemberHead(),true,0);
			viewHolder.subName2.setText(subData.getMemberName());
			viewHolder.subTime2.setText(subData.getTime());
			viewHolder.subContent2.setText(subData.getContent());
			viewHolder.subFavImage2.setBackgroundResource(subData.getIsFav() == 1?R.drawable.icon_good2_orange:R.drawable.icon_good2_gray);
			viewHolder.subFavText2.setVisibility(subData.getFavCount() == 0?View.GONE:View.VISIBLE);
			if (subData.getFavCount() != 0) {
				viewHolder.subFavText2.setText(String.valueOf(subData.getFavCount()));
			}
			
			viewHolder.subFavImage2.setOnClickListener((View v) -> itemClickListener.onClickReplyCommentFav(position,1,subData.getId()));
			viewHolder.subFavText2.setOnClickListener((View v) -> itemClickListener.onClickReplyCommentFav(position,1,subData.getId()));
		}
	}

	public class LessonCommentReplyViewHolder {
		public RemoteImageView headImage;
		public TextView nameText;
		public TextView shopText;
		public TextView timeText;

		public TextView favText;
		public ImageView favImage;
		public TextView contentText;
		
		public LinearLayout subLayout;
		public TextView subAllText;
		public RelativeLayout subRow1;
		public RelativeLayout subRow2;
		
		public RemoteImageView subHead1;
		public RemoteImageView subHead2;
		
		public ImageView subFavImage1;
		public ImageView subFavImage2;
		
		public TextView subName1;
		public TextView subName2;
		
		public TextView subTime1;
		public TextView subFavText1;
		public TextView subContent1;
		
		public TextView subTime2;
		public TextView subFavText2;
		public TextView subContent2;
	}
	
	/**
	 * commentPosition is the adapter position. replyPosition is the index in that comment's
	 * sub-reply list, which is always 0 or 1 here.
	 */
	public interface ItemClickListener {
		void onClickCommentFav(int commentPosition,String commentId);
		void onClickReply(String commentId);
		void onClickReplyCommentFav(int commentPosition,int replyPosition,String commentReplId);
		void onShowAllSubReply(String commentId);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
