/*
 * Shows the member's lesson orders as a paged list with pull-down refresh and footer loading,
 * filtered by the status passed in the launching intent. reload resets page to 1 and calls
 * loadOrders. The reply reaches OrderResultHandler, which parses the orders and the count and
 * calls showOrders to fill or extend orders and advance page. Items open the order detail (code
 * 100), the comment form (code 101) or an existing comment. A successful return from the first two
 * reloads the list from page 1.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.lesson.LessonOrderVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.adapter.LessonOrderListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LessonOrderListAct extends AppBaseAct implements View.OnClickListener {
    public int page = 1;
    /**
     * Replaced by the reply's count on each successful reply, before showOrders reads it.
     */
    public int totalCount = 1;
    /**
     * Status filter sent to the server. It is -2 unless the launching intent supplies a status
     * extra.
     */
    public int status = -2;
    public ArrayList<LessonOrderVo> orders;

    public OrderResultHandler handler;
    public LessonOrderListAdapter adapter;

    @Bind(R.id.rel_topmenubg)
    public RelativeLayout rel_topMenu;
    @Bind(R.id.btn_back)
    public Button btn_back;
    @Bind(R.id.lesson_order_list_ll_view)
    public PullDownListView4 listView;
    @Bind(R.id.lesson_order_list_ll_empty)
    public LinearLayout ll_empty;

    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;

    public final void loadOrders() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        // Order type is always sent as 1. status, page and pageSize choose which orders and which
        // page.
        map.put("orderType", 1);
        map.put("status", status);
        map.put("currPage", page);
        map.put("pageSize", pageSize);

        // The leading 1 is the what value that OrderResultHandler accepts.
        WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LESSON_WS, "getLessonMyOrderList");
        wsp.doRequest(wsp);
    }

    public final void reload() {
        page = 1;
        ll_empty.setVisibility(View.GONE);
        loadOrders();
    }

    public final void showOrders(ArrayList<LessonOrderVo> list) {
        // Page 1 clears the existing list in place. Otherwise a missing list is created, and later
        // pages append to it.
        if (page == 1 && orders != null) {
            orders.clear();
        } else if (orders == null) {
            orders = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            orders.addAll(list);
        }

        if (null == adapter) {
            // The adapter is created once, on the first reply, and keeps the orders reference. The
            // list must therefore be cleared rather than replaced.
            adapter = new LessonOrderListAdapter(this, orders, new LessonOrderListAdapter.ItemClickListener() {
                @Override
                public void toDetail(int position) {
                    Intent it = new Intent(mContext, LessonOrderDetailAct.class);
                    it.putExtra("orderId", orders.get(position).getId());
                    startActivityForResult(it, 100);
                }

                @Override
                public void toComment(int position) {
                    LessonOrderVo vo = orders.get(position);
                    Intent comment = new Intent(mContext, LessonCommentSubmitAct.class);
                    // Opens the comment form for this order with commentType "1", the shop id as
                    // groupId, and the order and product ids. Code 101 triggers a reload on
                    // success.
                    comment.putExtra("commentType", "1");
                    comment.putExtra("groupId", vo.getShopId());
                    comment.putExtra("orderId", vo.getId());
                    comment.putExtra("productId", vo.getProductId());
                    startActivityForResult(comment, 101);
                }

                @Override
                public void showComment(int position) {
                    LessonOrderVo vo = orders.get(position);
                    Intent commentList = new Intent(mContext, LessonMyCommentDetailAct.class);
                    commentList.putExtra("commentId", vo.getCommentId());
                    // Viewing an existing comment expects no result, so the list is not refreshed
                    // afterwards.
                    startActivity(commentList);
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Advanced after every reply, so the next footer pull requests the following page.
        ++page;
        // An empty list shows a toast and the empty view. Nothing here hides the empty view again;
        // only reload does.
        if (this.orders.size() == 0) {
            initToast(YYGYContants.getResourceTxt(R.string.暂无内容), Toast.LENGTH_SHORT);
            ll_empty.setVisibility(View.VISIBLE);
        }

        if (orders != null && orders.size() > 0) {
            // The footer receives the server total and the loaded count, or 0 and 0 when there are
            // no orders.
            listView.onFootNodata(totalCount, orders.size());
        } else {
            listView.onFootNodata(0, 0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 100:
            case 101: {
                // A finished detail or a submitted comment can change an order's state. The list
                // therefore shows its pull-down refresh and reloads from page 1.
                listView.autoHeadRefresh();
                reload();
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
        setContentView(R.layout.lesson_order_list);
        ButterKnife.bind(this);

        // Read before the first reload, because loadOrders sends it.
        status = getIntent().getIntExtra("status", -2);
        handler = new OrderResultHandler();
        setTopMenuViewColor();
        load.show(R.string.数据加载);
        loadDialog = createLoadingDialog(R.string.数据提交中);
        btn_back.setOnClickListener(this);

        // A head pull reloads from page 1. A footer pull fetches the next page using the current
        // page value.
        listView.setonRefreshListener(() -> reload(), true);

        listView.setonFootRefreshListener(() -> loadOrders());
        reload();
    }


    public class OrderResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            if (msg.what == 1) {

                // Both pull states and the loading widget are cleared before the reply is checked.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                load.hidden();

                // No data, a web error, or a reply failing checkResult shows the load error. Its
                // retry action shows loading again and reloads from page 1.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                    load.showError(R.string.加载失败, true, false,
                            "255");
                    load.setInterfaceRef(() -> {
						load.show(R.string.数据加载, true, true, "255");
						reload();
					});
                    return;
                }
                // Orders come from the orderList node and the total from count. The total is
                // stored before showOrders passes it to the footer.
                ArrayList<LessonOrderVo> list = JsonParserDyn.parseItem2Vo(result,
                        new TypeToken<ArrayList<LessonOrderVo>>() {
                        }.getType(), "orderList");
                totalCount = JsonParserDyn.parseJsonByNodeNameAsInt(result, "count");
                showOrders(list);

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
