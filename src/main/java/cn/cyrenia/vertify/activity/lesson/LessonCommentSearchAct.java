/*
 * Searches lesson comments by keyword and lets the user open or like the matches, while keeping a
 * comma-joined search history. A keyword from the keyboard or from a history tag goes through
 * search, which resets paging, sends a paged request through WebServicePool and saves the term.
 * ResultHandler receives each reply on the main thread and hands the parsed page to bindComments,
 * which grows the comments list shared with the adapter. Likes go out the same way. Comments
 * changed by a like or by the detail screen are gathered in selectedComments and returned to the
 * caller when the screen closes. The page, position and favFlag fields carry state from each
 * request to its reply.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonCommentListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评论搜索
 */
public class LessonCommentSearchAct extends AppBaseAct implements View.OnClickListener {

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;

    @Bind(R.id.lesson_comment_search_btn_clear)
    public ImageButton btn_clear;// 清空关键词

    @Bind(R.id.lesson_comment_search_btn_cancel)
    public Button btn_cancel;// 取消

    @Bind(R.id.lesson_comment_search_btn_delete)
    public ImageView btn_delete;// 清空历史记录

    @Bind(R.id.lesson_comment_search_text_keyword)
    public EditText et_keyword;// 搜索关键词

    @Bind(R.id.lesson_comment_search_ll_list)
    public PullDownListView4 listView;

    @Bind(R.id.lesson_comment_search_ll_keyword)
    public LinearLayout ll_keyword; //搜索历史记录

    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;

    @Bind(R.id.lesson_comment_search_ll_empty)
    public LinearLayout ll_empty;

    /**
     * Created once in bindComments around the comments list itself, so later changes to that list
     * only need notifyDataSetChanged.
     */
    public LessonCommentListAdapter adapter;
    public ArrayList<LessonCommentVo> comments;
    /**
     * Comments liked here or returned from the detail screen, one entry per id. They are handed
     * back to the caller as "commentVoList" on cancel or back.
     */
    public ArrayList<LessonCommentVo> selectedComments;
    public String groupId;
    public String teacherId;
    public String productId;

    public String keyword;
    public List<String> searchHistory;//搜索历史记录
    public ClientInitInfoHelpler clientInfoHelper;
    public int itemPadding = PublicUtil.dip2px(5); // Tab标签左右两端padding
    public int itemHeight = PublicUtil.dip2px(30); // 控件高度

    /**
     * Next page to request. loadFirstPage resets it to 1 and each successful bind advances it.
     */
    public int page = 1;
    /**
     * Total match count from the last list reply, used by the list footer to tell whether more
     * pages exist.
     */
    public int totalCount;
    public ResultHandler resultHandler;
    /**
     * Index in comments of the comment whose like request is in flight; the reply handler reads it
     * again.
     */
    public int position;
    /**
     * 1 when the pending request likes the comment, 0 when it removes the like. It is set in
     * requestFavoriteStatus and read in refreshFavorite.
     */
    public int favFlag; // 点赞flag
    public PicListVo favUserPic;// 点赞后头像显示

    /**
     * 历史记录逻辑
     */
    public final void saveHistory() {
        // Moves the current keyword to the front without duplicates: with history [b, a],
        // searching a gives [a, b]. If the keyword is already first, nothing is stored or redrawn.
        // Otherwise the joined list is stored and showHistory rebuilds the tags from it.
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        if (searchHistory.indexOf(keyword) == 0) {
            return;
        }
        // Drops an earlier occurrence, if there is one, so the term appears only once.
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);

