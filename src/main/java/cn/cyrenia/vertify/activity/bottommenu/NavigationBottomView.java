/*
 * Builds a bottom tab bar from a JSON file: the same text is parsed once into a style object and
 * once into the "item" list, and then one child view is inflated per item in list order. The
 * style's slip flag picks a mode. In scrolling mode, items sit in a horizontal scroll view between
 * two arrow buttons. In fixed mode, the items share the screen width. Tapping an item records
 * selectedIndex, redraws every item through updateTabBar, and, when the item has a page id, asks
 * the main activity's page group to open that page.
 */
package cn.cyrenia.vertify.activity.bottommenu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.MyAlphaAnima;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.navigation.NavigationTabItemVo;
import cn.cyrenia.mcd.vo.navigation.NavigationTabVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 新底部导航条显示
 *
 */
public class NavigationBottomView extends FrameLayout {
    public Context context;

    /**
     * Starts as the constructor argument and is replaced when a tapped item has a non-null page
     * id.
     */
    public String selectPageId;//当前选中的pageId
    public RelativeLayout rootLayout;
    public HorizontalScrollView scrollView;
    public LinearLayout tabLayout;//--动态添加底部mtabItem信息

    public NavigationTabVo tabVo;
    public ArrayList<NavigationTabItemVo> tabItems;//菜单项

    public ImageView leftBtn, rightBtn;

    /**
     * Divisor for item width in scrolling mode. It keeps the default of 5 unless the style gives a
     * positive item count.
     */
    public int itemCount = 5;//一屏上显示几项
    /**
     * Screen width minus both arrow widths, divided by the style item count; for example, (1080 -
     * 2*60) / 4 = 240. It stays 0 when the count is not positive, so the arrow buttons then scroll
     * by nothing.
     */
    public int itemWidth = 0;//单个项宽度

    /**
     * -1 means no item is selected; otherwise it indexes both tabItems and the children of
     * tabLayout.
     */
    public int selectedIndex = -1;//选中的项

    public String dataPath;//数据位置

    /**
     * Set once in initWigdet and used as the height of the bar and of every item view.
     */
    public int barHeight = 0;

    /**
     * Handles only message 1, posted after a touch lifts or an arrow click, and swaps each arrow
     * between its plain and light image depending on how far the content is scrolled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Rect scrollBounds = new Rect();
                scrollView.getLocalVisibleRect(scrollBounds);
                // A visible left edge within 10 px of the start counts as fully scrolled left.
                if (scrollBounds.left <= 10) {
                    //图片左边界
                    leftBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipLeftPic()));
                } else {
                    leftBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipLeftLightPic()));
                }

                // The total content width is the per-item width times the item count; for example,
                // (1080 - 120) / 4 * 6 = 1440. The right arrow turns plain once the visible right
                // edge reaches 1430 or more.
                if (scrollBounds.right >= (YYGYContants.screenWidth - FunctionPublic.str2int(tabVo.getStyle_slipWidth()) * 2) / itemCount * tabItems.size() - 10) {
                    rightBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipRightPic()));
                } else {
                    rightBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipRightLightPic()));
                }
            }
        }
    };

    /**
     * The XML constructors set no context or data path and do not call initWigdet, so no bar is
     * built through them.
     */
    public NavigationBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavigationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The context must be stored before initWigdet, which uses it for the inflater.
     */
    public NavigationBottomView(Context context, String dataPath, String selectPageId) {
        super(context);
        this.context = context;
        this.selectPageId = selectPageId;
        this.dataPath = dataPath;
        initWigdet();
    }

