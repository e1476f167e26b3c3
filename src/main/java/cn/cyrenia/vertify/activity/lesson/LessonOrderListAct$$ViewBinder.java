/*
 * Fills LessonOrderListAct's five view fields from its layout. bind finds each view by id in
 * source and casts it into the matching target field. unbind clears those same fields to null, so
 * the activity drops its view references.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonOrderListAct$$ViewBinder<T extends cn.cyrenia.vertify.activity.lesson.LessonOrderListAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required. A missing id makes bind fail, and the quoted text identifies the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.lesson_order_list_ll_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.lesson_order_list_ll_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.lesson_order_list_ll_empty, "field 'll_empty'");
    target.ll_empty = finder.castView(view, R.id.lesson_order_list_ll_empty, "field 'll_empty'");
    view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
    target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
  }

  /**
   * Nulls the same five fields in the order bind set them.
   */
  @Override public void unbind(T target) {
    target.rel_topMenu = null;
    target.btn_back = null;
    target.listView = null;
    target.ll_empty = null;
    target.load = null;
  }
}
