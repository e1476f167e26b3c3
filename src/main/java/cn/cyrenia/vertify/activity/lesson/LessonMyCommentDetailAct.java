/*
 * Shows one of the member's own lesson comments with its paged replies, and lets the member like
 * the comment or a reply, post replies and read a rejection reason. onCreate binds the views,
 * builds the handler and the reply dialog, then requests the detail; a successful detail result
 * builds the header and the list and starts the first reply page. Every web request posts back to
 * ResultHandler, which switches on the message code (1 detail, 2 reply page, 3 to 5 like and reply
 * results) and updates the shared fields commentVo, replyList, currPage and replyCount. Successful
 * changes set dataChanged, so leaving the screen hands the updated comment back to the caller.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.widget.DialogShowTxt;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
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
import java.util.List;
import java.util.Map;

/**
 * <p>描述：我的课程评价详情/待审核详情</p>
 */
public class LessonMyCommentDetailAct extends LessonCommentDetailBaseAct implements View.OnClickListener
{
    /**
     * Web service method name for the detail request; its code WHAT_GET_MY_COMMENT_DETAIL routes
     * the answer to the first handler branch.
     */
    public static final String METHOD_GET_MY_COMMENT_DETAIL = "getLessonMyCommentDetail";
    public static final int WHAT_GET_MY_COMMENT_DETAIL = 1;

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    public Button btn_back;
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;
    @Bind(R.id.lesson_comment_detail_ll_view)
    public PullDownListView4 listView;


    /**
     * Next reply page to request, starting at 1; applyReplyList advances it after each page and
     * reloadReplies resets it.
     */
    public int currPage =1;//评价回复参数

