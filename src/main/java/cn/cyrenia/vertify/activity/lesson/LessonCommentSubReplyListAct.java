/*
 * Shows a paged list of replies under one lesson comment, and lets the user post a reply and
 * toggle a like on a reply. Three web requests (list, submit, like) each carry a request code that
 * comes back as msg.what to ReplyHandler, which updates the UI on the main looper. currPage is
 * reset by reloadFirstPage and advanced by bindReplyList after each successful list response.
 * position and favStatus are stored by the like click before its request, and read when the
 * response arrives. A successful like sets resultChanged, so leaving by the back button or key
 * reports RESULT_OK.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonCommentReplyVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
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
 * 课程评论回复的所有回复列表
 */
public class LessonCommentSubReplyListAct extends AppBaseAct implements View.OnClickListener
{
	public final static String METHOD_SUBMIT_COMMENT_REPLY = "submitLessonCommentReply"; // 提交课程评论回复
	public final static String METHOD_OPERATE_COMMENT_STATUS = "operateLessonCommentStatus"; // 操作课程评论状态，如点赞

	/**
	 * These match the first WebServicePool argument used for submit (2) and like (3); the list
	 * request uses the literal 1, handled as case 1.
	 */
	public final static int WHAT_SUBMIT_COMMENT_REPLY = 2;
	public final static int WHAT_OPERATE_COMMENT_REPLY_STATUS = 3;

	@Bind(R.id.rel_topmenubg)
	RelativeLayout rel_topMenu;
	@Bind(R.id.btn_back)
	Button btn_back;
	@Bind(R.id.wid_loaddata)
	LoadDataProgress load;
	@Bind(R.id.lesson_comment_reply_list_ll_view)
	PullDownListView4 listView;

	/**
	 * currPage is the next page to fetch, starting at 1; totalCount is taken from the "count" node
	 * of the last list response.
	 */
	private int currPage = 1, pageSize = 10, totalCount;
	private ArrayList<LessonCommentReplyVo> replyCommentList;
	private LessonCommentReplyListAdapter listAdapter;
	private ReplyHandler replyHandler;

	private String commentId; // 点评id
	private String replyCommentId; // 回复点评id

	private boolean resultChanged; // 结果是否改变

	private LessonSubmitReplyDialog replyDialog;

