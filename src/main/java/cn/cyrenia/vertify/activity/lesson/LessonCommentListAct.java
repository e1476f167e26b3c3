/*
 * Shows a paged list of lesson comments under a header of selectable impression tags, and lets the
 * user like or unlike a comment. Startup requests only the impression list (code 3); its reply
 * always starts the first comment page through reloadComments, and on success it prepends five
 * fixed tags and builds the header. Comment pages (code 1) go through appendComments, which also
 * creates the adapter, the footer paging listener and the scroll listener the first time. Tag
 * taps, the two filter tabs and the retry action all reset currentPage to 1 and refetch. Like
 * requests (code 4) change the item locally only after the server accepts them, and every reply is
 * handled by CommentHandler against the activity's shared fields.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.StatusBarUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.vo.lesson.LessonImpressVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonCommentListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线课程--评论列表
 */
public class LessonCommentListAct extends AppBaseAct implements View.OnClickListener {

    /**
     * Read from the launching intent and forwarded to the search screen. Comment requests send
     * each one only when non-empty, while the impression request always sends groupId.
     */
    public String groupId;
    public String teacherId;
    public String productId;

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;// 标题栏
    @Bind(R.id.btn_back)
    public Button btn_back;// 返回
    @Bind(R.id.lesson_comment_list_ll_title_good)
    public LinearLayout ll_titleGood;
    @Bind(R.id.lesson_comment_list_text_title_good)
    public TextView tv_titleGood;
    @Bind(R.id.lesson_comment_list_image_title_good)
    public ImageView iv_titleGood;
    @Bind(R.id.lesson_comment_list_ll_title_all)
    public LinearLayout ll_titleAll;
    @Bind(R.id.lesson_comment_list_text_title_all)
    public TextView tv_titleAll;
    @Bind(R.id.lesson_comment_list_image_title_all)
    public ImageView iv_titleAll;
    @Bind(R.id.lesson_comment_list_image_search)
    public ImageView iv_search;

    public ArrayList<LessonCommentVo> commentList;
    public LessonCommentListAdapter commentAdapter;

    @Bind(R.id.lesson_comment_list_view)
    public PullDownListView4 listView;

    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;

    /**
     * Receives every reply; msg.what is the code given to WebServicePool: 1 for comments, 3 for
     * impressions, 4 for likes.
     */
    public CommentHandler responseHandler;
    public int pageSize;// 每页大小
    /**
     * Page to request next. reloadComments sets it to 1 and appendComments increments it after
     * each reply, so once page 1 has arrived it reads 2.
     */
    public int currentPage;// 当前页
    /**
     * The server's count from the latest page reply. It is passed to the list footer together with
     * the number of items already loaded.
     */
    public int totalCount;// 总数量

    public LinearLayout impressContainer;
    public ImageView nextImpressButton;
    public View headView;
    public ArrayList<LessonImpressVo> impressList;
    /**
     * Once set by the expand button it is never cleared. renderImpressTags then attaches every row
     * and hides that button.
     */
    public boolean showAllImpress;//是否已查看所有印象列表

    /**
     * 4dp in pixels. Tag margins, tag padding and the maximum row width are all multiples of it.
     */
    public int itemPadding;//item边距

    /**
     * Set by tag taps. A fixed tag sets it to its id negated, so id "-2" gives 2; a server tag
     * resets it to 0.
     */
    public int impressType;// 种类，0-全部，1-最新评价；2-好评；3-差评；4-带图评价

    /**
     * 过滤类型 1-只看有货，2-全部
     */
    public int filterType;

    /**
     * Set by requestFavOperation to the opposite of the item's current like state, then read by
     * switchCommentFavStatus when the reply arrives.
     */
    public int targetFavStatus;//目标点赞状态

    /**
     * Index into commentList. switchCommentFavStatus reads it again when the reply arrives, so it
     * acts on whatever item is at that position then.
     */
    public int selectedIndex;//被操作项索引
    public PicListVo favUserPic;//点赞列表相关参数