    public LessonSubmitReplyDialog replyDialog; //底部发布回复dialog
    /**
     * Set only after a like, unlike or reply succeeds; back navigation then returns commentVo with
     * RESULT_OK.
     */
    public boolean dataChanged;//数据是否有改变
    /**
     * Total reply count read from the server's count node, not the number of replies loaded so
     * far.
     */
    public int replyCount;//回复总条数

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_my_comment_detail);
        // Must run right after setContentView so the bound fields exist before setTopMenuViewColor
        // and initWidget use them.
        ButterKnife.bind(this);

        // commentId comes from the launching intent and is sent with both the detail request and
        // the reply requests.
        commentId = getIntent().getStringExtra("commentId");

        // Created before initWidget and loadDetail because the dialog listener and the requests
        // are given this handler; it is built on the main thread, so its messages are handled
        // there.
        handler = new ResultHandler();

        setTopMenuViewColor();
        initWidget();

        loadDetail();
    }

    @Override
    public void onDestroy()
    {
        if(replyDialog != null){
            // Dismissing the dialog before destruction keeps its window from outliving the
            // activity.
            replyDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Replies per page; with 10, page 3 holds replies 21 to 30.
     */
    public int pageSize=10;//评价回复参数

    /**
     * 加载课程评价详情
     */
    public final void loadDetail()
    {
        // The progress view stays up until the reply branch or the empty-replies path hides it, or
        // until an error view replaces it.
        load.show(R.string.数据加载中);

        Map map = new HashMap();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId",getInfo().getUserId());
        map.put("commentId",commentId);

        // The answer arrives as message WHAT_GET_MY_COMMENT_DETAIL on handler, with the JSON text
        // under soresult.
        WebServicePool webService = new WebServicePool(WHAT_GET_MY_COMMENT_DETAIL,handler, "json", PublicUtil.map2Json(map),"http://ws.lesson.example", YYGYContants.LESSON_WS, METHOD_GET_MY_COMMENT_DETAIL);
        webService.doRequest(webService);
    }

    /**
     * 加载评价回复
     */
    public final void loadReplyList()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("commentId", commentId);
        // currPage is read when the request is sent, so a foot refresh asks for the page after the
        // last one applied.
        map.put("currPage", currPage);
        map.put("pageSize", pageSize);

        // Code 2 routes this page to the reply-list branch of ResultHandler.
        WebServicePool webService = new WebServicePool(2, handler, "json", map2Json(map), "http://ws.lesson.example", YYGYContants.LESSON_WS, "getLessonCommentReplyList");
        webService.doRequest(webService);
    }

    /**
     * 从第一页重新加载评价回复
     */
    public final void reloadReplies(){
        // Resetting to 1 also makes applyReplyList clear the old rows when the answer arrives.
        currPage = 1;
        loadReplyList();
    }

    /**
     * 显示评价详情并初始化回复列表
     */
    public final void setupDetailView()
    {
        // The id is stored on the parsed comment so the sub-reply screen can read it from
        // commentVo.
        commentVo.setId(commentId);
        listView.addHeaderView(getDetailHeadView());

        //设置头部view数据
        setHeadViewData();

        // With a rejection reason the row shows it and opens the full text on tap; without one the
        // row is hidden.
        if(StringUtil.isNotNull(commentVo.getRejectContent())){ //设置驳回原因
            reasonLayout.setOnClickListener(this);
            reasonText.setText(YYGYContants.getResourceTxt(R.string.驳回原因) + ":" + commentVo.getRejectContent());
        }
        else{
            reasonLayout.setVisibility(View.GONE);
        }

        FunctionPublic.setImageUrl(mContext, shopPicView, commentVo.getShopPic(), false, 10);
        shopNameText.setText(commentVo.getShopName());
        // A shop favourite flag of 1 picks the selected icon; any other value picks the plain one.
        shopFavIcon.setBackgroundResource(commentVo.getShopIsFav() == 1 ? R.drawable.dyn_msg_collection_sel : R.drawable.dyn_msg_collection);
        shopFavCountText.setText(String.valueOf(commentVo.getShopFavCount()));
        shopLayout.setOnClickListener(this);

        // A fresh list and adapter are made for each detail load; applyReplyList fills this same
        // list and then notifies the adapter.
        replyList = new ArrayList<>();
        listAdapter = new LessonCommentReplyListAdapter(mContext, replyList);
        listAdapter.setItemClickListener(new LessonCommentReplyListAdapter.ItemClickListener()
        {
            @Override
            public void onClickCommentFav(int position, String commentReplyId)
            {//点赞或取消赞 position-评论回复索引
                LessonCommentReplyVo replyVo = replyList.get(position);
                commentPosition = position;
                // -1 marks the tapped item as a top-level reply, not a sub-reply.
                commentReplyPosition = -1;
                // Toggle: a reply already liked (1) sends type 0 to unlike; any other value sends
                // 1 to like.
                commentFavType = (replyVo.getIsFav() == 1 ? 0 : 1);
                operateCommentReplyStatus(commentReplyId, handler);
            }

            @Override
            public void onClickReplyCommentFav(int commentPosition, int commentReplyPosition, String replyId)
            {//评论回复点赞或取消赞 commentReplyPosition 从0开始 代表commentPosition评论对应的子级评论回复
                // Both indices come from the adapter: the parent reply, then the sub-reply inside
                // its subReplyList.
                LessonCommentReplyVo commentReplyVo = replyList.get(commentPosition);
                List<LessonCommentReplyVo> subReplyList = commentReplyVo.getSubReplyList();
                LessonCommentReplyVo subReplyVo = subReplyList.get(commentReplyPosition);
                LessonMyCommentDetailAct.this.commentPosition = commentPosition;
                LessonMyCommentDetailAct.this.commentReplyPosition = commentReplyPosition;
                commentFavType = (subReplyVo.getIsFav() == 1 ? 0 : 1);
                operateCommentReplyStatus(replyId, handler);
            }

            @Override
            public void onShowAllSubReply(String replyId)
            {//显示全部回复选项
                Intent intent = new Intent(mContext, LessonCommentSubReplyListAct.class);
                intent.putExtra("commentId",commentVo.getId());
                intent.putExtra("replyCommentId",replyId);
                // Request code 100 lets onActivityResult reload the replies when that screen
                // returns RESULT_OK.
                startActivityForResult(intent,100);
            }

            @Override
            public void onClickReply(String replyId)
            {//点击回复
                // Remembers which reply the dialog text answers; the footer comment button clears
                // it.
                replyCommentId = replyId;
                replyDialog.show();
            }
        });
        listView.setAdapter(listAdapter);
        listView.setonFootRefreshListener(new PullDownListView4.onFootRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads the next page, using the current value of currPage.
                loadReplyList();
            }
        });

        //初始化相关数据和事件

        favIcon.setOnClickListener(this);
        favText.setOnClickListener(this);

        // With no replies no request is sent, so the progress view is hidden here and the list
        // shows its empty footer.
        if(commentVo.getReplyCount() == 0){//当前回复条数为0  直接显示暂无数据
            load.hidden();
            listView.onFootNodata(0,0);
        }
        else{
            reloadReplies();
        }
    }

    /**
     * Merges one page of replies into replyList: page 1 replaces the list, later pages append, and
     * a null or empty page adds nothing. currPage then advances even for an empty page, and the
     * footer gets the total and the loaded count; for example, a count of 25 with pages of 10
     * gives 10, 20 and then 25 loaded.
     */
    public final void applyReplyList(ArrayList<LessonCommentReplyVo> repliesList)
    {
        if(currPage == 1)
        {
            replyList.clear();
        }

        if (repliesList != null && repliesList.size() > 0)
        {
            replyList.addAll(repliesList);
        }

        listAdapter.notifyDataSetChanged();

        currPage++;
        if(replyList != null && replyList.size() > 0)
        {
            // Passes the server total and the number of rows loaded so far, for example 25 and 20.
            listView.onFootNodata(replyCount, replyList.size());
        }
        else
        {
            listView.onFootNodata(0,0);
        }

        //获取到回复条数后更新主评价中回复数量
        commentVo.setReplyCount(replyCount);
        showReplyCount();
    }


    public final void initWidget()
    {
        btn_back.setOnClickListener(this);

        // The dialog is built once here and shown by both the footer button and reply taps;
        // submitting sends its text together with handler.
        replyDialog = new LessonSubmitReplyDialog(this, R.style.inputDialog);
        replyDialog.setOnSubmitListener(new LessonSubmitReplyDialog.OnSubmitListener()
        {
            @Override
            public void onSubmit(String text){//提交回复
                submitLessonCommentReply(text, handler);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing here.
        if(resultCode != RESULT_OK){
            return;
        }

        if(requestCode == 100){
            reloadReplies();
        }
    }

    /**
     * 网络请求结果处理
     */
    public ResultHandler handler;
    public class ResultHandler extends Handler
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Every request result arrives as text under soresult; the NO_DATA and WEB_ERROR
            // markers flag failed calls.
            String result = data.getString("soresult");

            switch (msg.what)
            {
                case WHAT_GET_MY_COMMENT_DETAIL:
                    if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){//加载失败
                        // The retry callback reloads the whole detail, not just the replies.
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(new LoadDataProgress.InterfaceRef()
                        {

                            @Override
                            public void loadDataAgain()
                            {
                                load.show(R.string.数据加载);
                                loadDetail();
                            }
                        });
                        break;
                    }

                    // Parsing comes before the result check; a null parse or a failed check closes
                    // the screen, since nothing can be shown without the comment.
                    commentVo = (LessonCommentVo) JsonParserUtil.parseJson2Vo(result,LessonCommentVo.class);
                    if(commentVo == null || !checkResult(result, YYGYContants.getResourceTxt(R.string.数据获取失败), null)){
                        //json解析为null 或者返回结果失败
                        finish();
                        break;
                    }
                    setupDetailView();
                    break;
                case 2://获取评论回复列表
                    // Both refresh indicators are stopped, whichever of them started this request.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();

                    // Hidden first so the success path leaves the list visible; on failure the
                    // error view is shown again.
                    load.hidden();
                    if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)){//加载失败
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(new LoadDataProgress.InterfaceRef()
                        {
                            @Override
                            public void loadDataAgain()
                            {
                                load.show(R.string.数据加载, true, true, "255");
                                // Retry restarts from page 1 rather than repeating the failed
                                // page.
                                reloadReplies();//重新加载评价回复
                            }
                        });
                        break;
                    }

                    // Replies are read from the replyList node of the result.
                    ArrayList<LessonCommentReplyVo> repliesList = JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<LessonCommentReplyVo>>(){}.getType(),"replyList");//获取指定内容的节点

                    //获取回复总条数
                    replyCount = JsonParserDyn.parseJsonByNodeNameAsInt(result,"count");
                    // replyCount is set before applying the page so the footer and the header
                    // count use this page's total.
                    applyReplyList(repliesList);
                    break;
                case 3://评价点赞
                    // The blocking dialog is dismissed whether or not the like succeeded.
                    loadDialog.dismiss();
                    if(!YYGYContants.checkResult(result)){//操作失败
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                        break;
                    }
                    // Only a successful result marks dataChanged.
                    dataChanged = true;
                    switchCommentFavStatus();
                    break;
                case 4://评价回复点赞
                    loadDialog.dismiss();
                    if(!YYGYContants.checkResult(result)){//操作失败
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                        break;
                    }
                    dataChanged = true;
                    switchCommentReplyFavStatus();
                    break;
                case 5://回复评价
                    loadDialog.dismiss();
                    if(!YYGYContants.checkResult(result)){//操作失败
                        initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
                        break;
                    }

                    dataChanged = true;
                    initToast(YYGYContants.getResourceTxt(R.string.回复成功));
                    // The input is cleared only on success, so a failed reply keeps its text for
                    // another try.
                    replyDialog.clearText();//清空输入
                    // The new reply is picked up by reloading from page 1.
                    reloadReplies();//刷新评价回复数据
                    break;
            }

        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back:
                // commentVo is returned only when something changed; otherwise finish leaves the
                // result unset.
                if(dataChanged){
                    Intent intent = new Intent();
                    // The cast needs commentVo to be Parcelable at runtime.
                    intent.putExtra("commentVo",(Parcelable) commentVo);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.lesson_comment_detail_head_ll_shop:
                Intent goShopIntent = new Intent(mContext, NewShopAct.class);
                goShopIntent.putExtra("groupId",commentVo.getShopId());
                startActivity(goShopIntent);
                break;
            case R.id.lesson_comment_detail_head_image_fav:
            case R.id.lesson_comment_detail_head_text_fav:
            case R.id.lesson_comment_detail_image_foot_fav:
            case R.id.lesson_comment_detail_text_foot_fav:
                // Same toggle as for replies: liked (1) sends 0 and any other value sends 1; all
                // four like views share it.
                commentFavType = commentVo.getIsFav() == 1 ? 0 : 1;//点赞或取消赞
                operateCommentStatus(handler);
                break;
            case R.id.lesson_comment_detail_ll_foot_comment:
                // Cleared so that a reply chosen earlier through onClickReply is not reused.
                replyCommentId = null;
                replyDialog.show();
                break;
            case R.id.lesson_comment_detail_head_ll_reason:
                // Opens the full rejection reason; this row only gets the listener when a reason
                // exists.
                new DialogShowTxt.Builder(mContext)  //驳回原因
                        .setTitle(R.string.温馨提示)
                        .setMessage(commentVo.getRejectContent())
                        .setPositiveButton(R.string.关闭, null)
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // The back key mirrors the back button: the result is set when data changed, then the
        // screen finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(dataChanged){
                Intent intent = new Intent();
                intent.putExtra("commentVo",(Parcelable) commentVo);
                setResult(RESULT_OK,intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTopMenuViewColor()
    {
        // Uses rel_topMenu and btn_back, so it must run after binding.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }
}
