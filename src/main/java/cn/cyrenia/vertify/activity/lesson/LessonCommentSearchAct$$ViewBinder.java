/*
 * Connects the search screen's views to the activity's public view fields and releases them again.
 * bind looks up each view by its layout id in the given source, casts it to the field's widget
 * type and stores it on the target. unbind clears the same fields. bind must run after the layout
 * is in place, because every lookup is required.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.welrotra.ckj20000888.R;

/**
 * The type parameter lets one binder serve this activity or any subclass of it, since only the
 * nine fields declared on the activity are touched.
 */
public class LessonCommentSearchAct$$ViewBinder<T extends LessonCommentSearchAct> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes a field description that the finder puts in the error it reports when the
     * id is missing from source. A layout lacking any of these nine views therefore fails here
     * rather than later with a null field.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rel_topMenu = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'"), R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.btn_clear = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_btn_clear, "field 'btn_clear'"), R.id.lesson_comment_search_btn_clear, "field 'btn_clear'");
        target.btn_cancel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_btn_cancel, "field 'btn_cancel'"), R.id.lesson_comment_search_btn_cancel, "field 'btn_cancel'");
        target.btn_delete = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_btn_delete, "field 'btn_delete'"), R.id.lesson_comment_search_btn_delete, "field 'btn_delete'");
        target.et_keyword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_text_keyword, "field 'et_keyword'"), R.id.lesson_comment_search_text_keyword, "field 'et_keyword'");
        target.ll_keyword = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_ll_keyword, "field 'll_keyword'"), R.id.lesson_comment_search_ll_keyword, "field 'll_keyword'");
        target.ll_empty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_ll_empty, "field 'll_empty'"), R.id.lesson_comment_search_ll_empty, "field 'll_empty'");
        target.listView = (PullDownListView4) finder.castView((View) finder.findRequiredView(source, R.id.lesson_comment_search_ll_list, "field 'listView'"), R.id.lesson_comment_search_ll_list, "field 'listView'");
        target.load = (LoadDataProgress) finder.castView((View) finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'"), R.id.wid_loaddata, "field 'load'");
    }

    /**
     * Nulling every field drops the activity's references to the views, so any use of them before
     * a new bind gets null.
     */
    @Override public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_clear = null;
        target.btn_cancel = null;
        target.btn_delete = null;
        target.et_keyword = null;
        target.ll_keyword = null;
        target.ll_empty = null;
        target.listView = null;
        target.load = null;
    }
}
