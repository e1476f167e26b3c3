/*
 * Shows a paged list of the teachers in one group, 20 per page, with the total count in a header.
 * The page field is the state shared by every step. refreshTeachers resets it to 1, loadTeachers
 * sends it, and showTeachers clears the list on page 1 and advances it only when a non-empty page
 * arrives. Loads start when the fragment becomes visible after view creation, when the host calls
 * back, and when the footer is pulled. TeacherHandler reads "count" for the header and footer and
 * "teacherList" for the rows.
 */
package cn.cyrenia.vertify.activity.lesson.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.free.dyn.DynShopDetail;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonTeacherListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonTeacherFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer
{
	private LessonTeacherListAdapter adapter;

	//控件
	private PullDownListView listView;
	private LoadDataProgress loadProgress;
	private TextView countText;

	//变量
	private DynShopDetail shopDetail;
	/**
	 * One list instance for the fragment's lifetime; the adapter holds it and showTeachers changes
	 * it in place.
	 */
	private ArrayList<LessonTeacherVo> teachers = new ArrayList<>();

	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;
	/**
	 * Kept as the raw "count" string and converted with str2int for the footer.
	 */
	private String totalCount;
	private String groupId;

	private boolean viewCreated;

	private View rootView;

	private TeacherHandler handler;

	public static LessonTeacherFragment newInstance(DynShopDetail dynShopDetail, String groupId)
	{
		LessonTeacherFragment fragment = new LessonTeacherFragment();
		fragment.shopDetail = dynShopDetail;
		fragment.groupId = groupId;

		return fragment;
	}

	@Override
	public View getScrollableView()
	{
		return listView;
	}

	/**
	 * 加载讲师
	 */
	private void loadTeachers()
	{
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", HQCHApplication.CLIENT_FLAG);
		maps.put("groupId", groupId);
		maps.put("currPage", page);
		maps.put("pageSize", 20);
		String jsonStr = PublicUtil.map2Json(maps);
		WebServicePool pool = new WebServicePool(1, handler, "json", jsonStr, "http://ws.example",
				YYGYContants.LESSON_WS, "getLessonTeacherList");
		pool.doRequest(pool);
	}

	private void initViews()
	{
		listView = rootView.findViewById(R.id.lesson_teacher_fragment_listview);
		countText = rootView.findViewById(R.id.lesson_teacher_fragment_count);
		loadProgress = rootView.findViewById(R.id.wid_loaddata);
		// The loading indicator stays until the first reply arrives.
		loadProgress.show(R.string.数据加载中);
		handler = new TeacherHandler();

		shopDetail.setFragmentControl(s -> refreshTeachers());

		// Requests the current page value, which already points past the last non-empty page
		// loaded.
		listView.setonFootRefreshListener(() -> loadTeachers());
	}

	/**
	 * 刷新讲师列表数据
	 */
	private void refreshTeachers()
	{
		page = 1;
		loadTeachers();
	}

	private void showTeachers(ArrayList<LessonTeacherVo> teachers)
	{
		// Page 1 marks a fresh load. Example: after two full pages page is 3; a refresh sets it to
		// 1, and a 20-item reply clears the 40 rows, adds 20 and sets page to 2.
		if(page == 1){
			//刷新
			this.teachers.clear();
		}

		if(teachers!=null&&teachers.size()>0){
			this.teachers.addAll(teachers);
			// Only a non-empty page advances the counter, so an empty or unparsed reply leaves it
			// and the next footer pull asks for the same page.
			page++;
		}

		if(adapter==null){
			adapter = new LessonTeacherListAdapter(getContext(),this.teachers,false,null);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}

		if (this.teachers.size() == 0)
		{
			HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
		}

		if(this.teachers != null && this.teachers.size() > 0){
			// Passes the total count and the number of rows loaded to the footer; an empty list
			// passes 0 and 0.
			listView.onFootNodata(FunctionPublic.str2int(totalCount), this.teachers.size());
		}else{
			listView.onFootNodata(0, 0);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.lesson_teacher_list_fragment, null);

		initViews();

		viewCreated = true;
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && viewCreated)
		{
			refreshTeachers();
		}
	}

	/**
	 * 讲师列表handler
	 *
	 */
	class TeacherHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what)
			{
				case 1:
				{ //请求讲师列表结果
					// Runs for every reply, failed or not, so the footer and loading indicator
					// never stay stuck.
					listView.onFootRefreshComplete();
					loadProgress.hidden();

					try
					{
						JSONObject obj = new JSONObject(result);
						// If parsing fails, totalCount keeps its previous value, and the list
						// parse below is still tried.
						totalCount = obj.getString("count");

						// The header count is only updated for a first-page reply.
						if (page == 1)
							countText.setText("(" + totalCount + ")");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					Type type = new TypeToken<ArrayList<LessonTeacherVo>>(){}.getType();
					// A null result is treated by showTeachers as an empty page.
					ArrayList<LessonTeacherVo> dataList = JsonParserDyn.parseItem2Vo(result, type, "teacherList");
					showTeachers(dataList);
					break;
				}
				default:
					break;
			}
		}
	}

}
