/*
 * A plain AlertDialog that shows a title, a text message and one button. The Builder creates the
 * dialog at once and each setter writes straight into it, so create only hands back that instance.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 显示一段文字的对话框（如驳回原因），一个关闭按钮
 */
public class DialogShowTxt extends AlertDialog {

    public DialogShowTxt(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public DialogShowTxt dialog;

        public Builder(Context context) {
            this.context = context;
            // Because the dialog exists from the start, setters apply immediately, and calling
            // create twice returns the same dialog, not a new one.
            dialog = new DialogShowTxt(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, context.getText(textId), listener);
            return this;
        }

        public DialogShowTxt create() {
            return dialog;
        }
    }
}