    /**
     * Empty for fixed tags, otherwise the id of the tapped server tag. It is sent only when
     * non-empty.
     */
    public String impressId;//印象标签id

    /**
     * The highlighted tag view. Its tag holds the LessonImpressVo, so a new selection can clear
     * the old item's checked flag.
     */
    public TextView selectedImpressView;//被选择标签

    /**
     * Defaults before onCreate: comment type 0, filter 1 (so hasGoods is sent), and 10 comments
     * per page.
     */
    public LessonCommentListAct() {
        PublicUtil.dip2px(16);
        itemPadding = PublicUtil.dip2px(4);
        impressType = 0;
        filterType = 1;
        pageSize = 10;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_comment_list);
        // Binding must follow setContentView so the ids resolve. initWidget and the load view
        // below depend on the bound fields.
        ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("groupId");
        teacherId = getIntent().getStringExtra("teacherId");
        productId = getIntent().getStringExtra("productId");
        // Created before any request is made, because every request is handed this handler.
        responseHandler = new CommentHandler();
        loadDialog = createLoadingDialog(R.string.数据提交中);
        initWidget();
        setTopMenuViewColor();
        load.show(R.string.数据加载中);
        // Only impressions are requested here. Their reply starts the first comment load, and that
        // comment reply hides the loading view.
        requestImpressList();
    }

    @Override
    public void setTopMenuViewColor() {
        StatusBarUtil.setColor(this, FunctionPublic.convertColor("ffffff"), 0);
        StatusBarUtil.setLightMode(this);
    }


    public final void requestImpressList() {
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        requestDataMap.put("memberId", getInfo().getUserId());
        requestDataMap.put("groupId", groupId);

        String generateReqXml = PublicUtil.map2Json(requestDataMap);
        WebServicePool task = new WebServicePool(3, responseHandler, "json", generateReqXml,
                "http://ws.app.example", YYGYContants.LESSON_WS, "getLessonCommentImpressList");
        // Request code 3 routes the reply to the impression branch of CommentHandler.
        task.doRequest(task);
    }

    /**
     * 初始化印象头部
     */
    public final void initHeadView() {
        //头部布局
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so that it can be added to the list as a header view.
        headView = mInflater.inflate(R.layout.lesson_comment_list_head, null);
        impressContainer = (LinearLayout) headView.findViewById(R.id.lesson_comment_list_head_ll_impress);
        nextImpressButton = (ImageView) headView.findViewById(R.id.lesson_comment_list_head_image_next);
        nextImpressButton.setOnClickListener(this);
        // The tags are rendered before the header is added, so the measurement inside
        // renderImpressTags already covers them.
        renderImpressTags();
        listView.addHeaderView(headView);

    }


    /**
     * Rebuilds the tag rows from impressList, filling each row until the estimated width
     * overflows. Only the first three rows are attached until the user expands them.
     */
    public final void renderImpressTags() {
        /*
         * 先移除容器中已有的行
         */
        impressContainer.removeAllViews();
        //起始行
        List<LinearLayout> rowList = new ArrayList<>();
        // Row 0 exists before the loop so that the first tag has a row. Further rows are added
        // only on overflow.
        rowList.add(new LinearLayout(mContext));
        //每个印象控件的边距
        LinearLayout.LayoutParams impressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        impressParams.setMargins(itemPadding, itemPadding, 0, 0);
        //当前行宽
        float currentRowWidth = 0;
        //当前行索引
        int rowIdx = 0;
        //遍历所有印象
        for (int i = 0; i < impressList.size(); i++) {
            //当前印象实例
            final LessonImpressVo impress = impressList.get(i);
            //当前印象宽度，包括内边距
            float textWidth = FunctionPublic.getTextWidth(mContext, impress.getName(), 12) + itemPadding * 3;
            //最大行宽，屏幕宽度-容器边距-行内边距
            int maxRowWidth = YYGYContants.screenWidth - itemPadding * 24;
            // Example: with itemPadding 10px on a 1080px screen, maxRowWidth is 1080 - 240 = 840.
            // A tag with text width 100 counts as 130, so six such tags fit (780) and the seventh
            // reaches 910 and wraps.
            currentRowWidth += textWidth;
            //如果超过最大行宽则换行
            if (currentRowWidth > maxRowWidth) {
                rowIdx++;
                // The tag that overflowed starts the new row, so the running width restarts at
                // that tag's own width.
                currentRowWidth = textWidth;
                rowList.add(new LinearLayout(mContext));
            }
            TextView impressView = new TextView(mContext);
            // The view carries its data item so that a later tap on another tag can reset this
            // item's checked flag.
            impressView.setTag(impress);
            impressView.setPadding(itemPadding * 2, itemPadding, itemPadding * 2, itemPadding);
            impressView.setGravity(Gravity.CENTER);
            //是否默认选择
            if (impress.getIsChecked() == 1) {
                selectedImpressView = impressView;
                FunctionPublic.setTextStyle(impressView, impress.getName(), "12", "FF7B36", "0");
                impressView.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
            } else {
                FunctionPublic.setTextStyle(impressView, impress.getName(), "12", "232323", "0");
                impressView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
            }
            //为印象项注册选择监听
            impressView.setOnClickListener(v -> {
                // Tapping the tag that is already selected does nothing and does not reload.
                if (impress.getIsChecked() == 1) return;
                if (selectedImpressView != null) {
                    ((LessonImpressVo) selectedImpressView.getTag()).setIsChecked(0);
                    FunctionPublic.setTextColor(selectedImpressView, "#232323");
                    selectedImpressView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
                }
                impress.setIsChecked(1);
                selectedImpressView = impressView;
                FunctionPublic.setTextStyle(impressView, impress.getName(), "12", "FF7B36", "0");
                impressView.setBackgroundResource(R.drawable.shape_corner15_ffeee5);
                //类型小于等于0，代表是固定类型，否则是印象
                int tmpType = FunctionPublic.str2int(impress.getId());
                if (tmpType <= 0) {
                    impressType = tmpType * -1;
                    impressId = "";
                } else {
                    impressType = 0;
                    impressId = impress.getId();
                }
                load.show(R.string.数据加载中);
                reloadComments();
            });
            //印象控件加到当前行
            LinearLayout currentHaQiao = rowList.get(rowIdx);
            // rowIdx always points at the last row in rowList, because it grows only when a new
            // row is added.
            currentHaQiao.addView(impressView, impressParams);
        }
        //未展开时只添加前三行到印象布局中
        for (int i = 0; i < rowList.size(); i++) {
            // Rows after the third are built but not attached until showAllImpress is set.
            if (showAllImpress || i < 3) {
                LinearLayout haQiao = rowList.get(i);
                impressContainer.addView(haQiao);
            }
        }
        // The expand button is visible only while some rows are hidden.
        nextImpressButton.setVisibility(showAllImpress || rowList.size() <= 3 ? View.GONE : View.VISIBLE);
        rowList.clear();
        //重新测量头部
        int widthSpec = View.MeasureSpec.makeMeasureSpec(YYGYContants.screenWidth - PublicUtil.dip2px(16), View.MeasureSpec.AT_MOST);
        headView.measure(widthSpec, 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) load.getLayoutParams();
        params.topMargin = headView.getMeasuredHeight();
    }

    /**
     * Must run after ButterKnife.bind. Both tab indicators take the app's top colour.
     */
    public final void initWidget() {
        btn_back.setOnClickListener(this);
        ll_titleGood.setOnClickListener(this);
        ll_titleAll.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        //设置标题icon颜色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_titleGood);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_titleAll);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results the user cancelled are ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 100 comes from the detail screen opened from a list item. Its comment's like data is
            // merged into matching items.
            case 100:
                LessonCommentVo currVo = data.getParcelableExtra("commentVo");
                refreshComment(currVo);
                break;
            // 101 comes from the search screen and may return several changed comments.
            case 101:
                List<LessonCommentVo> voList = data.getParcelableArrayListExtra("commentVoList");
                mergeFavUpdates(voList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lesson_comment_list_image_search://搜索
                Intent intent = new Intent(LessonCommentListAct.this, LessonCommentSearchAct.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("productId", productId);
                startActivityForResult(intent, 101);
                break;
            case R.id.lesson_comment_list_head_image_next:
                // Expanding works only one way: the rows are rebuilt with every row attached.
                showAllImpress = true;
                renderImpressTags();
                break;
            // The two tabs mirror each other. The chosen tab gets size 18 dark text and a visible
            // indicator, the other size 14 grey text with its indicator hidden, and then page 1 is
            // fetched again with the new filter.
            case R.id.lesson_comment_list_ll_title_good://只看有货
                filterType = 1;
                FunctionPublic.setTextSize(tv_titleGood, "18");
                FunctionPublic.setTextColor(tv_titleGood, "#232323");
                iv_titleGood.setVisibility(View.VISIBLE);
                FunctionPublic.setTextSize(tv_titleAll, "14");
                FunctionPublic.setTextColor(tv_titleAll, "#545454");
                iv_titleAll.setVisibility(View.GONE);
                load.show(R.string.数据加载中);
                reloadComments();
                break;
            case R.id.lesson_comment_list_ll_title_all://全部
                filterType = 2;
                FunctionPublic.setTextSize(tv_titleAll, "18");
                FunctionPublic.setTextColor(tv_titleAll, "#232323");
                iv_titleAll.setVisibility(View.VISIBLE);
                FunctionPublic.setTextSize(tv_titleGood, "14");
                FunctionPublic.setTextColor(tv_titleGood, "#545454");
                iv_titleGood.setVisibility(View.GONE);
                load.show(R.string.数据加载中);
                reloadComments();
                break;
            default:
                break;
        }
    }


    //接口返回处理
    public class CommentHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The raw reply text, which is compared with the NO_DATA and WEB_ERROR markers before
            // it is parsed.
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case 1://课程评论
                    // Both pull indicators are stopped whatever the outcome, so a failed page does
                    // not leave them running.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    load.hidden();
                    // Empty, network-error or rejected replies show a retry state. Its action
                    // reloads from page 1, not from the page that failed.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            reloadComments();
                        });
                        return;
                    }
                    if (!YYGYContants.checkResult(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            reloadComments();
                        });
                        return;
                    }
                    Type entityType = new TypeToken<ArrayList<LessonCommentVo>>() {
                    }.getType();
                    //解析评论列表
                    ArrayList<LessonCommentVo> newComments = JsonParserDyn.parseItem2Vo(result, entityType, "commentList");
                    // The total stored here is passed to the footer in appendComments.
                    totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                    appendComments(newComments);
                    break;
                case 3://课程印象列表
                    // Comments are requested before this reply is checked, so the list loads even
                    // when impressions fail or are empty. In those cases no header is built.
                    reloadComments();
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))
                        return;
                    if (!YYGYContants.checkResult(result))
                        return;
                    entityType = new TypeToken<ArrayList<LessonImpressVo>>() {
                    }.getType();
                    //解析列表
                    impressList = JsonParserDyn.parseItem2Vo(result, entityType, "impressList");
                    if (impressList == null || impressList.size() == 0)
                        return;
                    //页面内部固定前置展示印象列表
                    impressList.add(0, new LessonImpressVo("", YYGYContants.getResourceTxt(R.string.全部), 1));
                    impressList.add(1, new LessonImpressVo("-1", YYGYContants.getResourceTxt(R.string.最新评价), 0));
                    impressList.add(2, new LessonImpressVo("-2", YYGYContants.getResourceTxt(R.string.好评), 0));
                    impressList.add(3, new LessonImpressVo("-3", YYGYContants.getResourceTxt(R.string.差评), 0));
                    impressList.add(4, new LessonImpressVo("-4", YYGYContants.getResourceTxt(R.string.带图评价), 0));
                    //构建头部印象视图
                    initHeadView();
                    break;
                case 4://评论操作接口
                    // The dialog opened by requestFavOperation is closed first, on failure as well
                    // as on success.
                    loadDialog.dismiss();
                    if (!YYGYContants.checkResult(result)) {
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                        return;
                    }
                    // The like state changes locally only after the server accepts the change.
                    switchCommentFavStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 追加评论
     *
     * @param newComments
     */
    public final void appendComments(ArrayList<LessonCommentVo> newComments) {
        // currentPage 1 means a reload, so the old items are dropped before the new ones are
        // added. Later pages are appended.
        if (currentPage == 1 && commentList != null)
            commentList.clear();
        else if (commentList == null)
            commentList = new ArrayList<>();
        if (newComments != null && newComments.size() > 0)
            commentList.addAll(newComments);
        // The adapter keeps this same list instance, so later pages only need
        // notifyDataSetChanged. The listeners are registered once, together with the adapter.
        if (commentAdapter == null) {
            commentAdapter = new LessonCommentListAdapter(this, commentList);
            commentAdapter.setItemClickListener(new LessonCommentListAdapter.ItemClickListener() {
                @Override
                public void onShowReason(int impressionMethod) {

                }

                @Override
                public void onClick(int pos) {
                    Intent intent = new Intent(mContext, LessonCommentDetailAct.class);
                    // pos indexes commentList directly. The detail result comes back under code
                    // 100.
                    intent.putExtra("commentId", commentList.get(pos).getId());
                    startActivityForResult(intent, 100);
                }

                @Override
                public void onFav(int pos) {
                    // Liking requires a logged-in user; otherwise no request is sent.
                    if (!isLogin()) {
                        return;
                    }
                    selectedIndex = pos;
                    requestFavOperation();
                }
            });
            listView.setAdapter(commentAdapter);
            // Footer paging asks for currentPage as it stands, without resetting it, so pages keep
            // appending.
            listView.setonFootRefreshListener(() -> {
                requestCommentList();
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image loads tagged with mContext are paused while the list scrolls or flings
                    // and resumed when it goes idle.
                    Picasso picasso = Picasso.with(mContext);
                    if (scrollState == SCROLL_STATE_IDLE) {//恢复
                        picasso.resumeTag(mContext);
                    } else {//暂停
                        picasso.pauseTag(mContext);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            commentAdapter.notifyDataSetChanged();
        }
        // Incremented after every reply that gets this far, even an empty page, so the next footer
        // request asks for the following page.
        currentPage++;
        if (commentList.size() == 0) {
            initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
        }
        if (commentList != null && commentList.size() > 0)
            listView.onFootNodata(totalCount, commentList.size());
        else
            listView.onFootNodata(0, 0);
    }

    /**
     * 请求评价点赞
     */
    public final void requestFavOperation() {
        LessonCommentVo selectedItem = commentList.get(selectedIndex);
        if (selectedItem == null) return;
        // Toggles the like: isFav 1 sends type 0, and anything else sends 1.
        targetFavStatus = selectedItem.getIsFav() == 1 ? 0 : 1;
        loadDialog.show();
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        requestDataMap.put("memberId", getInfo().getUserId());
        requestDataMap.put("commentId", selectedItem.getId());
        requestDataMap.put("commentType", 1);
        requestDataMap.put("type", targetFavStatus);

        String generateReqXml = map2Json(requestDataMap);
        // Request code 4 routes the reply to switchCommentFavStatus through the handler.
        WebServicePool task = new WebServicePool(4, responseHandler, "json", generateReqXml,
                "http://ws.app.example", YYGYContants.LESSON_WS, "operateLessonCommentStatus");
        task.doRequest(task);
    }


    /**
     * 刷新评论
     */
    public final void refreshComment(LessonCommentVo currVo) {
        // Wraps a single comment so that detail results and local like changes share one merge
        // path.
        mergeFavUpdates(Arrays.asList(currVo));
    }


    /**
     * 刷新评论主面板（用于其他页面点赞操作）
     *
     * @param listVo
     */
    public final void mergeFavUpdates(List<LessonCommentVo> listVo) {
        // Nothing to merge before the first page has arrived or when no comments are given.
        if (listVo == null || listVo.size() == 0) return;
        if (commentList == null) return;
        boolean hasChanged = false;
        for (LessonCommentVo it : listVo) {
            for (LessonCommentVo it2 : commentList) {
                // Matches by id against every loaded comment and copies the like flag, like count,
                // avatar list and reply count. Other fields are left as they are.
                if (it.getId().equals(it2.getId())) {
                    hasChanged = true;
                    it2.setIsFav(it.getIsFav());
                    it2.setFavCount(it.getFavCount());
                    it2.setFavPicList(it.getFavPicList());
                    it2.setReplyCount(it.getReplyCount());
                }
            }
        }
        // The adapter is refreshed only when at least one id matched.
        if (hasChanged)
            commentAdapter.notifyDataSetChanged();
    }

    /**
     * 切换点赞状态
     */
    public final void switchCommentFavStatus() {
        LessonCommentVo selItem = commentList.get(selectedIndex);
        if (selItem == null) return;
        // The user's avatar entry is built once and used for both adding and removing. Its URL is
        // cut at the first "?" when it has one.
        if (favUserPic == null) {
            favUserPic = new PicListVo(getInfo().getUserHeadFace());
            int queryIdx = favUserPic.getPicUrl().indexOf("?");
            if (queryIdx >= 0)
                favUserPic.setPicUrl(favUserPic.getPicUrl().substring(0, queryIdx));
        }
        if (targetFavStatus == 0) {
            selItem.setIsFav(0);
            // Unliking lowers the count and removes the user's avatar. Liking raises the count and
            // adds the avatar only if fewer than five are shown and it is not already there.
            // Example: count 7 with 5 avatars becomes count 8 with the avatars unchanged.
            selItem.setFavCount(selItem.getFavCount() - 1);
            selItem.getFavPicList().remove(favUserPic);
        } else {
            selItem.setIsFav(1);
            selItem.setFavCount(selItem.getFavCount() + 1);
            if (selItem.getFavPicList().size() < 5) {
                if (!selItem.getFavPicList().contains(favUserPic))
                    selItem.getFavPicList().add(favUserPic);
            }
        }
        // Goes through mergeFavUpdates, which matches the item by id and refreshes the adapter.
        refreshComment(selItem);
    }

    //请求评论列表
    public final void requestCommentList() {
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        requestDataMap.put("memberId", getInfo().getUserId());
        // currentPage is the page to fetch, used as it stands here.
        requestDataMap.put("currPage", currentPage);
        requestDataMap.put("pageSize", pageSize);// 每页数量
        // 分组id
        if (StringUtil.isNotNull(groupId))
            requestDataMap.put("groupId", groupId);

        // 讲师id
        if (StringUtil.isNotNull(teacherId))
            requestDataMap.put("teacherId", teacherId);

        // 产品id
        if (StringUtil.isNotNull(productId))
            requestDataMap.put("productId", productId);

        // 评论类型
        requestDataMap.put("type", impressType);

        // 筛选
        if (this.filterType == 1) {
            requestDataMap.put("hasGoods", 1);
        }

        if (StringUtil.isNotNull(impressId)) {
            requestDataMap.put("impressId", impressId);
        }
        String generateReqXml = PublicUtil.map2Json(requestDataMap);
        WebServicePool task = new WebServicePool(1, responseHandler, "json", generateReqXml,
                "http://ws.app.example", YYGYContants.LESSON_WS, "getLessonCommentList");
        // Request code 1 routes the reply to appendComments through the handler.
        task.doRequest(task);
    }

    //重新加载
    public final void reloadComments() {
        load.show(R.string.数据加载中);
        // Resetting to 1 makes appendComments clear the old list when this page arrives.
        currentPage = 1;
        requestCommentList();
    }
}
