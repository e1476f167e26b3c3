/*
 * Shows a map of shops for a chosen lesson category, with a three-level category filter, a
 * distance filter, a swipeable row of shop cards and a full shop list. The constructor inflates
 * the layout and asks the map fragment for its map. onMapReady then centres the camera and
 * requests the first-level categories. Each web request carries a code from 1 to 4, and
 * ResultHandler switches on that code to cache categories or to replace shops. Any change of
 * category, distance or map centre calls getShopList again, and showShops refreshes the markers
 * and both adapters from the shared shops list.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.MyDistanceUtil;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynLessonMapVo;
import cn.cyrenia.mcd.vo.lesson.SimpleShopVo;
import cn.cyrenia.mcd.vo.threeLevelType.CategoryVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.canlendarListview.RecyclerViewDivider;
import cn.cyrenia.mcd.widget.photoview.CircleTransform;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.lesson.adapter.DynLessonMapShopGridAdapter;
import cn.cyrenia.vertify.activity.lesson.adapter.DynLessonMapShopListAdapter;
import cn.cyrenia.vertify.activity.lesson.adapter.DynLessonMapTypeAdapter;
import cn.cyrenia.vertify.activity.lesson.adapter.DynLessonMapTypePopupAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for its own clicks, for the map becoming ready, for marker taps and for camera moves;
 * the map callbacks are wired in onMapReady.
 */
public class DynLessonMap extends ConstraintLayout implements ISelfViewDyn, View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener,GoogleMap.OnCameraMoveStartedListener,GoogleMap.OnCameraIdleListener {

    // 上下文
    public Context context;
    public FreeAct activity;
    /**
     * Supplies the page id and page types that the search entry passes when it opens the next
     * page.
     */
    public DynLessonMapVo mapVo;
    public LayoutInflater inflater;
    /**
     * Supplies the memberId sent with every shop request.
     */
    public ClientPersionInfo personInfo = new ClientPersionInfo(HQCHApplication.getInstance());;
    //view
    public RecyclerView typeListView;
    public RecyclerView shopGridView;
    public RecyclerView shopListView;
    public LinearLayout typeLayout,conditionLayout;
    public LinearLayout typePopup,shopListLayout,conditionPopup;
    public LinearLayout listButton,locationButton,emptyLayout;
    public RelativeLayout closeLayout;
    public RecyclerView secondPopupList,thirdPopupList;
    public TextView typeText,conditionText,conditionText1,conditionText2,conditionText3,conditionText4,conditionText5;
    public ImageView typeArrow,conditionArrow;
    public LoadDataProgress secondLoading,thirdLoading;
    public Button backButton;
    //其他
    public ILoadDataEndListener loadEndListener;
    /**
     * Receives the replies to all four request codes; it is created before init so that it exists
     * before any request can start.
     */
    public ResultHandler resultHandler;
    /**
     * Non-null only while waiting for the location broadcast; registerLocationReceiver and
     * onDestroy use that null check to register at most once and to unregister only when
     * registered.
     */
    public BroadcastReceiver locationReceiver;
    /**
     * Null until onMapReady runs, so every method that moves the camera or adds markers must run
     * after that callback.
     */
    public GoogleMap googleMap;
    /**
     * Set only by a gesture-started camera move and cleared in onCameraIdle, so camera moves made
     * by code do not reload shops.
     */
    public boolean userMoved;
    /**
     * Shared by the grid adapter, the list adapter and the marker tags; a marker's tag is an index
     * into this list.
     */
    public ArrayList<SimpleShopVo> shops;
    /**
     * After showFirstTypeList runs, index 0 holds the inserted search entry, so adapter positions
     * map straight onto this list.
     */
    public ArrayList<CategoryVo> firstCategories;
    /**
     * Second-level lists are keyed by first-level category id and third-level lists by
     * second-level id; a key is added only after a successful reply, so these maps act as caches
     * across popup openings.
     */
    public Map<String,ArrayList<CategoryVo>> secondCategoryMap,thirdCategoryMap;
    /**
     * firstCategory stays null until the user taps a type, and getShopList sends nothing until
     * then.
     */
    public CategoryVo firstCategory,secondCategory,thirdCategory;
    // Parent ids of the child-category requests in flight, null when none is pending.
    private String pendingSecondCategoryId, pendingThirdCategoryId;
    //位置
    public String location;
    public LatLng currentLatLng;
    /**
     * 0 means no distance limit; selectCondition sets it only to 0, 500, 1000, 2000 or 3000.
     */
    public int locationRange = 0;
    /**
     * Both are sent unchanged with every shop request, so only the first page of up to 50 shops is
     * ever asked for.
     */
    public int currPage = 1;
    public int pageSize = 50;
    //适配器
    public DynLessonMapTypeAdapter typeAdapter;
    public DynLessonMapTypePopupAdapter secondPopupAdapter,thirdPopupAdapter;
    public DynLessonMapShopGridAdapter shopGridAdapter;
    public DynLessonMapShopListAdapter shopListAdapter;
    /**
     * Rendered from the marker layout and reused as the icon for every marker in one addMarkers
     * pass.
     */
    public Bitmap markerBitmap;
    public Target markerTarget;// Picasso 只弱引用 Target

