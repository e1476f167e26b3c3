/*
 * Connects the delivery-time dialog to its content view. bind looks up the close icon, the
 * delivery-type label, the date and hour RecyclerViews and the confirm button by id, and fails if
 * any of them is missing, so the dialog layout must contain all five. unbind sets all five fields
 * back to null, so the dialog no longer holds its views after unbinding.
 */
package cn.cyrenia.vertify.activity.mapAddress.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class PostalDeliveryTimeDialog$$ViewBinder<T extends PostalDeliveryTimeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The order of lookups does not matter, since each view is found by its own id.
    view = finder.findRequiredView(source, R.id.postal_delivery_time_iv_close, "field 'iv_close'");
    target.iv_close = finder.castView(view, R.id.postal_delivery_time_iv_close, "field 'iv_close'");
    view = finder.findRequiredView(source, R.id.postal_delivery_time_tv_send_type, "field 'tv_sendType'");
    target.tv_sendType = finder.castView(view, R.id.postal_delivery_time_tv_send_type, "field 'tv_sendType'");
    view = finder.findRequiredView(source, R.id.postal_delivery_time_rv_date, "field 'rv_date'");
    target.rv_date = finder.castView(view, R.id.postal_delivery_time_rv_date, "field 'rv_date'");
    view = finder.findRequiredView(source, R.id.postal_delivery_time_rv_hour, "field 'rv_hour'");
    target.rv_hour = finder.castView(view, R.id.postal_delivery_time_rv_hour, "field 'rv_hour'");
    view = finder.findRequiredView(source, R.id.postal_delivery_time_tv_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.postal_delivery_time_tv_confirm, "field 'tv_confirm'");
  }

  @Override
  public void unbind(T target) {
    target.iv_close = null;
    target.tv_sendType = null;
    target.rv_date = null;
    target.rv_hour = null;
    target.tv_confirm = null;
  }
}
