/*
 * Shows a teacher's profile screen. It reads the teacher id from the launching intent, requests
 * the teacher's info from a web service and fills the bound views from the parsed result. Both
 * requests go through WebServicePool with one shared TeacherInfoHandler: message code 1 carries
 * the info response and code 2 carries the favourite-toggle response. teacherInfo stays null until
 * the first successful parse, and the favourite, comment-list and comment-submit actions check it
 * before use. A successful toggle updates teacherInfo and the star and count in place instead of
 * reloading the whole screen.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherInfoVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 老师主页
 */
public class LessonTeacherDetailAct extends AppBaseAct implements View.OnClickListener {

    private String teacherId; // 老师id

    /**
     * Holds the parsed response. It stays null until a code 1 reply passes checkResult and parses,
     * and afterwards toggleFavLocally changes it in place.
     */
    private LessonTeacherInfoVo teacherInfo;

    /**
     * Filled in setData in the same order as the honour pictures, so a thumbnail's tag index is
     * also its position in this list when the photo viewer is opened.
     */
    private ArrayList<String> picUrls = new ArrayList<>(); // 荣誉图片地址

    @Bind(R.id.rel_topmenubg)
    RelativeLayout rel_topMenu;

    @Bind(R.id.btn_back)
    Button btn_back; // 返回键
    @Bind(R.id.wid_loaddata)
    LoadDataProgress load;

    @Bind(R.id.teacher_detail_image_pic)
    RemoteImageView ivBackgroundPic; // 图片

    @Bind(R.id.teacher_detail_image_head)
    RemoteImageView ivHead;

    @Bind(R.id.teacher_detail_text_name)
    TextView tvName;

    @Bind(R.id.teacher_detail_ll_star)
    LinearLayout llStar; // 收藏布局

    @Bind(R.id.teacher_detail_image_star)
    ImageView ivStar; // 收藏状态

    @Bind(R.id.teacher_detail_text_star_num)
    TextView tvStartNum; // 收藏数量

    @Bind(R.id.teacher_detail_text_intro)
    TextView tvIntro; // 简介

    @Bind(R.id.teacher_detail_text_specialty)
    TextView tvSpecialty; // 专长

    @Bind(R.id.teacher_detail_text_experience)
    TextView tvExperience; // 经历

    @Bind(R.id.teacher_detail_hs_certificate)
    HorizontalScrollView hsCertificate; // 证书

    @Bind(R.id.teacher_detail_ll_certificate)
    LinearLayout llCertificate;

    @Bind(R.id.teacher_detail_ll_certificate_title)
    LinearLayout llCertificateTitle;

    @Bind(R.id.teacher_detail_image_shop_pic)
    RemoteImageView ivShopPic; // 店铺的图片

    @Bind(R.id.teacher_detail_text_shop_name)
    TextView tvShopName; // 店铺的名字

    @Bind(R.id.teacher_detail_rating_shop_rate)
    RatingBar rbShopRate; // 店铺的星级

    @Bind(R.id.teacher_detail_text_shop_distance)
    TextView tvShopDistance; // 店铺的距离

    @Bind(R.id.teacher_detail_ll_first_comment)
    LinearLayout llFirstComment; // 默认评论的layout

    @Bind(R.id.teacher_detail_rl_first_comment)
    RelativeLayout rlFirstComment; // 第一条评论

    @Bind(R.id.teacher_detail_ll_empty_comment)
    LinearLayout llEmptyComment; // 空评论的layout

    @Bind(R.id.teacher_detail_rl_empty_comment)
    RelativeLayout rlEmptyComment;

    @Bind(R.id.teacher_detail_image_first_comment_pic)
    RemoteImageView ivFirstCommentPic; // 评论的头像

    @Bind(R.id.teacher_detail_text_first_comment_name)
    TextView tvFirstCommentName; // 评论的昵称

    @Bind(R.id.teacher_detail_rating_first_comment_rating)
    RatingBar rbFirstCommentRating; // 评论的星级

    @Bind(R.id.teacher_detail_text_first_comment_content)
    TextView tvFirstCommentContent; // 评论的内容

    @Bind(R.id.teacher_detail_text_first_comment_time)
    TextView tvFirstCommentTime; // 评论的时间

    @Bind(R.id.teacher_detail_image_first_comment_high)
    ImageView ivFirstCommentHigh; // 评论的精华

    @Bind(R.id.teacher_detail_rl_all_comment)
    RelativeLayout rlAllComment; // 全部评论的布局

    @Bind(R.id.teacher_detail_text_all_comment)
    TextView tv_allComment;


    /**
     * The no-argument Handler constructor ties this handler to the thread that creates it. It is
     * created in onCreate, so both response codes are handled on the main thread and can touch
     * views directly.
     */
    private TeacherInfoHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: views exist only after setContentView, and the fields are null until
        // ButterKnife.bind. The handler must exist before requestTeacherInfo, which passes it to
        // the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_teacher_detail);
        ButterKnife.bind(this);

