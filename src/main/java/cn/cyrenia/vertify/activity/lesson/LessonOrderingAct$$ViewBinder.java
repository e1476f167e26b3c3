/*
 * Wires LessonOrderingAct's view fields to the views in the layout it shows, and later releases
 * them. bind takes each of 24 views by resource id from source, casts it to the type of the
 * matching field and assigns it on target. unbind sets the same 24 fields back to null. Each call
 * carries a description such as "field 'btn_back'". ButterKnife's Finder puts that text into the
 * exception it raises when a required id is absent or a view cannot be cast, so a layout mismatch
 * fails at bind time rather than later.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

/**
 * ButterKnife finds this class by the target's class name plus the $$ViewBinder suffix, so
 * renaming or moving LessonOrderingAct needs the same change here. T is bounded so that every
 * field written below exists on the target.
 */
public class LessonOrderingAct$$ViewBinder<T extends LessonOrderingAct> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs from ButterKnife.bind(this) in LessonOrderingAct.onCreate, after setContentView, so
     * source is the activity and each lookup searches its inflated layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup; each view is fetched and then cast under the same id and
        // description before the next one.
        View view;
        // The id and the field name may differ, as rel_topmenubg feeds rel_topMenu; the
        // description always quotes the field name, which is what a failure message reports.
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_ll_main, "field 'llMain'");
        target.llMain = finder.castView(view, R.id.lesson_ordering_ll_main, "field 'llMain'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_ll_contact_select, "field 'llContactSelect'");
        target.llContactSelect = finder.castView(view, R.id.lesson_ordering_ll_contact_select, "field 'llContactSelect'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_image_contact_select, "field 'iv_contactSelect'");
        target.iv_contactSelect = finder.castView(view, R.id.lesson_ordering_image_contact_select, "field 'iv_contactSelect'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_ll_contact_add, "field 'llContactAdd'");
        target.llContactAdd = finder.castView(view, R.id.lesson_ordering_ll_contact_add, "field 'llContactAdd'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_ll_contact_info, "field 'llContactInfo'");
        target.llContactInfo = finder.castView(view, R.id.lesson_ordering_ll_contact_info, "field 'llContactInfo'");
        // From here through ivEdit the ids use the lesson_contact_ prefix rather than
        // lesson_ordering_, yet all are searched in the same source, so the activity's layout must
        // contain them too.
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_contact_student, "field 'llContactStudent'");
        target.llContactStudent = finder.castView(view, R.id.lesson_contact_ll_contact_student, "field 'llContactStudent'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_phone, "field 'tvContactPhone'");
        target.tvContactPhone = finder.castView(view, R.id.lesson_contact_text_phone, "field 'tvContactPhone'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_name, "field 'tvContactName'");
        target.tvContactName = finder.castView(view, R.id.lesson_contact_text_name, "field 'tvContactName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_image_name, "field 'ivContactName'");
        target.ivContactName = finder.castView(view, R.id.lesson_contact_image_name, "field 'ivContactName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_student_name, "field 'tvStudentName'");
        target.tvStudentName = finder.castView(view, R.id.lesson_contact_text_student_name, "field 'tvStudentName'");
        view = finder.findRequiredView(source, R.id.lesson_contact_text_student_age, "field 'tvStudentAge'");
        target.tvStudentAge = finder.castView(view, R.id.lesson_contact_text_student_age, "field 'tvStudentAge'");
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_student_woman, "field 'llStudentWoman'");
        target.llStudentWoman = finder.castView(view, R.id.lesson_contact_ll_student_woman, "field 'llStudentWoman'");
        view = finder.findRequiredView(source, R.id.lesson_contact_ll_student_man, "field 'llStudentMan'");
        target.llStudentMan = finder.castView(view, R.id.lesson_contact_ll_student_man, "field 'llStudentMan'");
        view = finder.findRequiredView(source, R.id.lesson_contact_image_edit, "field 'ivEdit'");
        target.ivEdit = finder.castView(view, R.id.lesson_contact_image_edit, "field 'ivEdit'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_shop_name, "field 'tvShopName'");
        target.tvShopName = finder.castView(view, R.id.lesson_ordering_text_shop_name, "field 'tvShopName'");
        // castView infers its result type from the assignment, so this view must be a
        // RemoteImageView in the layout, not merely an ImageView, or binding fails.
        view = finder.findRequiredView(source, R.id.lesson_ordering_image_product_pic, "field 'ivProductPic'");
        target.ivProductPic = finder.castView(view, R.id.lesson_ordering_image_product_pic, "field 'ivProductPic'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_product_name, "field 'tvProductName'");
        target.tvProductName = finder.castView(view, R.id.lesson_ordering_text_product_name, "field 'tvProductName'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_product_num, "field 'tvProductNum'");
        target.tvProductNum = finder.castView(view, R.id.lesson_ordering_text_product_num, "field 'tvProductNum'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_product_price, "field 'tvProductPrice'");
        target.tvProductPrice = finder.castView(view, R.id.lesson_ordering_text_product_price, "field 'tvProductPrice'");
        // tvRemark is typed EditText, so the remark view must be editable text despite the tv
        // prefix; the activity reads its text when building the order request.
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_remark, "field 'tvRemark'");
        target.tvRemark = finder.castView(view, R.id.lesson_ordering_text_remark, "field 'tvRemark'");
        view = finder.findRequiredView(source, R.id.lesson_ordering_text_submit, "field 'tvSubmit'");
        target.tvSubmit = finder.castView(view, R.id.lesson_ordering_text_submit, "field 'tvSubmit'");
    }

    /**
     * Clears exactly the fields that bind set, in the same order, so the target holds no view
     * references afterward; click listeners already set on those views are not removed here.
     */
    @Override public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.llMain = null;
        target.llContactSelect = null;
        target.iv_contactSelect = null;
        target.llContactAdd = null;
        target.llContactInfo = null;
        target.llContactStudent = null;
        target.tvContactPhone = null;
        target.tvContactName = null;
        target.ivContactName = null;
        target.tvStudentName = null;
        target.tvStudentAge = null;
        target.llStudentWoman = null;
        target.llStudentMan = null;
        target.ivEdit = null;
        target.tvShopName = null;
        target.ivProductPic = null;
        target.tvProductName = null;
        target.tvProductNum = null;
        target.tvProductPrice = null;
        target.tvRemark = null;
        target.tvSubmit = null;
    }
}
