/*
 * Connects a LessonShopReceiveDialog to its views and releases them again. bind finds the contact
 * and confirm text views by id and casts them into the dialog's fields, failing with a message
 * naming the field if either view is missing. unbind sets both fields back to null.
 */
package cn.cyrenia.vertify.activity.lesson.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.welrotra.ckj20000888.R;

public class LessonShopReceiveDialog$$ViewBinder<T extends LessonShopReceiveDialog> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.lesson_shop_receive_text_contact, "field 'tv_contact'");
		target.tv_contact = finder.castView(view, R.id.lesson_shop_receive_text_contact, "field 'tv_contact'");

		view = finder.findRequiredView(source, R.id.lesson_shop_receive_text_confirm, "field 'tv_confirm'");
		target.tv_confirm = finder.castView(view, R.id.lesson_shop_receive_text_confirm, "field 'tv_confirm'");

	}

	@Override
	public void unbind(T target) {

		target.tv_contact = null;
		target.tv_confirm = null;

	}
}