    /**
     * The handler must exist before init, because init leads to onMapReady, which sends the first
     * request.
     */
    public DynLessonMap(FreeAct activity, Context context, DynLessonMapVo in) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.mapVo = in;
        resultHandler = new ResultHandler();
        init();
    }

    /**
     * Renders a view that has not been attached to any window into a bitmap the size of the view.
     * The context is cast to Activity to read the display metrics, so it must be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // Raw pixel counts carry no MeasureSpec mode bits, so they act as UNSPECIFIED and the view
        // is measured at its own wrap_content size. That measured size then sets the size of the
        // bitmap.
        view.measure(dm.widthPixels, dm.heightPixels);
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap
                .createBitmap(view.getMeasuredWidth(),
                        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the marker icon asynchronously: it inflates the marker layout, loads the current
     * first-level category icon into it, renders the view into markerBitmap, and only then calls
     * addMarkers. Markers therefore appear after the image request ends, not when showShops
     * returns.
     */
    private void getMarketBitMap(){
        // The previous icon is recycled before a new one is made, so repeated shop loads do not
        // leave old bitmaps alive.
        if (markerBitmap != null && !markerBitmap.isRecycled()){
            markerBitmap.recycle();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.lesson_map_market, null);
        final RemoteImageView icon = (RemoteImageView) view.findViewById(R.id.lesson_map_market_icon);

        // firstCategory is non-null here, because showShops runs only after getShopList, which
        // returns early while no category is chosen.
        Picasso.with(context)
                .load(firstCategory.getIconUrl())
                .transform(new CircleTransform())
                .into(markerTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // On success the circular icon becomes the background of the marker's
                        // image view before the view is rendered.
                        icon.setBackground(new BitmapDrawable(bitmap));
                        markerBitmap = createDrawableFromView(context, view);
                        addMarkers();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // A failed icon load still renders the layout without the icon, so markers
                        // are added in either case.
                        markerBitmap = createDrawableFromView(context, view);
                        addMarkers();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * The early return skips resetting the arrow drawable when the popup is already hidden.
     */
    public final void hideConditionPopup(){
        if (conditionPopup.getVisibility() == View.GONE){
            return;
        }
        conditionPopup.setVisibility(View.GONE);
        conditionArrow.setImageDrawable(context.getDrawable(R.drawable.arrow_air_down));
    }

    public final void hideShopGrid(){
        shopGridView.setVisibility(View.GONE);
    }

    public final void hideShopListLayout(){
        shopListLayout.setVisibility(View.GONE);
    }

    /**
     * Like hideConditionPopup, it only acts when the popup is showing, and it returns the arrow to
     * its down state.
     */
    public final void hideTypePopup(){
        if (typePopup.getVisibility() == View.GONE){
            return;
        }
        typePopup.setVisibility(View.GONE);
        typeArrow.setImageDrawable(context.getDrawable(R.drawable.arrow_air_down));
    }

    /**
     * Inserts a search entry at the front of firstCategories and shows the list as a horizontal
     * strip. Does nothing when the reply held no categories.
     */
    public final void showFirstTypeList(){
        if (firstCategories != null && firstCategories.size() > 0){
            // 加入搜索
            CategoryVo searchCategory = new CategoryVo();
            searchCategory.setName(YYGYContants.getResourceTxt(R.string.搜索));
            // This changes the list in place, so after this call every adapter position equals an
            // index into firstCategories.
            firstCategories.add(0,searchCategory);

            typeAdapter = new DynLessonMapTypeAdapter(context, firstCategories, new DynLessonMapTypeAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // 点击搜索
                    if (0 == position){
                        HQCHApplication.mainActivity.pageGroup.goNextPage("", mapVo.getnPageId(),false,mapVo.getnPageType(),mapVo.getnPageModuleType());
                        return;
                    }

                    // Choosing a first-level category resets the lower levels and requests their
                    // list through onSecondCategoryChanged, then reloads shops for the new
                    // category.
                    firstCategory = firstCategories.get(position);
                    onSecondCategoryChanged();
                    getShopList();
                }
            });

            typeListView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
            typeListView.setAdapter(typeAdapter);
        }
    }


    /**
     * 显示二级下拉
     */
    public final void showSecondPopup(){
        // Called only after getSecondLabelList has found the key in the map, so the list here
        // belongs to the current first-level category. That list can still be null if the reply
        // could not be parsed.
        final ArrayList<CategoryVo> secondCategoryList = secondCategoryMap.get(firstCategory.getCategoryId());
        secondPopupAdapter = new DynLessonMapTypePopupAdapter(context, "#ffffff", secondCategoryList, true, new DynLessonMapTypePopupAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Picking a second level does not change the title or reload shops; only a
                // third-level pick does.
                secondCategory = secondCategoryList.get(position);
                onSecondCategorySelected();
            }
        });
        secondPopupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        secondPopupList.setAdapter(secondPopupAdapter);
    }

    /**
     * 选中二级分类后，重置三级分类并加载三级列表
     */
    public final void onSecondCategorySelected(){
        // Clears the third-level choice first, so a shop request made before the new third level
        // is picked sends no second- or third-level id.
        thirdCategory = null;
        thirdPopupAdapter = null;
        getThirdLabelList();
    }

    /**
     * 显示三级下拉
     */
    public final void showThirdPopup(){
        // As with the second level, this runs only after the map holds the current second-level
        // id.
        final ArrayList<CategoryVo> thirdCategoryList = thirdCategoryMap.get(secondCategory.getSecCategoryId());
        thirdPopupAdapter = new DynLessonMapTypePopupAdapter(context, "#ffffff", thirdCategoryList, false, new DynLessonMapTypePopupAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                thirdCategory = thirdCategoryList.get(position);
                // The title shows the third-level name in the highlight colour, and the shops
                // reload with both lower-level ids set.
                typeText.setText(thirdCategory.getName());
                typeText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                hideTypePopup();
                getShopList();
            }
        });
        thirdPopupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        thirdPopupList.setAdapter(thirdPopupAdapter);
    }

    /**
     * Registers a one-shot receiver for the location broadcast; the null check keeps a second call
     * from registering it again.
     */
    public final void registerLocationReceiver(){
        if (locationReceiver != null){
            return;
        }
        locationReceiver = new BroadcastReceiver(){
            public void onReceive(Context context, Intent intent){
                String action=intent.getAction();
                // Ignores any other action, although the filter registers only this one.
                if(!action.equals("cn.cyrenia.baidulocation")){
                    return;
                }
                // Once the location arrives, the camera centres on it and shops are fetched. The
                // receiver then unregisters itself and clears the field, so a later moveToLocation
                // can register again if needed.
                moveToLocation();
                getShopList();
                DynLessonMap.this.context.unregisterReceiver(locationReceiver);
                locationReceiver = null;
            }
        };
        //注册广播
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("cn.cyrenia.baidulocation");
        context.registerReceiver(locationReceiver, localIntentFilter);
    }

    /**
     * Centres the camera when a global location is already known; otherwise waits for the location
     * broadcast. It needs googleMap to be ready.
     */
    public final void moveToLocation(){
        if (StringUtil.isNotNull(YYGYContants.LOCATION)){
            location = YYGYContants.LOCATION;
            // The global location string becomes the search centre, and the parsed point is shown
            // at zoom level 13.
            currentLatLng = MyDistanceUtil.entity4Str(location);
            // 移动到定位点
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 13));
        }else{
            // With no location yet, location stays empty, so getShopList returns early until the
            // broadcast arrives.
            registerLocationReceiver();
        }
    }

    /**
     * Clearing comes first, so an empty or null result also removes the markers from the previous
     * search.
     */
    public final void addMarkers(){
        googleMap.clear();
        if (shops == null || shops.size() == 0){
            return;
        }

        // Each marker's tag is its shop index i, which onMarkerClick uses to scroll the card row
        // to that shop.
        for (int i=0; i<shops.size(); i++){
            SimpleShopVo shopVo = shops.get(i);
            // entity4Str may return null; such shops get no marker but keep their grid position,
            // so tags still match shop indices.
            LatLng latLng = MyDistanceUtil.entity4Str(shopVo.getLocation());
            if (latLng != null){
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                        .position(latLng)
                        .title(shopVo.getShopName());
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setTag(i);
            }
        }
    }

    /**
     * Hides the type popup first, so at most one of the two popups is visible.
     */
    public final void showConditionPopup(){
        hideTypePopup();
        if (conditionPopup.getVisibility() == View.VISIBLE){
            return;
        }
        conditionPopup.setVisibility(View.VISIBLE);
        conditionArrow.setImageDrawable(context.getDrawable(R.drawable.arrow_air_up));
    }

    /**
     * The card row stays hidden when there are no shops.
     */
    public final void showShopGrid(){
        if (shops == null || shops.size() ==0){
            return;
        }
        shopGridView.setVisibility(View.VISIBLE);
    }

    public final void showShopListLayout(){
        shopListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the card row, starts the marker rebuild, and shows the row again if shops is not
     * empty. It then creates both adapters on the first load and swaps in the new list on later
     * loads.
     */
    public final void showShops(){
        // 隐藏shopGridView
        hideShopGrid();

        // 显示标记
        getMarketBitMap();

        // 显示shopGridView
        showShopGrid();
        // First load only: builds the grid adapter and its click handling, attaches the snap
        // helper and scroll listener, and moves the camera to the first shop.
        if (shopGridAdapter == null){
            // Each card's width is the screen width minus PublicUtil.dip2px(72).
            int gridLayoutWidth = YYGYContants.screenWidth - PublicUtil.dip2px(72);
            shopGridAdapter = new DynLessonMapShopGridAdapter(context, shops, gridLayoutWidth, new DynLessonMapShopGridAdapter.ItemClickListener() {
                @Override
                public void onLocation(int position) {
                    SimpleShopVo shopVo = shops.get(position);
                    // Needs both the shop's location and the user's global location; both strings
                    // are split on the comma, and index 1 is passed before index 0.
                    if (shopVo != null && !StringUtil.isNull(shopVo.getLocation()) && !StringUtil.isNull(YYGYContants.LOCATION)){
                        Location start= new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), YYGYContants.getResourceTxt(R.string.我的位置));
                        // For example a location of "116.4,39.9" passes 39.9 first and 116.4
                        // second; the shop's raw location string serves as the end point's name.
                        Location end= new Location(Double.parseDouble(shopVo.getLocation().split(",")[1]), Double.parseDouble(shopVo.getLocation().split(",")[0]), shopVo.getLocation());

                        NativeDialog ndialog =new NativeDialog(HQCHApplication.mainActivity,start,end);
                        ndialog.show();
                    }
                }

                @Override
                public void onCallPhone(int position) {
                    SimpleShopVo shopVo = shops.get(position);
                    if (shopVo != null && !StringUtil.isNull(shopVo.getTelnumber())){
                        // FLAG_ACTIVITY_NEW_TASK is set on the dial intent before the main
                        // activity starts it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopVo.getTelnumber()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HQCHApplication.mainActivity.startActivity(intent);
                    }
                }

                @Override
                public void onClick(int position) {
                    SimpleShopVo shopVo = shops.get(position);
                    // Request code 100 is what onActivityResult matches to update the shop's
                    // favourite state on return.
                    Intent intent = new Intent(HQCHApplication.mainActivity, NewShopAct.class);
                    intent.putExtra("groupId", shopVo.getShopId());
                    HQCHApplication.mainActivity.startActivityForResult(intent, 100);
                }

                @Override
                public void onFav(int position) {

                }
            });

            shopGridView.setAdapter(shopGridAdapter);
            // The snap helper makes each swipe settle on one card, so the snapped view stands for
            // a single shop.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(shopGridView);
            shopGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // When scrolling stops, the camera follows the snapped card. animateCamera is
                    // not a gesture, so userMoved stays false and this pan does not reload shops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                        /*获取第一个完整显示item的位置*/
                        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                        if (view == null) {
                            return;
                        }
                        // The adapter position indexes shops directly, because the adapter was
                        // built from the same list.
                        int pos = recyclerView.getLayoutManager().getPosition(view);
                        SimpleShopVo shopVo = shops.get(pos);
                        if (shopVo != null && StringUtil.isNotNull(shopVo.getLocation())){
                            LatLng latLng = MyDistanceUtil.entity4Str(shopVo.getLocation());
                            if (latLng != null){
                                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                            }
                        }
                    }
                }
            });

            // Only on the first load does the camera move to the first shop; later loads only
            // scroll the row back to the start.
            if (shops.size() > 0){
                LatLng latLng = MyDistanceUtil.entity4Str(shops.get(0).getLocation());
                if (latLng != null){
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }

        } else {
            // Later loads reuse the adapter: the new list goes in, the data refreshes and the row
            // returns to the first card.
            shopGridAdapter.setItemList(shops);
            shopGridAdapter.notifyDataSetChanged();
            shopGridView.scrollToPosition(0);
        }

        // The list view gets its divider only once, when its adapter is first made, so dividers do
        // not stack up on reloads.
        if (shopListAdapter == null){
            shopListAdapter = new DynLessonMapShopListAdapter(context, shops, new DynLessonMapShopListAdapter.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    SimpleShopVo shopVo = shops.get(position);
                    Intent intent = new Intent(HQCHApplication.mainActivity, NewShopAct.class);
                    intent.putExtra("groupId", shopVo.getShopId());
                    HQCHApplication.mainActivity.startActivityForResult(intent, 100);
                }
            });

            // The divider is 1 dp high (via PublicUtil.dip2px) and coloured #eeeeee.
            shopListView.addItemDecoration(new RecyclerViewDivider(context,LinearLayoutManager.HORIZONTAL, PublicUtil.dip2px(1), FunctionPublic.convertColor("#eeeeee")));
            shopListView.setAdapter(shopListAdapter);
        }else{
            shopListAdapter.setItemList(shops);
            shopListAdapter.notifyDataSetChanged();
            shopListView.smoothScrollToPosition(0);
        }

        // The empty-state layout shows whenever the new result holds no shops.
        if (shops != null && shops.size() != 0){
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showConditionPopup: hides the other popup and turns the arrow up.
     */
    public final void showTypePopup(){
        hideConditionPopup();
        if (typePopup.getVisibility() == View.VISIBLE){
            return;
        }
        typePopup.setVisibility(View.VISIBLE);
        typeArrow.setImageDrawable(context.getDrawable(R.drawable.arrow_air_up));
    }

    /**
     * Runs when the first-level category changes. It resets the title to the resource text for
     * "all" followed by the category name, drops both lower selections and their popup adapters,
     * and then requests or shows the second-level list.
     */
    public final void onSecondCategoryChanged(){
        typeText.setText(YYGYContants.getResourceTxt(R.string.全部) + firstCategory.getName());
        FunctionPublic.setTextColor(typeText, "333333");
        secondCategory = null;
        thirdCategory = null;
        secondPopupAdapter = null;
        // The visible third-level list is emptied, so options from the previous branch cannot be
        // picked.
        if (thirdPopupAdapter != null){
            thirdPopupAdapter.setItemList(null);
            thirdPopupAdapter.notifyDataSetChanged();
            thirdPopupAdapter = null;
        }
        getSecondLabelList();
        hideTypePopup();
    }

    /**
     * Applies one of the five distance options. It highlights the tapped option, sets the header
     * text, removes the highlight from the previous option, and reloads shops, but only when the
     * range actually changes.
     */
    public final void selectCondition(View v){
        // Starting from the current range means that an unknown view id, or a tap on the active
        // option, reaches the equality check below and returns.
        int nextRange = locationRange;
        switch (v.getId()){
            // The default option shows the distance label in the plain colour; the other options
            // show their distance in the highlight colour.
            case R.id.dyn_lesson_map_text_type_popup2_condition1 : // 默认
                nextRange = 0;
                FunctionPublic.setTextColor(conditionText1, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                conditionText.setText(R.string.距离);
                FunctionPublic.setTextColor(conditionText, "333333");
                break;
            case R.id.dyn_lesson_map_text_type_popup2_condition2 : // 500m
                nextRange = 500;
                FunctionPublic.setTextColor(conditionText2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                conditionText.setText("500m");
                conditionText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                break;
            case R.id.dyn_lesson_map_text_type_popup2_condition3 : // 1000m
                nextRange = 1000;
                FunctionPublic.setTextColor(conditionText3, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                conditionText.setText("1000m");
                conditionText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                break;
            case R.id.dyn_lesson_map_text_type_popup2_condition4 : // 2000m
                nextRange = 2000;
                FunctionPublic.setTextColor(conditionText4, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                conditionText.setText("2000m");
                conditionText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                break;
            case R.id.dyn_lesson_map_text_type_popup2_condition5 : // 3000m
                nextRange = 3000;
                FunctionPublic.setTextColor(conditionText5, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                conditionText.setText("3000m");
                conditionText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                break;
            default:
                break;
        }

        // A tap on the active option re-applies its highlight and leaves the popup open without
        // reloading.
        if (locationRange == nextRange){
            return;
        }

        // Uses the old range to find the option to reset. For example, going from 500 to 2000
        // greys conditionText2 after conditionText4 is highlighted.
        switch (locationRange){
            case 0:
                FunctionPublic.setTextColor(conditionText1, "333333");
                break;
            case 500:
                FunctionPublic.setTextColor(conditionText2, "333333");
                break;
            case 1000:
                FunctionPublic.setTextColor(conditionText3, "333333");
                break;
            case 2000:
                FunctionPublic.setTextColor(conditionText4, "333333");
                break;
            case 3000:
                FunctionPublic.setTextColor(conditionText5, "333333");
                break;
            default:
                break;
        }
        // The new range is stored before getShopList, which reads locationRange into the request.
        locationRange = nextRange;
        hideConditionPopup();
        getShopList();
    }

    @Override
    public void initData() {

    }

    /**
     * Request code 1; its reply fills firstCategories in ResultHandler.
     */
    public void getFirstTypeList(){
        Map<String, Object> map = new HashMap();
        map.put("appId", HQCHApplication.CLIENT_FLAG);

        WebServicePool webServicePool = new WebServicePool(1,resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.DYN_LABEL, "getFirstCategorySourceList");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Shows the cached second-level list for the current first-level category, or requests it.
     * Only one request runs at a time. If the user switches from A to B while A is loading, this
     * call returns; A's reply is cached under A and calls here again, which then requests B.
     */
    public void getSecondLabelList(){
        if (firstCategory == null) {
            return;
        }
        if (secondCategoryMap == null) {
            secondCategoryMap = new HashMap<>();
        }

        // A cached list is shown at once with no network call.
        if (secondCategoryMap.containsKey(firstCategory.getCategoryId())) {
            showSecondPopup();
            return;
        }
        // The pending id keeps a second request from starting while one is in flight.
        if (pendingSecondCategoryId != null) {
            return;
        }
        // The id is saved before the request, so the reply is cached under this category even if
        // the selection has changed by then.
        pendingSecondCategoryId = firstCategory.getCategoryId();
        secondLoading.show(R.string.数据加载中);
        Map<String, Object> map = new HashMap();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("categoryId", firstCategory.getCategoryId());
        WebServicePool webServicePool = new WebServicePool(2,resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.DYN_LABEL, "getAllSecCategorySourceList");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Requests shops near location for the current category and distance, reply code 4. Both a
     * location and a chosen first-level category are required; otherwise nothing is sent.
     */
    public void getShopList(){
        if (StringUtil.isNull(location)){
            return;
        }
        if (firstCategory == null){
            return;
        }

        Map<String, Object> map = new HashMap();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", personInfo.getUserId());
        map.put("categoryId", firstCategory.getCategoryId());
        // The second-level id is sent only together with a non-empty third-level id, so a
        // second-level choice alone does not narrow the request.
        if (secondCategory != null && StringUtil.isNotNull(secondCategory.getSecCategoryId())){
            if (thirdCategory != null && StringUtil.isNotNull(thirdCategory.getThirdCategoryId())){
                map.put("secCategoryId", secondCategory.getSecCategoryId());
                map.put("thirdCategoryId", thirdCategory.getThirdCategoryId());
            }
        }
        // The location string goes out as it is stored, in "longitude,latitude" form.
        map.put("location", location);
        map.put("locationRange", locationRange);
        map.put("currPage", currPage);
        map.put("pageSize", pageSize);

        WebServicePool webServicePool = new WebServicePool(4,resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.DYN_LABEL, "getCategorySimpleShopList");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Works like getSecondLabelList, one level down, with reply code 3 and pendingThirdCategoryId
     * as the in-flight guard.
     */
    public void getThirdLabelList(){
        if (secondCategory == null) {
            return;
        }
        if (thirdCategoryMap == null) {
            thirdCategoryMap = new HashMap<>();
        }

        // A cached third-level list shows at once.
        if (thirdCategoryMap.containsKey(secondCategory.getSecCategoryId())) {
            showThirdPopup();
            return;
        }
        if (pendingThirdCategoryId != null) {
            return;
        }
        pendingThirdCategoryId = secondCategory.getSecCategoryId();
        thirdLoading.show(R.string.数据加载中);
        Map<String, Object> map = new HashMap();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("secCategoryId", secondCategory.getSecCategoryId());
        WebServicePool webServicePool = new WebServicePool(3,resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.DYN_LABEL, "getThirdCategorySourceList");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Inflates and attaches the layout, then asks for the map; the rest of the startup continues
     * in onMapReady.
     */
    @Override
    public void init() {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the inflated root gets no layout params from this view before
        // addView.
        View rootView = inflater.inflate(R.layout.dyn_lesson_map, null);
        initViews(rootView);
        addView(rootView);

        // The map fragment is looked up in the activity's fragment manager by id, so it must be
        // registered there by this point; its map arrives later through onMapReady.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Binds every view and routes all clicks to this view's onClick.
     */
    public final void initViews(View rootView){
        backButton = rootView.findViewById(R.id.btn_back);
        typeListView = rootView.findViewById(R.id.dyn_lesson_map_view_typeList);
        shopGridView = rootView.findViewById(R.id.dyn_lesson_map_view_shopGrid);
        shopListView = rootView.findViewById(R.id.dyn_lesson_map_view_shopList);
        shopListLayout = rootView.findViewById(R.id.dyn_lesson_map_ll_shopList);
        emptyLayout = rootView.findViewById(R.id.dyn_lesson_map_ll_empty);
        closeLayout = rootView.findViewById(R.id.dyn_lesson_map_rl_close);
        typeLayout = rootView.findViewById(R.id.dyn_lesson_map_ll_type);
        typeText = rootView.findViewById(R.id.dyn_lesson_map_text_type);
        typeArrow = rootView.findViewById(R.id.dyn_lesson_map_image_type);
        typePopup = rootView.findViewById(R.id.dyn_lesson_map_ll_type_popup);
        secondPopupList = rootView.findViewById(R.id.dyn_lesson_map_ll_type_popup_second);
        thirdPopupList = rootView.findViewById(R.id.dyn_lesson_map_ll_type_popup_third);
        secondLoading = rootView.findViewById(R.id.dyn_lesson_map_load_type_popup_second);
        thirdLoading = rootView.findViewById(R.id.dyn_lesson_map_load_type_popup_third);
        conditionLayout = rootView.findViewById(R.id.dyn_lesson_map_ll_condition);
        conditionText = rootView.findViewById(R.id.dyn_lesson_map_text_condition);
        conditionArrow = rootView.findViewById(R.id.dyn_lesson_map_image_condition);
        conditionPopup = rootView.findViewById(R.id.dyn_lesson_map_ll_condition_popup);
        conditionText1 = rootView.findViewById(R.id.dyn_lesson_map_text_type_popup2_condition1);
        conditionText2 = rootView.findViewById(R.id.dyn_lesson_map_text_type_popup2_condition2);
        conditionText3 = rootView.findViewById(R.id.dyn_lesson_map_text_type_popup2_condition3);
        conditionText4 = rootView.findViewById(R.id.dyn_lesson_map_text_type_popup2_condition4);
        conditionText5 = rootView.findViewById(R.id.dyn_lesson_map_text_type_popup2_condition5);
        // The first distance option starts highlighted, matching the initial locationRange of 0.
        FunctionPublic.setTextColor(conditionText1, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        locationButton = rootView.findViewById(R.id.dyn_lesson_map_ll_location);
        locationButton.setOnClickListener(this);
        listButton = rootView.findViewById(R.id.dyn_lesson_map_ll_list);
        listButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        conditionText1.setOnClickListener(this);
        conditionText2.setOnClickListener(this);
        conditionText3.setOnClickListener(this);
        conditionText4.setOnClickListener(this);
        conditionText5.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Forwards the failure flag only when a listener has been set; this class passes 2 for the
     * first-level category load.
     */
    public void loadFail(int flag) {
        if (loadEndListener != null){
            loadEndListener.onLoadFail(flag);
        }
    }

    /**
     * The success counterpart of loadFail, again sent only to a listener that has been set.
     */
    public void loadSuccess(int flag) {
        if (loadEndListener != null){
            loadEndListener.onLoadSuccess(flag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result leaves the shops unchanged.
        if (resultCode != -1){
            return;
        }
        switch (requestCode){
            case 100:
                String groupId = data.getStringExtra("groupId");
                // A missing extra counts as not collected, and the boolean becomes the 1 or 0
                // stored in isFav.
                int isCollect = data.getBooleanExtra("isCollection", false) ? 1 : 0;
                // 群组状态有变化
                if (!StringUtil.isNull(groupId) && shops != null && shopGridAdapter != null){
                    for (int i=0; i<shops.size(); i++){
                        SimpleShopVo vo = shops.get(i);
                        // 更新群组收藏状态
                        if (vo.getShopId().equals(groupId)){
                            vo.setIsFav(isCollect);
                            shopGridAdapter.notifyItemChanged(i);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCameraIdle() {
        // Only camera moves started by a gesture reload shops; moves started by code are ignored
        // here.
        if (!userMoved) {
            return;
        }
        userMoved = false;
        System.out.println(">>>>>>>>>>>>地图移动结束事件<<<<<<<<<<<");

        // The new camera centre becomes the search centre in "longitude,latitude" order, and shops
        // reload around it with the current filters.
        CameraPosition position = googleMap.getCameraPosition();
        double longitude = position.target.longitude;
        double latitude = position.target.latitude;
        location = longitude+","+latitude;

        getShopList();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only REASON_GESTURE sets the flag, so neither moveCamera nor animateCamera from this
        // class triggers a reload.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
            userMoved = true;
        }
    }

    /**
     * Routes each click by view id: location recentres and reloads, the two headers toggle their
     * popups, the five distance options go to selectCondition, and the list and close buttons show
     * or hide the full list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dyn_lesson_map_ll_location :
                moveToLocation();
                getShopList();
                break;
            case R.id.dyn_lesson_map_ll_type :
                if (typePopup.getVisibility() == View.VISIBLE){
                    hideTypePopup();
                } else {
                    showTypePopup();
                }
                break;
            case R.id.dyn_lesson_map_text_type_popup2_condition1 :
            case R.id.dyn_lesson_map_text_type_popup2_condition2 :
            case R.id.dyn_lesson_map_text_type_popup2_condition3 :
            case R.id.dyn_lesson_map_text_type_popup2_condition4 :
            case R.id.dyn_lesson_map_text_type_popup2_condition5 :
                selectCondition(view);
                break;
            case R.id.dyn_lesson_map_rl_close :
                hideShopListLayout();
                break;
            case R.id.dyn_lesson_map_ll_list :
                showShopListLayout();
                break;
            case R.id.dyn_lesson_map_ll_condition :
                if (conditionPopup.getVisibility() == View.VISIBLE){
                    hideConditionPopup();
                } else {
                    showConditionPopup();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is still registered only if the location broadcast never arrived.
        if (locationReceiver != null){
            context.unregisterReceiver(locationReceiver);
        }
    }

    /**
     * Keeps the map, wires the marker and camera listeners, centres on the user, and starts the
     * category load that the rest of the screen depends on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The camera cannot zoom out past level 8.
        this.googleMap.setMinZoomPreference(8f);
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnCameraMoveStartedListener(this);
        this.googleMap.setOnCameraIdleListener(this);

        // Centring happens before categories load, but shops are fetched only once a first-level
        // category is chosen.
        moveToLocation();

        // 获取一级分类
        getFirstTypeList();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag is the shop index set in addMarkers. Returning true consumes the tap, so the map
        // does not run its own marker-click behaviour.
        shopGridView.smoothScrollToPosition((Integer) marker.getTag());
        return true;
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public boolean isOnMethod() {
        return false;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Stores the listener that loadSuccess and loadFail notify.
     */
    @Override
    public void setLoadendListener(ILoadDataEndListener listener) {
        this.loadEndListener = listener;
    }

    /**
     * 请求结果处理
     */
    public class ResultHandler extends Handler {

        /**
         * Each request in this class passes a code from 1 to 4 as its first WebServicePool
         * argument, and this handler switches on msg.what with the same four codes. The reply text
         * is read from the "soresult" key.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            ArrayList<CategoryVo> firstCategoryList;
            ArrayList<CategoryVo> secondCategoryList;
            ArrayList<CategoryVo> thirdCategoryList;
            ArrayList<SimpleShopVo> shopList;
            switch (msg.what){
                // A missing reply, or one that parses to an empty list, reports failure with flag
                // 2 and shows no types.
                case 1: // 获取一级分类
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        loadFail(2);
                        return;
                    }
                    firstCategoryList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<CategoryVo>>() {
                    }.getType(), "categoryList");
                    firstCategories = firstCategoryList;
                    if (firstCategories == null || firstCategories.size() == 0){
                        loadFail(2);
                        return;
                    }
                    showFirstTypeList();
                    loadSuccess(2);
                    break;

                case 2 : // 获取二级分类
                    // Second-level failures clear the pending id, so a retry can send again; the
                    // retry button calls getSecondLabelList for whatever category is current at
                    // that time.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        pendingSecondCategoryId = null;
                        secondLoading.showError(R.string.加载失败, true, false, "255");
                        secondLoading.setInterfaceRef(new LoadDataProgress.InterfaceRef() {
                            @Override
                            public void tryAgain() {
                                secondLoading.show(R.string.数据加载, true, true, "255");
                                getSecondLabelList();
                            }
                        });
                        return;
                    }

                    // The list is cached under the id saved when the request was sent, not under
                    // the current selection; the call after that shows the current category's list
                    // or requests it.
                    secondLoading.hidden();
                    secondCategoryList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<CategoryVo>>() {
                    }.getType(), "secCategoryList");

                    // Cached under the category the request was made for, then the current
                    // category is shown from the cache or requested.
                    String requestedSecondId = pendingSecondCategoryId;
                    pendingSecondCategoryId = null;
                    secondCategoryMap.put(requestedSecondId, secondCategoryList);
                    getSecondLabelList();
                    break;
                case 3 : // 获取三级分类
                    // Failures are handled as for the second level: the pending id is cleared and
                    // a retry button is offered.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        pendingThirdCategoryId = null;
                        thirdLoading.showError(R.string.加载失败, true, false, "255");
                        thirdLoading.setInterfaceRef(new LoadDataProgress.InterfaceRef() {
                            @Override
                            public void tryAgain() {
                                thirdLoading.show(R.string.数据加载, true, true, "255");
                                getThirdLabelList();
                            }
                        });
                        return;
                    }

                    // The list is cached under the second-level id the request was sent for;
                    // getThirdLabelList then shows or requests the list for the current selection.
                    thirdLoading.hidden();
                    thirdCategoryList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<CategoryVo>>() {
                    }.getType(), "thirdCategoryList");

                    // Likewise keyed by the second-level category the request was made for.
                    String requestedThirdId = pendingThirdCategoryId;
                    pendingThirdCategoryId = null;
                    thirdCategoryMap.put(requestedThirdId, thirdCategoryList);
                    getThirdLabelList();
                    break;
                case 4 : // 获取商铺
                    // Failed or missing shop replies only show a toast; the previous shops and
                    // markers stay on screen.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    shopList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SimpleShopVo>>() {
                    }.getType(), "dataList");
                    // Only a null parse result is rejected; an empty list still replaces shops,
                    // and showShops then clears the markers and shows the empty layout.
                    if (shopList == null) {
                        Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The new list replaces shops before showShops, which reads it to build
                    // markers and to fill both adapters.
                    shops = shopList;
                    showShops();
                    break;
            }
        }
    }
}
