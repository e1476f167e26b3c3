/*
 * Connects a postal-code row holder to its row view: bind looks up the code text and the check
 * image by id, and each lookup fails if the view is absent from the layout. unbind clears both
 * fields so the holder no longer keeps its views.
 */
package cn.cyrenia.vertify.activity.mapAddress.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class PostalCodeListAdapter$ViewHolder$$ViewBinder<T extends PostalCodeListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain both ids.
    view = finder.findRequiredView(source, R.id.postal_list_item_tv_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.postal_list_item_tv_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.postal_list_item_iv_check, "field 'iv_checked'");
    target.iv_checked = finder.castView(view, R.id.postal_list_item_iv_check, "field 'iv_checked'");
  }

  @Override
  public void unbind(T target) {
    target.tv_code = null;
    target.iv_checked = null;
  }
}
