/*
 * Shows a swipeable gallery of image URLs from the starting intent, with a "current/total" label.
 * onCreate reads the URL list and gives the pager an adapter that inflates one gesture image view
 * per page and loads its URL with Picasso. A page-change listener keeps the label in step as the
 * user swipes. The first page comes from the intent, and the label is also set directly for it.
 * Setting the pager to the page it already shows (for example 0) reports no selection, so the
 * listener alone would leave the label empty.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyrenia.mcd.widget.imgpickerNew.GestureImageView;
import cn.cyrenia.mcd.widget.imgpickerNew.SuperViewPager;
import cn.welrotra.ckj20000888.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动切换，双指缩放，显示 当前/总数
 */
public class PhotoViewPagerActivity extends Activity {

    /**
     * Intent extra keys: callers put an ArrayList<String> under PARAM_PICURLS and an int under
     * PARAM_INITPOSITION.
     */
    public static final String PARAM_PICURLS = "picUrls";
    public static final String PARAM_INITPOSITION = "initPosition";

    public SuperViewPager viewPager;
    public TextView indexText;
    public ArrayList<String> picUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_pager);
        // This list sets both the page count and the label total, so it must be read before the
        // adapter is attached.
        picUrls = getIntent().getStringArrayListExtra(PARAM_PICURLS);
        viewPager = (SuperViewPager) findViewById(R.id.photo_view_pager_pager);
        indexText = (TextView) findViewById(R.id.photo_view_pager_text_index);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the image view that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view is inflated without attaching, because it is added to the container
                // explicitly a few lines below.
                GestureImageView imageView = (GestureImageView) LayoutInflater.from(PhotoViewPagerActivity.this)
                        .inflate(R.layout.photo_view_pager_item, container, false);
                Picasso.with(PhotoViewPagerActivity.this).load(picUrls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to 0 when absent. For example, initPosition 2 with 5 URLs opens the third image
        // and shows "3/5".
        int position = getIntent().getIntExtra(PARAM_INITPOSITION, 0);
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    public void showIndex(int position) {
        // The position is zero-based and is shown one-based.
        indexText.setText((position + 1) + "/" + picUrls.size());
    }
}
