/*
 * Copies ten views from the SelectPostalAct layout into the activity's public fields and clears
 * them again. Each field is bound in two steps: a required lookup by resource id, then a cast to
 * the field's widget type. The quoted text passed with each step names the field. unbind sets the
 * same ten fields to null, so the two methods must keep the same field list.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.welrotra.ckj20000888.R;

public class SelectPostalAct$$ViewBinder<T extends SelectPostalAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topmenu_rel_root, "field 'rel_root'");
    target.rel_root = (RelativeLayout) finder.castView(view, R.id.topmenu_rel_root, "field 'rel_root'");
    view = finder.findRequiredView(source, R.id.topmenu_tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.topmenu_tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.topmenu_btn_back, "field 'b_back'");
    target.b_back = (Button) finder.castView(view, R.id.topmenu_btn_back, "field 'b_back'");
    view = finder.findRequiredView(source, R.id.postal_list_et_search, "field 'et_search'");
    target.et_search = (EditText) finder.castView(view, R.id.postal_list_et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.postal_list_ll_list, "field 'll_list'");
    target.ll_list = (PullDownListView4) finder.castView(view, R.id.postal_list_ll_list, "field 'll_list'");
    view = finder.findRequiredView(source, R.id.postal_list_rl_empty, "field 'rl_empty'");
    target.rl_empty = (RelativeLayout) finder.castView(view, R.id.postal_list_rl_empty, "field 'rl_empty'");
    view = finder.findRequiredView(source, R.id.postal_list_tv_empty, "field 'tv_empty'");
    target.tv_empty = (TextView) finder.castView(view, R.id.postal_list_tv_empty, "field 'tv_empty'");
    view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
    target.load = (LoadDataProgress) finder.castView(view, R.id.wid_loaddata, "field 'load'");
    view = finder.findRequiredView(source, R.id.postal_list_ll_button, "field 'll_button'");
    target.ll_button = (LinearLayout) finder.castView(view, R.id.postal_list_ll_button, "field 'll_button'");
    view = finder.findRequiredView(source, R.id.postal_list_tv_default, "field 'tv_default'");
    target.tv_default = (TextView) finder.castView(view, R.id.postal_list_tv_default, "field 'tv_default'");
  }

  /**
   * Clears exactly the fields assigned in bind, so the activity no longer holds these views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.rel_root = null;
    target.tv_title = null;
    target.b_back = null;
    target.et_search = null;
    target.ll_list = null;
    target.rl_empty = null;
    target.tv_empty = null;
    target.load = null;
    target.ll_button = null;
    target.tv_default = null;
  }
}
