/*
 * Fills the reply-list activity's four widget fields from its layout when bound, and sets them
 * back to null on unbind so the views are no longer held.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.welrotra.ckj20000888.R;

public class LessonCommentSubReplyListAct$$ViewBinder<T extends LessonCommentSubReplyListAct> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field is fetched with findRequiredView and then cast to its declared widget type;
        // the quoted field name is what the finder reports if an id is absent or of the wrong
        // type.
        view = (View) finder.findRequiredView(source, R.id.rel_topmenubg, "field 'rel_topMenu'");
        target.rel_topMenu = (RelativeLayout) finder.castView(view, R.id.rel_topmenubg, "field 'rel_topMenu'");
        view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.btn_back = (Button) finder.castView(view, R.id.btn_back, "field 'btn_back'");
        view = (View) finder.findRequiredView(source, R.id.wid_loaddata, "field 'load'");
        target.load = (LoadDataProgress) finder.castView(view, R.id.wid_loaddata, "field 'load'");
        view = (View) finder.findRequiredView(source, R.id.lesson_comment_reply_list_ll_view, "field 'listView'");
        target.listView = (PullDownListView4) finder.castView(view, R.id.lesson_comment_reply_list_ll_view, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.rel_topMenu = null;
        target.btn_back = null;
        target.load = null;
        target.listView = null;
    }
}
