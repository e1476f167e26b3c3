/*
 * Binds the teacher detail screen's 31 view fields to views found in a layout source, and clears
 * them again. bind looks up each id through the Finder, casts the view to the field's declared
 * type and assigns it directly on the target. unbind sets the same 31 fields back to null. The
 * activity calls ButterKnife.bind after setContentView, so every id must already exist in the
 * inflated layout. The fields are package-private in the activity, which is what lets this class
 * in the same package assign them.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

/**
 * T is bounded by LessonTeacherDetailAct so the binder accepts that activity or any subclass of it
 * and can reach its package-private view fields.
 */
public class LessonTeacherDetailAct$$ViewBinder<T extends LessonTeacherDetailAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A single local holds each found view only until it is cast and stored, so it is reused
        // for every one of the 31 lookups.
        View view;
        // The quoted description names the target field, so the error raised when an id is absent,
        // or when a view has another type, points at that field. Binding stops at the first such
        // failure, which leaves every later field unset.
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        // castView takes its result type from the assignment target, here RelativeLayout for
        // rel_topMenu. A view of any other class fails at this point instead of later in the
        // activity.
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        // load is the activity's own LoadDataProgress widget. It is bound like any platform view,
        // so the layout must declare that widget class under this id.
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_pic, "field 'ivBackgroundPic'");
        target.ivBackgroundPic = finder.castView(view, R.id.teacher_detail_image_pic, "field 'ivBackgroundPic'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_head, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.teacher_detail_image_head, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.teacher_detail_text_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.teacher_detail_ll_star, "field 'llStar'");
        target.llStar = finder.castView(view, R.id.teacher_detail_ll_star, "field 'llStar'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_star, "field 'ivStar'");
        target.ivStar = finder.castView(view, R.id.teacher_detail_image_star, "field 'ivStar'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_star_num, "field 'tvStartNum'");
        target.tvStartNum = finder.castView(view, R.id.teacher_detail_text_star_num, "field 'tvStartNum'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_intro, "field 'tvIntro'");
        target.tvIntro = finder.castView(view, R.id.teacher_detail_text_intro, "field 'tvIntro'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_specialty, "field 'tvSpecialty'");
        target.tvSpecialty = finder.castView(view, R.id.teacher_detail_text_specialty, "field 'tvSpecialty'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_experience, "field 'tvExperience'");
        target.tvExperience = finder.castView(view, R.id.teacher_detail_text_experience, "field 'tvExperience'");
        // The certificate block is bound as three separate fields: the scroll view, the inner row
        // and the title. setData hides the scroll view and the title when there are no honour
        // pictures, and otherwise adds thumbnails to the inner row.
        view = finder.findRequiredView(source, R.id.teacher_detail_hs_certificate, "field 'hsCertificate'");
        target.hsCertificate = finder.castView(view, R.id.teacher_detail_hs_certificate, "field 'hsCertificate'");
        view = finder.findRequiredView(source, R.id.teacher_detail_ll_certificate, "field 'llCertificate'");
        target.llCertificate = finder.castView(view, R.id.teacher_detail_ll_certificate, "field 'llCertificate'");
        view = finder.findRequiredView(source, R.id.teacher_detail_ll_certificate_title, "field 'llCertificateTitle'");
        target.llCertificateTitle = finder.castView(view, R.id.teacher_detail_ll_certificate_title, "field 'llCertificateTitle'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_shop_pic, "field 'ivShopPic'");
        target.ivShopPic = finder.castView(view, R.id.teacher_detail_image_shop_pic, "field 'ivShopPic'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_shop_name, "field 'tvShopName'");
        target.tvShopName = finder.castView(view, R.id.teacher_detail_text_shop_name, "field 'tvShopName'");
        view = finder.findRequiredView(source, R.id.teacher_detail_rating_shop_rate, "field 'rbShopRate'");
        target.rbShopRate = finder.castView(view, R.id.teacher_detail_rating_shop_rate, "field 'rbShopRate'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_shop_distance, "field 'tvShopDistance'");
        target.tvShopDistance = finder.castView(view, R.id.teacher_detail_text_shop_distance, "field 'tvShopDistance'");
        // Each comment area has a LinearLayout and a RelativeLayout bound separately. setData
        // hides llFirstComment or rlEmptyComment, while onCreate attaches click listeners to
        // rlFirstComment and llEmptyComment. Swapping these ids would change which part hides and
        // which part reacts to taps.
        view = finder.findRequiredView(source, R.id.teacher_detail_ll_first_comment, "field 'llFirstComment'");
        target.llFirstComment = finder.castView(view, R.id.teacher_detail_ll_first_comment, "field 'llFirstComment'");
        view = finder.findRequiredView(source, R.id.teacher_detail_rl_first_comment, "field 'rlFirstComment'");
        target.rlFirstComment = finder.castView(view, R.id.teacher_detail_rl_first_comment, "field 'rlFirstComment'");
        view = finder.findRequiredView(source, R.id.teacher_detail_ll_empty_comment, "field 'llEmptyComment'");
        target.llEmptyComment = finder.castView(view, R.id.teacher_detail_ll_empty_comment, "field 'llEmptyComment'");
        view = finder.findRequiredView(source, R.id.teacher_detail_rl_empty_comment, "field 'rlEmptyComment'");
        target.rlEmptyComment = finder.castView(view, R.id.teacher_detail_rl_empty_comment, "field 'rlEmptyComment'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_first_comment_pic, "field 'ivFirstCommentPic'");
        target.ivFirstCommentPic = finder.castView(view, R.id.teacher_detail_image_first_comment_pic, "field 'ivFirstCommentPic'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_first_comment_name, "field 'tvFirstCommentName'");
        target.tvFirstCommentName = finder.castView(view, R.id.teacher_detail_text_first_comment_name, "field 'tvFirstCommentName'");
        view = finder.findRequiredView(source, R.id.teacher_detail_rating_first_comment_rating, "field 'rbFirstCommentRating'");
        target.rbFirstCommentRating = finder.castView(view, R.id.teacher_detail_rating_first_comment_rating, "field 'rbFirstCommentRating'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_first_comment_content, "field 'tvFirstCommentContent'");
        target.tvFirstCommentContent = finder.castView(view, R.id.teacher_detail_text_first_comment_content, "field 'tvFirstCommentContent'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_first_comment_time, "field 'tvFirstCommentTime'");
        target.tvFirstCommentTime = finder.castView(view, R.id.teacher_detail_text_first_comment_time, "field 'tvFirstCommentTime'");
        view = finder.findRequiredView(source, R.id.teacher_detail_image_first_comment_high, "field 'ivFirstCommentHigh'");
        target.ivFirstCommentHigh = finder.castView(view, R.id.teacher_detail_image_first_comment_high, "field 'ivFirstCommentHigh'");
        // rlAllComment is the tap target that opens the full comment list. tv_allComment is bound
        // separately because setTopMenuViewColor recolours its text.
        view = finder.findRequiredView(source, R.id.teacher_detail_rl_all_comment, "field 'rlAllComment'");
        target.rlAllComment = finder.castView(view, R.id.teacher_detail_rl_all_comment, "field 'rlAllComment'");
        view = finder.findRequiredView(source, R.id.teacher_detail_text_all_comment, "field 'tv_allComment'");
        target.tv_allComment = finder.castView(view, R.id.teacher_detail_text_all_comment, "field 'tv_allComment'");
    }

    @Override
    public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.ivBackgroundPic = null;
        target.ivHead = null;
        target.tvName = null;
        target.llStar = null;
        target.ivStar = null;
        target.tvStartNum = null;
        target.tvIntro = null;
        target.tvSpecialty = null;
        target.tvExperience = null;
        target.hsCertificate = null;
        target.llCertificate = null;
        target.llCertificateTitle = null;
        target.ivShopPic = null;
        target.tvShopName = null;
        target.rbShopRate = null;
        target.tvShopDistance = null;
        target.llFirstComment = null;
        target.rlFirstComment = null;
        target.llEmptyComment = null;
        target.rlEmptyComment = null;
        target.ivFirstCommentPic = null;
        target.tvFirstCommentName = null;
        target.rbFirstCommentRating = null;
        target.tvFirstCommentContent = null;
        target.tvFirstCommentTime = null;
        target.ivFirstCommentHigh = null;
        target.rlAllComment = null;
        target.tv_allComment = null;
    }
}
