/*
 * Abstract activity base on BaseCommentAct that holds one public SMS-code return listener, stored
 * through its setter, for subclasses to call later.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import cn.cyrenia.mcd.widget.SmsCountryCodeWidget;
import cn.cyrenia.vertify.activity.BaseCommentAct;

/**
 * 动态的基base
 */

public abstract class InfoReleaseDynamicBase extends BaseCommentAct {
    public SmsCountryCodeWidget.OnSmsCodeReturnListener onSmsCodeReturnListener;

    public void setOnSmsCodeReturnListener(SmsCountryCodeWidget.OnSmsCodeReturnListener onSmsCodeReturnListener) {
        this.onSmsCodeReturnListener = onSmsCodeReturnListener;
    }
}
