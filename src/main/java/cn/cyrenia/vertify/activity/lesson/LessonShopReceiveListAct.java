/*
 * Shows a paged, pull-to-refresh list of lesson orders for the signed-in member, loaded from a web
 * service. onCreate binds the views, wires the refresh listeners and calls reload, which resets to
 * page 1 before requestOrderList posts the query. The reply arrives in ReceiveListHandler, which
 * parses the "orderList" and "count" nodes and hands the page to updateList. updateList merges the
 * page into orderList and advances currPage. currPage, orderList and totalCount are shared by
 * these steps, so each request uses whatever page the last successful reply left behind.
 */
package cn.cyrenia.vertify.activity.lesson;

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
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonOrderVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonShopReceiveListAdapter;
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
 * 商户接收列表
 */
public class LessonShopReceiveListAct extends AppBaseAct implements View.OnClickListener {
    /**
     * Request code given to WebServicePool and matched against msg.what in ReceiveListHandler.
     */
    private final static int REQ_GET_ORDERLIST = 1;// 订座列表

    public ReceiveListHandler handler;
    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;//加载view

    @Bind(R.id.lesson_shop_receive_list_ll_view)
    public PullDownListView4 listView;
    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    public Button btn_back;

    @Bind(R.id.lesson_shop_receive_list_ll_empty)
    public LinearLayout ll_empty;

    public LessonShopReceiveListAdapter adapter;

    public ArrayList<LessonOrderVo> orderList;
    /**
     * Page sent with the next request. reload resets it to 1 and updateList increments it after
     * every reply it handles.
     */
    public int currPage = 1;
    /**
     * Set from the reply's "count" node before updateList runs. updateList passes it to
     * listView.onFootNodata.
     */
    public int totalCount;//总数量,下拉加载时传递

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lesson_shop_reserve_list);
        ButterKnife.bind(this);
        // Must exist before reload, because requestOrderList passes it to WebServicePool.
        handler = new ReceiveListHandler();
        setTopMenuViewColor();
        load.show(R.string.数据加载);

        loadDialog = createLoadingDialog(R.string.数据提交中);


        btn_back.setOnClickListener(this);

        listView.setonRefreshListener(() -> reload(), true);

        // Pull-up requests currPage, which updateList has already moved past the last loaded page.
        listView.setonFootRefreshListener(() -> requestOrderList());

        reload();
    }

    /**
     * Pull-down and the error retry both come here. The empty view is hidden again so a new result
     * can decide whether to show it.
     */
    public final void reload() {
        currPage = 1;
        ll_empty.setVisibility(View.GONE);
        requestOrderList();
    }

    // 请求订座列表
    public final void requestOrderList() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        // Fixed filter values, sent unchanged with every page.
        map.put("orderType", 2);
        map.put("status", -2);
        map.put("currPage", currPage);
        map.put("pageSize", pageSize);
        WebServicePool pool = new WebServicePool(REQ_GET_ORDERLIST, handler, "json", map2Json(map),
                "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonMyOrderList");
        // The reply is read in ReceiveListHandler under REQ_GET_ORDERLIST, with the result string
        // under the key "soresult".
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }

    }

    // 订座接口数据更新
    public final void updateList(ArrayList<LessonOrderVo> list) {
        // Page 1 clears the existing list so a reload replaces old rows instead of appending.
        // Later pages append to it.
        if (currPage == 1 && orderList != null) {
            orderList.clear();
        } else if (orderList == null) {
            orderList = new ArrayList<LessonOrderVo>();
        }
        if (list != null && list.size() > 0) {
            orderList.addAll(list);
        }

        // The adapter is built once around orderList. Because that same list object is cleared and
        // refilled rather than replaced, notifyDataSetChanged is enough to refresh the rows.
        if (adapter == null) {
            adapter = new LessonShopReceiveListAdapter(this, orderList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Advances even when the page came back empty.
        currPage++;

        if (orderList.size() == 0) {
            initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
            ll_empty.setVisibility(View.VISIBLE);
        }
        // Example: with a count of 25 and 20 rows loaded, this passes (25, 20). An empty list
        // passes (0, 0).
        if (orderList != null && orderList.size() > 0) {
            listView.onFootNodata(totalCount, orderList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    public class ReceiveListHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case REQ_GET_ORDERLIST:
                    // Both refresh indicators are stopped whichever one started the request, and
                    // also on failure.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    load.hidden();
                    // A failed request leaves currPage unchanged. The retry callback goes through
                    // reload, which restarts from page 1.
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)
                            || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            reload();
                        });
                    } else {
                        ArrayList<LessonOrderVo> list = JsonParserDyn
                                .parseItem2Vo(result,
                                        new TypeToken<ArrayList<LessonOrderVo>>() {
                                        }.getType(),
                                        "orderList");
                        // Read before updateList, which uses it for the footer state.
                        totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                        updateList(list);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void setTopMenuViewColor() {
        // Applies the app-wide top colour to the title bar, then text colours and the back button
        // image.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                rel_topMenu);
        FunctionPublic.setTextColorFromRootView(rel_topMenu);
        FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }
}
