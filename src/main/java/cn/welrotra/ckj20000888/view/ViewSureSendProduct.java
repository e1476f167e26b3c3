/*
 * Confirms an order's shipment by sending a tracking number and a chosen carrier to the order
 * service. onCreate reads the order, member and group ids from the launching intent, then builds
 * the input views and the title bar. The user picks a carrier in ViewTransport, whose result fills
 * logId and the select button's label, then types the tracking number. The user submits with the
 * confirm button or the Enter key, and validateAndSubmit checks both inputs before postShipment
 * sends the request. On a successful response the activity sets result code 1 and closes.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

public class ViewSureSendProduct extends BaseActivity implements View.OnClickListener
{
    public Button sureButton;
    public EditText orderNumberEdit;
    public Button selectButton;
    /**
     * Counts Enter key events from the tracking-number field; it is reset to 0 each time it
     * reaches 2 and triggers a submit.
     */
    public int keyPressCount = 0;
    public String orderId;
    /**
     * Carrier id returned by ViewTransport; it is null until a carrier is chosen and is posted as
     * logId.
     */
    public String logId;
    public String memberId;
    public String groupId;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.orderId = super.getIntent().getStringExtra("id");
        this.getIntent().getStringExtra("appid");
        this.memberId = super.getIntent().getStringExtra("memberid");
        this.groupId = super.getIntent().getStringExtra("groupid");
        
        setContentView(R.layout.view_suresendproduct);
        initViews();
        initTitleBar();
    }
    
    public final void initTitleBar()
    {
        Button btnLeft = (Button)findViewById(R.id.btn_left);
        TextView titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(YYGYContants.getResourceTxt(R.string.确认发货));
        ButtonColorFilter.setButtonFocusChanged(btnLeft);
        btnLeft.setOnClickListener(this);
        Button btnRight = (Button)findViewById(R.id.btn_right);
        // This screen has no right-side action, so the right title button is hidden.
        btnRight.setVisibility(View.GONE);
    }
    
    public final void initViews()
    {
        this.sureButton = (Button)this.findViewById(R.id.view_suresendproduct_btn_sure);
        this.orderNumberEdit = (EditText)this.findViewById(R.id.view_suresendproduct_et_ordernumber);
        this.selectButton = (Button)this.findViewById(R.id.view_suresendproduct_btn_select);
        
        ButtonColorFilter.setButtonFocusChanged(this.sureButton);
        this.selectButton.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        
        this.orderNumberEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // onKey receives both the down and the up event of a key, so one Enter press
                // normally counts twice and submits once. Returning true consumes Enter so the
                // field does not handle it.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    keyPressCount++;
                    if (keyPressCount == 2)
                    {
                        keyPressCount = 0;
                        validateAndSubmit();
                    }
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.view_suresendproduct_btn_sure:
                this.validateAndSubmit();
                break;
            case R.id.view_suresendproduct_btn_select:
                // Request code 1 is the only one started here; onActivityResult reads the chosen
                // carrier from the result.
                Intent intent = new Intent(context, ViewTransport.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
    
    /**
     * 验证并且提交
     */
    public final void validateAndSubmit()
    {
        String orderNumber = this.orderNumberEdit.getText().toString();
        String transportName = this.selectButton.getText().toString();
        
        // The tracking number is checked first, so with both inputs empty only the tracking-number
        // prompt appears.
        if (!TextUtils.isEmpty(orderNumber))
        {
            if (!TextUtils.isEmpty(transportName))
            {
                this.postShipment(orderNumber);
            }
            else
            {
                this.initToast(YYGYContants.getResourceTxt(R.string.请选择物流), 0);
            }
        }
        else
        {
            this.initToast(YYGYContants.getResourceTxt(R.string.请输入快递单号), 0);
        }
    }
    
    /**
     * 提交发货
     * 
     * @param logNumber 快递单号
     */
    public final void postShipment(String logNumber)
    {
        // These keys form the JSON payload for handleOrder; status is fixed to STATUS_SEND, the
        // code "2".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", this.memberId);
        map.put("status", ViewOrderType.STATUS_SEND);
        map.put("groupId", this.groupId);
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("id", this.orderId);
        map.put("logId", this.logId);
        map.put("logNum", logNumber);
        
        // Both callbacks dismiss the loading dialog; they run only after doRequest below, by which
        // time the dialog has been created and shown.
        WebServicePool pool = new WebServicePool(new NetWorkRequest.OnSuccessListener()
        {
            @Override
            public void onResponse(String response)
            {
                loadDialog.dismiss();
                if (checkResult(response))
                {
                    initToast(YYGYContants.getResourceTxt(R.string.确认成功), 0);
                    // Result code 1 tells the launching screen the shipment was confirmed; on
                    // failure the activity stays open so the user can submit again.
                    setResult(1);
                    finish();
                }
                else
                {
                    initToast(YYGYContants.getResourceTxt(R.string.确认失败), 0);
                }
            }
        }, new NetWorkRequest.OnErrorListener()
        {
            @Override
            public void onErrorResponse(String error)
            {
                loadDialog.dismiss();
                initToast(YYGYContants.getResourceTxt(R.string.确认失败), 0);
            }
        }, "json", PublicUtil.map2Json(map), "http://ws.cms.example", YYGYContants.UPDATA_BUSINESS,
                "handleOrder");
        
        // The dialog is created once and reused, so a retry after a failure shows the same dialog.
        if (this.loadDialog == null)
        {
            this.loadDialog = this.createLoadingDialog(YYGYContants.getResourceTxt(R.string.数据提交中));
        }
        this.loadDialog.show();
        pool.doRequest(pool);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only result code 1 with data updates the carrier; leaving ViewTransport any other way
        // keeps the previous label and logId.
        if (resultCode == 1)
        {
            if (intent != null)
            {
                this.selectButton.setText(intent.getStringExtra("name"));
                this.logId = intent.getStringExtra("id");
            }
        }
        
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
