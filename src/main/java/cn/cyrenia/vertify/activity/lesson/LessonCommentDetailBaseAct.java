/*
 * Base screen for showing one lesson comment, with a header view built from the comment and a list
 * of replies below it. getDetailHeadView inflates the header once and caches its child views, and
 * it creates loadDialog, so it must run before setHeadViewData, the refresh methods or any request
 * method. setHeadViewData copies commentVo into the header and delegates to buildImpressTags,
 * refreshPicGrid and refreshFavAvatars. The request methods post JSON through WebServicePool and
 * deliver results to the caller's Handler under the WHAT_ codes. Subclasses then call
 * switchCommentFavStatus or switchCommentReplyFavStatus to mirror the new like state locally.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonCommentReplyListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评论详情页面基类
 */
public class LessonCommentDetailBaseAct extends AppBaseAct
{
    public static final int REQUEST_CODE_SUB_REPLY_LIST = 100;//进入查看子评论列表页面的requestcode

    /**
     * Index into replyList of the top-level reply being liked or unliked, read by
     * switchCommentReplyFavStatus.
     */
    public int commentPosition;
    /**
     * A negative value makes switchCommentReplyFavStatus act on the top-level reply at
     * commentPosition. Zero or more selects that reply's sub-reply at this index.
     */
    public int commentReplyPosition;//>=0表示对评论的回复进行操作
    public View detailHeadView;
    public LessonCommentVo commentVo;
    /**
     * Sent as "commentId" both when liking the comment and when submitting a reply to it.
     */
    public String commentId;//评论ID
    /**
     * Sent as "type" in both like requests. The switch methods read it afterwards: 0 removes the
     * like, and 1 adds it. For replies, any value other than 1 subtracts one from the count.
     */
    public int commentFavType; //传参状态

    /**
     * Included in the reply request only when not empty. Otherwise the submitted text is a reply
     * to the comment itself.
     */
    public String replyCommentId;//被回复评论ID
    /**
     * Backing data for listAdapter. After changing an entry, the adapter must be notified, as
     * switchCommentReplyFavStatus does.
     */
    public ArrayList<LessonCommentReplyVo> replyList;
    public LessonCommentReplyListAdapter listAdapter;

    /**
     * Created in getDetailHeadView. Every request method shows it and none dismisses it, so hiding
     * it is left to whoever handles the response.
     */
    public Dialog loadDialog;
    /**
     * Converted from 4dp once, when the activity object is built. buildImpressTags uses it as the
     * spacing unit for tag padding, margins and the wrap limit.
     */
    public int paddingPx = PublicUtil.dip2px(4);

    /**
     * The handler passed to a request method receives its result under one of these codes and uses
     * the code to tell the responses apart.
     */
    public static final int WHAT_GET_COMMENT_DETAIL = 1;
    public static final int WHAT_GET_COMMENT_REPLY_LIST = 2;
    public static final int WHAT_OPERATE_COMMENT_STATUS = 3;
    public static final int WHAT_OPERATE_COMMENT_REPLY_STATUS = 4;//回复点赞操作
    public static final int WHAT_SUBMIT_COMMENT_REPLY = 5;//提交评论回复
    public static final String METHOD_GET_COMMENT_DETAIL = "getLessonCommentDetail";
    public static final String METHOD_GET_COMMENT_REPLY_LIST = "getLessonCommentReplyList";
    /**
     * Used by both like requests. The "commentType" parameter (1 for a comment, 2 for a reply)
     * tells the server which target is meant.
     */
    public static final String METHOD_OPERATE_COMMENT_STATUS = "operateLessonCommentStatus";
    public static final String METHOD_SUBMIT_COMMENT_REPLY = "submitLessonCommentReply";

    /**
     * Created lazily and kept for the life of the activity, so the entry added on like is the same
     * one later removed on unlike.
     */
    public PicListVo userFavPic;//用户赞PicListVo,添加或者移除这数据

