/*
 * Shows a paged, searchable list of postal codes and lets the user pick one. A pick is either
 * handed back to the calling screen or stored app-wide, depending on the intent's type. reload
 * resets to page 1 and calls requestPostalList, which posts a web-service request.
 * PostalListHandler receives the reply on resultHandler and passes the rows to showPostalList,
 * which appends them and advances currPage. Pull-down refresh and search call reload, while
 * load-more calls requestPostalList directly, so currPage is the shared cursor. On the first
 * successful reply the handler also reads the selected and default codes and adds the list header
 * once.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.StatusBarUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView4;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.mapAddress.adapter.PostalCodeListAdapter;
import cn.cyrenia.vertify.activity.mapAddress.dialog.PostalRuleDialog;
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
 * 邮编选择/列表页
 *
 * */
public class SelectPostalAct extends AppBaseAct implements View.OnClickListener{
    @Bind(R.id.topmenu_rel_root)
    public RelativeLayout rel_root;//最外层的总布局
    @Bind(R.id.topmenu_tv_title)
    public TextView tv_title;//最上方title
    @Bind(R.id.topmenu_btn_back)
    public Button b_back;//后退button
    @Bind(R.id.postal_list_et_search)
    public EditText et_search;//搜索框（关键词）
    @Bind(R.id.postal_list_ll_list)
    public PullDownListView4 ll_list;//信息展示列表
    @Bind(R.id.postal_list_rl_empty)
    public RelativeLayout rl_empty;//EmptyView
    @Bind(R.id.postal_list_tv_empty)
    public TextView tv_empty;//EmptyView上面的TextView

    @Bind(R.id.wid_loaddata)
    public LoadDataProgress load;//加载的进度条

    @Bind(R.id.postal_list_ll_button)
    public LinearLayout ll_button;//底部布局

    @Bind(R.id.postal_list_tv_default)
    public TextView tv_default;//使用默认

    /**
     * 1 is used when the intent has no "type" extra. 2 makes choosePostal return the pick as an
     * activity result. Any other value stores the pick app-wide. requestPostalList sends the
     * current postal id only when type is 1.
     */
    public int type = 1; //由intent中取出type
    /**
     * Holds the page number of the next request. reload sets it to 1, and showPostalList
     * increments it after each reply is shown.
     */
    public int currPage = 1;//当前页，默认为第一页
    public PostalListHandler resultHandler;
    public ArrayList<PostalCodeVo> postalList;
    public PostalCodeListAdapter adapter;
    public String keyword = "";//搜索用的关键字
    public int totalCount;//总共信息的记录数量
    public PostalRuleDialog ruleDialog;

