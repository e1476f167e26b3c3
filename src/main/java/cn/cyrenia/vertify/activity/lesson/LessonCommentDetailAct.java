/*
 * Shows one lesson comment with its paged replies, and lets a logged-in user like the comment or a
 * reply and post replies. onCreate reads the comment id, builds ResultHandler and requests the
 * detail. Handler case 1 parses the detail into commentVo and calls initListView, which builds the
 * header, footer bar and adapter and asks for the first reply page. Every web result comes back
 * through ResultHandler, keyed by the request code in msg.what. A successful action sets
 * commentChanged, so leaving the screen hands the updated commentVo back as RESULT_OK.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonCommentReplyListAdapter;
import cn.cyrenia.vertify.activity.lesson.dialog.LessonSubmitReplyDialog;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 点评-详情
 */
public class LessonCommentDetailAct extends LessonCommentDetailBaseAct implements View.OnClickListener {
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;
    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;

    /**
     * Created in onCreate before the first request, because every request here passes it as the
     * target for its result.
     */
    public ResultHandler handler;
    @Bind(R.id.btn_back)
    public Button btn_back;

    /**
     * Next reply page to request. reloadReplyList resets it to 1 and appendReplyList adds 1 after
     * each page, so after pages 1 and 2 it holds 3.
     */
    public int currPage = 1;
    public int pageSize = 10;

    @Bind(R.id.lesson_comment_detail_ll_view)
    public PullDownListView4 listView;

    @Bind(R.id.lesson_comment_detail_ll_foot_main)
    public LinearLayout ll_footMain; //主容器
    @Bind(R.id.lesson_comment_detail_ll_foot_comment)
    public LinearLayout ll_footComment; //评论
    @Bind(R.id.lesson_comment_detail_text_foot_comment)
    public TextView tv_footComment;
    @Bind(R.id.lesson_comment_detail_image_foot_fav)
    public ImageView iv_footFav;
    @Bind(R.id.lesson_comment_detail_text_foot_fav)
    public TextView tv_footFav;
    @Bind(R.id.lesson_comment_detail_text_foot_replyCount)
    public TextView tv_footReplyCount;

    public LessonSubmitReplyDialog submitReplyDialog;
    /**
     * Only a success in handler cases 3, 4 or 5 sets this, and nothing clears it.
     */
    public boolean commentChanged; //评论是否有改变（改变后通知上一个界面刷新数据）
    /**
     * Read from the count node of each reply-page response and written into commentVo. The footer
     * therefore shows the server's total, not the number of replies loaded.
     */
    public int replyTotal; //总回复数

    /**
     * 加载评论详情
     */
    public final void loadCommentDetail() {
        // The progress stays up until case 2 hides it after the first reply page, or until
        // initListView finds the comment has no replies.
        load.show(R.string.数据加载中);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appId", HQCHApplication.CLIENT_FLAG);
        parameters.put("memberId", getInfo().getUserId());
        parameters.put("commentId", commentId);

        // Request code 1 sends the response to ResultHandler case 1.
        WebServicePool wsp = new WebServicePool(1, handler, "json", PublicUtil.map2Json(parameters), "http://ws.service.example",
                YYGYContants.LESSON_WS, "getLessonCommentDetail");

        wsp.doRequest(wsp);
    }

    /**
     * 加载回复列表
     */
    public final void loadReplyList() {
        // Asks for page currPage of pageSize replies without resetting the page. The foot-refresh
        // listener calls this directly to fetch the next page, while full reloads go through
        // reloadReplyList.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appId", HQCHApplication.CLIENT_FLAG);
        parameters.put("memberId", getInfo().getUserId());
        parameters.put("commentId", commentId);
        parameters.put("currPage", currPage);
        parameters.put("pageSize", pageSize);

        // Code 2 sends the page to handler case 2, which calls appendReplyList.
        WebServicePool wsp = new WebServicePool(2, handler, "json", map2Json(parameters), "http://ws.service.example",
                YYGYContants.LESSON_WS, "getLessonCommentReplyList");

        wsp.doRequest(wsp);
    }

    /**
     * 重置回复列表
     */
    public final void reloadReplyList() {
        // With the page back at 1, appendReplyList clears the old list before adding. A reload
        // after posting or after returning from sub-replies therefore replaces the list instead of
        // duplicating it.
        currPage = 1;
        loadReplyList();
    }