    public RatingBar totalRatingBar;
    public TextView totalScoreText;
    public TextView lessonScoreText;
    public TextView teacherScoreText;
    public TextView environmentScoreText;

    /**
     * Nine picture cells in three rows of three. refreshPicGrid hides a whole row by the
     * visibility of its first cell.
     */
    public LinearLayout picLayout;
    public RemoteImageView picCell1;
    public RemoteImageView picCell2;
    public RemoteImageView picCell3;
    public RemoteImageView picCell4;
    public RemoteImageView picCell5;
    public RemoteImageView picCell6;
    public RemoteImageView picCell7;
    public RemoteImageView picCell8;
    public RemoteImageView picCell9;
    public LinearLayout picRow1;
    public LinearLayout picRow2;
    public LinearLayout picRow3;

    public TextView favText;
    public ImageView favIcon;
    /**
     * Up to five liker avatars. refreshFavAvatars shows one per entry in the comment's fav picture
     * list.
     */
    public RemoteImageView favAvatar1;
    public RemoteImageView favAvatar2;
    public RemoteImageView favAvatar3;
    public RemoteImageView favAvatar4;
    public RemoteImageView favAvatar5;

    public TextView replyCountText;
    public LinearLayout emptyLayout;
    public TextView reasonText;
    public LinearLayout reasonLayout;

    public ImageView goodIcon;
    public RemoteImageView headImage;
    public TextView sourceText;
    public TextView nameText;
    public TextView timeText;
    public TextView labelText;
    public TextView contentText;

    public LinearLayout impressLayout;

    public LinearLayout shopLayout;
    public RemoteImageView shopPicView;
    public ImageView shopFavIcon;
    public TextView shopNameText;
    public TextView shopFavCountText;

