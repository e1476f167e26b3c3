/*
 * Touch listener that makes a view half transparent from ACTION_DOWN until ACTION_UP or
 * ACTION_CANCEL.
 */
package cn.cyrenia.mcd.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时半透明、松开后复原的按钮效果；不拦截点击
 */
public class MyAlphaAnima implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        // Returning false lets click listeners still receive the event.
        return false;
    }
}