    /**
     * Stays true until the first successful reply is handled. Until then the request may carry the
     * stored postalId, and the handler still reads the selected and default codes and adds the
     * header.
     */
    public boolean firstLoad = true;//是否第一次加载
    public PostalCodeVo selectedPostal;//选中的postal
    /**
     * Set only from the first successful reply. The bottom bar holding tv_default is shown only
     * when this value is non-null.
     */
    public PostalCodeVo defaultPostal;//接口返回的默认postal

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below depend on this order. The views must be bound before initWidget uses
        // them. type and resultHandler must be set before reload, because requestPostalList reads
        // type and passes resultHandler to the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_list);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 1);//获取跳转时候带的参数：type
        resultHandler = new PostalListHandler();
        setTopMenuViewColor();
        initWidget();
        load.show(R.string.数据加载中);
        loadDialog = createLoadingDialog(R.string.数据加载中);
        reload();
    }
    @Override
    public void setTopMenuViewColor() {
        StatusBarUtil.setColor(this,FunctionPublic.convertColor("ffffff"),0);
        StatusBarUtil.setLightMode(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rule dialog is created lazily on the first row tap, so it may still be null here.
        Dialog dialog = ruleDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * 初始化控件
     */
    public final void initWidget() {
        int disableBg = FunctionPublic.convertColor("#cccccc");
        int themeBg = FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR);
        int radius = PublicUtil.dip2px(8);
        int strokeWidth = PublicUtil.dip2px(1);
        PublicUtil.getShapeBg(disableBg, disableBg, radius, strokeWidth);
        PublicUtil.getShapeBg(themeBg, themeBg, radius, strokeWidth);
        // Only tv_default gets a background drawable from these colours. The radius is 8 dp and
        // the stroke is 1 dp, both converted to pixels.
        tv_default.setBackground(PublicUtil.getShapeBg(FunctionPublic.convertColor("#ECECEC"), Color.WHITE, radius, strokeWidth));

        //下拉刷新
        ll_list.setonRefreshListener(()-> reload(), true);
        //设置加载更多
        ll_list.setonFootRefreshListener(()-> requestPostalList());
        ll_button.setVisibility(View.GONE);

        b_back.setOnClickListener(this);
        tv_default.setOnClickListener(this);

        //设置搜索按钮的监听器
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reruns the query. It stores the trimmed text
                // as keyword, hides the empty view, and restarts at page 1. Returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_search.getText().toString().trim();
                    load.show(R.string.数据加载中);
                    rl_empty.setVisibility(View.GONE);
                    ll_list.autoHeadRefresh();
                    reload();
                    PublicUtil.closeKeyBoard(SelectPostalAct.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topmenu_btn_back: //后退
                finish();
                break;
            case R.id.postal_list_tv_default: //选中默认的postal
                // tv_default lives in ll_button, which is visible only after a reply supplied a
                // default code, so defaultPostal is set whenever this can be tapped.
                choosePostal(defaultPostal);
                break;
        }
    }

    /**
     * 请求邮编列表
     */
    public final void requestPostalList() {
        Map<String, Object> requestDataMap = new HashMap<>();
        requestDataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        // Reads the app-wide stored code, not the selectedPostal field. The field stays null until
        // the first reply arrives.
        PostalCodeVo selectedPostal = HQCHApplication.postalCode;

        //不限范围筛选可以默认选中用户的那个
        if (selectedPostal != null && firstLoad && type == 1) {
            requestDataMap.put("postalId", selectedPostal.getPostalId());//区域编号
        }
        if (StringUtil.isNotNull(keyword)) {
            requestDataMap.put("keyword", keyword);//搜索关键字
        }
        requestDataMap.put("currPage", currPage);
        // Each page asks for 20 rows. currPage decides which page the service returns.
        requestDataMap.put("pageSize", 20);

        String json = map2Json(requestDataMap);

        // The first argument, 1, is the msg.what value that PostalListHandler handles as the list
        // reply, and resultHandler receives that reply.
        WebServicePool webService = new WebServicePool(1, resultHandler, "json", json, "http://ws.postal.example", YYGYContants.POSTAL_WS, "getJPPostalCodeList");
        webService.doRequest(webService);
    }

    /**
     * 添加ListView头部
     */
    public final void addHeader() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called once, from the first successful reply. selectedPostal is set just before this
        // call, so the header reflects it. With no selected code, the whole "selected" block is
        // hidden.
        View headerView = inflater.inflate(R.layout.postal_list_header, null);
        LinearLayout ll_selected = (LinearLayout) headerView.findViewById(R.id.postal_list_header_ll_selected);//已选邮编
        TextView tv_selectedTitle = (TextView) headerView.findViewById(R.id.postal_list_header_tv_title);//已选邮编标题
        TextView tv_selectedRule = (TextView) headerView.findViewById(R.id.postal_list_header_tv_rule);//已选邮编规则
        tv_selectedTitle.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        if (selectedPostal == null) {
            ll_selected.setVisibility(View.GONE);
        } else {
            tv_selectedTitle.setText(selectedPostal.getName());
            tv_selectedRule.setText(selectedPostal.getRuleDetail());
        }
        ll_list.addHeaderView(headerView);
    }

    /**
     * 展示邮编列表
     * @param list
     */
    public final void showPostalList(ArrayList<PostalCodeVo> list) {
        // Page 1 replaces the rows and later pages append. Example: the first reload shows 20 rows
        // and moves currPage to 2. A load-more then requests page 2 and appends its rows, giving
        // 40. A later refresh sets currPage back to 1, which clears the list before adding.
        if (postalList == null) {
            postalList = new ArrayList<>();
        } else {
            if (currPage == 1) {
                postalList.clear();
            }
        }
        if (list != null && list.size() > 0) {
            //把已选择的设置一个标记
            if (selectedPostal != null) {
                for (PostalCodeVo p : list) {
                    if (p.getPostalId().equals(selectedPostal.getPostalId())) {
                        p.setIsChecked(1);
                    }
                }
            }
            postalList.addAll(list);
        }
        // The adapter wraps the same postalList object, so after the first page
        // notifyDataSetChanged is enough to show the changes.
        if (adapter == null) {
            adapter = new PostalCodeListAdapter(this, postalList);
            ll_list.setAdapter(adapter);
            ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first two list positions are treated as non-data rows. Position 2
                    // therefore maps to postalList index 0, and so on.
                    if (position <= 1) {
                        //点击的是列表头部
                        return;
                    }
                    if (ruleDialog == null) {
                        // The dialog is built once and reused. Each tap only swaps in the tapped
                        // code, and a confirm in the dialog calls choosePostal.
                        ruleDialog = new PostalRuleDialog(getActivityContext(SelectPostalAct.this), R.style.bottomDialog, vo -> {
                            chooseFromDialog(SelectPostalAct.this, vo);
                        });
                    }
                    ruleDialog.setPostalCodeVo(getPostalList(SelectPostalAct.this).get(position - 2));
                    ruleDialog.show();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty view is shown when page 1 has no rows and hidden once rows are present.
        if (postalList.size() == 0 && currPage == 1) {
            rl_empty.setVisibility(View.VISIBLE);
            if (StringUtil.isNotNull(keyword)) {
                tv_empty.setText(YYGYContants.getResourceTxt(R.string.未搜索到邮编) + "\"" + keyword + "\"");
            } else {
                tv_empty.setText(YYGYContants.getResourceTxt(R.string.暂无内容));// 设置emptyView
            }
        } else if (postalList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
        }
        // Advanced only after a reply is shown. A failed request leaves currPage as it was, so
        // retrying load-more asks for the same page again.
        currPage++;
        if (postalList != null && postalList.size() > 0) {
            // totalCount comes from the reply's "count" field and is set before this method runs.
            // With no rows, zeros are passed instead.
            ll_list.onFootNodata(totalCount, postalList.size());
        }
        else {
            ll_list.onFootNodata(0, 0);
        }
    }

    /**
     * 重新加载数据
     */
    public final void reload() {
        // Resets only the page. keyword and firstLoad keep their values, so a refresh repeats the
        // current search.
        currPage = 1;
        requestPostalList();
    }

    /**
     * 选中一个邮编
     * @param postalCodeVo
     */
    public final void choosePostal(PostalCodeVo postalCodeVo) {
        // Type 2 sends back the id and name with result code -1, which equals Activity.RESULT_OK.
        // Any other type saves the code as the app-wide choice and persists it as JSON. Both
        // branches close the screen.
        if (type == 2) {
            //不限范围返回时return
            Intent data = new Intent();
            data.putExtra("postalId", postalCodeVo.getPostalId());//区域编号
            data.putExtra("postalName",  postalCodeVo.getName());//区域名称
            setResult(-1, data);
            finish();
        }
        else {
            HQCHApplication.postalCode = postalCodeVo;
            HQCHApplication.mHelper.setUserPostalCodeHistory(JsonParserDyn.toJson(postalCodeVo));
            finish();
        }
    }


    /**
     * 接口返回数据的处理
     *
     */
    public class PostalListHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The raw reply string is stored under the "soresult" key of the message data. It is
            // compared against the two failure markers before any parsing is done.
            String soResult = msg.getData().getString("soresult");// 获取从webservice返回的数据
            switch (msg.what) {

                case 1: // 邮编列表

                    // Both refresh indicators are stopped first, whichever gesture started the
                    // request, so neither stays spinning after a success or a failure.
                    ll_list.onFootRefreshComplete();
                    ll_list.onHeadRefreshComplete();

                    // On a network error or no data, the error view's retry calls reload, which
                    // restarts from page 1 rather than repeating a load-more.
                    if (WebServiceRequest.NO_DATA.equals(soResult)
                            || WebServiceRequest.WEB_ERROR.equals(soResult)) {
                        //服务器返回错误时与网络中断时显示
                        load.showError(R.string.加载失败, true, false,
                                "255");
                        // 接口传递，用于重试
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                // 重新请求接口
                                load.show(R.string.数据加载中, true, true,
                                        "255");
                                SelectPostalAct.reloadList(SelectPostalAct.this);
                            }
                        });
                        return;
                    }

                    if (YYGYContants.checkResult(soResult)) {
                        load.hidden();
                        //获取默认地址
                        if (isFirstLoad(SelectPostalAct.this)) {
                            setFirstLoad(SelectPostalAct.this, false);
                            setSelectedPostal(SelectPostalAct.this, (PostalCodeVo) JsonParserDyn.parseJson2Vo(soResult, PostalCodeVo.class, "selectedPostalCode"));
                            setDefaultPostal(SelectPostalAct.this, (PostalCodeVo) JsonParserDyn.parseJson2Vo(soResult, PostalCodeVo.class, "defaultPostalCode"));
                            if (getDefaultPostal(SelectPostalAct.this) != null) {
                                ll_button.setVisibility(View.VISIBLE);
                            }
                            initHeader(SelectPostalAct.this);
                        }
                        ArrayList<PostalCodeVo> postalList = JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<PostalCodeVo>>() {}.getType(), "postalCodeList");
                        setTotalCount(SelectPostalAct.this, JsonParserDyn.parseJsonByNodeNameAsInt(soResult, "count"));
                        applyPostalList(SelectPostalAct.this, postalList);
                    }   //失败的展示
                    else {
                        load.showError(R.string.加载失败, true, false,
                                "255");
                        // 接口传递，用于重试
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                // 重新请求接口
                                load.show(R.string.数据加载中, true, true,
                                        "255");
                                SelectPostalAct.reloadList(SelectPostalAct.this);
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These static helpers only forward to one instance method or read or write one field. Each
     * setter returns the value it stored.
     */
    public static void reloadList(SelectPostalAct act) {
        act.reload();
    }

    public static void applyPostalList(SelectPostalAct act, ArrayList<PostalCodeVo> list) {
        act.showPostalList(list);
    }

    public static void chooseFromDialog(SelectPostalAct act, PostalCodeVo vo) {
        act.choosePostal(vo);
    }

    public static void initHeader(SelectPostalAct act) {
        act.addHeader();
    }

    public static Context getActivityContext(SelectPostalAct act) {
        return act.mContext;
    }

    public static int setTotalCount(SelectPostalAct act, int count) {
        act.totalCount = count;
        return count;
    }

    public static String setKeyword(SelectPostalAct act, String keyword) {
        act.keyword = keyword;
        return keyword;
    }

    public static PostalRuleDialog getRuleDialog(SelectPostalAct act) {
        return act.ruleDialog;
    }

    public static PostalRuleDialog setRuleDialog(SelectPostalAct act, PostalRuleDialog dialog) {
        act.ruleDialog = dialog;
        return dialog;
    }

    public static ArrayList<PostalCodeVo> getPostalList(SelectPostalAct act) {
        return act.postalList;
    }

    public static boolean isFirstLoad(SelectPostalAct act) {
        return act.firstLoad;
    }

    public static boolean setFirstLoad(SelectPostalAct act, boolean firstLoad) {
        act.firstLoad = firstLoad;
        return firstLoad;
    }

    public static PostalCodeVo setSelectedPostal(SelectPostalAct act, PostalCodeVo vo) {
        act.selectedPostal = vo;
        return vo;
    }

    public static PostalCodeVo getDefaultPostal(SelectPostalAct act) {
        return act.defaultPostal;
    }

    public static PostalCodeVo setDefaultPostal(SelectPostalAct act, PostalCodeVo vo) {
        act.defaultPostal = vo;
        return vo;
    }
}
