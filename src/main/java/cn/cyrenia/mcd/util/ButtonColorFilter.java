/*
 * Darkens a button's background while it is pressed: a colour-matrix filter goes on at ACTION_DOWN
 * and is cleared at ACTION_UP or ACTION_CANCEL.
 */
package cn.cyrenia.mcd.util;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 按钮按下时变暗，松开后还原
 */
public class ButtonColorFilter {

    /**
     * Multiplies red, green and blue by 0.7 and leaves alpha as is; a channel of 200 becomes 140.
     */
    public static final float[] PRESSED = new float[] {
            0.7f, 0, 0, 0, 0,
            0, 0.7f, 0, 0, 0,
            0, 0, 0.7f, 0, 0,
            0, 0, 0, 1, 0 };

    public static void setButtonFocusChanged(Button button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable background = v.getBackground();
                // A view with no background gets no pressed effect.
                if (background != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        background.setColorFilter(new ColorMatrixColorFilter(PRESSED));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        background.clearColorFilter();
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // still runs.
                return false;
            }
        });
    }
}
