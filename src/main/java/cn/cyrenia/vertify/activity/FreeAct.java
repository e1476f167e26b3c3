/*
 * A fragment that builds one page from the JSON file page_<pageId>.json in app private storage.
 * onViewCreated parses the file, then adds a postal top bar when the nav type asks for it, a
 * lesson-map control for each "lessonMap" item, and a bottom tab bar when a tab file is named. The
 * top bar and item controls are kept in topView and items and receive the fragment's resume,
 * pause, destroy-view and activity-result calls; the bottom bar receives none of them. pageId and
 * selectPageId come only from arguments, so instances must be made through newInstance.
 */
package cn.cyrenia.vertify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.BasePageItemVo;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynLessonMapVo;
import cn.cyrenia.vertify.activity.bottommenu.NavigationBottomView;
import cn.cyrenia.vertify.activity.free.dyn.DynLessonMap;
import cn.cyrenia.vertify.activity.topmenu.ITopView;
import cn.cyrenia.vertify.activity.topmenu.NavigationPostal;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.Main;
import cn.welrotra.ckj20000888.R;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * 应用的一个页面，在 Main 的页面栈（pageGroup）里显示。页面文件 page_页面id.json（应用资源包里）给出
 * 顶部导航条、页面控件和底部导航条；页面把生命周期和返回结果转给它们
 */
public class FreeAct extends Fragment implements ILoadDataEndListener {

    /**
     * Type strings compared against values read from the page JSON.
     */
    public static final String NAV_POSTAL = "postal";// 邮编导航条
    public static final String ITEM_LESSON_MAP = "lessonMap";// 课程地图

    public String pageId;
    public String selectPageId;// 底部导航条选中的页面
    public FreePageVo pageVo;
    public ITopView topView;
    /**
     * Only lesson-map controls are added to this list.
     */
    public ArrayList<ISelfViewDyn> items = new ArrayList<ISelfViewDyn>();
    public NavigationBottomView bottomView;

    /**
     * Arguments are kept by the framework when the fragment is recreated, unlike fields set by a
     * constructor.
     */
    public static FreeAct newInstance(String pageId, String selectPageId) {
        FreeAct page = new FreeAct();
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        args.putString("selectPageId", selectPageId);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment not made by newInstance, and this line would then
        // throw.
        pageId = getArguments().getString("pageId");
        selectPageId = getArguments().getString("selectPageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_act, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, pageId "home" reads the file named page_home.json.
        String json = SDFileUtils.readFileSD(HQCHApplication.getInstance().getAppPrivateFilePathByName("page_" + pageId + ".json"));
        // A missing file skips parsing; the parse itself may also yield null.
        pageVo = json == null ? null : JsonParserDyn.parseJson2Vo(json, FreePageVo.class);
        // The page then shows only the bare layout, and with topView null and items empty the
        // lifecycle forwarding does nothing.
        if (pageVo == null) {// 资源包里没有这一页
            return;
        }
        // The constant is the receiver so that a null nav type compares as false instead of
        // throwing.
        if (NAV_POSTAL.equals(pageVo.getSys_navType())) {
            NavigationPostal postal = new NavigationPostal(this, getActivity(), pageVo.getNavigation(), pageVo);
            ((FrameLayout) view.findViewById(R.id.free_fl_top)).addView(postal);
            // Only the postal nav type produces a top bar; any other type leaves topView null.
            topView = postal;
        }
        if (pageVo.getItems() != null) {
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.free_ll_items);
            for (JsonElement item : pageVo.getItems()) {
                // Each item is parsed twice: first into the base type to read its type string,
                // then into its specific value type.
                BasePageItemVo itemVo = JsonParserDyn.gson.fromJson(item, BasePageItemVo.class);
                if (ITEM_LESSON_MAP.equals(itemVo.getSys_type())) {
                    // 地图在页面的 map 区域，课程地图控件盖在地图上
                    view.findViewById(R.id.map).setVisibility(View.VISIBLE);
                    // commitNow adds the map fragment at once rather than later, so it already
                    // exists when the next line builds the lesson map.
                    getChildFragmentManager().beginTransaction().add(R.id.map, new SupportMapFragment()).commitNow();
                    DynLessonMap lessonMap = new DynLessonMap(this, getActivity(), JsonParserDyn.gson.fromJson(item, DynLessonMapVo.class));
                    // Load failures of the control reach onLoadFail below.
                    lessonMap.setLoadendListener(this);
                    // Height 0 with weight 1 makes the control fill the space left in the item
                    // layout.
                    itemLayout.addView(lessonMap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                    items.add(lessonMap);
                }
            }
        }
        if (StringUtil.isNotNull(pageVo.getSys_tabFile())) {
            // selectPageId tells the bar which tab to mark as current.
            bottomView = new NavigationBottomView(getActivity(),
                    HQCHApplication.getInstance().getAppPrivateFilePathByName(pageVo.getSys_tabFile()), selectPageId);
            ((FrameLayout) view.findViewById(R.id.free_fl_bottom)).addView(bottomView);
        }
    }

    /** 页面控件从这里打开其他页面 */
    public Main getParent() {
        // The cast fails if the host activity is not Main.
        return (Main) getActivity();
    }

    /** 页面控件（如地图）所在的 FragmentManager */
    public FragmentManager getSupportFragmentManager() {
        // Returns the child manager, which is where the map fragment was added.
        return getChildFragmentManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top bar is called first, then the items in the order they were added.
        if (topView != null) {
            topView.onActivityResult(requestCode, resultCode, data);
        }
        for (ISelfViewDyn item : items) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topView != null) {
            topView.onResume();
        }
        for (ISelfViewDyn item : items) {
            item.onResume();
        }
    }

    /** 返回到本页时，顶部导航条重新设置状态栏 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment again does not call onResume, so the top bar is resumed here;
        // items are not.
        if (!hidden && topView != null) {
            topView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topView != null) {
            topView.onPause();
        }
        for (ISelfViewDyn item : items) {
            item.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the controls are torn down while the view still exists.
        if (topView != null) {
            topView.onDestroy();
        }
        for (ISelfViewDyn item : items) {
            item.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Success needs no action here.
     */
    @Override
    public void onLoadSuccess(int flag) {
    }

    /** 页面控件的数据加载失败 */
    @Override
    public void onLoadFail(int flag) {
        // Every failure shows the same toast, whatever the flag.
        Toast.makeText(getActivity(), R.string.加载失败, Toast.LENGTH_SHORT).show();
    }
}