        clientInfoHelper.setLessonCommentSearchHistory(StringUtil.join(searchHistory, ","));
        showHistory();
    }

    /**
     * 执行搜索
     *
     * @param keyword
     */
    public final void search(String keyword) {
        // Blank input only shows a toast; the keyword field, the text box and the list stay as
        // they were.
        if (StringUtil.isNull(keyword)) {
            initToast(R.string.请输入搜索内容, 0);
            return;
        }

        // The keyword must be set before loadFirstPage, because requestSearch reads this field
        // rather than the argument.
        this.keyword = keyword;
        et_keyword.setText(keyword);
        et_keyword.clearFocus();

        loadFirstPage();
        saveHistory();
    }

    /**
     * 绑定评论列表数据
     */
    public final void bindComments(ArrayList<LessonCommentVo> commentVoList) {
        //更新list
        if (page == 1 && comments != null) {
            // A first-page reply replaces the list contents in place. The adapter holds this same
            // list object, so a new list would not be shown.
            this.comments.clear();
        } else if (comments == null) {
            this.comments = new ArrayList<>();
        }

        if (commentVoList != null && commentVoList.size() > 0) {
            this.comments.addAll(commentVoList);
        }

        //更新adapter
        if (adapter == null) {
            this.adapter = new LessonCommentListAdapter(this, this.comments);
            // A row click opens the detail screen with request code 100, and onActivityResult
            // merges its result back. A like stores the row index for the reply handler and
            // toggles the comment's like state.
            this.adapter.setItemClickListener(new LessonCommentListAdapter.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(mContext, LessonCommentDetailAct.class);
                    intent.putExtra("commentId", comments.get(position).getId());
                    startActivityForResult(intent, 100);
                }

                @Override
                public void onShowReason(int position) {

                }

                @Override
                public void onFav(int position) {
                    if (!isLogin()) {
                        return;
                    }

                    LessonCommentSearchAct.this.position = position;
                    requestFavoriteStatus();
                }
            });

            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Picasso picasso = Picasso.with(mContext);
                    // Image loads tagged with this context run while the list is idle or being
                    // dragged and pause only during a fling, so fast scrolling does not start
                    // loads for rows that only pass by.
                    if(scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL){
                        picasso.resumeTag(mContext);
                    }else{
                        picasso.pauseTag(mContext);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // Example: the first reply binds page 1 and leaves page at 2, so the footer's next
        // requestSearch asks for page 2.
        page++; // 每次加载成功数据后向后移动页码

        ll_empty.setVisibility(this.comments.size() == 0 ? View.VISIBLE : View.GONE);
        if (this.comments != null && this.comments.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            // The footer compares the total from the reply against the rows held, for example 25
            // against 20 when more rows remain.
            listView.onFootNodata(totalCount, this.comments.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request code 100, the detail screen, is handled. The returned comment updates the
        // matching rows and is recorded as selected.
        switch (requestCode) {
            case 100:
                LessonCommentVo commentVo = data.getParcelableExtra("commentVo");
                syncCommentFav(commentVo);
                updateSelected(commentVo);
                break;
        }
    }

    /**
     * 更新已选
     */
    public final void updateSelected(LessonCommentVo commentVo) {
        // The list is created before the null check, so it exists even when nothing is added.
        if (selectedComments == null) {
            selectedComments = new ArrayList<>();
        }

        if (commentVo == null) {
            return;
        }

        // Matches by id: a comment already recorded is replaced by the newer copy, and any other
        // comment is appended.
        for (int i = 0; i < selectedComments.size(); i++) {
            if (selectedComments.get(i).getId().equals(commentVo.getId())) {
                selectedComments.set(i, commentVo);
                return;
            }
        }
        //未找到则加入列表
        selectedComments.add(commentVo);
    }

    /**
     * 刷新点赞
     */
    public final void refreshFavorite(LessonCommentVo lessonCommentVo) {
        if (lessonCommentVo == null){
            return;
        }

        // Built once from the user's avatar and reused for every later like or unlike.
        if (favUserPic == null){
            favUserPic = new PicListVo(getInfo().getUserHeadFace());
            // The query string is cut off the avatar URL so it compares with the URLs in the like
            // list. If the URL has no "?", it is kept as it is.
            int queryIndex = favUserPic.getPicUrl().indexOf("?");
            if (queryIndex >= 0) {
                favUserPic.setPicUrl(favUserPic.getPicUrl().substring(0, queryIndex));
            }
        }

        // Applies the favFlag of the request just confirmed. With 0 it clears the like, lowers the
        // count and removes the user's avatar; otherwise it sets the like and raises the count.
        // The avatar is added only while fewer than five are listed, so with five avatars and
        // count 7, a like gives count 8 and still five avatars.
        if (favFlag == 0) { //取消
            lessonCommentVo.setIsFav(0);
            lessonCommentVo.setFavCount(lessonCommentVo.getFavCount() - 1);
            lessonCommentVo.getFavPicList().remove(favUserPic);
        } else { //点赞
            lessonCommentVo.setIsFav(1);
            lessonCommentVo.setFavCount(lessonCommentVo.getFavCount() + 1);
            if (lessonCommentVo.getFavPicList().size() < 5 && !lessonCommentVo.getFavPicList().contains(favUserPic)) { // 只显示5个
                lessonCommentVo.getFavPicList().add(favUserPic);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void initWidget() {
        btn_clear.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // A footer pull requests the page already stored in page, which bindComments advanced
        // after the previous reply.
        listView.setonFootRefreshListener(this::requestSearch);
        et_keyword.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed. Other actions return false so the
            // default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                PublicUtil.closeKeyBoardView(LessonCommentSearchAct.this, et_keyword);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lesson_comment_search_btn_clear://清空搜索关键字
                et_keyword.setText("");
                et_keyword.requestFocus();
                PublicUtil.openKeyBoardView(this, et_keyword);
                break;
            case R.id.lesson_comment_search_btn_delete:// 清空搜索历史
                clearHistory();
                break;
            case R.id.lesson_comment_search_btn_cancel:// 取消
                // A result is set only when something was selected; with no selection the caller
                // gets the default result.
                if (selectedComments != null && selectedComments.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("commentVoList", selectedComments);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_comment_search);
        // Views must be bound before initWidget and showHistory touch them, and clientInfoHelper
        // must exist before showHistory reads the stored history.
        ButterKnife.bind(this);

        groupId = getIntent().getStringExtra("groupId");
        teacherId = getIntent().getStringExtra("teacherId");
        productId = getIntent().getStringExtra("productId");

        this.resultHandler = new ResultHandler();
        loadDialog = createLoadingDialog(R.string.数据提交中);
        clientInfoHelper = new ClientInitInfoHelpler(this, HQCHApplication.CLIENT_FLAG);

        setTopMenuViewColor();
        initWidget();
        showHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first hides a visible result list. Only a back press with the list hidden
            // closes the screen, returning selected comments as the cancel button does. Both paths
            // consume the key.
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                if (selectedComments != null && selectedComments.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("commentVoList", selectedComments);
                    setResult(RESULT_OK, intent);
                }
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTopMenuViewColor() {
        StatusBarUtil.setColor(this, FunctionPublic.convertColor("ffffff"), 0);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Empties the in-memory list, removes the tag views and stores an empty string, so showHistory
     * will not reload the old terms.
     */
    public final void clearHistory() {
        if (searchHistory != null) {
            searchHistory.clear();
        }
        ll_keyword.removeAllViews();
        clientInfoHelper.setLessonCommentSearchHistory("");
    }

    /**
     * 请求评论列表数据
     */
    public final void requestSearch() {
        // Optional filters taken from the launching intent are sent only when non-empty, while
        // keyword and page are always sent. The reply comes back to resultHandler as message 1.
        Map<String, Object> requestDataMap = new HashMap<>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        requestDataMap.put("memberId", getInfo().getUserId());
        requestDataMap.put("currPage", page);
        requestDataMap.put("pageSize", pageSize);
        requestDataMap.put("keyword", keyword);
        if (StringUtil.isNotNull(groupId)){
            requestDataMap.put("groupId", groupId);
        }
        if (StringUtil.isNotNull(teacherId)){
            requestDataMap.put("teacherId", teacherId);
        }
        if (StringUtil.isNotNull(productId)){
            requestDataMap.put("productId", productId);
        }
        //设置请求参数
        WebServicePool wsp = new WebServicePool(1, resultHandler, "json", PublicUtil.map2Json(requestDataMap),
                "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonCommentList");
        wsp.doRequest(wsp);
    }

    /**
     * 显示搜索历史
     */
    public final void showHistory() {
        // When a stored string is present it replaces the in-memory list; when it is empty, the
        // existing list is kept.
        String history = this.clientInfoHelper.getLessonCommentSearchHistory();
        if (StringUtil.isNotNull(history)) {
            this.searchHistory = new ArrayList<>(Arrays.asList(history.split(",")));
        }

        ll_keyword.removeAllViews();
        if (searchHistory == null || searchHistory.size() == 0) {
            ll_keyword.setVisibility(View.GONE);
            return;
        }
        // Tags are packed into horizontal rows. Each tag adds itemHeight plus its text width plus
        // two itemPadding to curWidth. From the second tag on, reaching screenWidth minus
        // itemHeight starts a new row that begins with this tag's width. Example: with itemHeight
        // 90, itemPadding 15 and a 1080-wide screen, tags of text width 200 cost 320 each. Three
        // fit (960 < 990), and the fourth (1280) opens row two with curWidth 320.
        List<LinearLayout> layoutList = new ArrayList<>();
        float curWidth = 0; // 当前长度
        int layoutIndex = 0;// 行数索引
        for (int i = 0; i < searchHistory.size(); i++) {
            float txtWidth = FunctionPublic.getTextWidth(mContext, searchHistory.get(i), 12);
            curWidth = curWidth + itemHeight + txtWidth + itemPadding + itemPadding;
            // The i > 0 test keeps the first tag on the first row even if that tag alone is wider
            // than the limit.
            if (i > 0 && curWidth >= YYGYContants.screenWidth - itemHeight) { // 换行
                layoutIndex++;
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layoutList.add(layout);
                curWidth = itemHeight + txtWidth + itemPadding + itemPadding;
            } else if (layoutIndex == 0) {
                if (layoutList.size() == 0) {
                    LinearLayout layout = new LinearLayout(mContext);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutList.add(layout);
                }
            }
            TextView txtView = new TextView(mContext);
            txtView.setPadding(itemPadding * 3, 0, itemPadding * 3, 0);
            txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(30)));
            txtView.setGravity(Gravity.CENTER);
            txtView.setBackgroundResource(R.drawable.shape_grayf4_cornor15);
            FunctionPublic.setTextStyle(txtView, searchHistory.get(i), "12", "#333333", "0");
            txtView.setTag(searchHistory.get(i));
            txtView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a tag searches its stored text exactly as if it had been typed.
                    String tag = (String) v.getTag();
                    search(tag);
                    PublicUtil.closeKeyBoard(LessonCommentSearchAct.this);
                }
            });
            layoutList.get(layoutIndex).addView(txtView);

            // These are the params set above. The rows join ll_keyword only after the loop, so the
            // margins are in place before layout.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) txtView.getLayoutParams();
            layoutParam.setMargins(0, itemPadding + itemPadding, itemPadding + itemPadding, 0);
        }
        for (int i = 0; i < layoutList.size(); i++) {
            ll_keyword.addView(layoutList.get(i));
        }
    }

    public final void requestFavoriteStatus() {
        LessonCommentVo lessonCommentVo = comments.get(position);
        if(lessonCommentVo==null){
            return;
        }

        // Toggles the current state: a liked comment (isFav 1) sends type 0 to remove the like,
        // and any other comment sends 1.
        favFlag = comments.get(position).getIsFav() == 1 ? 0 : 1;

        // Dismissed when message 2 arrives in ResultHandler.
        loadDialog.show();
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        requestDataMap.put("memberId", getInfo().getUserId());
        requestDataMap.put("commentId", lessonCommentVo.getId());
        requestDataMap.put("commentType", 1);
        requestDataMap.put("type", favFlag);
        //设置请求参数
        WebServicePool wsp = new WebServicePool(2, resultHandler, "json", map2Json(requestDataMap),
                "http://ws.service.example", YYGYContants.LESSON_WS, "operateLessonCommentStatus");
        wsp.doRequest(wsp);
    }

    /**
     * 评论点赞、评论数量同步
     */
    public final void syncCommentFav(LessonCommentVo lessonCommentVo) {
        if (lessonCommentVo == null) {
            return;
        }

        boolean isModify = false;
        if (comments != null) {
            // Every row with the same id gets the returned like state, like count, avatar list and
            // reply count. The adapter is refreshed only if some row matched.
            for (LessonCommentVo item : comments) {
                if (lessonCommentVo.getId().equals(item.getId())) {
                    isModify = true;
                    item.setIsFav(lessonCommentVo.getIsFav());
                    item.setFavCount(lessonCommentVo.getFavCount());
                    item.setFavPicList(lessonCommentVo.getFavPicList());
                    item.setReplyCount(lessonCommentVo.getReplyCount());
                }
            }

            if (isModify) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载第一页获取total
     */
    public final void loadFirstPage() {
        // Resetting page to 1 makes bindComments replace the list instead of appending to it.
        load.show(R.string.数据加载中);
        page = 1;
        requestSearch();
    }

    /**
     * 请求结果处理
     */
    public class ResultHandler extends Handler {

        /**
         * Created in onCreate with no looper argument, so replies run on the main thread's looper,
         * where views can be updated. msg.what 1 is the comment list and 2 is the like result; the
         * reply text is under "soresult".
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case 1: // 评论列表
                    // Both refresh indicators and the loader are cleared first, so no spinner is
                    // left on either success or failure.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    load.hidden();
                    // A no-data marker, a network-error marker or a failed result check all show
                    // the error view, whose retry starts again from page 1.
                    if ((WebServiceRequest.NO_DATA.equals(result)) || (WebServiceRequest.WEB_ERROR.equals(result)) || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.加载失败, true, false, "255");

                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            loadFirstPage();
                        });
                    } else {
                        ArrayList<LessonCommentVo> commentList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LessonCommentVo>>() {
                        }.getType(), "commentList");
                        // totalCount must be set before bindComments, which passes it to the
                        // footer.
                        totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                        bindComments(commentList);
                    }
                    break;
                case 2: // 点赞
                    loadDialog.dismiss();
                    // On failure only a toast is shown, and the comment's like state is left
                    // unchanged.
                    if (!YYGYContants.checkResult(result)) {
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                        return;
                    }

                    //刷新点赞
                    refreshFavorite(comments.get(position));

                    //刷新已选
                    updateSelected(comments.get(position));
                    break;
                default:
                    break;
            }
        }
    }
}
