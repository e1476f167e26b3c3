/*
 * Shows the member's takeaway addresses and returns the one they pick to the calling screen.
 * onCreate reads groupIds and calls requestAddressList(1), and WebServicePool posts the response
 * to ResponseHandler. The handler parses openPostalcode and addressList, and displayAddressList
 * orders in-range addresses before out-of-range ones in combinedList. The click listeners read
 * combinedList and openPostalcode. Every launch of AddressAddorEdit uses request code 1, so
 * onActivityResult reloads the list when any of those screens closes.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListProduct extends AppBaseAct implements View.OnClickListener
{
    public RelativeLayout topMenuBg;
    public Button backButton;//返回按钮
    public TextView addButton;//添加按钮
    public LinearLayout emptyView;
    public LoadDataProgress loadProgress;
    /**
     * Sent as the shopId request parameter in requestAddressList.
     */
    public String shopId;
    /**
     * Read from the "groupIds" intent extra in onCreate before the first request, so that request
     * already carries it.
     */
    public String groupIds;

    public PullDownListView listView;//listview
    public TakeawayAddressListAdapter adapter;
    /**
     * Created in onCreate, so the web service results are delivered on the main thread where the
     * views can be touched.
     */
    public ResponseHandler handler;

    public final static String INVOICELIST = "getTakeawayAddressList";
    /**
     * Replaced as a whole on each successful response; the handler swaps a null parse result for
     * an empty list, so later code can call size() and iterate.
     */
    public ArrayList<MyAddressListInfroVo> addressList = new ArrayList<>();
    public ArrayList<MyAddressListInfroVo> inRangeList = new ArrayList<>();      // 范围内地址
    public ArrayList<MyAddressListInfroVo> outOfRangeList = new ArrayList<>();   // 范围外地址
    /**
     * Backing data for the adapter; edit and item click positions are resolved against this list,
     * not against addressList.
     */
    public ArrayList<MyAddressListInfroVo> combinedList = new ArrayList<>();     // 合并列表
    /**
     * Number of leading entries in combinedList that are in range, handed to the adapter with the
     * list.
     */
    public int inRangeCount = 0;                                                  // 范围内地址数量
    /**
     * "1" turns on the postal code checks in the item click handler; parsed from each response and
     * forwarded to the edit screen.
     */
    public String openPostalcode;                                                 // 是否开启邮编功能

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_address_list_layout);
        // The handler must exist before requestAddressList passes it to the web service pool.
        handler = new ResponseHandler();
        initWidget();
        groupIds = getIntent().getStringExtra("groupIds");
        requestAddressList(1);
        loadProgress.show(R.string.数据加载,true, true,"255");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from the add/edit screen in any way,
        // including back, triggers a reload.
        if (requestCode == 1)
        {//添加或编辑地址返回后刷新列表
            refreshAddressList();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.takeaway_address_btn_back:
                finish();
                break;

            case R.id.takeaway_address_tv_add:
                Intent it2 = new Intent(AddressListProduct.this, AddressAddorEdit.class);
                // Before the first response arrives, openPostalcode is still null and is passed as
                // null.
                it2.putExtra("openPostalcode", openPostalcode);
                startActivityForResult(it2, 1);
                break;

        }
    }

    public final void initWidget()
    {

        topMenuBg = (RelativeLayout) findViewById(R.id.takeaway_address_topmenubg);
        backButton = (Button) findViewById(R.id.takeaway_address_btn_back);
        addButton = (TextView) findViewById(R.id.takeaway_address_tv_add);
        listView = (PullDownListView) findViewById(R.id.takeaway_address_listview);
        emptyView = (LinearLayout) findViewById(R.id.takeaway_address_ll_empty);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        // loadDialog is a field inherited from AppBaseAct.
        loadDialog = createLoadingDialog(R.string.数据加载);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Must run after the findViewById calls, because it colours topMenuBg and backButton.
        setTopMenuViewColor();
    }

    public final void updateEmptyState()
    {
        // An empty result shows a toast and reveals the empty view.
        if (addressList.size() == 0)
        {
            HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无收货地址), 0);
            emptyView.setVisibility(View.VISIBLE);
        }
        if (addressList != null && addressList.size() > 0)
        {
            // Passes the total reported by the first item's getCount and the number of items
            // loaded, for example 12 and 5 when the server reports 12 but sends 5.
            listView.onFootNodata(addressList.get(0).getCount(), addressList.size());
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            // With no items the footer is given 0 and 0.
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * Only messages with what == 1 are handled, matching the value every caller passes to
     * requestAddressList; any other value is ignored.
     */
    public class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            msg.getData();
            // The raw response text is carried in the message bundle under "soresult".
            String json = msg.getData().getString("soresult");
            switch (msg.what) {
                case 1: {


                    // The footer refresh is ended before the branch, so it stops on both success
                    // and error.
                    listView.onFootRefreshComplete();

                    // The error page is shown for any failed load, including a refresh, so the
                    // error text is never parsed as address data.
                    if (WebServiceRequest.NO_DATA.equals(json) || WebServiceRequest.WEB_ERROR.equals(json)) {
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        // The retry callback repeats the same load with what == 1.
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.数据加载, true, true, "255");
                                requestAddressList(1);
                            }
                        });
                    } else {
                        loadProgress.hidden();

                        // Read from a top-level node of the response, separately from the address
                        // array.
                        openPostalcode = JsonParserDyn.parseJsonByNodeName(json, "openPostalcode");

                        // A TypeToken is needed so the parser keeps the generic element type,
                        // which is otherwise erased at runtime.
                        Type type = new TypeToken<ArrayList<MyAddressListInfroVo>>() {
                        }.getType();
                        addressList = JsonParserDyn.parseItem2Vo(json, type, "addressList");
                        if (addressList == null) {
                            addressList = new ArrayList<>();
                        }
                        //适配数据完成后搞定listview
                        displayAddressList(addressList);
                        //看一下列表是否有空内容的提醒界面
                        updateEmptyState();

                    }

                }
                break;
            }
        }
    }

    /**
     * The value of what comes back to ResponseHandler as msg.what.
     */
    public final void requestAddressList(int what)
    {
        Map<String, String> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        // Location is sent as "longitude,latitude" from the application's current coordinates.
        map.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
        map.put("shopId", shopId);
        map.put("groupIds", groupIds);

        // Parameters are serialized with map2Json, and the call is sent to the TAKE_AWAY service
        // with the getTakeawayAddressList method name.
        WebServicePool servicepool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, INVOICELIST);
        servicepool.doRequest(servicepool);

    }

    @Override
    public void setTopMenuViewColor()
    {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        FunctionPublic.setTextColorFromRootView(topMenuBg);

        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    public final void refreshAddressList()
    {
        // Shows the same loading progress as onCreate's first load before requesting again.
        loadProgress.show(R.string.数据加载, true, true, "255");
        requestAddressList(1);
    }

    /**
     * 分离范围内和范围外地址并填充列表
     */
    public final void displayAddressList(ArrayList<MyAddressListInfroVo> list)
    {

        // All three lists are cleared first, so repeated refreshes do not pile up entries from
        // earlier responses.
        outOfRangeList.clear();
        inRangeList.clear();
        combinedList.clear();

        for (MyAddressListInfroVo vo : list)
        {
            // Only "1" counts as out of range, and any other value is treated as in range; a null
            // getIsOutRange throws a NullPointerException here.
            if (vo.getIsOutRange().equals("1"))
            {
                outOfRangeList.add(vo);
            }
            else
            {
                inRangeList.add(vo);
            }
        }

        // 合并：范围内在前，范围外在后
        combinedList.addAll(inRangeList);
        combinedList.addAll(outOfRangeList);
        inRangeCount = inRangeList.size();

        // The adapter is built once; later refreshes hand it the same combinedList object with the
        // new count.
        if (null == adapter)
        {
            adapter = new TakeawayAddressListAdapter(AddressListProduct.this, combinedList, inRangeCount);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.Updata(combinedList, inRangeCount);
        }

        // The listener is set again on every display; the position it receives is used directly as
        // a combinedList index.
        adapter.setTakeawayAddressOperationClick(new TakeawayAddressListAdapter.onTakeAwayAddressOperationClick()
        {
            @Override
            public void onEditClick(int position)
            {
                Intent it = new Intent(AddressListProduct.this, AddressAddorEdit.class);
                it.putExtra(openPostalcode, openPostalcode);
                it.putExtra("addressVo", (Serializable) combinedList.get(position));
                it.putExtra("openPostalcode", openPostalcode);
                startActivityForResult(it, 1);

            }
        });
        // List view positions here are one higher than combinedList indices, so every lookup
        // subtracts 1; position 1 maps to index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3)
            {
                // When postal codes are enabled, an address without one is sent to the postal code
                // dialog before its availability is looked at.
                if ("1".equals(openPostalcode) && StringUtil.isNull(combinedList.get(pos - 1).getPostalcode()))
                {
                    showPostalcodeDialog(pos - 1);
                    return;
                }

                //不可用的地址需进一步判断原因
                if(combinedList.get(pos-1).getIsUnavailable() == 1) {
                    MyAddressListInfroVo currentAddress = combinedList.get(pos - 1);

                    if ("1".equals(openPostalcode) && StringUtil.isNull(currentAddress.getPostalcode()))
                    {
                        showPostalcodeDialog(pos - 1);
                        return;
                    }
                    if (currentAddress.getIsUnavailable() == 0) {
                        Intent it = new Intent();
                        it.putExtra("address", currentAddress);
                        it.putExtra("baiduAddress", currentAddress.getAddressName());
                        it.putExtra("contactPerson", currentAddress.getContactPerson());
                        it.putExtra("contactPhone", currentAddress.getContactPhone());
                        it.putExtra("location", currentAddress.getLocation());
                        it.putExtra("openPostalcode", openPostalcode);
                        it.putExtra("postalcode", currentAddress.getPostalcode());
                        setResult(4, it);
                        finish();
                    } else {
                        // Being out of range takes priority and shows the range dialog; any other
                        // cause shows the server's reason text.
                        if ("1".equals(currentAddress.getIsOutRange()))
                        {
                            showOutOfRangeDialog();
                        }
                        else
                        {
                            showUnavailableDialog(currentAddress.getUnavailableReason());
                        }
                    }
                } else {
                    // An available address is returned to the caller with result code 4, as the
                    // whole object plus its separate fields, and the screen closes.
                    Intent it = new Intent();
                    it.putExtra("address", (Serializable) combinedList.get(pos - 1));
                    it.putExtra("baiduAddress", combinedList.get(pos - 1).getAddressName());
                    it.putExtra("contactPerson", combinedList.get(pos - 1).getContactPerson());
                    it.putExtra("contactPhone", combinedList.get(pos - 1).getContactPhone());
                    it.putExtra("location", combinedList.get(pos - 1).getLocation());
                    it.putExtra("openPostalcode", openPostalcode);
                    it.putExtra("postalcode", combinedList.get(pos - 1).getPostalcode());
                    setResult(4, it);
                    finish();
                }
            }
        });
    }

    /**
     * pos is already a combinedList index, since the caller subtracts 1. Confirming opens the
     * editor for that address with request code 1, so saving it triggers a reload. Cancel has an
     * empty handler.
     */
    public final void showPostalcodeDialog(int pos)
    {
        DialogWithNewSysColor3.Builder dialog = new DialogWithNewSysColor3.Builder(mContext, 2);
        dialog.setMessage(YYGYContants.getResourceTxt(R.string.补充邮编)).setTitle(YYGYContants.getResourceTxt(R.string.该地址需要补充邮编)).setPositiveButton(YYGYContants.getResourceTxt(R.string.确定), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent it2 = new Intent(AddressListProduct.this, AddressAddorEdit.class);
                it2.putExtra("openPostalcode", openPostalcode);
                it2.putExtra("addressVo", (Serializable) combinedList.get(pos));
                startActivityForResult(it2, 1);

            }
        }).setNegativeButton(YYGYContants.getResourceTxt(R.string.取消), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).create().show();
    }

    /**
     * 显示超出配送范围弹窗
     */
    public final void showOutOfRangeDialog()
    {
        // Both buttons carry the same label and empty handlers, so either one only closes the
        // dialog without any further action.
        DialogWithNewSysColor3.Builder builder = new DialogWithNewSysColor3.Builder(mContext, 1);
        DialogWithNewSysColor3 alertDialog = builder.setMessage(YYGYContants.getResourceTxt(R.string.配送范围发生变化无))
                .setTitle(YYGYContants.getResourceTxt(R.string.超出配送范围))
                .setPositiveButton(YYGYContants.getResourceTxt(R.string.知道了),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                .setNegativeButton(YYGYContants.getResourceTxt(R.string.知道了),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).create();
        // Message colour and size are applied to the created dialog before show.
        alertDialog.setMessageColor(getResources().getColor(R.color.gray666));
        alertDialog.setMessageSize(14);
        alertDialog.show();
    }

    /**
     * The reason comes from the item's getUnavailableReason and is shown as the message under a
     * fixed title.
     */
    public final void showUnavailableDialog(String reason)
    {
        DialogWithNewSysColor3.Builder builder = new DialogWithNewSysColor3.Builder(mContext, 1);
        DialogWithNewSysColor3 alertDialog = builder.setTitle(YYGYContants.getResourceTxt(R.string.温馨提示二))
                .setMessage(reason)
                .setPositiveButton(YYGYContants.getResourceTxt(R.string.知道了),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                .setNegativeButton(YYGYContants.getResourceTxt(R.string.知道了),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).create();
        // The same styling as the out-of-range dialog, applied after create and before show.
        alertDialog.setMessageColor(getResources().getColor(R.color.gray666));
        alertDialog.setMessageSize(14);
        alertDialog.show();
    }

}
