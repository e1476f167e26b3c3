/*
 * Shows the signed-in member's lesson contacts as a paged pull-to-refresh list, and lets the user
 * add, edit or delete them, or, when opened with the isSelect extra, pick one to hand back to the
 * caller. Each request goes out through WebServicePool with a message code, and ResultHandler
 * sorts the replies on msg.what: 1 carries a list page and 2 a delete result. currPage and
 * contactList are shared state: refreshList resets currPage to 1, and updateList replaces or
 * appends a page in the list the adapter holds, then advances currPage so that a footer load-more
 * asks for the following page. Both add and edit open LessonContactModifyAct, and a result code of
 * 1 from it reloads the list from page 1.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonContactVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonContactListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonContactListAct extends AppBaseAct implements View.OnClickListener {

    /**
     * Request code for both the add and the edit screen, checked again in onActivityResult.
     */
    public static final int REQ_MODIFY_CONTACT = 100;

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;// 标题布局

    @Bind(R.id.btn_back)
    public Button btn_back;//返回

    @Bind(R.id.lesson_contact_listview)
    public PullDownListView4 listView;//列表

    @Bind(R.id.lesson_contact_rl_add)
    public RelativeLayout rlAdd;//新增

    @Bind(R.id.lesson_contact_ll_add)
    public LinearLayout llAdd;//新增

    @Bind(R.id.lesson_contact_ll_empty)
    public LinearLayout ll_empty;//空视图

    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;//数据加载视图


    /**
     * The adapter keeps this same list object, so updateList changes it in place with clear and
     * addAll rather than replacing it.
     */
    public ArrayList<LessonContactVo> contactList;
    public LessonContactListAdapter adapter;
    /**
     * Server-side total taken from the reply's "count" node, used to tell the footer how many
     * items exist in all.
     */
    public int totalCount;

    public ResultHandler handler;
    /**
     * The next page to request, not the last one loaded: it starts at 1, refreshList resets it and
     * updateList increments it after each successful page.
     */
    public int currPage = 1;
    public int pageSize = 20;


    /**
     * Read from the "isSelect" extra; only in this mode does tapping a row return that contact and
     * close the screen.
     */
    public boolean isSelectMode;// 是否为选择模式


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_contact_list);
        // Must follow setContentView, and setTopMenuViewColor must follow this, because it styles
        // the bound rel_topMenu, btn_back and llAdd.
        ButterKnife.bind(this);
        setTopMenuViewColor();

        isSelectMode = getIntent().getBooleanExtra("isSelect", false);

        // Created before the first request, since requestContactList passes this handler to
        // WebServicePool to deliver the reply.
        handler = new ResultHandler();
        load.show(R.string.数据加载);
        loadDialog = createLoadingDialog(R.string.数据提交中);

        btn_back.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
        // Pull-down restarts at page 1, while the footer listener calls requestContactList
        // directly and so fetches whatever currPage updateList left, such as page 2 after the
        // first load.
        listView.setonRefreshListener(LessonContactListAct.this::refreshList, true);
        listView.setonFootRefreshListener(LessonContactListAct.this::requestContactList);

        refreshList();
    }

    @SuppressLint("HandlerLeak")
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Both reply types carry the raw response string under the "soresult" key of the
            // message data.
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case 1:
                    // Both refresh indicators are ended whichever gesture triggered the load, so
                    // neither stays spinning after a reply or a failure.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    load.hidden();

                    // A missing reply, a network error or a result that fails checkResult all lead
                    // to the same error view, whose retry action shows the loader again and
                    // reloads from page 1.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            refreshList();
                        });
                    } else {
                        // The page's items come from the "contactList" node of the reply and the
                        // total from "count".
                        ArrayList<LessonContactVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LessonContactVo>>() {
                        }.getType(), "contactList");
                        totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                        updateList(list);
                        updateEmptyState();
                    }
                    break;
                case 2:
                    loadDialog.dismiss();
                    // On success the whole list reloads from page 1, so the deleted row disappears
                    // and the page numbering starts over.
                    if (YYGYContants.checkResult(result, R.string.删除失败请重试, R.string.删除成功)) {
                        refreshList();
                    }
                    break;
                default:
                    break;
            }
        }
    }


