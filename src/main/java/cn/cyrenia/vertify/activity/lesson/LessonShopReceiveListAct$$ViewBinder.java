/*
 * Connects the activity's public view fields to views in its layout and later clears them. bind
 * looks up each resource id in source with findRequiredView and then casts the view to the field's
 * type with castView. unbind sets the same five fields back to null, so the activity drops its
 * references to the views.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.welrotra.ckj20000888.R;

public class LessonShopReceiveListAct$$ViewBinder<T extends LessonShopReceiveListAct> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup passes the field name as a description string. The view is found first and cast
   * second. The cast fails if the layout holds a different widget type under that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = (View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.rel_topMenu = (RelativeLayout) finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");

    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = (Button) finder.castView(view, R.id.btn_back, "field 'btn_back'");

    view = (View) finder.findRequiredView(source, R.id.lesson_shop_receive_list_ll_view, "field 'listView'");
    target.listView = (PullDownListView4) finder.castView(view, R.id.lesson_shop_receive_list_ll_view, "field 'listView'");

    view = (View) finder.findRequiredView(source, R.id.lesson_shop_receive_list_ll_empty, "field 'll_empty'");
    target.ll_empty = (LinearLayout) finder.castView(view, R.id.lesson_shop_receive_list_ll_empty, "field 'll_empty'");

    view = (View) finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
    target.load = (LoadDataProgress) finder.castView(view, R.id.wid_loaddata, "field 'load'");

  }

  /**
   * Only the five fields set in bind are cleared here. Handler, adapter and list state on the
   * target are left as they are.
   */
  @Override public void unbind(T target) {

    target.rel_topMenu = null;
    target.btn_back = null;
    target.listView = null;
    target.ll_empty = null;
    target.load = null;
  }
}
