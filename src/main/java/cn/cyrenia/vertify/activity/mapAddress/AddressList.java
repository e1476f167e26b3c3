/*
 * Shows the signed-in member's saved delivery addresses and lets the user pick, add, edit or
 * delete them. Each request goes through WebServicePool with the shared ListHandler, and the
 * request code becomes msg.what: code 1 loads the list and code 2 deletes an address. A successful
 * load refills addressList in place and builds a new adapter over it. Tapping a row returns that
 * address to the caller with result code 4. Every screen started from here triggers a reload when
 * it returns.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址列表
 */
public class AddressList extends AppBaseAct implements View.OnClickListener
{
    public Button backButton; // 返回按钮
    public Button addButton; // 添加地址
    public TextView managerText;

    public PullDownListView listView;
    public LoadDataProgress loadProgress; // 加载提示信息
    public Dialog loadDialog; // 加载数据提示
    public AddressAdapter adapter;

    /**
     * The same list object is cleared and refilled on every load, so the adapter and the click
     * listeners always read current data through this reference.
     */
    public ArrayList<MyAddressListInfroVo> addressList = new ArrayList<MyAddressListInfroVo>(); //地址列表

    /**
     * Mirrors the edit flag set on every item; the manage text toggles both together.
     */
    public boolean editMode = false;// 管理模式的标志
    /**
     * Null until the first successful load; the value "1" makes a postal code required before an
     * address can be picked.
     */
    public String openPostalcode; // 是否开启邮编

    public RelativeLayout topMenuLayout;