//	主逻辑=======================================

    public final void refreshList() {
        // Hiding the empty view first keeps it from showing over the new results; updateEmptyState
        // shows it again only if the reload comes back empty.
        currPage = 1;
        ll_empty.setVisibility(View.GONE);
        requestContactList();
    }

    public final void requestContactList() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        // Sends the current currPage; with pageSize 20, page 2 asks for items 21 to 40.
        map.put("currPage", currPage);
        map.put("pageSize", pageSize);
        // The first argument, 1, becomes msg.what in ResultHandler and selects the list branch
        // there.
        WebServicePool http = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.lessons.example", YYGYContants.LESSON_WS, "getLessonContactList");
        http.doRequest(http);
    }

    public final void deleteContact(String contactId) {
        // Without an id nothing is sent and the loading dialog is not shown.
        if (StringUtil.isNull(contactId)) return;
        loadDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("contactId", contactId);
        // Code 2 routes the reply to the delete branch of ResultHandler, which also dismisses the
        // loading dialog shown above.
        WebServicePool http = new WebServicePool(2, handler, "json", map2Json(map), "http://ws.lessons.example", YYGYContants.LESSON_WS, "deleteLessonContact");
        http.doRequest(http);
    }


    /**
     * 更新或者添加至adapter
     */
    public final void updateList(ArrayList<LessonContactVo> list) {
        // Page 1 replaces what is shown and any later page appends to it; on the very first load
        // the list does not exist yet, so the second branch creates it.
        if (currPage == 1 && contactList != null) {
            contactList.clear();
        } else if (contactList == null) {
            contactList = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            contactList.addAll(list);
        }

        // The adapter and its click listener are built only once; afterwards the in-place changes
        // to contactList only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new LessonContactListAdapter(LessonContactListAct.this, contactList);
            adapter.setItemClickListener(new LessonContactListAdapter.ItemClickListener() {
                @Override
                public void onSelected(int index) {
                    // Outside select mode a tap does nothing; in select mode the contact goes back
                    // on the launching Intent with result code 1.
                    if (!isSelectMode) return;
                    LessonContactVo vo = contactList.get(index);
                    Intent intent = getIntent();
                    intent.putExtra("contact", vo);
                    setResult(1, intent);

                    finish();
                }

                @Override
                public void onEdit(int index) {
                    // Opening the modify screen with the "contact" extra means editing; the add
                    // button opens it without that extra.
                    LessonContactVo vo = contactList.get(index);
                    Intent intent = new Intent();
                    intent.setClass(LessonContactListAct.this, LessonContactModifyAct.class);
                    intent.putExtra("contact", vo);
                    startActivityForResult(intent, REQ_MODIFY_CONTACT);
                }

                @Override
                public void onLongClick(int index) {
                    // The contact is captured when the long press happens, so the confirmed delete
                    // uses that contact's id even if the list is refreshed while the dialog is
                    // open.
                    LessonContactVo vo = contactList.get(index);
                    DialogTwoBtn.Builder builder = new DialogTwoBtn.Builder(LessonContactListAct.this);
                    builder.setTitle(R.string.温馨提示).setMessage(YYGYContants.getResourceTxt(R.string.确定删除))
                            .setPositiveButton(R.string.确定三, (dialog, which) -> {
                                deleteContact(vo.getId());
                            }).setNegativeButton(R.string.取消三, null).show();
                }
            });

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Advances after each loaded page: after the first load currPage is 2, so the next footer
        // load-more requests page 2.
        currPage++;
    }

    /**
     * 判断数据状态
     */
    public final void updateEmptyState() {
        // Relies on updateList having created contactList first; an empty list shows a toast and
        // the empty view.
        if (contactList.size() == 0) {
            initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
            ll_empty.setVisibility(View.VISIBLE);
        }

        // The footer gets the server total and the number of items loaded, for example 45 and 40
        // after two pages; with no items both are passed as 0.
        if (contactList != null && contactList.size() > 0) {
            // 分页处理
            listView.onFootNodata(totalCount, contactList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, the one the modify screen is expected to set, causes a reload, so
        // backing out of it leaves the list as it is.
        if (resultCode == 1) {
            switch (requestCode) {
                case REQ_MODIFY_CONTACT://增加或者修改联系人
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void setTopMenuViewColor() {
        //顶部标题栏
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, llAdd);
        // Rounds the add button's corners with a 24 dp radius after its background color is set.
        ImgUtil.clipViewCornerByDp(llAdd, 24);//裁剪圆角
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.lesson_contact_rl_add:
                // No "contact" extra is set here, which is what separates adding a contact from
                // onEdit.
                Intent intent = new Intent();
                intent.setClass(LessonContactListAct.this, LessonContactModifyAct.class);
                startActivityForResult(intent, REQ_MODIFY_CONTACT);
                break;
            default:
                break;
        }
    }
}
