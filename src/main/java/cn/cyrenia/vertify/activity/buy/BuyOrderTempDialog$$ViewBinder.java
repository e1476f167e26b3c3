/*
 * Binds the dialog's three view fields for ButterKnife. bind looks up each id in the source view,
 * casts the view to the field's type and stores it on the target. unbind clears the same three
 * fields. The title and list ids go to the fields with matching names, while the back view id is
 * stored in activitydetail_tv_sure.
 */
package cn.cyrenia.vertify.activity.buy;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class BuyOrderTempDialog$$ViewBinder<T extends BuyOrderTempDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is used to describe
    // that failure.
    view = finder.findRequiredView(source, R.id.buy_order_temp_dialog_tv_title, "field 'activitydetail_tv_title'");
    target.activitydetail_tv_title = finder.castView(view, R.id.buy_order_temp_dialog_tv_title, "field 'activitydetail_tv_title'");
    view = finder.findRequiredView(source, R.id.buy_order_temp_dialog_list, "field 'activitydetail_list'");
    target.activitydetail_list = finder.castView(view, R.id.buy_order_temp_dialog_list, "field 'activitydetail_list'");
    view = finder.findRequiredView(source, R.id.buy_order_temp_tv_back, "field 'activitydetail_tv_sure'");
    target.activitydetail_tv_sure = finder.castView(view, R.id.buy_order_temp_tv_back, "field 'activitydetail_tv_sure'");
  }

  @Override public void unbind(T target) {
    target.activitydetail_tv_title = null;
    target.activitydetail_list = null;
    target.activitydetail_tv_sure = null;
  }
}
