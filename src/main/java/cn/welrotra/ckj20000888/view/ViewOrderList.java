/*
 * Shows a paged, filterable list of orders for the group passed in the starting intent, loading
 * pages of ten from a web service. requestOrders sends a page request tagged with a type, and
 * MyHandler receives the result and switches on the same values: 1 appends the next page, 2
 * refreshes and 3 searches. showOrders parses a page, appends it to the shared orders list that
 * the adapter displays, and advances pageIndex. Refresh, search and status changes reset pageIndex
 * to 1, and the handler clears orders before the first page is shown again.
 */
package cn.welrotra.ckj20000888.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.model.OrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.adapter.ViewOrderListAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewOrderList extends BaseActivity implements View.OnClickListener
{
    /**
     * Only one of orderTypeButton or the cancel/delete pair is visible at a time; touching the
     * search box shows the pair, and the cancel button restores the type button.
     */
    public Button orderTypeButton;
    public Button cancelButton;
    public Button deleteButton;
    public EditText searchEdit;
    public PullDownListView listView;
    public ViewOrderType typePopup;
    /**
     * Next page to request; it starts at 1 and is incremented only after a response reaches
     * showOrders.
     */
    public int pageIndex = 1;
    public MyHandler myHandler = new MyHandler();
    public ViewOrderListAdapter adapter;
    /**
     * Every page loaded so far, in order; the adapter holds this same list, so appending to it and
     * notifying updates the view.
     */
    public ArrayList<OrderVo> orders; // 所有结果
    public ArrayList<OrderVo> pageOrders; // 页面结果
    /**
     * Counts Enter events so one physical press, which delivers both a down and an up event,
     * triggers a single search.
     */
    public int keyPressCount = 0; //按键事件触发计数
    public TextView titleView; // 标题
    public String groupId; // 分组id
    public String statusCode = ViewOrderType.STATUS_ALL; // 状态码
    public String statusName = YYGYContants.getResourceTxt(R.string.全部订单); // 状态显示名称
    /**
     * Parallel to statusCodes: the dialog index picks the name from here and the code from there,
     * so both arrays must keep the same order and length (seven entries).
     */
    public String[] statusNames = {YYGYContants.getResourceTxt(R.string.全部订单),
            YYGYContants.getResourceTxt(R.string.已取消), YYGYContants.getResourceTxt(R.string.未确认),
            YYGYContants.getResourceTxt(R.string.待发货), YYGYContants.getResourceTxt(R.string.已发货),
            YYGYContants.getResourceTxt(R.string.已完成), YYGYContants.getResourceTxt(R.string.未付款)};
    public String[] statusCodes = {ViewOrderType.STATUS_ALL, ViewOrderType.STATUS_CANCEL,
            ViewOrderType.STATUS_NOTSURE, ViewOrderType.STATUS_SURE, ViewOrderType.STATUS_SEND,
            ViewOrderType.STATUS_FINISH, ViewOrderType.STATUS_NOTPAY};

    /**
     * 初始化组件
     */
    public void initWidget()
    {
        this.load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
        this.orderTypeButton = (Button)findViewById(R.id.vieworderlist_btn_order);
        this.cancelButton = (Button)findViewById(R.id.vieworderlist_btn_cancel);
        this.deleteButton = (Button)findViewById(R.id.vieworderlist_btn_delete);
        this.orderTypeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.searchEdit = (EditText)findViewById(R.id.vieworderlist_et_search);
        // Consumes every Enter event; on the second one it resets the counter, shows the header
        // refresh, hides the keyboard and searches with the current text.
        this.searchEdit.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    keyPressCount++;
                    if (keyPressCount == 2)
                    {
                        keyPressCount = 0;
                        listView.autoHeadRefresh();
                        PublicUtil.closeKeyBoard(ViewOrderList.this);
                        searchOrders();
                    }
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        // Returns false so the EditText still handles the touch itself, for example to take focus,
        // after the buttons are swapped.
        this.searchEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                orderTypeButton.setVisibility(Button.GONE);
                cancelButton.setVisibility(Button.VISIBLE);
                deleteButton.setVisibility(Button.VISIBLE);

                return false;
            }
        });

        this.listView = (PullDownListView)findViewById(R.id.vieworderlist_listview);
        this.listView.setDividerHeight(0);

        // Footer refresh requests pageIndex, which already points past the last page shown.
        this.listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
        {
            @Override
            public void onFootRefresh()
            {
                requestOrders(pageIndex, 1);
            }
        });

        this.listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
        {// 顶部刷新监听
            @Override
            public void onRefresh()
            {
                refreshOrders();
            }
        }, true);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions are one ahead of orders indexes here, so position 1 opens
                // orders[0]; the detail screen's result is handled in onActivityResult.
                Intent intent = new Intent(context, ViewOrderDetail.class);
                intent.putExtra("id", orders.get(position - 1).getId());
                intent.putExtra("appid", orders.get(position - 1).getAppId());
                intent.putExtra("memberid", orders.get(position - 1).getMemberId());
                intent.putExtra("groupid", groupId);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code of 1 reloads from page 1, whatever the request code.
        if (resultCode == 1)
        {
            refreshOrders();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Cancel only restores the buttons and closes the keyboard; it leaves the search text and
        // the loaded list as they are. Delete clears the text without reloading.
        switch (v.getId())
        {
            case R.id.btn_left:
                finish();
                break;
            case R.id.vieworderlist_btn_order:
                showShareView();
                break;
            case R.id.vieworderlist_btn_cancel:
                orderTypeButton.setVisibility(Button.VISIBLE);
                cancelButton.setVisibility(Button.GONE);
                deleteButton.setVisibility(Button.GONE);

                PublicUtil.closeKeyBoard(this);
                break;
            case R.id.vieworderlist_btn_delete:
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vieworderlist);
        // groupId must be read before the first request, because requestOrders sends it.
        this.groupId = super.getIntent().getStringExtra("groupid");

        this.load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
        // initWidget must run before requestOrders, which reads searchEdit's text.
        initWidget();
        initTitleBar();
        requestOrders(pageIndex, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //当点击返回键时做的操作
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first closes the status popup if it is showing and consumes the key; otherwise
            // the default back handling runs.
            boolean isShow = false;
            if (typePopup != null && typePopup.isShowing())
            {
                isShow = true;
                typePopup.dismiss();
            }

            if (isShow)
            {
                return isShow;
            }
            else
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 执行网络请求
     * 
     * @param index 页码
     * @param type requestType
     */
    public final void requestOrders(int index, int type)
    {
        // Sends the page index, a fixed page size of 10, the group, the client flag, the search
        // text as the order number and the selected status code. The type travels with the
        // request, and the handler's switch cases use the same values 1, 2 and 3.
        String function = "ordersList";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("currPage", index);
        map.put("pageSize", 10);
        map.put("groupId", groupId);
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("number", searchEdit.getText().toString());
        map.put("status", statusCode);

        WebServicePool pool = new WebServicePool(type, myHandler, "json", PublicUtil.map2Json(map),
                "http://ws.shop.example", YYGYContants.UPDATA_BUSINESS, function);
        pool.doRequest(pool);
    }

    /**
     * 显示订单列表
     * 
     * @param result 响应结果
     */
    public final void showOrders(String result)
    {
        // pageIndex advances before parsing, so even an empty or unparsable page moves it on;
        // refresh and search reset it to 1 beforehand.
        this.load.hidden();

        this.pageIndex++;

        this.pageOrders = (ArrayList<OrderVo>)JsonParserDyn.parseJson2List(result,
                new TypeToken<ArrayList<OrderVo>>()
                {
                }.getType());
        // A null parse result becomes an empty page, so the code below can always call addAll.
        if (pageOrders == null)
        {
            pageOrders = new ArrayList<OrderVo>();
        }

        // The first successful response creates orders and the adapter together, so whenever
        // orders is non-null the adapter is too, which the handler relies on.
        if (adapter == null)
        {
            orders = new ArrayList<OrderVo>();
            orders.addAll(pageOrders);

            adapter = new ViewOrderListAdapter(context, orders);
            listView.setAdapter(adapter);
        }
        else
        {
            orders.addAll(pageOrders);
            adapter.notifyDataSetChanged();
        }

        // The total comes from getCount of the first order. For example, with a total of 23 and
        // three pages loaded, orders.size() is 23, and onFootNodata receives (23, 23).
        if (orders != null && orders.size() > 0)
        {
            orderTypeButton.setText(statusName + "(" + orders.get(0).getCount() + ")");
            this.listView.onFootNodata(orders.get(0).getCount(), orders.size());
        }
        else
        {
            this.listView.onFootNodata(0, 0);
        }
    }

    /**
     * 显示订单状态选择对话框
     */
    public void showShareView()
    {
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(YYGYContants.getResourceTxt(R.string.请选择))
                .setItems(statusNames, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which indexes both parallel arrays, so the button label, statusName and
                        // statusCode stay matched before searchOrders reloads from page 1 with the
                        // new status.
                        orderTypeButton.setText(statusNames[which]);
                        statusName = statusNames[which];
                        statusCode = statusCodes[which];
                        searchOrders();
                    }
                }).show();

    }

    /**
     * 标题栏相关初始化
     */
    public final void initTitleBar()
    {
        Button btnLeft = (Button)findViewById(R.id.btn_left);
        this.titleView = (TextView)findViewById(R.id.tv_title);
        this.titleView.setText(YYGYContants.getResourceTxt(R.string.订单列表));
        ButtonColorFilter.setButtonFocusChanged(btnLeft);
        btnLeft.setOnClickListener(this);
        Button btnRight = (Button)findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);
    }

    /**
     * 刷新订单
     */
    public final void refreshOrders()
    {
        // Same request as searchOrders except for type 2, which makes the handler clear the list
        // and report failure by toast.
        listView.autoHeadRefresh();
        pageIndex = 1;
        requestOrders(pageIndex, 2);
    }

    /**
     * 搜索订单
     */
    public final void searchOrders()
    {
        // Uses type 3, which differs from a refresh only in showing a no-records toast when the
        // result is empty.
        listView.autoHeadRefresh();
        pageIndex = 1;
        requestOrders(pageIndex, 3);
    }

    //------------
    //	内部类
    //------------

    /**
     * 处理网络请求结果的handler
     */
    public class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The response text arrives in the bundle under "soresult"; the value "-1" is treated
            // as a failed request in every case.
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what)
            {
                case 1:// 底部刷新
                    // The footer is restored before the result is examined so it never stays in
                    // its loading state.
                    listView.onFootRefreshComplete();// 刷新完毕还原底部栏

                    // On failure pageIndex was not advanced, so the reload callback retries the
                    // same page after showing the loading panel.
                    if ("-1".equals(result))
                    {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress()
                        {
                            @Override
                            public void reloadData()
                            {
                                load.show(R.string.数据加载, true, true, "255");
                                requestOrders(pageIndex, 1);
                            }
                        });
                    }
                    else
                    {
                        showOrders(result);
                    }
                    break;
                case 2:// 顶部刷新回来
                    listView.onHeadRefreshComplete();
                    if (!"-1".equals(result))
                    {
                        // Clearing before showOrders makes page 1 replace the old content instead
                        // of being appended to it.
                        if (orders != null)
                        {
                            orders.clear();
                        }

                        showOrders(result);// 显示数据
                    }
                    else
                    {
                        // On failure the list is emptied rather than left showing results for an
                        // older query or status; notifying the adapter is safe because a non-null
                        // orders means the adapter exists.
                        if (orders != null)
                        {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        initToast(YYGYContants.getResourceTxt(R.string.加载失败), 0);
                    }

                    break;
                case 3:// 搜索
                    listView.onHeadRefreshComplete();
                    if (!"-1".equals(result))
                    {
                        if (orders != null)
                        {
                            orders.clear();
                        }

                        showOrders(result);// 显示数据

                        // After showOrders, orders is non-null, because a first response creates
                        // it, so this size check cannot hit a null list.
                        if (orders.size() == 0)
                        {
                            initToast(YYGYContants.getResourceTxt(R.string.没有记录), 0);
                        }
                    }
                    else
                    {
                        if (orders != null)
                        {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        initToast(YYGYContants.getResourceTxt(R.string.加载失败), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
