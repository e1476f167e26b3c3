/*
 * Connects each view field of LessonOrderDetailAct to its widget in the inflated layout, and
 * clears those fields again. ButterKnife reaches this class through ButterKnife.bind(this) in the
 * activity's onCreate, so every field is set before the activity touches a view. unbind nulls the
 * same 33 fields in the same order. Each resource id here pairs with the same field as the @Bind
 * annotations on the activity, so adding a field there needs a matching pair of lines in bind and
 * a null assignment in unbind.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

/**
 * Generic over LessonOrderDetailAct and its subclasses; the fields are assigned directly from this
 * class, which is why they are package-private rather than private.
 */
public class LessonOrderDetailAct$$ViewBinder<T extends LessonOrderDetailAct> implements ButterKnife.ViewBinder<T>
{
    /**
     * Looks up each view by id in source, then casts it to the field's declared type. castView's
     * generic return lets one call serve RelativeLayout, Button, TextView and the custom widgets
     * alike. The pairs run top to bottom, so a missing or mistyped view throws at that field and
     * leaves every later field unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // One local reused for every lookup; it only carries the found view from findRequiredView
        // to castView.
        View view;
        // The quoted text only names the field in the exception thrown when the id is absent from
        // the layout or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        // load is a LoadDataProgress, not a framework widget, so the cast succeeds only if the
        // layout declares that class, or a subclass, at this id.
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_number, "field 'tv_number'");
        target.tv_number = finder.castView(view, R.id.lesson_order_detail_text_number, "field 'tv_number'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_number2, "field 'tv_number2'");
        target.tv_number2 = finder.castView(view, R.id.lesson_order_detail_text_number2, "field 'tv_number2'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_status, "field 'tv_status'");
        target.tv_status = finder.castView(view, R.id.lesson_order_detail_text_status, "field 'tv_status'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_remark, "field 'tv_remark'");
        target.tv_remark = finder.castView(view, R.id.lesson_order_detail_text_remark, "field 'tv_remark'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.lesson_order_detail_text_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_copy, "field 'tv_copy'");
        target.tv_copy = finder.castView(view, R.id.lesson_order_detail_text_copy, "field 'tv_copy'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_rl_product, "field 'rl_product'");
        target.rl_product = finder.castView(view, R.id.lesson_order_detail_rl_product, "field 'rl_product'");
        // The product image is a RemoteImageView, so the layout entry at this id must be that
        // class or a subclass, or castView fails.
        view = finder.findRequiredView(source, R.id.lesson_order_detail_image_productPic, "field 'iv_productPic'");
        target.iv_productPic = finder.castView(view, R.id.lesson_order_detail_image_productPic, "field 'iv_productPic'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_productName, "field 'tv_productName'");
        target.tv_productName = finder.castView(view, R.id.lesson_order_detail_text_productName, "field 'tv_productName'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_productNum, "field 'tv_productNum'");
        target.tv_productNum = finder.castView(view, R.id.lesson_order_detail_text_productNum, "field 'tv_productNum'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_productPrice, "field 'tv_productPrice'");
        target.tv_productPrice = finder.castView(view, R.id.lesson_order_detail_text_productPrice, "field 'tv_productPrice'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_learningObj, "field 'tv_learningObj'");
        target.tv_learningObj = finder.castView(view, R.id.lesson_order_detail_text_learningObj, "field 'tv_learningObj'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_reserveNotes, "field 'tv_reserveNotes'");
        target.tv_reserveNotes = finder.castView(view, R.id.lesson_order_detail_text_reserveNotes, "field 'tv_reserveNotes'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_lessonNum, "field 'tv_lessonNum'");
        target.tv_lessonNum = finder.castView(view, R.id.lesson_order_detail_text_lessonNum, "field 'tv_lessonNum'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_learningGoals, "field 'tv_learningGoals'");
        target.tv_learningGoals = finder.castView(view, R.id.lesson_order_detail_text_learningGoals, "field 'tv_learningGoals'");
        // From here the ids carry a lesson_contact prefix instead of lesson_order_detail, so they
        // sit under different names in R.id; check both prefixes when renaming.
        view = finder.findRequiredView(source, R.id.lesson_contact_text_phone, "field 'tv_contactPhone'");
        target.tv_contactPhone = finder.castView(view, R.id.lesson_contact_text_phone, "field 'tv_contactPhone'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_name, "field 'tv_contactName'");
        target.tv_contactName = finder.castView(view, R.id.lesson_contact_text_name, "field 'tv_contactName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_image_name, "field 'iv_contactName'");
        target.iv_contactName = finder.castView(view, R.id.lesson_contact_image_name, "field 'iv_contactName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_contact_student, "field 'll_contactStudent'");
        target.ll_contactStudent = finder.castView(view, R.id.lesson_contact_ll_contact_student, "field 'll_contactStudent'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_student_name, "field 'tv_studentName'");
        target.tv_studentName = finder.castView(view, R.id.lesson_contact_text_student_name, "field 'tv_studentName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_student_age, "field 'tv_studentAge'");
        target.tv_studentAge = finder.castView(view, R.id.lesson_contact_text_student_age, "field 'tv_studentAge'");
        // The two gender rows are separate containers; the activity shows at most one of them,
        // chosen by the student's sex code.
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_student_woman, "field 'll_studentWoman'");
        target.ll_studentWoman = finder.castView(view, R.id.lesson_contact_ll_student_woman, "field 'll_studentWoman'");
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_student_man, "field 'll_studentMan'");
        target.ll_studentMan = finder.castView(view, R.id.lesson_contact_ll_student_man, "field 'll_studentMan'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_text_shopAddress, "field 'tv_shopAddress'");
        target.tv_shopAddress = finder.castView(view, R.id.lesson_order_detail_text_shopAddress, "field 'tv_shopAddress'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_ll_shopLocation, "field 'll_shopLocation'");
        target.ll_shopLocation = finder.castView(view, R.id.lesson_order_detail_ll_shopLocation, "field 'll_shopLocation'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_image_shopLocation, "field 'iv_shopLocation'");
        target.iv_shopLocation = finder.castView(view, R.id.lesson_order_detail_image_shopLocation, "field 'iv_shopLocation'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_ll_shopPhone, "field 'll_shopPhone'");
        target.ll_shopPhone = finder.castView(view, R.id.lesson_order_detail_ll_shopPhone, "field 'll_shopPhone'");
        view = finder.findRequiredView(source, R.id.lesson_order_detail_image_shopPhone, "field 'iv_shopPhone'");
        target.iv_shopPhone = finder.castView(view, R.id.lesson_order_detail_image_shopPhone, "field 'iv_shopPhone'");
        // ll_btn wraps the cancel button; the activity toggles this container's visibility, not
        // the button's.
        view = finder.findRequiredView(source, R.id.lesson_order_detail_ll_btn, "field 'll_btn'");
        target.ll_btn = finder.castView(view, R.id.lesson_order_detail_ll_btn, "field 'll_btn'");
        // Last field bound; the cancel button only gets its click listener later, in the
        // activity's initWidget.
        view = finder.findRequiredView(source, R.id.lesson_order_detail_btn_cancel, "field 'btn_cancel'");
        target.btn_cancel = finder.castView(view, R.id.lesson_order_detail_btn_cancel, "field 'btn_cancel'");
    }

    /**
     * Drops every reference set in bind so the target no longer holds the view tree. After this,
     * any access to these fields yields null until bind runs again.
     */
    @Override
    public void unbind(T target)
    {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.tv_number = null;
        target.tv_number2 = null;
        target.tv_status = null;
        target.tv_remark = null;
        target.tv_time = null;
        target.tv_copy = null;
        target.rl_product = null;
        target.iv_productPic = null;
        target.tv_productName = null;
        target.tv_productNum = null;
        target.tv_productPrice = null;
        target.tv_learningObj = null;
        target.tv_reserveNotes = null;
        target.tv_lessonNum = null;
        target.tv_learningGoals = null;
        target.tv_contactPhone = null;
        target.tv_contactName = null;
        target.iv_contactName = null;
        target.ll_contactStudent = null;
        target.tv_studentName = null;
        target.tv_studentAge = null;
        target.ll_studentWoman = null;
        target.ll_studentMan = null;
        target.tv_shopAddress = null;
        target.ll_shopLocation = null;
        target.iv_shopLocation = null;
        target.ll_shopPhone = null;
        target.iv_shopPhone = null;
        target.ll_btn = null;
        target.btn_cancel = null;
    }
}
