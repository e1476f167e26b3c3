/*
 * Connects the comment detail screen's views to the target's public fields and then releases them.
 * bind looks up each required view by resource id and casts it to the field's type. unbind sets
 * the same ten fields back to null. The target's fields must stay public, since the binder writes
 * them directly from outside the class.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonCommentDetailAct$$ViewBinder<T extends LessonCommentDetailAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The one view variable is reused for every lookup. The quoted text names the field in
        // ButterKnife's error when a required view is missing from the layout.
        View view;
        // Ids and field names differ, so the pairing must be kept by hand: for example
        // rel_topmenubg fills rel_topMenu and wid_loaddata fills load.
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_ll_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.lesson_comment_detail_ll_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_ll_foot_main, "field 'll_footMain'");
        target.ll_footMain = finder.castView(view, R.id.lesson_comment_detail_ll_foot_main, "field 'll_footMain'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_ll_foot_comment, "field 'll_footComment'");
        target.ll_footComment = finder.castView(view, R.id.lesson_comment_detail_ll_foot_comment, "field 'll_footComment'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_text_foot_comment, "field 'tv_footComment'");
        target.tv_footComment = finder.castView(view, R.id.lesson_comment_detail_text_foot_comment, "field 'tv_footComment'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_image_foot_fav, "field 'iv_footFav'");
        target.iv_footFav = finder.castView(view, R.id.lesson_comment_detail_image_foot_fav, "field 'iv_footFav'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_text_foot_fav, "field 'tv_footFav'");
        target.tv_footFav = finder.castView(view, R.id.lesson_comment_detail_text_foot_fav, "field 'tv_footFav'");
        view = finder.findRequiredView(source, R.id.lesson_comment_detail_text_foot_replyCount, "field 'tv_footReplyCount'");
        target.tv_footReplyCount = finder.castView(view, R.id.lesson_comment_detail_text_foot_replyCount, "field 'tv_footReplyCount'");
    }

    /**
     * Clears every field bound above. After this call any use of these fields sees null, so view
     * work must not run once unbinding has happened.
     */
    @Override
    public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.listView = null;
        target.ll_footMain = null;
        target.ll_footComment = null;
        target.tv_footComment = null;
        target.iv_footFav = null;
        target.tv_footFav = null;
        target.tv_footReplyCount = null;
    }
}
