/*
 * Shows a full-screen popup that lets the user pick an order status filter. The constructor
 * inflates the layout, wires the seven status buttons and the root layout to one click handler,
 * and sets up the window. onClick maps the clicked view's id to one of the STATUS_ codes and
 * passes that code and the button's visible label to the listener set through setSelectListener.
 * It then dismisses the popup in every case. Nothing is reported until a listener is set, and the
 * codes are also used by the shipment confirmation screen, which sends STATUS_SEND.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.welrotra.ckj20000888.R;

/**
 * 选择订单状态
 */
public class ViewOrderType extends PopupWindow implements View.OnClickListener
{
    public LinearLayout rootLayout;
    
    public Button allButton;
    public Button cancelButton;
    public Button notSureButton;
    public Button sureButton;
    public Button sendButton;
    public Button finishButton;
    public Button notPayButton;
    
    /**
     * Receives selections; it stays null until setSelectListener is called, and while it is null a
     * click only closes the popup.
     */
    public OnViewOrderSelectListener listener;
    
    /**
     * Status codes are handed to the listener as strings: the all button maps to -2, the cancel
     * button to -1, and the rest count up from 0.
     */
    public static String STATUS_ALL = "-2";
    public static String STATUS_CANCEL = "-1";
    public static String STATUS_NOTSURE = "0";
    public static String STATUS_SURE = "1";
    public static String STATUS_SEND = "2";
    public static String STATUS_FINISH = "3";
    public static String STATUS_NOTPAY = "4";
    
    public ViewOrderType(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the width and height set on the popup below decide its
        // size.
        View contentView = inflater.inflate(R.layout.view_ordertype, null);
        
        this.rootLayout = (LinearLayout)contentView.findViewById(R.id.view_ordertype_ll_root);
        // The root layout fills the window, so a tap on the area around the buttons lands here and
        // closes the popup.
        this.rootLayout.setOnClickListener(this);
        
        this.allButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_all);
        this.cancelButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_cancel);
        this.notSureButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_notsure);
        this.sureButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_sure);
        this.sendButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_send);
        this.finishButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_finish);
        this.notPayButton = (Button)contentView.findViewById(R.id.view_ordertype_btn_notpay);
        
        this.allButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.notSureButton.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.finishButton.setOnClickListener(this);
        this.notPayButton.setOnClickListener(this);
        
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(null);
        this.setContentView(contentView);
        // Both dimensions match the parent, so the popup covers the screen and taps outside the
        // buttons reach the root layout.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }
    
    @Override
    public void onClick(View v)
    {
        // Each button reports its own code together with its current text, so a relabelled button
        // reports the new label; an id not listed falls through to the dismiss below.
        switch (v.getId())
        {
            case R.id.view_ordertype_ll_root:
                this.dismiss();
                break;
            case R.id.view_ordertype_btn_all:
                notifySelection(ViewOrderType.STATUS_ALL, allButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_cancel:
                notifySelection(ViewOrderType.STATUS_CANCEL, cancelButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_notsure:
                notifySelection(ViewOrderType.STATUS_NOTSURE, notSureButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_sure:
                notifySelection(ViewOrderType.STATUS_SURE, sureButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_send:
                notifySelection(ViewOrderType.STATUS_SEND, sendButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_finish:
                notifySelection(ViewOrderType.STATUS_FINISH, finishButton.getText().toString());
                break;
            case R.id.view_ordertype_btn_notpay:
                notifySelection(ViewOrderType.STATUS_NOTPAY, notPayButton.getText().toString());
                break;            
        }
        
        // Runs after every case, so choosing a status also closes the popup; for the root layout
        // this is a second dismiss call.
        this.dismiss();
    }
    
    /**
     * 通知选择结果
     */
    public final void notifySelection(String code, String name)
    {
        // The type is reported before the name, so by the time onSelectName runs the listener
        // already has the code.
        if (this.listener != null)
        {
            this.listener.onSelectType(code);
            this.listener.onSelectName(name);
        }
    }
    
    /**
     * 设置选择监听
     */
    public void setSelectListener(OnViewOrderSelectListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 选择监听接口
     */
    public interface OnViewOrderSelectListener
    {
        /**
         * 返回选择的类型
         */
        void onSelectType(String type);
        
        /**
         * 返回选择的名称
         */
        void onSelectName(String name);
    }
}
