/*
 * Shows a paged list of lesson teachers for the group named in the starting intent and returns the
 * ones the user ticks. onCreate binds the views, styles the top bar and requests the first page,
 * and the list footer's load-more action calls the same request method. Each reply reaches
 * TeacherResultHandler, which reads the server's total count and the teacher array and passes the
 * array to refreshList. refreshList merges the page into teacherList and advances currPage.
 * Confirm collects the checked teachers and finishes with them as the result.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonTeacherVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonTeacherListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonTeacherSelectAct extends AppBaseAct implements View.OnClickListener {

	@Bind(R.id.btn_back)
	Button btn_back;
	@Bind(R.id.rel_topmenubg)
	RelativeLayout rel_topMenu;
	@Bind(R.id.wid_loaddata)
	LoadDataProgress load;

	@Bind(R.id.lesson_teacher_select_lv_list)
	PullDownListView4 lv_list;
	@Bind(R.id.lesson_teacher_select_text_confirm)
	TextView tv_confirm;//确定

	private TeacherResultHandler resultHandler;
	/**
	 * This is the 1-based page to request next. It advances only after a page that brought at
	 * least one teacher, so an empty reply makes the next request ask for the same page again.
	 */
	private int currPage = 1;
	/**
	 * The count is kept as the server's string and parsed to int only when the footer is updated.
	 * If a reply has no count, the previous value stays.
	 */
	private String totalCount;//总的老师数(服务端传给我,用于上啦加载判断总页数)
	private String groupId;
	private ArrayList<LessonTeacherVo> teacherList = new ArrayList<>();//上课老师
	private LessonTeacherListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_teacher_select);
		ButterKnife.bind(this);
		groupId = getIntent().getStringExtra("groupId");
		setTopMenuViewColor();
		resultHandler = new TeacherResultHandler();
		btn_back.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		// Footer load-more reuses the same request, and the page fetched is whatever currPage
		// holds when it fires.
		lv_list.setonFootRefreshListener(this::requestTeacherList);
		requestTeacherList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.lesson_teacher_select_text_confirm:
				submitSelection();
				break;
		}
	}


	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setTextColorFromRootView(rel_topMenu);
		FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new,
				R.drawable.black_back);
	}

	/** 提交选择 */
	private void submitSelection() {
		ArrayList<LessonTeacherVo> array = new ArrayList<>();
		for (LessonTeacherVo teacher : teacherList) {
			// Only a checked flag of exactly 1 counts as chosen.
			if (teacher.getIsChecked() == 1) {
				array.add(teacher);
			}
		}
		if (array.size() == 0) {
			initToast(YYGYContants.getResourceTxt(R.string.请选择) + YYGYContants.getResourceTxt(R.string.上课老师));
			return;
		}
		Intent intent = new Intent();
		// The caller reads the chosen teachers from the "teacherList" extra. With none chosen, the
		// screen stays open and shows a prompt instead.
		intent.putParcelableArrayListExtra("teacherList",array);
		setResult(RESULT_OK,intent);
		finish();
	}
	/** 请求上课老师列表 */
	private void requestTeacherList() {
		Map<String, Object> map = new HashMap<>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("groupId", groupId);
		map.put("currPage", currPage);
		// The page size is fixed at 20. With a count of 45, pages 1 to 3 return 20, 20 and 5
		// teachers.
		map.put("pageSize", 20);
		WebServicePool pool = new WebServicePool(1, resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonTeacherList");
		pool.doRequest(pool);
	}
	private void refreshList(ArrayList<LessonTeacherVo> lessonTeacherVos) {
		// currPage is still 1 only for the first page, or after empty first replies, so that reply
		// replaces the list instead of appending to it.
		if (currPage == 1) {
			teacherList.clear();
		}
		if (lessonTeacherVos != null && lessonTeacherVos.size() > 0) {
			teacherList.addAll(lessonTeacherVos);
			currPage++;
		}
		// The adapter is built on the first reply and shares teacherList, so later replies only
		// need to notify it.
		if (adapter == null) {
			adapter = new LessonTeacherListAdapter(mContext, teacherList, true, null);
			lv_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		if (teacherList.size() == 0) {
			HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
		}
		//处理底部上啦加载
		if (teacherList != null && teacherList.size() > 0) {
			// Passes the server total and the loaded count to the footer. In the 45 example, both
			// are 45 after page 3.
			lv_list.onFootNodata(FunctionPublic.str2int(totalCount), teacherList.size());
		} else {
			lv_list.onFootNodata(0, 0);
		}
	}

	/**
	 * ================================================================================
	 * 	内部类
	 * ================================================================================
	 */
	class TeacherResultHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			// Only messages with what equal to 1 are handled. The footer refresh is ended before
			// parsing, so it ends even when the reply is malformed.
			if (msg.what == 1) {
				lv_list.onFootRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A JSON error here only prints its trace, and the teacher array is still
					// parsed and shown.
					totalCount = jsonObject.getString("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ArrayList<LessonTeacherVo> lessonSelectTeacherVos = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LessonTeacherVo>>() {
				}.getType(), "teacherList");
				refreshList(lessonSelectTeacherVos);
			}
		}
	}
}