    /**
     * 初始化ListView的数据
     */
    public final void initListView() {
        // Handler case 1 calls this only after commentVo is set, since the header, footer bar and
        // reply-count check all read it.
        listView.addHeaderView(getDetailHeadView());
        setHeadViewData();

        // This screen hides the base class's reason and shop sections.
        reasonLayout.setVisibility(View.GONE);
        shopLayout.setVisibility(View.GONE);

        refreshFootBar();
        ll_footComment.setOnClickListener(this);
        ll_footMain.setVisibility(View.VISIBLE);

        replyList = new ArrayList<>();
        listAdapter = new LessonCommentReplyListAdapter(mContext, replyList);
        listAdapter.setItemClickListener(new LessonCommentReplyListAdapter.ItemClickListener() {
            @Override
            public void onClickCommentFav(int position, String commentReplyId) {
                if (!isLogin()) {
                    return;
                }
                // The reply's position is kept, with -1 stored where onClickReplyCommentFav stores
                // the sub-reply index, for the later handler case 4 result.
                LessonCommentReplyVo vo = replyList.get(position);
                commentPosition = position;
                commentReplyPosition = -1;
                // Asks for the opposite of the current state: isFav 1 gives type 0, and any other
                // value gives 1.
                commentFavType = vo.getIsFav() == 1 ? 0 : 1;
                operateCommentReplyStatus(commentReplyId, handler);
            }

            @Override
            public void onClickReply(String commentReplyId) {
                if (!isLogin()) {
                    return;
                }
                // The dialog's submit always calls submitLessonCommentReply. replyCommentId, set
                // here to the chosen reply and to null by the footer button in onClick, is the
                // only thing that differs between the two entry points.
                replyCommentId = commentReplyId;
                submitReplyDialog.show();
            }

            @Override
            public void onClickReplyCommentFav(int position, int subPosition, String commentReplyId) {
                if (!isLogin()) {
                    return;
                }
                LessonCommentReplyVo vo = (LessonCommentReplyVo) replyList.get(position).getSubReplyList().get(subPosition);
                commentPosition = position;
                // Both indexes are kept here because the liked item sits inside the sub-reply list
                // of the reply at position.
                commentReplyPosition = subPosition;
                commentFavType = vo.getIsFav() == 1 ? 0 : 1;
                operateCommentReplyStatus(commentReplyId, handler);
            }

            @Override
            public void onShowAllSubReply(String commentReplyId) {
                if (!isLogin()) {
                    return;
                }
                Intent intent = new Intent(mContext, LessonCommentSubReplyListAct.class);
                intent.putExtra("commentId", commentVo.getId());
                intent.putExtra("replyCommentId", commentReplyId);
                // onActivityResult matches code 100 and reloads the replies only when the
                // sub-reply screen returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

        listView.setAdapter(listAdapter);

        // A foot refresh loads the page that the last appendReplyList left in currPage.
        listView.setonFootRefreshListener(() -> loadReplyList());

        // Clicks on favIcon and favText go to onClick, whose like case takes the header ids as
        // well as the footer ones.
        favIcon.setOnClickListener(this);
        favText.setOnClickListener(this);

        // With no replies the list is marked empty without any request. For example, replyCount 0
        // gives onFootNodata(0, 0) and hides the progress that loadCommentDetail showed.
        if (commentVo.getReplyCount() == 0) {
            load.hidden();
            listView.onFootNodata(0, 0);
        } else {
            reloadReplyList();
        }
    }

    /**
     * 加载更多数据
     *
     * @param tmpList 解析后的临时数据
     */
    public final void appendReplyList(ArrayList<LessonCommentReplyVo> tmpList) {
        //如果是第一页，删除当前listView里的所有元素
        if (currPage == 1) {
            replyList.clear();
        }

        //如果有数据加入集合
        if (tmpList != null && tmpList.size() > 0) {
            replyList.addAll(tmpList);
        }

        listAdapter.notifyDataSetChanged();

        //当前页加1
        currPage += 1;


        //根据已加载的回复数量更新列表底部状态
        if (replyList != null && replyList.size() > 0) {
            // onFootNodata gets the server total and the loaded count, for example 23 and 20 after
            // two pages of 10.
            listView.onFootNodata(replyTotal, replyList.size());
        } else {
            listView.onFootNodata(0, 0);
        }

        //更新评论中的回复数量
        commentVo.setReplyCount(replyTotal);
        // showReplyCount and refreshFootBar both read the reply count that was just written into
        // commentVo.
        showReplyCount();
        refreshFootBar();
    }

    /**
     * 刷新下端的按钮状态
     */
    public final void refreshFootBar() {
        // The icon shows liked only for isFav 1. Each count text hides at 0 and otherwise shows
        // the number, so favCount 0 hides tv_footFav and 5 shows "5".
        iv_footFav.setBackgroundResource(commentVo.getIsFav() == 1 ? R.drawable.icon_good3_orange : R.drawable.icon_good3_box);
        tv_footFav.setVisibility(commentVo.getFavCount() == 0 ? View.GONE : View.VISIBLE);
        tv_footFav.setText(String.valueOf(commentVo.getFavCount()));
        tv_footReplyCount.setVisibility(commentVo.getReplyCount() == 0 ? View.GONE : View.VISIBLE);
        tv_footReplyCount.setText(String.valueOf(commentVo.getReplyCount()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so the generated binder can find the views.
        // Every later step uses the bound fields.
        setContentView(R.layout.lesson_comment_detail);
        ButterKnife.bind(this);

        // The id from the launching intent goes into each request of this screen.
        commentId = getIntent().getStringExtra("commentId");
        handler = new ResultHandler();

        setTopMenuViewColor();
        initWidget();

        loadCommentDetail();
    }

    /**
     * 初始化控件
     */
    public final void initWidget() {
        btn_back.setOnClickListener(this);
        iv_footFav.setOnClickListener(this);
        tv_footFav.setOnClickListener(this);

        //提交回复的dialog
        submitReplyDialog = new LessonSubmitReplyDialog(this, R.style.inputDialog);
        // Case 5 clears the dialog's text only on success, so a failed post keeps what the user
        // typed.
        submitReplyDialog.setOnSubmitListener(content -> submitLessonCommentReply(content, handler));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the reply list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        //子回复列表返回后刷新回复列表
        if (requestCode == 100) {
            reloadReplyList();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it, here the main thread
     * in onCreate, so results may touch views. Each message carries the raw response under
     * "soresult" and the request code in what.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("soresult");
            switch (msg.what) {

                case 1:
                    // A network error or empty response shows a retry panel whose action calls
                    // loadCommentDetail again. A response that parses to nothing or fails
                    // checkResult closes the screen instead.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载);
                            loadCommentDetail();
                        });
                    } else {
                        commentVo = (LessonCommentVo) JsonParserUtil.parseJson2Vo(result, LessonCommentVo.class);
                        // Both a null parse and a failed checkResult end in finish(), so
                        // initListView never runs without commentVo.
                        if (commentVo == null || !checkResult(result, YYGYContants.getResourceTxt(R.string.数据获取失败), null)) {
                            finish();
                        } else {
                            initListView();
                        }
                    }
                    break;

                //获取点评的回复列表
                case 2:
                    // Both refresh indicators and the progress are stopped before the result is
                    // checked, so they end on success and on error alike.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    load.hidden();
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            // Retry reloads from page 1 rather than repeating the page that
                            // failed.
                            reloadReplyList();
                        });
                    } else {
                        ArrayList<LessonCommentReplyVo> tmpList = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LessonCommentReplyVo>>() {
                        }.getType(), "replyList");
                        // replyTotal must be set before appendReplyList, which passes it to the
                        // footer and to commentVo.
                        replyTotal = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                        appendReplyList(tmpList);
                    }
                    break;

                //回复评论
                case 5:
                    loadDialog.dismiss();
                    if (!YYGYContants.checkResult(result)) {
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                    } else {
                        commentChanged = true;
                        initToast(YYGYContants.getResourceTxt(R.string.回复成功));
                        // The input is cleared and the list reloaded from page 1 so the new reply
                        // appears.
                        submitReplyDialog.clearText();
                        reloadReplyList();
                    }
                    break;

                //操作回复的状态
                case 4:
                    loadDialog.dismiss();
                    if (!YYGYContants.checkResult(result)) {
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                    } else {
                        commentChanged = true;
                        // On failure only a toast shows, so the like state on screen changes only
                        // after the server confirms.
                        switchCommentReplyFavStatus();
                    }
                    break;

                //操作点评的状态
                case 3:
                    loadDialog.dismiss();
                    if (!YYGYContants.checkResult(result)) {
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                    } else {
                        commentChanged = true;
                        switchCommentFavStatus();
                        // refreshFootBar redraws the footer from commentVo after the switch.
                        refreshFootBar();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish so the caller receives the changed commentVo. The
        // Parcelable cast throws ClassCastException unless LessonCommentVo implements Parcelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentChanged) {
                Intent intent = new Intent();
                intent.putExtra("commentVo", (Parcelable) commentVo);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        // super.onKeyDown still runs after finish, so the key also gets default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // This sets the same result as the back-key path in onKeyDown.
                if (commentChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("commentVo", (Parcelable) commentVo);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            //操作点评状态
            case R.id.lesson_comment_detail_head_image_fav:
            case R.id.lesson_comment_detail_head_text_fav:
            case R.id.lesson_comment_detail_image_foot_fav:
            case R.id.lesson_comment_detail_text_foot_fav:
                if (!isLogin()) {
                    return;
                }
                // Four ids share this case, two in the header and two in the footer. The like type
                // is the inverse of isFav, as for replies.
                commentFavType = commentVo.getIsFav() == 1 ? 0 : 1;
                operateCommentStatus(handler);
                break;

            //提交回复
            case R.id.lesson_comment_detail_ll_foot_comment:
                if (!isLogin()) {
                    return;
                }
                // Null here marks a reply to the comment itself.
                replyCommentId = null;
                submitReplyDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy. The null check covers a destroy that
        // happens before initWidget has created it.
        if (submitReplyDialog != null) {
            submitReplyDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setTopMenuViewColor() {
        // Colors the top bar from an application-wide value and picks the back button drawable. It
        // uses rel_topMenu and btn_back, so it has to run after ButterKnife.bind.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }

}
