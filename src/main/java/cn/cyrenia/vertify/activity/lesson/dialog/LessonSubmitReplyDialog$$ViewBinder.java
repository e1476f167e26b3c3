/*
 * Connects a LessonSubmitReplyDialog to its views. bind finds the root layout and the comment edit
 * text by id and casts them into the dialog's fields, failing with the field name if either view
 * is missing. unbind sets both fields back to null.
 */
package cn.cyrenia.vertify.activity.lesson.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonSubmitReplyDialog$$ViewBinder<T extends LessonSubmitReplyDialog> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.lesson_submit_reply_dialog_rl_root, "field 'rl_root'");
		target.rl_root = finder.castView(view, R.id.lesson_submit_reply_dialog_rl_root, "field 'rl_root'");

		view = finder.findRequiredView(source, R.id.lesson_submit_reply_dialog_text_comment, "field 'et_comment'");
		target.et_comment = finder.castView(view, R.id.lesson_submit_reply_dialog_text_comment, "field 'et_comment'");

	}

	@Override
	public void unbind(T target) {

		target.rl_root = null;
		target.et_comment = null;

	}
}
