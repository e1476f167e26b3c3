/*
 * Shows the first page of up to 10 comments for one group on a detail screen, and offers a link to
 * the full comment list. newInstance binds the host screen, group id and user info, and
 * onCreateView then wires the views, creates the handler and registers loadComments as the host's
 * refresh callback. A load runs when the fragment becomes visible after its view exists, or when
 * the host calls back. The web request posts its reply to CommentHandler as message 1 under the
 * key "soresult". The handler either shows an error with a retry, or parses "commentList" into the
 * comments list and calls showComments. Taps on "all comments" or on a comment open the login
 * screen whenever the user id is null.
 */
package cn.cyrenia.vertify.activity.lesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonCommentVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.lesson.LessonCommentDetailAct;
import cn.cyrenia.vertify.activity.lesson.LessonCommentListAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonCommentListAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonCommentFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer, View.OnClickListener
{
	private LessonCommentListAdapter adapter;

	//控件
	private ListView listView;
	private TextView allCommentText;
	private RelativeLayout allCommentLayout;
	private LinearLayout emptyLayout;
	private LoadDataProgress loadProgress;

	//变量
	private DynShopDetail shopDetail;
	private ArrayList<LessonCommentVo> comments;

	private ClientPersionInfo userInfo;
	private CommentHandler handler;
	private View rootView;
	private boolean viewCreated;
	private String groupId;

	/**
	 * Fields are set directly on the new instance rather than through an arguments Bundle; the
	 * host's context is read at once to build userInfo, so a null host fails here.
	 */
	public static LessonCommentFragment newInstance(DynShopDetail dynShopDetail, String groupId)
	{
		LessonCommentFragment fragment = new LessonCommentFragment();
		fragment.shopDetail = dynShopDetail;
		fragment.groupId = groupId;
		fragment.userInfo = new ClientPersionInfo(dynShopDetail.getContext());

		return fragment;
	}

	/**
	 * 获取信息
	 */
	private void loadComments()
	{
		// Always asks for page 1 with 10 items and type 5; memberId is the current user id, which
		// is null when nobody is logged in.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", HQCHApplication.CLIENT_FLAG);
		maps.put("memberId", userInfo.getUserId());
		maps.put("type", 5);
		maps.put("currPage", 1);
		maps.put("pageSize", 10);
		maps.put("groupId",groupId);
		String json = PublicUtil.map2Json(maps);
		// Request id 1 is the what value handled by case 1 in CommentHandler, and handler is only
		// assigned in initViews.
		WebServicePool pool = new WebServicePool(1, handler, "json", json, "http://ws.example",
				YYGYContants.LESSON_WS, "getLessonCommentList");
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lesson_comment_list_fragment_rl_all_comment:
			{
				// A null user id means not logged in, so the login screen opens in place of the
				// full list.
				if (userInfo.getUserId()==null){
					Intent it = new Intent(shopDetail.getContext(),YYGYContants.getLoginClass());
					shopDetail.getContext().startActivity(it);
				}else{
					Intent it = new Intent(shopDetail.getContext(),LessonCommentListAct.class);
					it.putExtra("groupId",groupId);
					shopDetail.getContext().startActivity(it);
				}

				break;
			}
		}
	}

	private void initViews()
	{
		listView = rootView.findViewById(R.id.lesson_comment_list_fragment_ll_view); //评论列表
		loadProgress = rootView.findViewById(R.id.wid_loaddata);
		emptyLayout = rootView.findViewById(R.id.lesson_comment_list_fragment_ll_empty); //没有评论列表

		allCommentLayout = rootView.findViewById(R.id.lesson_comment_list_fragment_rl_all_comment);//查看全部
		allCommentText = rootView.findViewById(R.id.lesson_comment_list_fragment_text_all_comment);
		FunctionPublic.setTextColor(allCommentText, HQCHApplication.PERSIONCENTER_TOP_COLOR);

		allCommentLayout.setOnClickListener(this);

		// Created before the host callback is registered, so a host-triggered load already has a
		// handler to reply to.
		handler = new CommentHandler();

		// The callback's argument is ignored; any host trigger reloads the same first page.
		shopDetail.setFragmentControl(s -> loadComments());
	}

	/**
	 * 展示评论列表
	 *
	 */
	private void showComments()
	{
		if (comments == null || comments.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			//显示评论列表
			if (adapter == null)
			{
				adapter = new LessonCommentListAdapter(shopDetail.getContext(), comments,2);
				adapter.setItemClickListener(new LessonCommentListAdapter.ItemClickListener()
				{
					@Override
					public void onFav(int position)
					{

					}

					@Override
					public void onClick(int position)
					{
						// position indexes the comments list, the same list the adapter shows.
						if (userInfo.getUserId()==null){
							Intent it = new Intent(shopDetail.getContext(),YYGYContants.getLoginClass());
							shopDetail.getContext().startActivity(it);
						}else{
							Intent it = new Intent(shopDetail.getContext(),LessonCommentDetailAct.class);
							it.putExtra("commentId",comments.get(position).getId());
							shopDetail.getContext().startActivity(it);
						}
					}

					@Override
					public void onShowReason(int position)
					{

					}
				});
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.lesson_comment_list_fragment, null);
		initViews();
		// Set only after initViews, so setUserVisibleHint never loads before the views and handler
		// exist.
		this.viewCreated = true;
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every switch to visible, so each return to this tab reloads the comments.
		if (isVisibleToUser && viewCreated)
		{
			loadComments();
		}
	}

	/**
	 * 评论列表handler
	 *
	 */
	class CommentHandler extends Handler
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case 1:
				{ //请求评论列表结果
					// A no-data marker, a web-error marker or a failed checkResult all show the
					// error state; its retry shows the loading state and sends the same request
					// again.
					if (WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						loadProgress.showError(R.string.加载失败, true, false, "255");

						loadProgress.setInterfaceRef(() -> {
							loadProgress.show(R.string.数据加载, true, true, "255");
							loadComments();
						});
					}
					else
					{
						loadProgress.hidden();
						Type type = new TypeToken<ArrayList<LessonCommentVo>>(){}.getType();
						ArrayList<LessonCommentVo> parsed = JsonParserDyn.parseItem2Vo(result, type,"commentList");
						// Once the adapter exists, the list is refilled in place so the adapter
						// keeps its reference. Before that, the parsed list, possibly null,
						// replaces it. Example: a first reply with 3 items sets comments and
						// creates the adapter; a later reply with 0 items clears the list, and
						// showComments then shows the empty layout.
						if (adapter != null)
						{
							comments.clear();
							if (parsed != null)
							{
								comments.addAll(parsed);
							}
							adapter.notifyDataSetChanged();
						}
						else
						{
							comments = parsed;
						}

						showComments();
					}
					break;
				}
			}

		}
	}

	@Override
	public View getScrollableView()
	{
		// Returns null, so no scrollable view is given to the scroll helper.
		return null;
	}
}
