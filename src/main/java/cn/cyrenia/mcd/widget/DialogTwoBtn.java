/*
 * Two-button form of DialogWithNewSysColor3. Its Builder passes 2 to the parent builder and
 * overrides the resource-id setters to resolve text with its context, then forward to the text
 * versions.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;

/**
 * 两个按钮的系统色对话框
 */
public class DialogTwoBtn extends DialogWithNewSysColor3 {

    public DialogTwoBtn(Context context) {
        super(context);
    }

    public static class Builder extends DialogWithNewSysColor3.Builder {

        public Context context;

        public Builder(Context context) {
            super(context, 2);
            this.context = context;
        }

        @Override
        public Builder setTitle(int titleId) {
            setTitle(context.getText(titleId));
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // Unlike DialogOneBtn, the positive id goes to the positive slot and the negative id
            // to the negative slot.
            setPositiveButton(context.getText(textId), listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            setNegativeButton(context.getText(textId), listener);
            return this;
        }
    }
}
