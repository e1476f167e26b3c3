/*
 * Wires the eleven annotated view fields of a NavigationPostal to views found by id under a source
 * view, and clears them again on unbind. ButterKnife.bind on a NavigationPostal target goes
 * through this pair of methods.
 */
package cn.cyrenia.vertify.activity.topmenu;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class NavigationPostal$$ViewBinder<T extends NavigationPostal> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nav_pro_iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.nav_pro_iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.nav_iv_msg, "field 'iv_msg'");
        target.iv_msg = finder.castView(view, R.id.nav_iv_msg, "field 'iv_msg'");
        view = finder.findRequiredView(source, R.id.iv_location, "field 'iv_location'");
        target.iv_location = finder.castView(view, R.id.iv_location, "field 'iv_location'");
        view = finder.findRequiredView(source, R.id.nav_pro_tv_location, "field 'tv_location'");
        target.tv_location = finder.castView(view, R.id.nav_pro_tv_location, "field 'tv_location'");
        // The id, not the field name, decides the binding: tv_msgNum takes nav_pro_rel_msg_num and
        // btn_right takes nav_pro_iv_right.
        view = finder.findRequiredView(source, R.id.nav_pro_rel_msg_num, "field 'tv_msgNum'");
        target.tv_msgNum = finder.castView(view, R.id.nav_pro_rel_msg_num, "field 'tv_msgNum'");
        view = finder.findRequiredView(source, R.id.nav_pro_tv_search, "field 'tv_search'");
        target.tv_search = finder.castView(view, R.id.nav_pro_tv_search, "field 'tv_search'");
        view = finder.findRequiredView(source, R.id.nav_pro_iv_right, "field 'btn_right'");
        target.btn_right = finder.castView(view, R.id.nav_pro_iv_right, "field 'btn_right'");
        view = finder.findRequiredView(source, R.id.nav_pro_rel_msg, "field 'rel_msg'");
        target.rel_msg = finder.castView(view, R.id.nav_pro_rel_msg, "field 'rel_msg'");
        view = finder.findRequiredView(source, R.id.nav_pro_rel_location, "field 'rel_location'");
        target.rel_location = finder.castView(view, R.id.nav_pro_rel_location, "field 'rel_location'");
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
        target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
        view = finder.findRequiredView(source, R.id.nav_pro_ll_location, "field 'll_location'");
        target.ll_location = finder.castView(view, R.id.nav_pro_ll_location, "field 'll_location'");
    }

    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.iv_msg = null;
        target.iv_location = null;
        target.tv_location = null;
        target.tv_msgNum = null;
        target.tv_search = null;
        target.btn_right = null;
        target.rel_msg = null;
        target.rel_location = null;
        target.ll_bottom = null;
        target.ll_location = null;
    }
}
