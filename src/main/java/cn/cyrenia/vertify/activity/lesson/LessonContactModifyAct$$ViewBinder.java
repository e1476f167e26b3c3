/*
 * Binds the nine view fields of a LessonContactModifyAct to the views with the matching resource
 * ids, and clears them again. bind looks up each view in source, casts it to the field's type and
 * stores it on the target. unbind sets the same nine fields to null, so the activity stops holding
 * those views.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonContactModifyAct$$ViewBinder<T extends LessonContactModifyAct> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // One local is reused for every lookup, because each view is stored on the target right after
    // it is found.
    View view;
    // findRequiredView throws, naming the quoted field, if the layout lacks this id; castView then
    // gives the view the type of the target field.
    view = (View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");

    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");

    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_text_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.lesson_contact_modify_text_phone, "field 'etPhone'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_text_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.lesson_contact_modify_text_name, "field 'etName'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_text_studentName, "field 'etStudentName'");
    target.etStudentName = finder.castView(view, R.id.lesson_contact_modify_text_studentName, "field 'etStudentName'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_text_studentAge, "field 'tvStudentAge'");
    target.tvStudentAge = finder.castView(view, R.id.lesson_contact_modify_text_studentAge, "field 'tvStudentAge'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_text_studentSex, "field 'tvStudentSex'");
    target.tvStudentSex = finder.castView(view, R.id.lesson_contact_modify_text_studentSex, "field 'tvStudentSex'");

    view = (View) finder.findRequiredView(source, R.id.lesson_contact_modify_btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.lesson_contact_modify_btn_confirm, "field 'btnConfirm'");
  }

  /**
   * Nulls exactly the fields that bind set; a later bind fills them again.
   */
  @Override
  public void unbind(T target) {

    target.rel_topMenu = null;
    target.btn_back = null;
    target.tv_title = null;
    target.etPhone = null;
    target.etName = null;
    target.etStudentName = null;
    target.tvStudentAge = null;
    target.tvStudentSex = null;
    target.btnConfirm = null;
  }
}
