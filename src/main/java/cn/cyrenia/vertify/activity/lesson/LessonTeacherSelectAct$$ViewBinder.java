/*
 * Wires the teacher selection screen's five views to its fields. bind looks each one up by
 * resource id in the given source and casts it to the field's type, and unbind sets the same five
 * fields back to null. The quoted field name in each call is the label the Finder reports when a
 * required view is absent or has the wrong type.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonTeacherSelectAct$$ViewBinder<T extends LessonTeacherSelectAct> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = finder.findRequiredView(source, R.id.lesson_teacher_select_text_confirm, "field 'tv_confirm'");
        target.tv_confirm = finder.castView(view, R.id.lesson_teacher_select_text_confirm, "field 'tv_confirm'");
        view = finder.findRequiredView(source, R.id.lesson_teacher_select_lv_list, "field 'lv_list'");
        target.lv_list = finder.castView(view, R.id.lesson_teacher_select_lv_list, "field 'lv_list'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field after the screen is gone drops the activity's references to
        // the old view tree.
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.tv_confirm = null;
        target.lv_list = null;
    }
}
