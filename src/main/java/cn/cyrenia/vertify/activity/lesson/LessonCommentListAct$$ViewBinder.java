/*
 * Connects each annotated view field of the comment-list screen to the view with its resource id,
 * and releases those fields again. bind looks up every id on the given source through the finder
 * and casts the found view to the field's type, with the quoted field name as the label for that
 * lookup. unbind sets the same eleven fields back to null, so the screen no longer holds its views
 * after unbinding.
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
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.welrotra.ckj20000888.R;

/**
 * Generic over the screen type, so it binds any subclass of the activity. The target's fields are
 * assigned directly, which is why they are public there.
 */
public class LessonCommentListAct$$ViewBinder<T extends cn.cyrenia.vertify.activity.lesson.LessonCommentListAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each find call must stay directly before
    // the cast that consumes it.
    View view;
        // Required lookups: a missing id is reported by the finder under the quoted field label
        // instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_ll_title_good, "field 'll_titleGood'");
        target.ll_titleGood = finder.castView(view, R.id.lesson_comment_list_ll_title_good, "field 'll_titleGood'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_text_title_good, "field 'tv_titleGood'");
        target.tv_titleGood = finder.castView(view, R.id.lesson_comment_list_text_title_good, "field 'tv_titleGood'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_image_title_good, "field 'iv_titleGood'");
        target.iv_titleGood = finder.castView(view, R.id.lesson_comment_list_image_title_good, "field 'iv_titleGood'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_ll_title_all, "field 'll_titleAll'");
        target.ll_titleAll = finder.castView(view, R.id.lesson_comment_list_ll_title_all, "field 'll_titleAll'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_text_title_all, "field 'tv_titleAll'");
        target.tv_titleAll = finder.castView(view, R.id.lesson_comment_list_text_title_all, "field 'tv_titleAll'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_image_title_all, "field 'iv_titleAll'");
        target.iv_titleAll = finder.castView(view, R.id.lesson_comment_list_image_title_all, "field 'iv_titleAll'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_image_search, "field 'iv_search'");
        target.iv_search = finder.castView(view, R.id.lesson_comment_list_image_search, "field 'iv_search'");
        view = finder.findRequiredView(source, R.id.lesson_comment_list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.lesson_comment_list_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = finder.castView(view, R.id.wid_loaddata, "field 'load'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same fields bind assigns. A field added to bind but not here would keep its view
    // referenced after unbinding.
    target.rel_topMenu = null;
    target.btn_back = null;
    target.ll_titleGood = null;
    target.tv_titleGood = null;
    target.iv_titleGood = null;
    target.ll_titleAll = null;
    target.tv_titleAll = null;
    target.iv_titleAll = null;
    target.iv_search = null;
    target.listView = null;
    target.load = null;
  }
}