	/**
	 * Both fields are set by onClickCommentFav before the like request is sent; a second tap
	 * before the first response overwrites them.
	 */
	private int position; // 当前操作的位置
	private int favStatus; // 点赞状态

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_comment_sub_reply_list);
		ButterKnife.bind(this);
		commentId = getIntent().getStringExtra("commentId");
		replyCommentId = getIntent().getStringExtra("replyCommentId");
		replyHandler = new ReplyHandler();
		// The loading dialog covers only the submit and like requests; it is dismissed in handler
		// cases 2 and 3, while list loads use the load widget.
		loadDialog = createLoadingDialog(R.string.数据提交中);
		replyDialog = new LessonSubmitReplyDialog(this,R.style.inputDialog );
		replyDialog.setOnSubmitListener(((reply) ->
		{
			submitLessonCommentReply(reply,replyHandler);
		}));

		setTopMenuViewColor();
		btn_back.setOnClickListener(this);
		// A footer pull fetches currPage, which bindReplyList has already advanced past the last
		// page shown.
		listView.setonFootRefreshListener(() -> { requestReplyList(); });
		reloadFirstPage();
	}

	@Override
	protected void onDestroy()
	{
		if(replyDialog != null)
		{
			replyDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The activity finishes with RESULT_OK only if a like succeeded; the key is still passed
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{// 处理手机Back键
			if (resultChanged)
			{
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 获取回复列表
	 */
	private void requestReplyList()
	{
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("appId",HQCHApplication.CLIENT_FLAG);
		params.put("memberId",getInfo().getUserId());
		params.put("commentId",commentId);
		params.put("replyId",replyCommentId);
		params.put("currPage",currPage);
		params.put("pageSize",pageSize);
		// Request code 1 routes the response to case 1 of ReplyHandler.
		WebServicePool pool = new WebServicePool(1,replyHandler,"json",map2Json(params), "http://ws.service.example",
				YYGYContants.LESSON_WS,"getLessonCommentSubReplyList");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			if (resultChanged)
			{
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
	}

	@Override
	public void setTopMenuViewColor()
	{
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		FunctionPublic.setTextColorFromRootView(rel_topMenu);
		FunctionPublic.setButtonBg(mContext, btn_back,R.drawable.t_back_new, R.drawable.black_back);
	}

	/**
	 * 提交回复
	 */
	private void submitLessonCommentReply(String content,Handler handler)
	{
		loadDialog.show();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("appId",HQCHApplication.CLIENT_FLAG);
		params.put("memberId",getInfo().getUserId());
		params.put("commentId",commentId);
		params.put("replyCommentId",replyCommentId);
		params.put("content",content);
		// Request code 2 routes the response to WHAT_SUBMIT_COMMENT_REPLY.
		WebServicePool pool = new WebServicePool(2,handler,"json",map2Json(params), "http://ws.service.example",YYGYContants.LESSON_WS,"submitLessonCommentReply");
		pool.doRequest(pool);
	}

	/**
	 * 切换点评点赞状态
	 */
	private void switchCommentReplyFavStatus()
	{
		// Applies the confirmed toggle locally instead of reloading: favStatus 1 adds one to the
		// count and anything else subtracts one, e.g. 4 likes becomes 5.
		LessonCommentReplyVo commentReplyVo = replyCommentList.get(position);
		commentReplyVo.setIsFav(favStatus);
		commentReplyVo.setFavCount(commentReplyVo.getFavCount()+(favStatus == 1 ? 1 : -1));
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 操作状态，如点赞
	 */
	private void requestOperateStatus(String commentReplyId)
	{
		loadDialog.show();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("appId",HQCHApplication.CLIENT_FLAG);
		params.put("memberId",getInfo().getUserId());
		params.put("replyCommentId",commentReplyId);
		params.put("commentType",2);
		params.put("type",favStatus);
		WebServicePool pool = new WebServicePool(3,replyHandler,"json",map2Json(params), "http://ws.service.example",
				YYGYContants.LESSON_WS,"operateLessonCommentStatus");
		pool.doRequest(pool);
	}

	/**
	 * 列表重新加载
	 */
	private void reloadFirstPage()
	{
		// Setting page 1 makes bindReplyList clear the old rows before adding the response.
		currPage = 1;
		requestReplyList();
	}

	private class ReplyHandler extends Handler
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Every request returns its response text under the "soresult" key.
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case 1: // 获取回复列表
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					load.hidden();

					// A no-data, network-error or failed-check result shows the error view; its
					// retry callback reloads from page 1.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						load.showError(R.string.加载失败, true, false, "255");
						load.setInterfaceRef(() -> {
							load.show(R.string.数据加载, true, true, "255");
							reloadFirstPage();
						});
					}
					else
					{
						//解析数据
						ArrayList<LessonCommentReplyVo> replyCommentList = (ArrayList<LessonCommentReplyVo>)JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<LessonCommentReplyVo>>(){}.getType(),"replyList");
						totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result,"count");
						bindReplyList(replyCommentList);
					}

					break;
				case WHAT_SUBMIT_COMMENT_REPLY://提交回复点评
					loadDialog.dismiss();
					if(!YYGYContants.checkResult(result))
					{
						initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
					}
					else
					{
						initToast(YYGYContants.getResourceTxt(R.string.回复成功));
						//重新加载第一页
						replyDialog.clearText();
						reloadFirstPage();
					}
					break;
				case WHAT_OPERATE_COMMENT_REPLY_STATUS://操作回复点评的状态，如点赞
					loadDialog.dismiss();
					if(!YYGYContants.checkResult(result))
					{
						initToast(YYGYContants.getResourceTxt(R.string.失败请重试));
					}
					else
					{
						// Only a successful like marks the result as changed for the caller.
						resultChanged = true;
						//切换一下点赞状态
						switchCommentReplyFavStatus();
					}
					break;
			}
		}
	}


	/**
	 * 绑定回复列表，分页
	 *
	 * @param newReplyList 新数据列表
	 */
	private void bindReplyList(ArrayList<LessonCommentReplyVo> newReplyList)
	{
		// The adapter holds this same list object, so page 1 clears it in place and later pages
		// append. Replacing the list would leave the adapter showing stale rows.
		if (currPage == 1 && replyCommentList != null)
		{
			replyCommentList.clear();
		}
		else if (replyCommentList == null)
		{
			replyCommentList = new ArrayList<LessonCommentReplyVo>();
		}

		if (newReplyList != null && newReplyList.size() > 0)
		{
			replyCommentList.addAll(newReplyList);
		}

		if (listAdapter == null)
		{
			listAdapter = new LessonCommentReplyListAdapter(mContext, replyCommentList);
			listAdapter.setItemClickListener(new LessonCommentReplyListAdapter.ItemClickListener()
			{
				@Override
				public void onClickReply(String replyId)
				{
					// Any reply tap opens the single reply dialog; the reply id is not used, and
					// the submission targets this screen's commentId and replyCommentId.
					replyDialog.show();
				}

				@Override
				public void onClickCommentFav(int position, String commentReplyId)
				{
					// If isLogin() returns false the like is dropped without any request.
					if(!isLogin())
					{
						return;
					}
					LessonCommentReplyVo commentReplyVo = replyCommentList.get(position);
					LessonCommentSubReplyListAct.this.position = position;
					// favStatus is the requested new state: a reply currently liked (1) gets 0,
					// any other value gets 1.
					LessonCommentSubReplyListAct.this.favStatus = commentReplyVo.getIsFav() == 1 ? 0 : 1;
					requestOperateStatus(commentReplyId);
				}

				@Override
				public void onShowAllSubReply(String replyId)
				{

				}

				@Override
				public void onClickReplyCommentFav(int position, int subPosition, String commentReplyId)
				{

				}
			});
			listView.setAdapter(listAdapter);
		}
		else
		{
			listAdapter.notifyDataSetChanged();
		}

		// The page counter advances even when the response held no rows.
		currPage++;

		if (replyCommentList != null && replyCommentList.size() > 0)
		{
			// The footer is given the server total and the loaded count, e.g. 23 and 20, so it can
			// tell whether more pages remain.
			listView.onFootNodata(totalCount, replyCommentList.size());
		}
		else
		{
			listView.onFootNodata(0, 0);
		}
	}

}
