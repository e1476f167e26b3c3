/*
 * Fills the adapter row holder's image, title and count fields from a row view inflated from the
 * item layout, and unbind sets all three back to null. Each lookup casts the found view to the
 * field's declared type, so the image id must be a RemoteImageView in that layout.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

public class BuyOrderTempInvalidDialogAdapter$ViewHolder$$ViewBinder<T extends BuyOrderTempInvalidDialogAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops binding with an error that names the field given here.
    view = finder.findRequiredView(source, R.id.buy_order_temp_dialog_item_img, "field 'img'");
    target.img = finder.castView(view, R.id.buy_order_temp_dialog_item_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.buy_order_temp_dialog_item_tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.buy_order_temp_dialog_item_tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.buy_order_temp_dialog_item_tv_number, "field 'tv_number'");
    target.tv_number = finder.castView(view, R.id.buy_order_temp_dialog_item_tv_number, "field 'tv_number'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.tv_title = null;
    target.tv_number = null;
  }
}
