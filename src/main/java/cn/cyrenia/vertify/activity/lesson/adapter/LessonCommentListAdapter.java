/*
 * Fills ListView rows with lesson review records, showing the reviewer, scores, a summary label,
 * impressions, up to nine photos, up to five liker avatars, a reply count and an optional shop
 * reply. getView inflates lesson_comment_item only when there is no view to recycle and keeps the
 * looked-up widgets in a CommentViewHolder stored as the view's tag. It then rebinds the row from
 * the comment at that position, handing photos, likes, the shop reply and the label text to helper
 * methods. Row taps, like taps and reason taps reach the optional ItemClickListener by position.
 * listType changes the layout for the whole adapter: 2 hides the like area and 3 shows the
 * rejection reason.
 */
package cn.cyrenia.vertify.activity.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.base.framework.style.RoundBackgroundColorSpan;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程点评列表适配器
 */
public class LessonCommentListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
    public ItemClickListener listener;
    /**
     * Set at construction and never changed: 1 by default, 2 hides allText and the like area, 3
     * shows the rejection reason. getView checks it on each bind.
     */
    public int listType;
	
	/**
	 * Backing list read by position; the adapter keeps the caller's list reference, so changes to
	 * it show only after the ListView is told to refresh.
	 */
	public ArrayList<LessonCommentVo> comments;

	private int ratingBarWidth = YYGYContants.screenWidth-PublicUtil.dip2px(84);
	/**
	 * Corner radius in pixels of the badge drawn behind the shop label in bindShopReply.
	 */
	public int radius = PublicUtil.dip2px(2);
	private int bgRadius = PublicUtil.dip2px(4);


	public LessonCommentListAdapter(Context context, ArrayList<LessonCommentVo> list) {
		this(context, list, 1);
	}
	
	public LessonCommentListAdapter(Context context, ArrayList<LessonCommentVo> list, int listType){
		this.context = context;
		// Inflater taken from the context's system service; getView uses it to build new rows.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = list;
		this.listType = listType;
	}

	/**
	 * Callbacks by row position: onClick for a tap anywhere on the row, onFav for the like icon,
	 * onShowReason for the rejection reason area in listType 3.
	 */
	public interface ItemClickListener{
		void onClick(int position);
		void onFav(int position);
		void onShowReason(int position);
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
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Opens the photo pager at index with the full URL list, so the viewer can page through all of
	 * the comment's photos, including any past the ninth that the row does not show.
	 */
	public final void openPhotoViewer(ArrayList<String> picUrls, int index) {
		Intent intent = new Intent(context, PhotoViewPagerActivity.class);
		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, picUrls);
		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, index);
		context.startActivity(intent);
	}

	/**
	 * A null picDetail leaves the view untouched; callers pass null only for cells they have just
	 * hidden. The URL is kept as the view's tag, so a recycled view already showing the same URL
	 * is not loaded again. Images that are not round also get their corners clipped, once per new
	 * URL.
	 */
	public final void loadPicture(RemoteImageView imageView, PicListVo picDetail, boolean isRound) {
		if (picDetail == null) {
			return;
		}
		String picUrl = picDetail.getPicUrl();
		if (imageView.getTag() == null || !picUrl.equals((String) imageView.getTag())) {
			imageView.setTag(picUrl);
			FunctionPublic.setImageUrl(context, imageView, picUrl, isRound, 0);
			if (!isRound) {
				ImgUtil.clipViewCornerByDp(imageView, 20);
			}
		}
	}

	/**
	 * Collects URLs in list order, so index i matches picture cell i+1 and the click indexes set
	 * in bindPictures.
	 */
	public final ArrayList<String> extractPicUrls(List<PicListVo> picList) {
		ArrayList<String> picUrls = new ArrayList<String>();
		for (PicListVo item : picList) {
			picUrls.add(item.getPicUrl());
		}
		return picUrls;
	}

	/**
	 * Joins impression names with the 、 separator; getView calls it only when the impression list
	 * is non-empty.
	 */
	public final String joinImpressNames(LessonCommentVo comment) {
		List<String> names = new ArrayList<String>();
		for (LessonImpressVo item : comment.getImpressList()) {
			names.add(item.getName());
		}
		return StringUtil.join(names, "、");
	}

	public final void bindPictures(CommentViewHolder holder, LessonCommentVo comment) {
		// Photos appear only when getHasPic equals the string "1"; any other value, null included,
		// hides the whole photo area.
		if (!"1".equals(comment.getHasPic())) {
			holder.picLayout.setVisibility(View.GONE);
			return;
		}
		holder.picLayout.setVisibility(View.VISIBLE);
		int picSize = comment.getPicUrl().size();
		// Cells form three rows of three, and each row's visibility follows its first cell (1, 4,
		// 7). With 4 pictures, for example, row 1 shows cells 1 to 3, row 2 shows cell 4 with
		// cells 5 and 6 gone, and row 3 is gone. Pictures past the ninth get no cell.
		for (int i = 1; i <= 9; i++) {
			boolean hasPic = i <= picSize;
			int visibility = hasPic ? View.VISIBLE : View.GONE;
			PicListVo picItem = hasPic ? comment.getPicUrl().get(i - 1) : null;
			switch (i) {
				case 1:
					holder.picRow1.setVisibility(visibility);
					holder.picCell1.setVisibility(visibility);
					loadPicture(holder.picCell1, picItem, false);
					break;
				case 2:
					holder.picCell2.setVisibility(visibility);
					loadPicture(holder.picCell2, picItem, false);
					break;
				case 3:
					holder.picCell3.setVisibility(visibility);
					loadPicture(holder.picCell3, picItem, false);
					break;
				case 4:
					holder.picRow2.setVisibility(visibility);
					holder.picCell4.setVisibility(visibility);
					loadPicture(holder.picCell4, picItem, false);
					break;
				case 5:
					holder.picCell5.setVisibility(visibility);
					loadPicture(holder.picCell5, picItem, false);
					break;
				case 6:
					holder.picCell6.setVisibility(visibility);
					loadPicture(holder.picCell6, picItem, false);
					break;
				case 7:
					holder.picRow3.setVisibility(visibility);
					holder.picCell7.setVisibility(visibility);
					loadPicture(holder.picCell7, picItem, false);
					break;
				case 8:
					holder.picCell8.setVisibility(visibility);
					loadPicture(holder.picCell8, picItem, false);
					break;
				case 9:
					holder.picCell9.setVisibility(visibility);
					loadPicture(holder.picCell9, picItem, false);
					break;
			}
		}

		// Click indexes 0 to 8 match cell order. Hidden cells keep their listeners but cannot be
		// tapped while gone.
		final ArrayList<String> picUrls = extractPicUrls(comment.getPicUrl());
		holder.picCell1.setOnClickListener(v -> openPhotoViewer(picUrls, 0));
		holder.picCell2.setOnClickListener(v -> openPhotoViewer(picUrls, 1));
		holder.picCell3.setOnClickListener(v -> openPhotoViewer(picUrls, 2));
		holder.picCell4.setOnClickListener(v -> openPhotoViewer(picUrls, 3));
		holder.picCell5.setOnClickListener(v -> openPhotoViewer(picUrls, 4));
		holder.picCell6.setOnClickListener(v -> openPhotoViewer(picUrls, 5));
		holder.picCell7.setOnClickListener(v -> openPhotoViewer(picUrls, 6));
		holder.picCell8.setOnClickListener(v -> openPhotoViewer(picUrls, 7));
		holder.picCell9.setOnClickListener(v -> openPhotoViewer(picUrls, 8));
	}

	/**
	 * getIsFav of 1 shows the orange icon and any other value the gray one. A count of 0 shows the
	 * 快来抢首赞 text; otherwise the count is followed by the 人赞 text, so 12 gives "12" plus that text.
	 */
	public final void bindFavorites(CommentViewHolder holder, LessonCommentVo comment, int position) {
		holder.favIcon.setBackgroundResource(comment.getIsFav() == 1 ? R.drawable.icon_good2_orange : R.drawable.icon_good2_gray);
		holder.favText.setText(comment.getFavCount() == 0 ? YYGYContants.getResourceTxt(R.string.快来抢首赞) : comment.getFavCount() + YYGYContants.getResourceTxt(R.string.人赞));
		holder.favIcon.setOnClickListener(v -> {
			if (listener != null) {
				listener.onFav(position);
			}
		});

		// The avatar strip follows getFavCount, not the picture list. A count of 0 hides it even
		// if pictures exist, and a nonzero count shows as many of the first five avatars as the
		// list holds.
		if (comment.getFavCount() == 0) {
			holder.favHeadLayout.setVisibility(View.GONE);
		} else {
			holder.favHeadLayout.setVisibility(View.VISIBLE);
			int favSize = comment.getFavPicList().size();
			for (int i = 1; i <= 5; i++) {
				boolean hasPic = i <= favSize;
				int visibility = hasPic ? View.VISIBLE : View.GONE;
				PicListVo favPic = hasPic ? comment.getFavPicList().get(i - 1) : null;
				switch (i) {
					case 1:
						holder.favHead1.setVisibility(visibility);
						loadPicture(holder.favHead1, favPic, true);
						break;
					case 2:
						holder.favHead2.setVisibility(visibility);
						loadPicture(holder.favHead2, favPic, true);
						break;
					case 3:
						holder.favHead3.setVisibility(visibility);
						loadPicture(holder.favHead3, favPic, true);
						break;
					case 4:
						holder.favHead4.setVisibility(visibility);
						loadPicture(holder.favHead4, favPic, true);
						break;
					case 5:
						holder.favHead5.setVisibility(visibility);
						loadPicture(holder.favHead5, favPic, true);
						break;
				}
			}
		}
	}

	/**
	 * Shows "shopName 商家 : reply" with the 商家 word drawn as a white-on-#3f6385 badge rounded by
	 * radius. An empty reply, judged by StringUtil.isNull, hides the text instead.
	 */
	public final void bindShopReply(CommentViewHolder holder, LessonCommentVo comment, int position) {
		if (StringUtil.isNull(comment.getShopReplyContent())) {
			holder.shopReplyText.setVisibility(View.GONE);
		} else {
			holder.shopReplyText.setVisibility(View.VISIBLE);
			String temp = comment.getShopName() + " " + YYGYContants.getResourceTxt(R.string.商家) + " : " + comment.getShopReplyContent();
			SpannableString span = new SpannableString(temp);
			int bg = Color.parseColor("#3f6385");
			int color = Color.parseColor("#ffffff");
			// indexOf takes the first occurrence, which falls inside the shop name when the name
			// itself contains that word.
			int startIndex = temp.indexOf(YYGYContants.getResourceTxt(R.string.商家));
			int endIndex = temp.indexOf(YYGYContants.getResourceTxt(R.string.商家)) + YYGYContants.getResourceTxt(R.string.商家).length();
			span.setSpan(new RoundBackgroundColorSpan(bg, color, radius), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.shopReplyText.setText(span);
		}
	}

	/**
	 * Builds the label as lesson kind / learner kind / fee. For example, lessonType 1,
	 * learningType 2, feeType "1", totalFee "300" and totalAmount "3" yield 正式课/家长/300元3月. Any
	 * lessonType other than 1 counts as 体验课.
	 */
	public final String buildLessonInfo(LessonCommentVo comments) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(comments.getLessonType() == 1 ? YYGYContants.getResourceTxt(R.string.正式课) : YYGYContants.getResourceTxt(R.string.体验课));
		stringBuilder.append("/");
		// Values outside 1 to 5 append nothing, which leaves the label ending in a slash.
		switch (comments.getLearningType()){
			case 1:
				stringBuilder.append(YYGYContants.getResourceTxt(R.string.教育工作者));
				break;
			case 2:
				stringBuilder.append(YYGYContants.getResourceTxt(R.string.家长));
				break;
			case 3:
				stringBuilder.append(YYGYContants.getResourceTxt(R.string.在校生));
				break;
			case 4:
				stringBuilder.append(YYGYContants.getResourceTxt(R.string.校友));
				break;
			case 5:
				stringBuilder.append(YYGYContants.getResourceTxt(R.string.其他));
				break;
		}
		// The fee part needs all three fields present. With a feeType other than "1" or "2", only
		// the fee and 元 are appended, without the amount.
		if (StringUtil.isNotNull(comments.getFeeType()) && StringUtil.isNotNull(comments.getTotalFee()) && StringUtil.isNotNull(comments.getTotalAmount())) {
			stringBuilder.append("/");
			stringBuilder.append(comments.getTotalFee());
			stringBuilder.append(YYGYContants.getResourceTxt(R.string.元));
			switch (comments.getFeeType()) {
				case "1":
					stringBuilder.append(comments.getTotalAmount());
					stringBuilder.append(YYGYContants.getResourceTxt(R.string.月));
					break;
				case "2":
					stringBuilder.append(comments.getTotalAmount());
					stringBuilder.append(YYGYContants.getResourceTxt(R.string.课时));
					break;
			}
		}
		return stringBuilder.toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		// Widgets are looked up only for a newly inflated view; a recycled view brings its holder
		// back through the tag.
		if (convertView == null) {
			// Inflating with a null parent leaves the item root's layout attributes without a
			// parent to apply them.
			convertView = inflater.inflate(R.layout.lesson_comment_item, null);

			// 得到各个控件的对象
			holder = new CommentViewHolder();
			holder.reasonLayout = convertView.findViewById(R.id.lesson_comment_item_ll_reason);
			holder.reasonText = convertView.findViewById(R.id.lesson_comment_item_text_reason);
			holder.headImage = convertView.findViewById(R.id.lesson_comment_item_image_head);
			holder.goodIcon = convertView.findViewById(R.id.lesson_comment_item_image_good);
			holder.nameText = convertView.findViewById(R.id.lesson_comment_item_text_name);
			holder.sourceText = convertView.findViewById(R.id.lesson_comment_item_text_source);
			holder.timeText = convertView.findViewById(R.id.lesson_comment_item_text_time);
			holder.ratingBar = convertView.findViewById(R.id.lesson_comment_item_rating_totalScore);
			holder.totalScoreText = convertView.findViewById(R.id.lesson_comment_item_text_totalScore);
			holder.lessonScoreText = convertView.findViewById(R.id.lesson_comment_item_text_lessonScore);
			holder.teacherScoreText = convertView.findViewById(R.id.lesson_comment_item_text_teacherScore);
			holder.environmentScoreText = convertView.findViewById(R.id.lesson_comment_item_text_environmentScore);
			holder.impressText = convertView.findViewById(R.id.lesson_comment_item_text_impress);
			holder.labelText = convertView.findViewById(R.id.lesson_comment_item_text_label);
			holder.contentText = convertView.findViewById(R.id.lesson_comment_item_text_content);
			holder.allText = convertView.findViewById(R.id.lesson_comment_item_text_all);
			holder.picLayout = convertView.findViewById(R.id.lesson_comment_item_ll_pic);
			holder.picRow1 = convertView.findViewById(R.id.lesson_comment_item_ll_pic_row1);
			holder.picRow2 = convertView.findViewById(R.id.lesson_comment_item_ll_pic_row2);
			holder.picRow3 = convertView.findViewById(R.id.lesson_comment_item_ll_pic_row3);
			holder.picCell1 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell1);
			holder.picCell2 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell2);
			holder.picCell3 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell3);
			holder.picCell4 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell4);
			holder.picCell5 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell5);
			holder.picCell6 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell6);
			holder.picCell7 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell7);
			holder.picCell8 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell8);
			holder.picCell9 = convertView.findViewById(R.id.lesson_comment_item_image_pic_cell9);
			holder.favLayout = convertView.findViewById(R.id.lesson_comment_item_ll_fav);
			holder.favIcon = convertView.findViewById(R.id.lesson_comment_item_image_fav);
			holder.favHeadLayout = convertView.findViewById(R.id.lesson_comment_item_view_favHead);
			holder.favHead1 = convertView.findViewById(R.id.lesson_comment_item_image_favHead1);
			holder.favHead2 = convertView.findViewById(R.id.lesson_comment_item_image_favHead2);
			holder.favHead3 = convertView.findViewById(R.id.lesson_comment_item_image_favHead3);
			holder.favHead4 = convertView.findViewById(R.id.lesson_comment_item_image_favHead4);
			holder.favHead5 = convertView.findViewById(R.id.lesson_comment_item_image_favHead5);
			holder.favText = convertView.findViewById(R.id.lesson_comment_item_text_fav);
			holder.replyCountText = convertView.findViewById(R.id.lesson_comment_item_text_replyCount);
			holder.shopReplyText = convertView.findViewById(R.id.lesson_comment_item_text_shopReplyContent);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Fields are rewritten on each bind, since a recycled row still shows the previous
		// comment's values.
		LessonCommentVo comment = comments.get(position);
		FunctionPublic.setImageUrl(context, holder.headImage, comment.getMemberHead(), true, 0);
		holder.goodIcon.setVisibility(comment.getHasGoods() == 1 ? View.VISIBLE : View.GONE);
		holder.nameText.setText(comment.getMemberName());
		// The source line shows only when the source is non-empty per StringUtil.isNotNull.
		holder.sourceText.setVisibility(StringUtil.isNotNull(comment.getSource()) ? View.VISIBLE : View.GONE);
		if (StringUtil.isNotNull(comment.getSource())) {
			holder.sourceText.setText(comment.getSource());
		}
		holder.timeText.setText(comment.getTime());
		FunctionPublic.setRating(holder.ratingBar, comment.getTotalScore());
		holder.totalScoreText.setText(comment.getTotalScore());
		holder.lessonScoreText.setText(YYGYContants.getResourceTxt(R.string.课程) + comment.getLessonScore());
		holder.teacherScoreText.setText(YYGYContants.getResourceTxt(R.string.师资) + comment.getTeacherScore());
		holder.environmentScoreText.setText(YYGYContants.getResourceTxt(R.string.环境) + comment.getEnvironmentScore());
		holder.labelText.setText(buildLessonInfo(comment));
		if (comment.getImpressList() == null || comment.getImpressList().size() == 0) {
			holder.impressText.setVisibility(View.GONE);
		} else {
			holder.impressText.setVisibility(View.VISIBLE);
			holder.impressText.setText(joinImpressNames(comment));
		}
		if (StringUtil.isNull(comment.getContent())) {
			holder.contentText.setVisibility(View.GONE);
		} else {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(comment.getContent());
		}
		// allText is hidden for each row whatever the listType.
		holder.allText.setVisibility(View.GONE);
		bindPictures(holder, comment);
		bindFavorites(holder, comment, position);
		// A reply count of 0 hides the counter; any other count shows the number.
		holder.replyCountText.setVisibility(comment.getReplyCount() == 0 ? View.GONE : View.VISIBLE);
		if (comment.getReplyCount() != 0) {
			holder.replyCountText.setText(String.valueOf(comment.getReplyCount()));
		}
		bindShopReply(holder, comment, position);
		// The listener is read at tap time, so setItemClickListener may be called after rows are
		// bound.
		convertView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClick(position);
			}
		});
        // listType 1 leaves the row as bound above. Because listType never changes, views hidden
        // here stay hidden on recycled rows without being reset.
        switch (listType){
			case 2:
				holder.allText.setVisibility(View.GONE);
				holder.favLayout.setVisibility(View.GONE);
				break;
			case 3:
				// In listType 3 the reason area shows only when getRejectContent is non-empty,
				// with the 驳回原因 text, a colon and the content. Tapping it reports the position
				// through onShowReason.
				holder.reasonLayout.setVisibility(StringUtil.isNotNull(comment.getRejectContent())?View.VISIBLE:View.GONE);
				holder.reasonLayout.setOnClickListener(v-> listener.onShowReason(position));
				holder.reasonText.setText(YYGYContants.getResourceTxt(R.string.驳回原因)+":"+comment.getRejectContent());
				break;
		}

		return convertView;
	}

	/**
	 * Widget references for one row, found once in getView and reused through the row's tag.
	 */
	public class CommentViewHolder{
        public LinearLayout reasonLayout;//驳回原因容器布局
        public TextView reasonText;
		public RemoteImageView headImage;
		public ImageView goodIcon;//好评低评图标
		public TextView nameText;
		public TextView sourceText;
		public TextView timeText;
		public RatingBar ratingBar;
		public TextView totalScoreText;
		public TextView lessonScoreText;
		public TextView teacherScoreText;
		public TextView environmentScoreText;
		public TextView impressText;
		public TextView labelText;
		public TextView contentText;
		public TextView allText;
		public LinearLayout picLayout;
		public LinearLayout picRow1;
		public LinearLayout picRow2;
		public LinearLayout picRow3;
		public RemoteImageView picCell1;
		public RemoteImageView picCell2;
		public RemoteImageView picCell3;
		public RemoteImageView picCell4;
		public RemoteImageView picCell5;
		public RemoteImageView picCell6;
		public RemoteImageView picCell7;
		public RemoteImageView picCell8;
		public RemoteImageView picCell9;
		public LinearLayout favLayout;
		public ImageView favIcon;
		public FrameLayout favHeadLayout;
		public RemoteImageView favHead1;
		public RemoteImageView favHead2;
		public RemoteImageView favHead3;
		public RemoteImageView favHead4;
		public RemoteImageView favHead5;
		public TextView favText;
		public TextView replyCountText;
		public TextView shopReplyText;
	}

	/**
	 * Replaces the callback target for row, like and reason taps; with null, row and like taps do
	 * nothing.
	 */
	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

}
