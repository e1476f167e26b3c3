/*
 * Binds the five view fields of a LessonImpressSourceListAct, including the progress widget and
 * the list, to the views with the matching resource ids, and clears them again. bind looks up each
 * view in source and casts it to the field's type, and unbind sets all five fields to null.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.welrotra.ckj20000888.R;

public class LessonImpressSourceListAct$$ViewBinder<T extends LessonImpressSourceListAct> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws, naming the quoted field, if the layout has no view with this id.
    view = (View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");

    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");

    // castView gives the view found here the LoadDataProgress type of the load field.
    view = (View) finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
    target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");

    view = (View) finder.findRequiredView(source, R.id.lesson_impress_source_text_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.lesson_impress_source_text_confirm, "field 'tv_confirm'");

    view = (View) finder.findRequiredView(source, R.id.lesson_impress_source_lv_list, "field 'lv_list'");
    target.lv_list = finder.castView(view, R.id.lesson_impress_source_lv_list, "field 'lv_list'");
  }

  /**
   * Nulls exactly the five fields that bind set.
   */
  @Override
  public void unbind(T target) {

    target.rel_topMenu = null;
    target.btn_back = null;
    target.load = null;
    target.tv_confirm = null;
    target.lv_list = null;
  }
}