    /** 初始化视图 */
    public void initWigdet() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.navigation_tab2, null);
        addView(view);

        rootLayout = (RelativeLayout) view.findViewById(R.id.navTab2_Root);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.navTab2_scroll);
        // The whole file is read as one string; the object parse and the list parse below both
        // read from it.
        String result = SDFileUtils.readFileSD(dataPath);

        //多个项
        Type itemType = new TypeToken<ArrayList<NavigationTabItemVo>>() {
        }.getType();

        tabVo = (NavigationTabVo) JsonParserUtil.parseJson2Vo(result, NavigationTabVo.class);
        tabItems = (ArrayList<NavigationTabItemVo>) JsonParserUtil.parseJson2List(result, itemType, "item");

        // With no style object, it returns before the arrows, tabLayout and height are set, and no
        // item views are created.
        if (tabVo == null) {
            return;
        }

        leftBtn = (ImageView) view.findViewById(R.id.navTab2_left_btn);
        rightBtn = (ImageView) view.findViewById(R.id.navTab2_right_btn);

        // The guard keeps a zero or missing item count from dividing by zero.
        if (FunctionPublic.str2int(tabVo.getStyle_itemCount()) > 0) {//单个item宽度
            itemWidth = (YYGYContants.screenWidth - FunctionPublic.str2int(tabVo.getStyle_slipWidth()) * 2) / FunctionPublic.str2int(tabVo.getStyle_itemCount());
        }

        // A slip flag of "1" selects scrolling mode, which uses the layout inside the scroll view
        // and hides the fixed one.
        if ("1".equals(tabVo.getStyle_slipFlag())) {
            //多个时 scroll_Root才显示
            view.findViewById(R.id.navTab2_scroll_Root).setVisibility(View.VISIBLE);
            tabLayout = (LinearLayout) view.findViewById(R.id.navTab2_LinearLayout1);
            view.findViewById(R.id.navTab2_LinearLayout2).setVisibility(View.GONE);
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            // Returning false leaves the gesture to the scroll view; the delayed message then
            // re-checks the arrow images after a fling.
            scrollView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        handler.sendMessageDelayed(handler.obtainMessage(1), 200);
                    }
                    return false;
                }
            });
            // It starts at the left edge, so the left arrow shows its plain image and the right
            // arrow shows its light one.
            leftBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipLeftPic()));
            rightBtn.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(tabVo.getStyle_slipRightLightPic()));

            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click moves the view by two item widths from the current scroll offset.
                    int position = scrollView.getScrollX();
                    scrollView.smoothScrollTo(position - itemWidth * 2, 0);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 200);//当200后判断位置
                }
            });
            //右点击
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = scrollView.getScrollX();
                    scrollView.smoothScrollTo(position + itemWidth * 2, 0);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 200);//当200后判断位置
                }
            });
            rightBtn.setOnTouchListener(new MyAlphaAnima());
            leftBtn.setOnTouchListener(new MyAlphaAnima());
            // This must run before initTabBar, because both the item sizing and the handler's end
            // test divide by itemCount.
            if (FunctionPublic.str2int(tabVo.getStyle_itemCount()) > 0) {
                itemCount = FunctionPublic.str2int(tabVo.getStyle_itemCount());
            }
            // Arrow widths are overridden only by a positive slip width; otherwise the layout's
            // own widths stay.
            if (FunctionPublic.str2int(tabVo.getStyle_slipWidth()) > 0) {
                leftBtn.getLayoutParams().width = FunctionPublic.str2int(tabVo.getStyle_slipWidth());
                rightBtn.getLayoutParams().width = FunctionPublic.str2int(tabVo.getStyle_slipWidth());
            }
        } else {
            // In fixed mode, the scroll container is hidden and the second linear layout holds the
            // items.
            tabLayout = (LinearLayout) view.findViewById(R.id.navTab2_LinearLayout2);
            tabLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.navTab2_scroll_Root).setVisibility(View.GONE);
        }

        // The raw height from the style is scaled by the app-wide scale factor.
        barHeight = (int) (tabVo.getSys_h() * YYGYContants.scaleUnite);
        rootLayout.getLayoutParams().height = barHeight;
        // Appending "" turns the background type into the string that setBackground takes.
        FunctionPublic.setBackground(rootLayout, tabVo.getStyle_bgType() + "", tabVo.getStyle_bgPic(), tabVo.getStyle_bgColor());

        //初始化项
        initTabBar();

        //设置哪个项初始被选中
        setSelectItem(selectPageId);
    }

    /**
     * Adds one inflated view per entry, in list order, so child i of tabLayout always matches
     * tabItems.get(i). It needs tabItems and tabLayout to be set already.
     */
    public void initTabBar() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout item;
        for (int i = 0; i < tabItems.size(); i++) {

            item = (RelativeLayout) inflater.inflate(R.layout.navigation_tab2item, null);
            TabHolder tabHolder = new TabHolder();
            tabHolder.itemLayout = (RelativeLayout) item.findViewById(R.id.navTab2Item_relLayout);
            tabHolder.icon = (ImageView) item.findViewById(R.id.navTab2Item_ImageView);
            tabHolder.text = (TextView) item.findViewById(R.id.navTab2Item_TextView);

            // In scrolling mode, items use the same width as itemWidth's formula but with
            // itemCount; for example, (1080 - 120) / 5 = 192. In fixed mode, the screen is split
            // evenly; for example, 1080 / 4 = 270.
            if (FunctionPublic.str2int(tabVo.getStyle_slipFlag()) == 1) {//滑动
                item.setLayoutParams(new FrameLayout.LayoutParams((YYGYContants.screenWidth - FunctionPublic.str2int(tabVo.getStyle_slipWidth()) * 2) / itemCount, barHeight));
            } else {
                //非滑动
                item.setLayoutParams(new FrameLayout.LayoutParams(YYGYContants.screenWidth / tabItems.size(), barHeight));

            }

            // The holder is stored on the item view so that updateTabBar can reach the icon and
            // text without searching again.
            item.setTag(R.string.TagHolder, tabHolder);

            tabLayout.addView(item);

            final NavigationTabItemVo tabItem = tabItems.get(i);

            // The listener reads its item back from the view's tag instead of relying on the loop
            // variable.
            tabHolder.itemLayout.setTag(R.string.TagItem, tabItem);
            tabHolder.itemLayout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Selection happens on ACTION_UP, so a swipe taken over by the scroll view is
                    // cancelled instead. Consuming ACTION_DOWN keeps the rest of the gesture here.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        NavigationTabItemVo tabItem = (NavigationTabItemVo) v.getTag(R.string.TagItem);
                        selectedIndex = tabItems.indexOf(tabItem);
                        String pageId = tabItem.getnPageId();
                        // An item without a page id is only redrawn as selected; selectPageId
                        // stays as it was and no page is opened.
                        if (pageId != null) {
                            selectPageId = pageId;
                            updateTabBar();
                            HQCHApplication.mainActivity.pageGroup.goNextPage(pageId, pageId, false, tabItem.getnPageType(), tabItem.getnPageModuleType());
                        } else {
                            updateTabBar();
                        }
                    }
                    return event.getAction() == MotionEvent.ACTION_DOWN;
                }
            });
            if (tabItem != null) {

                // Text is shown only when the content is non-empty, is not the literal "null", and
                // the style text size is not "0".
                if (!"".equals(tabItem.getData_text1Content())
                        && null != tabItem.getData_text1Content() && !"0".equals(tabVo.getStyle_text1Size()) && !"null".equals(tabItem.getData_text1Content())) {
                    tabHolder.text.setVisibility(View.VISIBLE);
                    FunctionPublic.setTextStyle(tabHolder.text, tabItem.getData_text1Content(), tabVo.getStyle_text1Size() + "", tabVo.getStyle_text1Color(), "");
                } else {
                    tabHolder.text.setVisibility(View.GONE);
                }

                // An item without a picture hides its icon instead of showing an empty image.
                if (tabItem.getData_pic() == null) {
                    tabHolder.icon.setVisibility(View.GONE);
                } else {
                    tabHolder.icon.setVisibility(View.VISIBLE);
                    FunctionPublic.setImageDrawable(tabItem.getData_pic(), tabHolder.icon);
                }
            }
        }

    }

    /**
     * Holds the three views of one item, attached as a tag to that item's root view.
     */
    public static class TabHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView text;
    }

    /** 根据pageId选择当前item */
    public void setSelectItem(String pageId) {

        // This selects the first item whose page id equals pageId; when none matches, the
        // selection and images stay unchanged. pageId itself is dereferenced, so it must be
        // non-null.
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (pageId.equals(tabItems.get(i).getnPageId())) {
                    selectedIndex = i;
                    updateTabBar();
                    break;
                }
            }
        }
    }

    /**
     * 切换时更新tabBar显示
     */
    public void updateTabBar() {

        // Walks the items by index, pairing each with the tabLayout child at the same position as
        // built by initTabBar.
        RelativeLayout item;
        NavigationTabItemVo tabItem;
        for (int i = 0; i < tabItems.size(); i++) {
            item = (RelativeLayout) tabLayout.getChildAt(i);
            TabHolder tabHolder = (TabHolder) item.getTag(R.string.TagHolder);
            tabItem = tabItems.get(i);

            if (tabItem != null) {

                if (!"".equals(tabItem.getData_text1Content()) && null != tabItem.getData_text1Content()) {

                    tabHolder.text.setVisibility(View.VISIBLE);

                    FunctionPublic.setTextStyle(tabHolder.text, tabItem.getData_text1Content(), tabVo.getStyle_text1Size() + "", tabVo.getStyle_text1Color(), "");


                } else {
                    tabHolder.text.setVisibility(View.GONE);
                }

                // The selected item switches to its pressed picture only when one exists;
                // otherwise it keeps whatever icon it already shows.
                if (selectedIndex == i) {
                    if (tabItem.getData_pressPic() != null) {
                        FunctionPublic.setImageDrawable(tabItem.getData_pressPic(), tabHolder.icon);
                    }
                } else {
                    // Unselected items lose any background and return to their normal picture, or
                    // hide the icon when they have none.
                    if (tabHolder.itemLayout.getBackground() != null) {
                        tabHolder.itemLayout.setBackgroundDrawable(null);
                    }
                    if (tabItem.getData_pic() == null) {
                        tabHolder.icon.setVisibility(View.GONE);
                    } else {
                        tabHolder.icon.setVisibility(View.VISIBLE);
                        FunctionPublic.setImageDrawable(tabItem.getData_pic(), tabHolder.icon);
                    }
                }

            }
        }

    }
}
