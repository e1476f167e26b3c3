package cn.cyrenia.mcd.widget;

import android.content.Context;

/**
 * 使用系统颜色的 dialog（与 DialogWithNewSysColor3 相同：标题、内容和按钮；mode 1 为一个按钮）
 */
public class DialogWithNewSysColor extends DialogWithNewSysColor3 {

    public DialogWithNewSysColor(Context context) {
        super(context);
    }

    public static class Builder extends DialogWithNewSysColor3.Builder {

        public Builder(Context context, int mode) {
            super(context, mode);
        }
    }
}
