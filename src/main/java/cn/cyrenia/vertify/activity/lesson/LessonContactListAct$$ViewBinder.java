/*
 * Connects LessonContactListAct's seven view fields to views in a layout. bind looks up each one
 * by resource id in the source through ButterKnife's Finder and casts it to the field's type.
 * unbind sets the same fields back to null so the activity no longer holds its views.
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

public class LessonContactListAct$$ViewBinder<T extends LessonContactListAct> implements ButterKnife.ViewBinder<T> {

    /**
     * Every id here is required: findRequiredView fails with the quoted field description if the
     * view is absent, and castView reports the same description when the view's type does not
     * match the field. It has to run after the layout is in place, since the lookups search the
     * source.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rel_topMenu = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'"), R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.btn_back = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'"), R.id.btn_back, "field 'btn_back'");
        target.load = (LoadDataProgress)finder.castView((View)finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'"), R.id.wid_loaddata, "field 'load'");
        target.listView = (PullDownListView4)finder.castView((View)finder.findRequiredView(source, R.id.lesson_contact_listview, "field 'listView'"), R.id.lesson_contact_listview, "field 'listView'");
        target.rlAdd = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.lesson_contact_rl_add, "field 'rlAdd'"), R.id.lesson_contact_rl_add, "field 'rlAdd'");
        target.llAdd = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.lesson_contact_ll_add, "field 'llAdd'"), R.id.lesson_contact_ll_add, "field 'llAdd'");
        target.ll_empty = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.lesson_contact_ll_empty, "field 'll_empty'"), R.id.lesson_contact_ll_empty, "field 'll_empty'");
    }

    /**
     * Clears exactly the fields that bind set, so none of them may be used again until bind runs
     * once more.
     */
    @Override
    public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.listView = null;
        target.rlAdd = null;
        target.llAdd = null;
        target.ll_empty = null;
    }
}
