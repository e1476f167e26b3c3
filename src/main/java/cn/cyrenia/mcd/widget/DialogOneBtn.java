/*
 * Single-button form of DialogWithNewSysColor3; its Builder passes 1 to the parent builder and
 * resolves resource ids to text with its own context.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;

/**
 * 一个按钮的系统色对话框
 */
public class DialogOneBtn extends DialogWithNewSysColor3 {

    public DialogOneBtn(Context context) {
        super(context);
    }

    public static class Builder extends DialogWithNewSysColor3.Builder {

        public Context context;

        public Builder(Context context) {
            super(context, 1);
            this.context = context;
        }

        @Override
        public Builder setTitle(int titleId) {
            setTitle(context.getText(titleId));
            return this;
        }

        /** 一个按钮模式下唯一的按钮是确认按钮 */
        @Override
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // The only button goes into the negative slot, so code that asks for a positive button
            // still gets it shown, with its listener attached to that slot.
            setNegativeButton(context.getText(textId), listener);
            return this;
        }
    }
}
