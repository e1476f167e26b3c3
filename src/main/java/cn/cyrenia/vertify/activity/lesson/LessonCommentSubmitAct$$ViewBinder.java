/*
 * Connects the lesson-comment activity's fields to the views of its inflated layout, and later
 * releases them. bind walks a fixed list of resource ids. For each id it finds the view inside the
 * given source through ButterKnife's Finder, casts it to the field's declared type and stores it
 * on the target. unbind sets those same fields back to null, so the two lists must be edited
 * together. bind has to run after the layout is in place, because it only looks views up and
 * creates none.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.welrotra.ckj20000888.R;

/**
 * The type parameter lets one binder serve LessonCommentSubmitAct and any subclass, since each
 * assignment only touches fields declared on that class. It writes the fields directly, so they
 * must stay visible to this package.
 */
public class LessonCommentSubmitAct$$ViewBinder<T extends LessonCommentSubmitAct> implements ButterKnife.ViewBinder<T> {

  /**
   * Each assignment does two checked steps. findRequiredView fails if the id is absent from
   * source, and castView fails if the found view is not of the cast type; in either case the
   * quoted description, such as "field 'btn_back'", names the field in the error. No binding here
   * is optional, so removing any of these ids from the layout stops binding at that assignment and
   * leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same id is passed twice on each line, once for the lookup and once for the cast's error
    // text. The top bar comes from the id rel_topmenubg even though the field is spelled
    // rel_topMenu.
    target.rel_topMenu = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'"), R.id.rel_topmenubg, "field 'rel_topMenu'");
    target.btn_back = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'"), R.id.btn_back, "field 'btn_back'");
    target.tv_confirm = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_confirm, "field 'tv_confirm'"), R.id.lesson_comment_submit_text_confirm, "field 'tv_confirm'");
    // LoadDataProgress is a custom widget, so the layout must declare that class or a subclass of
    // it for this cast to pass.
    target.load = (LoadDataProgress) finder.castView((View) finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'"), R.id.wid_loaddata, "field 'load'");
    target.tv_shopName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_shopName, "field 'tv_shopName'"), R.id.lesson_comment_submit_text_shopName, "field 'tv_shopName'");
    // Each score uses a pair of views: a RatingBar the user drags and a TextView that the activity
    // fills with the matching label.
    target.rb_totalScore = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_rating_totalScore, "field 'rb_totalScore'"), R.id.lesson_comment_submit_rating_totalScore, "field 'rb_totalScore'");
    target.tv_totalScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_totalScore, "field 'tv_totalScore'"), R.id.lesson_comment_submit_text_totalScore, "field 'tv_totalScore'");
    target.rb_lessonScore = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_rating_lessonScore, "field 'rb_lessonScore'"), R.id.lesson_comment_submit_rating_lessonScore, "field 'rb_lessonScore'");
    target.tv_lessonScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_lessonScore, "field 'tv_lessonScore'"), R.id.lesson_comment_submit_text_lessonScore, "field 'tv_lessonScore'");
    target.rb_teacherScore = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_rating_teacherScore, "field 'rb_teacherScore'"), R.id.lesson_comment_submit_rating_teacherScore, "field 'rb_teacherScore'");
    target.tv_teacherScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_teacherScore, "field 'tv_teacherScore'"), R.id.lesson_comment_submit_text_teacherScore, "field 'tv_teacherScore'");
    target.rb_environmentScore = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_rating_environmentScore, "field 'rb_environmentScore'"), R.id.lesson_comment_submit_rating_environmentScore, "field 'rb_environmentScore'");
    target.tv_environmentScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_environmentScore, "field 'tv_environmentScore'"), R.id.lesson_comment_submit_text_environmentScore, "field 'tv_environmentScore'");
    // ll_impress is the tappable row that opens the tag picker, while ll_impressSelect is the
    // container the activity fills with generated chip rows; the two ids are distinct and must not
    // be swapped.
    target.ll_impress = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_ll_impress, "field 'll_impress'"), R.id.lesson_comment_submit_ll_impress, "field 'll_impress'");
    target.tv_impress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_impress, "field 'tv_impress'"), R.id.lesson_comment_submit_text_impress, "field 'tv_impress'");
    target.ll_impressSelect = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_ll_impress_select, "field 'll_impressSelect'"), R.id.lesson_comment_submit_ll_impress_select, "field 'll_impressSelect'");
    target.ev_content = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_content, "field 'ev_content'"), R.id.lesson_comment_submit_text_content, "field 'ev_content'");
    target.gv_picUrl = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_view_picUrl, "field 'gv_picUrl'"), R.id.lesson_comment_submit_view_picUrl, "field 'gv_picUrl'");
    // ll_sale is bound even when the activity later hides it, because hiding is done through this
    // same reference.
    target.ll_sale = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_ll_sale, "field 'll_sale'"), R.id.lesson_comment_submit_ll_sale, "field 'll_sale'");
    target.gv_saleUrl = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_view_sale, "field 'gv_saleUrl'"), R.id.lesson_comment_submit_view_sale, "field 'gv_saleUrl'");
    // The lesson, learning and fee TextViews are the single-choice buttons whose click handling
    // and highlight switching live in the activity's onClick.
    target.tv_lessonType1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_lessonType1, "field 'tv_lessonType1'"), R.id.lesson_comment_submit_text_lessonType1, "field 'tv_lessonType1'");
    target.tv_lessonType2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_lessonType2, "field 'tv_lessonType2'"), R.id.lesson_comment_submit_text_lessonType2, "field 'tv_lessonType2'");
    target.tv_learningType1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_learningType1, "field 'tv_learningType1'"), R.id.lesson_comment_submit_text_learningType1, "field 'tv_learningType1'");
    target.tv_learningType2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_learningType2, "field 'tv_learningType2'"), R.id.lesson_comment_submit_text_learningType2, "field 'tv_learningType2'");
    target.tv_learningType3 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_learningType3, "field 'tv_learningType3'"), R.id.lesson_comment_submit_text_learningType3, "field 'tv_learningType3'");
    target.tv_learningType4 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_learningType4, "field 'tv_learningType4'"), R.id.lesson_comment_submit_text_learningType4, "field 'tv_learningType4'");
    target.tv_learningType5 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_learningType5, "field 'tv_learningType5'"), R.id.lesson_comment_submit_text_learningType5, "field 'tv_learningType5'");
    target.tv_feeType1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_feeType1, "field 'tv_feeType1'"), R.id.lesson_comment_submit_text_feeType1, "field 'tv_feeType1'");
    target.tv_feeType2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_feeType2, "field 'tv_feeType2'"), R.id.lesson_comment_submit_text_feeType2, "field 'tv_feeType2'");
    target.ev_totalFee = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_totalFee, "field 'ev_totalFee'"), R.id.lesson_comment_submit_text_totalFee, "field 'ev_totalFee'");
    target.ev_totalAmount = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_totalAmount, "field 'ev_totalAmount'"), R.id.lesson_comment_submit_text_totalAmount, "field 'ev_totalAmount'");
    target.tv_totalAmountSpec = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_totalAmountSpec, "field 'tv_totalAmountSpec'"), R.id.lesson_comment_submit_text_totalAmountSpec, "field 'tv_totalAmountSpec'");
    target.ll_teacherSelect = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_ll_teacher_select, "field 'll_teacherSelect'"), R.id.lesson_comment_submit_ll_teacher_select, "field 'll_teacherSelect'");
    target.tv_teacherSelect = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_text_teacher_select, "field 'tv_teacherSelect'"), R.id.lesson_comment_submit_text_teacher_select, "field 'tv_teacherSelect'");
    // RecyclerView is the androidx class, so the layout must declare that class for this cast to
    // succeed.
    target.rv_teacherSelect = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_submit_rv_teacher_select, "field 'rv_teacherSelect'"), R.id.lesson_comment_submit_rv_teacher_select, "field 'rv_teacherSelect'");
  }

  /**
   * Releasing the references lets the views go once the screen is gone. After this call every
   * field listed here reads null, so it should only run when the activity no longer touches its
   * views.
   */
  @Override public void unbind(T target) {
    target.rel_topMenu = null;
    target.btn_back = null;
    target.tv_confirm = null;
    target.load = null;
    target.tv_shopName = null;
    target.rb_totalScore = null;
    target.tv_totalScore = null;
    target.rb_lessonScore = null;
    target.tv_lessonScore = null;
    target.rb_teacherScore = null;
    target.tv_teacherScore = null;
    target.rb_environmentScore = null;
    target.tv_environmentScore = null;
    target.ll_impress = null;
    target.tv_impress = null;
    target.ll_impressSelect = null;
    target.ev_content = null;
    target.gv_picUrl = null;
    target.ll_sale = null;
    target.gv_saleUrl = null;
    target.tv_lessonType1 = null;
    target.tv_lessonType2 = null;
    target.tv_learningType1 = null;
    target.tv_learningType2 = null;
    target.tv_learningType3 = null;
    target.tv_learningType4 = null;
    target.tv_learningType5 = null;
    target.tv_feeType1 = null;
    target.tv_feeType2 = null;
    target.ev_totalFee = null;
    target.ev_totalAmount = null;
    target.tv_totalAmountSpec = null;
    target.ll_teacherSelect = null;
    target.tv_teacherSelect = null;
    target.rv_teacherSelect = null;
  }
}
