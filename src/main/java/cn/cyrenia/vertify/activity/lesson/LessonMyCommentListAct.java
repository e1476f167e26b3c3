/*
 * Shows the signed-in member's own lesson comments as a paged list. onCreate binds the views and
 * calls reload, which resets page to 1 and calls loadComments. The web service reply arrives in
 * MyCommentResultHandler, which parses the comments and the total count and passes them to
 * showComments. showComments fills or extends commentList, creates the adapter and list listeners
 * on the first reply, and advances page so the next footer pull fetches the following page.
 * Opening a comment's detail uses request code 100, and the updated comment it returns is merged
 * back by updateComment.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.widget.DialogShowTxt;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonMyCommentListAct extends AppBaseAct implements View.OnClickListener {
    /**
     * Next page to request. reload sets it to 1 and showComments adds one after each successful
     * reply, so it stays one ahead of the last page shown.
     */
    public int page = 1;
    /**
     * Server's total comment count from the last reply. showComments passes it to the list footer
     * together with the number of loaded entries.
     */
    public int totalCount;

    public MyCommentResultHandler handler;
    public ArrayList<LessonCommentVo> commentList;
    public LessonCommentListAdapter adapter;
    /**
     * Dialog for the reject reason. It is built on the first onShowReason, reused afterwards, and
     * dismissed in onDestroy.
     */
    public DialogShowTxt dialog;

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    public Button btn_back;
    @Bind(R.id.lesson_my_comment_ll_empty)
    public LinearLayout ll_empty;
    @Bind(R.id.lesson_my_comment_ll_list)
    public PullDownListView4 listView;
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;


    /**
     * Only the back button is wired here. The list's footer and scroll listeners are attached in
     * showComments once the adapter exists.
     */
    public final void initWidget() {

        btn_back.setOnClickListener(this);
    }

    /**
     * 查询我的评论列表
     */
    public final void loadComments() {
        // Request body holds the app id, the member id, the page to fetch and the page size.
        // currPage is read from page, so call reload to start again from the first page.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("currPage", page);
        map.put("pageSize", pageSize);

        // The leading 1 is the message what value that MyCommentResultHandler accepts. The JSON
        // reply reaches that handler, not a return value.
        WebServicePool wsp = new WebServicePool(1, handler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonMyCommentList");
        wsp.doRequest(wsp);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled detail screen returns no changed comment, so nothing is merged.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode) {

            // Code 100 comes from the detail screen opened on an item click. Its result carries
            // the changed comment under commentVo.
            case 100: {
                LessonCommentVo commentVo = data.getParcelableExtra("commentVo");
                updateComment(commentVo);
                break;
            }

            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.btn_back) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_my_comment_list);
        // Views must be bound before setTopMenuViewColor and load.show use them. handler must
        // exist before reload sends the first request, because the reply is posted to it.
        ButterKnife.bind(this);
        setTopMenuViewColor();

        handler = new MyCommentResultHandler();
        load.show(R.string.数据加载中);
        loadDialog = createLoadingDialog(R.string.数据提交中);

        initWidget();
        reload();
    }

    @Override
    public void onDestroy() {
        // The reason dialog may still be showing when the activity is destroyed, so it is
        // dismissed first.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * 在列表中修改 评论信息 目前只有点赞和评论 如果有其他功能 需要修改其他的地方。比如状态的修改等
     */
    public final void updateComment(LessonCommentVo vo) {

        // Null input, or no list yet because no reply has arrived, leaves nothing to update.
        if (vo == null) {
            return;
        }

        if (commentList == null) {
            return;
        }

        // Every entry with the same id gets the like state, like count, liker pictures and reply
        // count copied from vo; its other fields stay as they were. The adapter is refreshed only
        // if at least one entry matched.
        boolean updateFlag = false;
        for (LessonCommentVo option : commentList) {
            if (vo.getId().equals(option.getId())) {
                updateFlag = true;
                option.setIsFav(vo.getIsFav());
                option.setFavCount(vo.getFavCount());
                option.setFavPicList(vo.getFavPicList());
                option.setReplyCount(vo.getReplyCount());
            }
        }

        if (updateFlag) {
            adapter.notifyDataSetChanged();
        }

    }

    public final void reload() {
        // Restarting at page 1 makes showComments clear the old entries when the reply arrives.
        // The empty view stays hidden while loading.
        page = 1;
        ll_empty.setVisibility(View.GONE);
        loadComments();
    }

    public final void showComments(ArrayList<LessonCommentVo> list) {
        // On the first page an existing list is cleared; on any page a missing list is created, so
        // commentList is non-null after this. Later pages append. Example: reload sets page 1, the
        // reply holds 10 items, and page becomes 2. A footer pull then requests currPage 2, and
        // its items are added after the first 10.
        if (page == 1 && commentList != null) {
            commentList.clear();
        } else if (commentList == null) {
            commentList = new ArrayList<LessonCommentVo>();
        }

        if (list != null && list.size() > 0) {
            commentList.addAll(list);
        }

        // The adapter and list listeners are created only on the first reply and keep using the
        // same commentList object. That is why the list is cleared in place instead of replaced.
        if (null == adapter) {
            adapter = new LessonCommentListAdapter(this, commentList, 3);
            adapter.setItemClickListener(new LessonCommentListAdapter.ItemClickListener() {
                @Override
                public void onShowReason(int position) {
                    if(dialog==null){
                        dialog = new DialogShowTxt.Builder(mContext).setTitle(R.string.温馨提示).setPositiveButton(R.string.关闭, null).create();
                    }
                    // Shows the tapped comment's reject content in the shared dialog.
                    dialog.setMessage(commentList.get(position).getRejectContent());
                    dialog.show();
                }

                @Override
                public void onFav(int position) {

                }

                @Override
                public void onClick(int position) {
                    // Opens the detail with request code 100, so onActivityResult can merge likes
                    // or replies made there.
                    Intent it = new Intent(mContext, LessonMyCommentDetailAct.class);
                    it.putExtra("commentId", commentList.get(position).getId());
                    startActivityForResult(it, 100);
                }
            });
            listView.setAdapter(adapter);
            //上拉加载更多
            listView.setonFootRefreshListener(() -> loadComments());

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Picasso picasso = Picasso.with(mContext);
                    // Image loads tagged with mContext are paused only while the list flings. They
                    // resume when the list is idle or dragged by touch.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        picasso.resumeTag(mContext);
                    } else {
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
        // Incremented even when the page came back empty.
        ++page;
        ll_empty.setVisibility(commentList.size() == 0 ? View.VISIBLE : View.GONE);
        // The footer receives the server total and the loaded count, or 0 and 0 when the list is
        // empty.
        if (commentList != null && commentList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.onFootNodata(totalCount, commentList.size());
        } else {
            listView.onFootNodata(0, 0);

        }
    }

    public class MyCommentResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The reply text is read from the soresult entry of the message data.
            String result = msg.getData().getString("soresult");
            if (msg.what == 1) {

                // Both pull states and the loading widget are cleared before the reply is checked,
                // so a failed reply does not leave a spinner running.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                load.hidden();

                // No data, a web error, or a reply rejected by checkResult all show the load
                // error. Its retry action shows loading again and reloads from page 1.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                    load.showError(R.string.加载失败, true, false,
                            "255");
                    load.setInterfaceRef(() -> {
						load.show(R.string.数据加载, true, true, "255");
						reload();
					});
                    return;
                }
                // Comments come from the commentList node and the total from count. totalCount is
                // set before showComments, which passes it to the footer.
                ArrayList<LessonCommentVo> list = JsonParserDyn.parseItem2Vo(result,
                        new TypeToken<ArrayList<LessonCommentVo>>() {
                        }.getType(), "commentList");
                totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                showComments(list);
            }
        }
    }

    @Override
    public void setTopMenuViewColor() {
        // Colours the top bar and its text from HQCHApplication.PERSIONCENTER_TOP_COLOR, and sets
        // the back button's background from the two given drawables.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }
}
