/*
 * Connects the postal rule dialog to its content view. bind looks up the title, the close icon,
 * the rule text and the confirm button by id, and fails if any is missing, so the dialog layout
 * must contain all four. unbind sets all four fields back to null so the dialog stops holding its
 * views.
 */
package cn.cyrenia.vertify.activity.mapAddress.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class PostalRuleDialog$$ViewBinder<T extends PostalRuleDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is checked by its own id, so the lookups can run in any order.
    view = finder.findRequiredView(source, R.id.postal_rule_tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.postal_rule_tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.postal_rule_iv_close, "field 'iv_close'");
    target.iv_close = finder.castView(view, R.id.postal_rule_iv_close, "field 'iv_close'");
    view = finder.findRequiredView(source, R.id.postal_rule_tv_rule, "field 'tv_rule'");
    target.tv_rule = finder.castView(view, R.id.postal_rule_tv_rule, "field 'tv_rule'");
    view = finder.findRequiredView(source, R.id.postal_rule_tv_confirm, "field 'tv_confirm'");
    target.tv_confirm = finder.castView(view, R.id.postal_rule_tv_confirm, "field 'tv_confirm'");
  }

  @Override
  public void unbind(T target) {
    target.tv_title = null;
    target.iv_close = null;
    target.tv_rule = null;
    target.tv_confirm = null;
  }
}