        teacherId = getIntent().getStringExtra("teacherId");
        handler = new TeacherInfoHandler();
        // loadDialog comes from the base class. It is shown only around the favourite toggle,
        // while the first load uses the inline load widget instead.
        loadDialog = createLoadingDialog(R.string.数据提交中);

        setTopMenuViewColor();
        btn_back.setOnClickListener(this);
        llStar.setOnClickListener(this);
        rlAllComment.setOnClickListener(this);
        rlFirstComment.setOnClickListener(this);
        llEmptyComment.setOnClickListener(this);
        // The request is sent last, after every listener is attached and the header is coloured.
        requestTeacherInfo();
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new,
                R.drawable.black_back);
        FunctionPublic.setTextColor(tv_allComment, HQCHApplication.PERSIONCENTER_TOP_COLOR);
    }

    /**
     * Sends the app id, the member id, the teacher id and the stored location to
     * getLessonTeacherInfo under code 1. The error state's reload callback calls this again as
     * well.
     */
    private void requestTeacherInfo() {

        // The load widget stays visible until the code 1 reply either hides it or switches it to
        // its error state.
        load.show(R.string.数据加载);
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("teacherId", teacherId);
        map.put("location", YYGYContants.LOCATION);

        WebServicePool request = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.lesson.example", YYGYContants.LESSON_WS, "getLessonTeacherInfo");
        request.doRequest(request);
    }

    /**
     * Returns without showing the dialog when the info has not loaded yet. The type is "0" when
     * the teacher is currently a favourite and "1" otherwise; for example, isFav 1 sends "0".
     */
    private void requestFavStatusChange() {

        if (teacherInfo == null) return;
        loadDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("teacherId", teacherId);
        map.put("type", teacherInfo.getIsFav() == 1 ? "0" : "1");

        WebServicePool request = new WebServicePool(2, handler, "json", map2Json(map), "http://ws.lesson.example", YYGYContants.LESSON_WS, "operateLessonTeacherFavStatus");
        request.doRequest(request);
    }

    /**
     * Reads the reply text from the "soresult" bundle key and branches on msg.what. Any code other
     * than 1 or 2 is ignored.
     */
    class TeacherInfoHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            String result = msg.getData().getString("soresult");
            switch (msg.what) {

                case 1:
                    // On NO_DATA or WEB_ERROR the widget shows an error, and its reload callback
                    // shows loading again and repeats the request. Each failure installs a fresh
                    // callback.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.数据加载);
                                requestTeacherInfo();
                            }
                        });
                    } else {
                        load.hidden();
                        // If checkResult rejects the reply, the screen closes. If the reply parses
                        // to null, the loader is hidden but the views stay unfilled.
                        if (checkResult(result, YYGYContants.getResourceTxt(R.string.数据获取失败), null)) {
                            teacherInfo = JsonParserUtil.parseJson2Vo(result, LessonTeacherInfoVo.class);
                            if (teacherInfo != null) {
                                setData();
                            }
                        } else {
                            finish();
                        }

                    }
                    break;

                case 2:
                    // The dialog is dismissed whatever the outcome. Only a reply accepted by
                    // checkResult flips the local state, so a failed toggle leaves the star and
                    // count as they were.
                    loadDialog.dismiss();
                    if (YYGYContants.checkResult(result, YYGYContants.getResourceTxt(R.string.操作失败请重试), null)) {
                        toggleFavLocally();
                    }
                    break;
            }
        }
    }

    /**
     * Runs once per successful info load and copies teacherInfo into the views. It also builds one
     * clickable thumbnail per honour picture and chooses which comment area to show.
     */
    private void setData() {

        FunctionPublic.setImageUrl(this, ivBackgroundPic, teacherInfo.getBackgroundPicUrl(), false, 0);
        FunctionPublic.setImageUrl(this, ivHead, teacherInfo.getPicUrl(), true, 0);
        tvName.setText(teacherInfo.getName());
        tvStartNum.setText(String.valueOf(teacherInfo.getFavCount()));
        // The two leading tabs indent the first line of the intro.
        tvIntro.setText("\t\t" + teacherInfo.getIntro());
        // Only the favourite case changes the star here; otherwise the layout's own star drawable
        // stays in place.
        if (teacherInfo.getIsFav() == 1) {
            ivStar.setBackground(getResources().getDrawable(R.drawable.icon_full_stard));
        }
        tvSpecialty.setText(teacherInfo.getProfessionalLesson());
        tvExperience.setText(teacherInfo.getExperience());
        // 荣誉
        if (teacherInfo.getHonorPicUrl() != null && teacherInfo.getHonorPicUrl().size() > 0) {

            // One LayoutParams instance, 96 by 96 dp with an 8 dp right margin, is shared by every
            // thumbnail.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PublicUtil.dip2px(96), PublicUtil.dip2px(96));
            params.rightMargin = PublicUtil.dip2px(8);
            for (int i = 0; i < teacherInfo.getHonorPicUrl().size(); i++) {

                PicListVo vo = teacherInfo.getHonorPicUrl().get(i);
                picUrls.add(vo.getPicUrl());
                RemoteImageView riv = new RemoteImageView(this);
                // The tag stores the loop index. The click listener reads it back as the start
                // position, so the third thumbnail (tag 2) opens the viewer at picUrls index 2.
                riv.setTag(i);
                riv.setLayoutParams(params);
                FunctionPublic.setImageUrl(this, riv, vo.getPicUrl(), false, 10);
                llCertificate.addView(riv);
                riv.setOnClickListener(view -> {
                    Intent intent = new Intent(this, PhotoViewPagerActivity.class);
                    // The full picUrls list is passed, which lets the viewer page through every
                    // honour picture from the tapped one.
                    intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, picUrls);
                    intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, (int) view.getTag());
                    startActivity(intent);
                });
            }
        } else {
            // With a null or empty honour list, both the scroll view and its title are hidden.
            hsCertificate.setVisibility(View.GONE);
            llCertificateTitle.setVisibility(View.GONE);
        }

        // 店铺信息
        FunctionPublic.setImageUrl(this, ivShopPic, teacherInfo.getShopPic(), false, 10);
        FunctionPublic.setRating(rbShopRate, teacherInfo.getShopCommScore());
        tvShopName.setText(teacherInfo.getShopName());
        // The distance view is hidden when StringUtil.isNull reports the distance as missing,
        // instead of showing empty text.
        if (StringUtil.isNull(teacherInfo.getShopDistance())) {
            tvShopDistance.setVisibility(View.GONE);
        } else {
            tvShopDistance.setText(teacherInfo.getShopDistance());
        }

        // A hasComment of anything but 1 hides the first-comment block and leaves the
        // empty-comment row visible. Only when it is 1 is getComment read, and then the empty row
        // is hidden instead.
        if (teacherInfo.getHasComment() != 1) {
            llFirstComment.setVisibility(View.GONE);
        } else {
            rlEmptyComment.setVisibility(View.GONE);
            FunctionPublic.setImageUrl(this, ivFirstCommentPic, teacherInfo.getComment().getMemberHead(), true, 0);
            FunctionPublic.setRating(rbFirstCommentRating, teacherInfo.getComment().getScore());
            tvFirstCommentName.setText(teacherInfo.getComment().getMemberName());
            tvFirstCommentContent.setText(teacherInfo.getComment().getContent());
            tvFirstCommentTime.setText(teacherInfo.getComment().getTime());
            // The highlight badge stays visible only when hasGoods is exactly 1.
            if (teacherInfo.getComment().getHasGoods() != 1) {
                ivFirstCommentHigh.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mirrors the server-side change without reloading. For example, isFav 1 with count 5 becomes
     * isFav 0 with count 4 and the other star drawable, and isFav 0 with count 5 becomes isFav 1
     * with count 6.
     */
    private void toggleFavLocally() {

        int favCount = teacherInfo.getFavCount();
        if (teacherInfo.getIsFav() == 1) { // 取消
            teacherInfo.setIsFav(0);
            teacherInfo.setFavCount(favCount - 1);
            ivStar.setBackground(getResources().getDrawable(R.drawable.icon_full_star));
            tvStartNum.setText(String.valueOf(teacherInfo.getFavCount()));
        } else {
            teacherInfo.setIsFav(1);
            teacherInfo.setFavCount(favCount + 1);
            ivStar.setBackground(getResources().getDrawable(R.drawable.icon_full_stard));
            tvStartNum.setText(String.valueOf(teacherInfo.getFavCount()));
        }
    }


    @Override
    public void onClick(View view) {

        // Every branch except back returns early when isLogin is false, before any request or
        // navigation.
        switch (view.getId()) {

            case R.id.btn_back:
                this.finish();
                break;

            case R.id.teacher_detail_ll_star:
                // teacherInfo is not checked here because requestFavStatusChange checks it itself.
                if (!isLogin()) return;
                requestFavStatusChange();
                break;

            case R.id.teacher_detail_rl_all_comment:
                if (!isLogin() || teacherInfo == null) return;
                Intent commentListIntent = new Intent(this, LessonCommentListAct.class);
                // The comment list gets the teacher's shop id as groupId together with the teacher
                // id.
                commentListIntent.putExtra("groupId", teacherInfo.getShopId());
                commentListIntent.putExtra("teacherId", teacherId);
                startActivity(commentListIntent);
                break;

            case R.id.teacher_detail_rl_first_comment:
                if (!isLogin()) return;
                Intent detail_Intent = new Intent(this, LessonCommentDetailAct.class);
                // Opens the detail screen for the comment that setData showed, identified by its
                // id.
                detail_Intent.putExtra("commentId", teacherInfo.getComment().getId());
                startActivity(detail_Intent);
                break;

            case R.id.teacher_detail_ll_empty_comment:
                if (!isLogin() || teacherInfo == null) return;

                // The submit screen gets the shop id as groupId and a fixed commentType of "2",
                // but no teacher id, unlike the comment list screen.
                Intent submitIntent = new Intent(this, LessonCommentSubmitAct.class);
                submitIntent.putExtra("groupId", teacherInfo.getShopId());
                submitIntent.putExtra("commentType", "2");
                startActivity(submitIntent);
                break;

            default:
                break;
        }

    }


}
