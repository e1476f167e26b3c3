/*
 * A full-size overlay that shows either a loading state or a failure state over a page, and
 * hidden() removes it. The constructor builds a centred column of spinner, text and reload button
 * and starts the overlay gone. show and showError each set the text, spinner, button, touch
 * blocking and a white background with the given alpha, then make it visible. The reload button
 * calls the registered IReloadDataProgress; with none registered, a tap does nothing.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.welrotra.ckj20000888.R;

/**
 * 加载中 / 加载失败 遮罩
 */
public class LoadDataProgress extends FrameLayout {

    public ProgressBar progressBar;
    public TextView textView;
    public Button reloadButton;
    public IReloadDataProgress interfaceRef;

    /** 重新加载的回调：页面写 loadDataAgain 或 tryAgain 之一 */
    public interface InterfaceRef extends IReloadDataProgress {
        /**
         * Both defaults are empty and reloadData calls both in order, so a page overriding only
         * one runs exactly that one; overriding both runs loadDataAgain first.
         */
        default void loadDataAgain() {
        }

        default void tryAgain() {
        }

        @Override
        default void reloadData() {
            loadDataAgain();
            tryAgain();
        }
    }

    public LoadDataProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        reloadButton = new Button(context);
        reloadButton.setText(R.string.重新加载);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaceRef != null) {
                    interfaceRef.reloadData();
                }
            }
        });
        box.addView(progressBar);
        box.addView(textView);
        box.addView(reloadButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void show(int textId) {
        // Default loading view: it blocks touches, shows the spinner and uses alpha 255, which
        // makes the white background fully opaque.
        show(textId, true, true, "255");
    }

    /**
     * 显示加载中
     * @param cover 是否拦截下层的点击
     * @param showProgress 是否显示进度圈
     * @param alpha 背景透明度 0-255
     */
    public void show(int textId, boolean cover, boolean showProgress, String alpha) {
        textView.setText(textId);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        reloadButton.setVisibility(GONE);
        // When clickable, this layout consumes taps so the views beneath cannot be reached; when
        // false, taps pass through while loading shows.
        setClickable(cover);
        // The alpha text is parsed to an int for Color.argb; for example "128" gives a
        // half-transparent white wash.
        setBackgroundColor(Color.argb(FunctionPublic.str2int(alpha), 255, 255, 255));
        setVisibility(VISIBLE);
    }

    /**
     * 显示加载失败
     * @param showReload 是否显示重新加载按钮
     */
    public void showError(int textId, boolean showReload, boolean showProgress, String alpha) {
        textView.setText(textId);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        reloadButton.setVisibility(showReload ? VISIBLE : GONE);
        // The failure state always blocks touches, whereas in show the cover argument decides.
        setClickable(true);
        setBackgroundColor(Color.argb(FunctionPublic.str2int(alpha), 255, 255, 255));
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }

    public void setInterfaceRef(IReloadDataProgress interfaceRef) {
        this.interfaceRef = interfaceRef;
    }
}