    /**
     * Needs topMenuLayout and backButton, so onCreate calls it only after initWidget has assigned
     * them.
     */
    @Override
    public void setTopMenuViewColor()
    {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    /**
     * Handles both web service replies on the main thread, telling them apart by msg.what, which
     * carries the request code.
     */
    public class ListHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            data = msg.getData();
            // Both request types put their raw response text under the "soresult" key.
            String val = data.getString("soresult");
            switch (msg.what)
            {
                case 1:
                {
                    // Both refresh indicators are closed whether the load failed or succeeded, so
                    // a pull-to-refresh never stays spinning.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();

                    // Treats the no-data marker, a network error and any result that fails the
                    // shared check as one failure case.
                    if (WebServiceRequest.NO_DATA.equals(val) || WebServiceRequest.WEB_ERROR.equals(val) || !YYGYContants.checkResult(val))
                    {
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        // The error view's reload callback repeats the same list request with code
                        // 1.
                        loadProgress.setInterfaceRef(new IReloadDataProgress()
                        {
                            @Override
                            public void reloadData()
                            {
                                loadProgress.show(R.string.数据加载, true, true, "255");
                                requestAddressList(1);
                            }
                        });
                    }
                    else
                    {
                        loadProgress.hidden();
                        // 解析地址列表
                        ArrayList<MyAddressListInfroVo> tempList = JsonParserDyn.parseItem2Vo(val, new TypeToken<ArrayList<MyAddressListInfroVo>>()
                        {
                        }.getType(), "addressList");
                        // Read from the same response as the list, so the postal code rule always
                        // matches the list just shown.
                        openPostalcode = JsonParserDyn.parseJsonByNodeName(val, "openPostalcode");
                        displayAddresses(tempList);
                    }
                    break;
                }
                case 2:
                    // The loading dialog is dismissed first because the delete click showed it,
                    // and this happens whether or not the delete succeeded.
                    loadDialog.dismiss();
                    // checkResult gets the failure and success texts for the user; only on success
                    // is the list fetched again so the deleted row disappears.
                    if (checkResult(val, YYGYContants.getResourceTxt(R.string.删除失败), YYGYContants.getResourceTxt(R.string.删除成功)))
                    {
                        requestAddressList(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public ListHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_myaddress);

        HQCHApplication.addActivity(this);

        initWidget();

        setTopMenuViewColor();

    }

    /**
     * 控件初始化
     */
    public final void initWidget()
    {
        backButton = (Button)findViewById(R.id.liveservice_address_list_btn_back);
        managerText = (TextView)findViewById(R.id.liveservice_address_list_tv_manager);
        listView = (PullDownListView)findViewById(R.id.liveservice_myaddress_listview);
        loadProgress = (LoadDataProgress)findViewById(R.id.liveservice_myaddress_loaddata);
        addButton = (Button)findViewById(R.id.liveservice_myaddress_addlocation);
        topMenuLayout = (RelativeLayout) findViewById(R.id.liveservice_address_list_rel_topmenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, addButton);


        // Created before any request, because every WebServicePool is given this handler to
        // deliver its reply.
        handler = new ListHandler();

        bindListListeners();
        loadDialog = createLoadingDialog(R.string.数据加载);
        // Started before the click listeners below are attached; taps only act once data has
        // arrived.
        requestAddressList(1);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        managerText.setOnClickListener(this);
    }

    /**
     * Sends the request code as given; the adapter's delete callback passes 2 so the reply reaches
     * the delete branch of ListHandler.
     */
    public final void requestDeleteAddress(int requestCode,String addressId)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("addressId",addressId);

        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://service.example", YYGYContants.TAKE_AWAY, "deleteTakeawayAddress");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 请求接口并更新的列表
     */
    public final void requestAddressList(int requestCode)
    {
        // Each caller passes 1, the code ListHandler treats as a list reply.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());

        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://service.example", YYGYContants.TAKE_AWAY, "getTakeawayAddressList");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 绑定listvie事件
     */
    @SuppressLint("SimpleDateFormat")
    public final void bindListListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Row positions here are one ahead of addressList indices, so every lookup uses
                // position - 1; for example, tapping position 1 reads addressList.get(0).
                if("1".equals(openPostalcode))
                {
                    // When postal codes are required and this address has none, the user is sent
                    // to complete it instead of selecting the address.
                    if(StringUtil.isNull(addressList.get(position - 1).getPostalcode()))
                    {
                        // 补充邮编
                        showPostalcodeDialog(position - 1);
                        return;
                    }
                }


                // Passes selected fields separately and also the whole address object, plus the
                // postal code flag, so the caller can read either form.
                Intent intent = new Intent();
                intent.putExtra("baiduAddress", addressList.get(position - 1).getAddressName());
                intent.putExtra("contactPerson", addressList.get(position - 1).getContactPerson());
                intent.putExtra("contactPhone", addressList.get(position - 1).getContactPhone());
                intent.putExtra("location", addressList.get(position - 1).getLocation());
                intent.putExtra("address", (Serializable) addressList.get(position - 1));
                intent.putExtra("openPostalcode", openPostalcode);
                intent.putExtra("postalcode",addressList.get(position - 1).getPostalcode());
                setResult(4, intent);
                finish();
            }
        });
        // Pull-to-refresh reruns the full list request; the reply closes the header and footer in
        // ListHandler.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                requestAddressList(1);
            }
        }, true);

        listView.onFootNodata(0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads no matter which request code or result came back, so adds, edits and postal code
        // fixes all show up on return.
        requestAddressList(1);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.liveservice_address_list_btn_back:
                finish();
                break;
            case R.id.liveservice_myaddress_addlocation:
                // Starts AddressAddorEdit without an address object, unlike the edit paths, which
                // pass one under "addressVo".
                Intent intent = new Intent(AddressList.this, AddressAddorEdit.class);
                intent.putExtra("openPostalcode", openPostalcode);
                startActivityForResult(intent, 6);
                break;
            case R.id.liveservice_address_list_tv_manager:
                // Flips the mode and sets the same flag on every item. The adapter may still be
                // null if no load has succeeded yet.
                if (editMode)
                { // 退出编辑模式
                    editMode = false;
                    for (int i = 0; i < addressList.size(); i++)
                    {
                        addressList.get(i).setEdit(false);
                    }
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                { // 进入编辑模式
                    editMode = true;
                    for (int i = 0; i < addressList.size(); i++)
                    {
                        addressList.get(i).setEdit(true);
                    }
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示地址信息到listview
     */
    public final void displayAddresses(ArrayList<MyAddressListInfroVo> items)
    {
        // Resets manage mode on each load, so the next tap on the manage text always enters edit
        // mode.
        editMode = false;
        addressList.clear();
        addressList.addAll(items);

        // A new adapter is built on every load. adapter stays null until the first successful
        // reply, so the manage toggle checks it before calling notifyDataSetChanged.
        adapter = new AddressAdapter(this, addressList,addressList.size());
        // The adapter is given the list size at construction, which is one more reason a fresh
        // adapter is built after every load.
        listView.setAdapter(adapter);
        adapter.setListener(new AddressAdapter.LiveServiceAddressListener()
        {

            @Override
            public void setLiveServiceDelClick(int position)
            {
                // The dialog stays visible until the delete reply (msg.what 2) dismisses it in
                // ListHandler.
                loadDialog.show();
                requestDeleteAddress(2,addressList.get(position).getAddressId());
            }

            @Override
            public void setLiveServiceEditClick(int position)
            {
                // Uses request code 6, the same as adding; onActivityResult does not tell them
                // apart.
                Intent intent = new Intent(AddressList.this, AddressAddorEdit.class);
                intent.putExtra("addressVo", (Serializable) addressList.get(position));
                intent.putExtra("openPostalcode", openPostalcode);
                startActivityForResult(intent, 6);
            }

        });
    }

    /**
     * 弹出补充邮编dialog
     */
    public final void showPostalcodeDialog(final int position)
    {
        // position is an addressList index, already shifted by the caller in the item click
        // listener.
        DialogWithNewSysColor3.Builder builder = new DialogWithNewSysColor3.Builder(mContext,2);
        builder.setMessage(YYGYContants.getResourceTxt(R.string.补充邮编));
        builder.setTitle(YYGYContants.getResourceTxt(R.string.该地址需要补充邮编));
        builder.setPositiveButton(YYGYContants.getResourceTxt(R.string.确定), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 跳转到编辑页面
                Intent intent = new Intent(AddressList.this, AddressAddorEdit.class);
                intent.putExtra("addressVo", (Serializable) addressList.get(position));
                intent.putExtra("openPostalcode", openPostalcode);
                // Request code 1 here is only a startActivityForResult code; onActivityResult
                // reloads the list regardless of it.
                startActivityForResult(intent, 1);
            }
        });

        // Cancel only closes the dialog, so the address is neither selected nor edited.
        builder.setNegativeButton(YYGYContants.getResourceTxt(R.string.取消), new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.create().show();
    }

}