    /**
     * 打开大图预览
     */
    public final void showPhotoViewer(ArrayList<String> urlList, int position)
    {
        // Passes the full URL list plus the start index, so the viewer can page through every
        // picture from the one tapped.
        Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
        intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urlList);
        intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, position);
        startActivity(intent);
    }

    /**
     * A null pic returns at once, leaving whatever image the view already had. Callers pass null
     * only for cells they also hide. Avatars pass isUrlRawData true and keep square corners. Grid
     * pictures pass false and get 20dp rounded corners.
     */
    public final void loadCellImage(RemoteImageView view, PicListVo pic, boolean isUrlRawData)
    {
        if (pic == null)
        {
            return;
        }
        FunctionPublic.setImageUrl(mContext, view, pic.getPicUrl(), isUrlRawData, 0);
        if (!isUrlRawData)
        {
            ImgUtil.clipViewCornerByDp(view, 20);
        }
    }

    /**
     * 生成课程类型/学习身份/学习花费标签文本
     */
    public final String buildCommentTypeText()
    {
        // Example: lessonType 1, learningType 2, feeType "2", totalFee "3000" and totalAmount "20"
        // build the text of 正式课 + "/" + 家长 + "/3000" + 元 + "20" + 课时. Any lessonType other than 1
        // picks 体验课.
        StringBuilder builder = new StringBuilder();
        builder.append(YYGYContants.getResourceTxt(
                commentVo.getLessonType() == 1 ? R.string.正式课 : R.string.体验课)).append("/");
        //学习身份，1.教育工作者 2.家长 3.在校生 4.校友 5.其他
        switch (commentVo.getLearningType())
        {
            // A learningType outside 1–5 appends nothing, so the text ends with the "/" added
            // above.
            case 1:
                builder.append(YYGYContants.getResourceTxt(R.string.教育工作者));
                break;
            case 2:
                builder.append(YYGYContants.getResourceTxt(R.string.家长));
                break;
            case 3:
                builder.append(YYGYContants.getResourceTxt(R.string.在校生));
                break;
            case 4:
                builder.append(YYGYContants.getResourceTxt(R.string.校友));
                break;
            case 5:
                builder.append(YYGYContants.getResourceTxt(R.string.其他));
                break;
        }
        //存在消费信息时加入此信息
        if (StringUtil.isNotNull(commentVo.getFeeType()) && StringUtil.isNotNull(commentVo.getTotalFee()) && StringUtil.isNotNull(commentVo.getTotalAmount()))
        {
            // The fee part is added only when fee type, total fee and total amount are all
            // non-empty. A feeType other than "1" or "2" still appends the fee and 元, but no
            // amount or unit.
            builder.append("/").append(commentVo.getTotalFee()).append(YYGYContants.getResourceTxt(R.string.元));
            //1.月 2.课时
            switch (commentVo.getFeeType())
            {
                case "1":
                    builder.append(commentVo.getTotalAmount()).append(YYGYContants.getResourceTxt(R.string.月));
                    break;
                case "2":
                    builder.append(commentVo.getTotalAmount()).append(YYGYContants.getResourceTxt(R.string.课时));
                    break;
            }
        }

        return builder.toString();
    }

    /**
     * 获取评论详情头部view
     */
    public View getDetailHeadView()
    {
        // The header and loadDialog are built only on the first call. Later calls return the same
        // view, so field references stay valid across refreshes.
        if (detailHeadView != null)
        {
            return detailHeadView;
        }
        loadDialog = createLoadingDialog(R.string.数据提交中);
        LayoutInflater mInflater = (LayoutInflater) LessonCommentDetailBaseAct.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller decides where the header is attached.
        detailHeadView = mInflater.inflate(R.layout.lesson_comment_detail_head, null);

        //reason start
        reasonLayout = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_reason);
        reasonText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_reason);
        //reason end


        //head start
        headImage = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_head);
        goodIcon = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_good);
        nameText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_name);
        sourceText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_source);
        timeText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_time);
        totalRatingBar = detailHeadView.findViewById(R.id.lesson_comment_detail_head_rating_totalScore);
        totalScoreText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_totalScore);
        lessonScoreText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_lessonScore);
        teacherScoreText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_teacherScore);
        environmentScoreText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_environmentScore);
        //head end

        //impress start
        impressLayout = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_impress);
        //impress end

        //content start
        labelText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_label);
        contentText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_content);

        //无图时隐藏 picLayout，默认显示
        picLayout = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_pic);
        //三行，默认显示
        picRow1 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_pic_row1);
        picRow2 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_pic_row2);
        picRow3 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_pic_row3);

        picCell1 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell1);
        picCell2 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell2);
        picCell3 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell3);
        picCell4 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell4);
        picCell5 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell5);
        picCell6 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell6);
        picCell7 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell7);
        picCell8 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell8);
        picCell9 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_pic_cell9);
        //content end

        //fav start
        favIcon = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_fav);
        favText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_fav);
        favAvatar1 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_favHead1);
        favAvatar2 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_favHead2);
        favAvatar3 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_favHead3);
        favAvatar4 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_favHead4);
        favAvatar5 = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_favHead5);
        //fav end

        //評論回复列表 start
        replyCountText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_replyCount);
        emptyLayout = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_empty);
        //評論回复列表 end


        //合作商家 start
        shopLayout = detailHeadView.findViewById(R.id.lesson_comment_detail_head_ll_shop);
        shopPicView = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_shopPic);
        shopFavIcon = detailHeadView.findViewById(R.id.lesson_comment_detail_head_image_shopIsFav);
        shopNameText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_shopName);
        shopFavCountText = detailHeadView.findViewById(R.id.lesson_comment_detail_head_text_shopFavCount);
        //合作商家 end

        return detailHeadView;
    }

    /**
     * 将图片列表转换为图片地址列表
     */
    public final ArrayList<String> toPicUrlList(List<PicListVo> picList)
    {
        ArrayList<String> rs = new ArrayList<>();
        for (PicListVo picVo : picList)
        {
            rs.add(picVo.getPicUrl());
        }
        return rs;
    }

    /**
     * 点赞or取消赞
     */
    public void operateCommentReplyStatus(String replyId, Handler handler)
    {
        // Likes or unlikes a reply, identified by replyId, rather than the comment. Set
        // commentFavType before calling, because it is sent as "type". Needs loadDialog, so
        // getDetailHeadView must already have run.
        loadDialog.show();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramMap.put("memberId", getInfo().getUserId());
        paramMap.put("replyCommentId", replyId);
        paramMap.put("commentType", 2);
        paramMap.put("type", commentFavType);
        WebServicePool appServerPool = new WebServicePool(WHAT_OPERATE_COMMENT_REPLY_STATUS, handler, "json", map2Json(paramMap), "http://ws.lesson.example", YYGYContants.LESSON_WS
                , METHOD_OPERATE_COMMENT_STATUS);
        // The pool is passed itself as the request to run. The response goes to handler under
        // WHAT_OPERATE_COMMENT_REPLY_STATUS.
        appServerPool.doRequest(appServerPool);
    }

    /**
     * 评论点赞操作
     *
     * @param handler
     */
    public void operateCommentStatus(Handler handler)
    {
        // Same request shape as the reply version, but sends commentId with commentType 1. The
        // result arrives under WHAT_OPERATE_COMMENT_STATUS.
        loadDialog.show();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramMap.put("memberId", getInfo().getUserId());
        paramMap.put("commentId", commentId);
        paramMap.put("commentType", 1);
        paramMap.put("type", commentFavType);
        WebServicePool appServerPool = new WebServicePool(WHAT_OPERATE_COMMENT_STATUS
                , handler, "json", map2Json(paramMap), "http://ws.lesson.example", YYGYContants.LESSON_WS, METHOD_OPERATE_COMMENT_STATUS);
        appServerPool.doRequest(appServerPool);
    }

    /**
     * 刷新赞图标、赞数量及点赞头像
     */

    public final void refreshFavAvatars()
    {
        int i;
        List<PicListVo> store = null;

        // The icon follows isFav (1 is orange, anything else gray). A count of 0 shows the 快来抢首赞
        // prompt instead of the number.
        favIcon.setBackgroundResource(commentVo.getIsFav() == 1 ? R.drawable.icon_good2_orange : R.drawable.icon_good2_gray);
        favText.setText(commentVo.getFavCount() == 0 ? YYGYContants.getResourceTxt(R.string.快来抢首赞) : String.valueOf(commentVo.getFavCount()));

        int showNum = 0;
        // Avatars appear only when favCount is non-zero and the list exists. With favCount 0, all
        // five are hidden even if the list still holds entries.
        if (commentVo.getFavCount() != 0 && commentVo.getFavPicList() != null)
        {
            store = commentVo.getFavPicList();
            showNum = store.size();
        }

        //显示5个，默认隐藏，有内容再显示
        for (i = 0; i < 5; i++)
        {
            // Entries beyond the fifth are ignored. With 3 entries, avatars 1–3 are shown and
            // loaded, while 4–5 are hidden and get a null pic, so loadCellImage skips them.
            boolean hasData = i < showNum;
            int visibility = hasData ? View.VISIBLE : View.GONE;
            PicListVo tempObj = hasData ? store.get(i) : null;


            switch (i + 1)
            {
                case 1:
                    favAvatar1.setVisibility(visibility);
                    loadCellImage(favAvatar1, tempObj, true);
                    break;
                case 2:
                    favAvatar2.setVisibility(visibility);
                    loadCellImage(favAvatar2, tempObj, true);
                    break;
                case 3:
                    favAvatar3.setVisibility(visibility);
                    loadCellImage(favAvatar3, tempObj, true);
                    break;
                case 4:
                    favAvatar4.setVisibility(visibility);
                    loadCellImage(favAvatar4, tempObj, true);
                    break;
                case 5:
                    favAvatar5.setVisibility(visibility);
                    loadCellImage(favAvatar5, tempObj, true);
                    break;
            }
        }
    }


    /**
     * 生成印象标签
     */
    public final void buildImpressTags()
    {
        // Cleared first so that repeated calls rebuild the tags rather than appending duplicates.
        // An empty or null impression list leaves the area empty.
        impressLayout.removeAllViews();
        if (commentVo.getImpressList() == null || commentVo.getImpressList().size() == 0)
        {
            return;
        }
        float lineWidth = 0;
        int index = 0;
        List<LinearLayout> lineLayouts = new ArrayList<>();
        lineLayouts.add(new LinearLayout(mContext));
        // One params object is shared by every tag, giving each a left and top margin of
        // paddingPx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(paddingPx, paddingPx, 0, 0);
        for (LessonImpressVo impress : commentVo.getImpressList())
        {
            // Measured at size 12 to match the "12" text size applied below. Each tag uses its
            // text width plus 3 × paddingPx: left and right padding plus the left margin.
            float textWidth = FunctionPublic.getTextWidth(mContext, impress.getName(), 12);
            lineWidth += textWidth + 2 * paddingPx + paddingPx;//label去算左、右padding和间隔
            // Example: paddingPx 12px and screenWidth 1080 give a limit of 1080 − 288 = 792. Tags
            // 100px wide cost 136 each, so five fit (680). The sixth reaches 816 and starts a new
            // row, whose width restarts at 136.
            if (lineWidth > YYGYContants.screenWidth - paddingPx * 24) //超出一行宽度时换行
            {
                lineLayouts.add(new LinearLayout(mContext));
                index++;
                lineWidth = textWidth + 2 * paddingPx + paddingPx;
            }
            TextView tv = new TextView(mContext);
            tv.setTag(impress);
            tv.setPadding(2 * paddingPx, paddingPx, 2 * paddingPx, paddingPx);//label也有padding
            tv.setGravity(Gravity.CENTER);
            FunctionPublic.setTextStyle(tv, impress.getName(), "12", "FF7B36", "0");
            tv.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
            // index always points at the last row created, so each tag goes into the current row.
            lineLayouts.get(index).addView(tv, params);
        }
        for (LinearLayout layout : lineLayouts)
        {
            impressLayout.addView(layout);
        }

        // Only the local list is cleared; the rows already added to impressLayout stay.
        lineLayouts.clear();
    }


    /**
     * 评论图片九宫格显示
     */
    public final void refreshPicGrid()
    {
        // Only the exact string "1" shows the grid; null or any other value hides it.
        if (!"1".equals(commentVo.getHasPic()))
        {
            picLayout.setVisibility(View.GONE);
            return;
        }
        else
        {
            picLayout.setVisibility(View.VISIBLE);

            //显示9张
            int tempSize = commentVo.getPicUrl().size();
            for (int i = 0; i < 9; i++)
            {
                boolean hasData = i < tempSize;
                int visibility = hasData ? View.VISIBLE : View.GONE;
                PicListVo tempObj = hasData ? commentVo.getPicUrl().get(i) : null;
                switch (i + 1)
                {
                    case 1:
                        picRow1.setVisibility(visibility);
                        picCell1.setVisibility(visibility);
                        loadCellImage(picCell1, tempObj, false);
                        break;
                    case 2:
                        picCell2.setVisibility(visibility);
                        loadCellImage(picCell2, tempObj, false);
                        break;
                    case 3:
                        picCell3.setVisibility(visibility);
                        loadCellImage(picCell3, tempObj, false);
                        break;
                    case 4:
                        picRow2.setVisibility(visibility);
                        picCell4.setVisibility(visibility);
                        loadCellImage(picCell4, tempObj, false);
                        break;
                    case 5:
                        picCell5.setVisibility(visibility);
                        loadCellImage(picCell5, tempObj, false);
                        break;
                    case 6:
                        picCell6.setVisibility(visibility);
                        loadCellImage(picCell6, tempObj, false);
                        break;
                    case 7:
                        picRow3.setVisibility(visibility);
                        picCell7.setVisibility(visibility);
                        loadCellImage(picCell7, tempObj, false);
                        break;
                    case 8:
                        picCell8.setVisibility(visibility);
                        loadCellImage(picCell8, tempObj, false);
                        break;
                    case 9:
                        picCell9.setVisibility(visibility);
                        loadCellImage(picCell9, tempObj, false);
                        break;
                }
            }

            //将vo中的图片内容列表组建成大图原始地址数组
            final ArrayList<String> urlList = toPicUrlList(commentVo.getPicUrl());
            // Each cell opens the viewer at its own index. Listeners are also set on hidden cells,
            // which cannot be tapped while hidden.
            picCell1.setOnClickListener(view -> showPhotoViewer(urlList, 0));
            picCell2.setOnClickListener(view -> showPhotoViewer(urlList, 1));
            picCell3.setOnClickListener(view -> showPhotoViewer(urlList, 2));
            picCell4.setOnClickListener(view -> showPhotoViewer(urlList, 3));
            picCell5.setOnClickListener(view -> showPhotoViewer(urlList, 4));
            picCell6.setOnClickListener(view -> showPhotoViewer(urlList, 5));
            picCell7.setOnClickListener(view -> showPhotoViewer(urlList, 6));
            picCell8.setOnClickListener(view -> showPhotoViewer(urlList, 7));
            picCell9.setOnClickListener(view -> showPhotoViewer(urlList, 8));
        }
    }

    /**
     * Requires getDetailHeadView to have run and commentVo to be set. Fills the header top to
     * bottom, then hands impressions, pictures and likes to their refresh methods.
     */
    public void setHeadViewData()
    {
        //head
        FunctionPublic.setImageUrl(mContext, headImage, commentVo.getMemberHead(), true, 0);
        // The badge shows only when hasGoods is 1.
        goodIcon.setVisibility(commentVo.getHasGoods() == 1 ? View.VISIBLE : View.GONE);
        nameText.setText(commentVo.getMemberName());
        // The source line is hidden when empty, and its text is set only when present.
        sourceText.setVisibility(StringUtil.isNotNull(commentVo.getSource()) ? View.VISIBLE : View.GONE);
        if (StringUtil.isNotNull(commentVo.getSource()))
        {
            sourceText.setText(commentVo.getSource());
        }
        timeText.setText(commentVo.getTime());
        FunctionPublic.setRating(totalRatingBar, commentVo.getTotalScore());
        totalScoreText.setText(commentVo.getTotalScore());
        // Each sub-score is shown as its resource label followed directly by the value, with no
        // separator.
        lessonScoreText.setText(YYGYContants.getResourceTxt(R.string.课程) + commentVo.getLessonScore());
        teacherScoreText.setText(YYGYContants.getResourceTxt(R.string.师资) + commentVo.getTeacherScore());
        environmentScoreText.setText(YYGYContants.getResourceTxt(R.string.环境) + commentVo.getEnvironmentScore());

        //impress
        buildImpressTags();

        //content
        labelText.setText(buildCommentTypeText());//课程类型/学习身份/花费(存在，则显示)
        // A null or empty content hides the text view. Otherwise the text is set and the view's
        // visibility is left unchanged.
        if (StringUtil.isNull(commentVo.getContent()))
        {
            contentText.setVisibility(View.GONE);
        }
        else
        {
            contentText.setText(commentVo.getContent());
        }
        refreshPicGrid();//内容图片

        //fav
        refreshFavAvatars();

        //reply
        replyCountText.setText("(" + commentVo.getReplyCount() + ")");
        if (commentVo.getReplyCount() != 0)
        {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置评论数量
     */
    public void showReplyCount()
    {
        // Repeats the reply-count step of setHeadViewData, for use when the count changes after
        // the header was filled.
        replyCountText.setText("(" + commentVo.getReplyCount() + ")");
        if (commentVo.getReplyCount() != 0)
        {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交评论回复
     */
    public void submitLessonCommentReply(String content, Handler handler)
    {
        // Needs loadDialog from getDetailHeadView. The result arrives under
        // WHAT_SUBMIT_COMMENT_REPLY.
        loadDialog.show();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramMap.put("memberId", getInfo().getUserId());
        paramMap.put("commentId", commentId);
        paramMap.put("content", content);
        // A non-empty replyCommentId makes the reply target that reply. When it is absent, the
        // server gets only commentId.
        if (StringUtil.isNotNull(replyCommentId))
        {
            paramMap.put("replyCommentId", replyCommentId);
        }
        WebServicePool appServerPool = new WebServicePool(WHAT_SUBMIT_COMMENT_REPLY, handler, "json", map2Json(paramMap), "http://ws.lesson.example", YYGYContants.LESSON_WS
                , METHOD_SUBMIT_COMMENT_REPLY);
        appServerPool.doRequest(appServerPool);
    }

    /**
     * 点赞or取消赞更改数据
     */
    public void switchCommentFavStatus()
    {
        // Mirrors a finished comment like request in commentVo, then redraws the like area. The
        // user's avatar entry is built on first use from the head face URL.
        if (userFavPic == null)
        {
            userFavPic = new PicListVo(getInfo().getUserHeadFace());
            // Drops everything from the first "?" so this entry can be matched against the URLs
            // held in the fav picture list by remove/contains. A head face URL with no "?" is
            // kept as it is.
            if (userFavPic.getPicUrl().indexOf("?") >= 0)
            {
                userFavPic.setPicUrl(userFavPic.getPicUrl().substring(0, userFavPic.getPicUrl().indexOf("?")));//去掉图片地址的参数
            }
        }
        // 0 means unlike: isFav becomes 0, the count drops by one, and the user's avatar is
        // removed from the list.
        if (commentFavType == 0)
        {
            commentVo.setIsFav(0);
            commentVo.setFavCount(commentVo.getFavCount() - 1);
            if (userFavPic != null)
            {
                // Removal depends on the list matching userFavPic, which is why the URL was cut at
                // "?" when it was built.
                commentVo.getFavPicList().remove(userFavPic);
            }
        }
        else
        {
            // Any non-zero type means like: the count rises by one, and a list is created first if
            // none exists.
            commentVo.setIsFav(1);
            commentVo.setFavCount(commentVo.getFavCount() + 1);
            if (commentVo.getFavPicList() == null)
            {
                commentVo.setFavPicList(new ArrayList<PicListVo>());
            }
            // The avatar is added only while fewer than 5 are listed and the user's entry is not
            // already there. Example: 5 avatars and count 12 become count 13 with the list
            // unchanged.
            if (commentVo.getFavPicList().size() < 5 && !commentVo.getFavPicList().contains(userFavPic))
            {
                commentVo.getFavPicList().add(userFavPic);
            }
        }
        refreshFavAvatars();//刷新赞区域
    }

    /**
     * 更改数据
     * 点赞or取消赞
     */
    public void switchCommentReplyFavStatus()
    {
        // Example: commentPosition 2 and commentReplyPosition 0 select the first sub-reply of the
        // third top-level reply. With commentReplyPosition −1, the third reply itself is used.
        LessonCommentReplyVo replyVo = replyList.get(commentPosition);
        if (commentReplyPosition >= 0)
        {
            replyVo = replyVo.getSubReplyList().get(commentReplyPosition);
        }
        // isFav is set to commentFavType as is, and the count moves by +1 for type 1 or −1
        // otherwise. notifyDataSetChanged then redraws the list.
        replyVo.setIsFav(commentFavType);
        replyVo.setFavCount(replyVo.getFavCount() + (commentFavType == 1 ? 1 : -1));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Overridden with an empty body, so this screen makes no top menu color change of its own.
     */
    @Override
    public void setTopMenuViewColor()
    {

    }

}
