/*
 * Shows a bottom-anchored, full-width input dialog for writing a reply; it is owned by an
 * AppBaseAct whose keyboard events it watches. onCreate binds the views, focuses the comment field
 * whenever the dialog shows, and turns the keyboard's send action into a call to
 * submitLessonCommentReply. That method rejects an empty comment with a toast; otherwise it hands
 * the text to the listener set through setOnSubmitListener and closes the dialog. Hiding the soft
 * keyboard also closes the dialog. Text left in the field stays there after dismiss until
 * clearText empties it.
 */
package cn.cyrenia.vertify.activity.lesson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.base.framework.listener.SoftKeyBoardListener;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

public class LessonSubmitReplyDialog extends Dialog {

    @Bind(R.id.lesson_submit_reply_dialog_rl_root)
    public RelativeLayout rl_root;

    @Bind(R.id.lesson_submit_reply_dialog_text_comment)
    public EditText et_comment;

    public Context context;
    public AppBaseAct activity;
    public OnSubmitListener submitListener;

    /**
     * The activity serves both as the context and as the window whose soft keyboard is watched in
     * onCreate.
     */
    public LessonSubmitReplyDialog(AppBaseAct activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Depends on onCreate having bound et_comment first.
     */
    public void clearText() {
        et_comment.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lesson_submit_reply_dialog);
        ButterKnife.bind(this);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度充满父窗口
        this.getWindow().setAttributes(lp); //设置dialog的宽充满父窗口
        win.setGravity(Gravity.BOTTOM);//将窗口设置位置为底部窗口

        this.setOnShowListener(dialog -> et_comment.requestFocus());
        // With horizontal scrolling turned off the text wraps, so the limit of three lines caps
        // the field's height.
        et_comment.setHorizontallyScrolling(false);
        et_comment.setMaxLines(3);

        et_comment.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is consumed. Any other action returns false and is left to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                //发送信息
                submitLessonCommentReply(v.getText().toString().trim());
                return true;
            }
            return false;
        });

        // Registered when the dialog is first created. A keyboard hide anywhere in the activity
        // closes this dialog, while a keyboard show does nothing.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                dismiss();
            }
        });
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public void submitLessonCommentReply(String comment) {
        // The caller trims the text before passing it, so a comment made only of spaces arrives as
        // an empty string.
        if (StringUtil.isNull(comment)) {
            HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.请输入内容), Toast.LENGTH_SHORT);
        } else {
            // With no listener set, the comment is dropped, but the dialog still closes.
            if (null != submitListener) {
                submitListener.onSubmit(comment);
            }
            dismiss();
        }
    }

    public interface OnSubmitListener {
        void onSubmit(String comment);
    }

}
