/*
 * Connects LessonMyCommentListAct's five view fields to the views in its layout. bind looks up
 * each required view by id in source and casts it into the matching field on target. unbind sets
 * the same five fields back to null, so the activity no longer holds references to its views.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonMyCommentListAct$$ViewBinder<T extends cn.cyrenia.vertify.activity.lesson.LessonMyCommentListAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout that lacks one of these ids fails during bind.
    // The quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.lesson_my_comment_ll_empty, "field 'll_empty'");
    target.ll_empty = finder.castView(view, R.id.lesson_my_comment_ll_empty, "field 'll_empty'");
    view = finder.findRequiredView(source, R.id.lesson_my_comment_ll_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lesson_my_comment_ll_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
    target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
  }

  /**
   * Clears exactly the five fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.rel_topMenu = null;
    target.btn_back = null;
    target.ll_empty = null;
    target.listView = null;
    target.load = null;
  }
}
