package cn.cyrenia.mcd.widget.imgpickerNew;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager subclass that adds no behaviour beyond the two standard constructors.
 */
public class SuperViewPager extends ViewPager {

    /**
     * Instantiates a new super view pager.
     *
     * @param context the context
     */
    public SuperViewPager(Context context) {

        super(context);
    }

    /**
     * Instantiates a new super view pager.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SuperViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

}
