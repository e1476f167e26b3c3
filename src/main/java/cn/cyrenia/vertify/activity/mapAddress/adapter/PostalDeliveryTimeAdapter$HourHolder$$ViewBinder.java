/*
 * Connects an hour row holder to its row view by looking up the root layout and the title text by
 * id; a missing view makes bind fail. unbind clears both fields. The ids match those of the date
 * holder, so either row layout must define both.
 */
package cn.cyrenia.vertify.activity.mapAddress.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class PostalDeliveryTimeAdapter$HourHolder$$ViewBinder<T extends PostalDeliveryTimeAdapter.HourHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.postal_delivery_time_rl_root, "field 'rl_root'");
    target.rl_root = finder.castView(view, R.id.postal_delivery_time_rl_root, "field 'rl_root'");
    view = finder.findRequiredView(source, R.id.postal_delivery_time_tv_show_str, "field 'tv_showStr'");
    target.tv_showStr = finder.castView(view, R.id.postal_delivery_time_tv_show_str, "field 'tv_showStr'");
  }

  @Override
  public void unbind(T target) {
    target.rl_root = null;
    target.tv_showStr = null;
  }
}
