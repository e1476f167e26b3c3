/*
 * Shows one lesson booking fetched from a web service and lets the user cancel it. onCreate binds
 * views, reads the order id from the launching Intent and sends request 1. ResponseHandler
 * receives both replies, told apart by msg.what, parses request 1 into orderDetail and fills the
 * views through setData. Cancelling goes through a confirmation dialog and request 2, whose
 * success sets orderCancelled and reloads the order so the status label and button row refresh.
 * orderCancelled is what makes leaving by the back button or the back key report RESULT_OK to the
 * caller.
 */
package cn.cyrenia.vertify.activity.lesson;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.lesson.LessonOrderDetailVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

public class LessonOrderDetailAct extends AppBaseAct implements View.OnClickListener
{
    /**
     * These fields are package-private because the binder assigns them directly; each id is looked
     * up in the lesson_order_detail layout set in onCreate.
     */
    @Bind(R.id.rel_topmenubg)
    RelativeLayout rel_topMenu;//整个头部容器
    @Bind(R.id.btn_back)
    Button btn_back;//返回按钮
    @Bind(R.id.wid_loaddata)
    LoadDataProgress load;
    @Bind(R.id.lesson_order_detail_text_number)
    TextView tv_number; // 标题 预约ID
    @Bind(R.id.lesson_order_detail_text_number2)
    TextView tv_number2; // 预约ID
    @Bind(R.id.lesson_order_detail_text_status)
    TextView tv_status; // 状态
    @Bind(R.id.lesson_order_detail_text_remark)
    TextView tv_remark; // 备注
    @Bind(R.id.lesson_order_detail_text_time)
    TextView tv_time; // 预约时间
    @Bind(R.id.lesson_order_detail_text_copy)
    TextView tv_copy; // 复制
    @Bind(R.id.lesson_order_detail_rl_product)
    RelativeLayout rl_product; // 产品
    @Bind(R.id.lesson_order_detail_image_productPic)
    RemoteImageView iv_productPic; // 产品图片
    @Bind(R.id.lesson_order_detail_text_productName)
    TextView tv_productName; // 产品名称
    @Bind(R.id.lesson_order_detail_text_productNum)
    TextView tv_productNum; // 产品数量
    @Bind(R.id.lesson_order_detail_text_productPrice)
    TextView tv_productPrice; // 产品价格
    @Bind(R.id.lesson_order_detail_text_learningObj)
    TextView tv_learningObj; // 学习对象
    @Bind(R.id.lesson_order_detail_text_reserveNotes)
    TextView tv_reserveNotes; // 预约事项
    @Bind(R.id.lesson_order_detail_text_lessonNum)
    TextView tv_lessonNum; // 预约课程数
    @Bind(R.id.lesson_order_detail_text_learningGoals)
    TextView tv_learningGoals; // 学习目标
    @Bind(R.id.lesson_contact_text_phone)
    TextView tv_contactPhone; // 联系人电话
    @Bind(R.id.lesson_contact_text_name)
    TextView tv_contactName; // 联系人姓名
    @Bind(R.id.lesson_contact_image_name)
    ImageView iv_contactName; // 联系人姓名图标
    @Bind(R.id.lesson_contact_ll_contact_student)
    LinearLayout ll_contactStudent; // 上课人信息
    @Bind(R.id.lesson_contact_text_student_name)
    TextView tv_studentName; // 上课人姓名
    @Bind(R.id.lesson_contact_text_student_age)
    TextView tv_studentAge; // 上课人年龄
    @Bind(R.id.lesson_contact_ll_student_woman)
    LinearLayout ll_studentWoman; // 女
    @Bind(R.id.lesson_contact_ll_student_man)
    LinearLayout ll_studentMan; // 男
    @Bind(R.id.lesson_order_detail_text_shopAddress)
    TextView tv_shopAddress; // 店铺地址
    @Bind(R.id.lesson_order_detail_ll_shopLocation)
    LinearLayout ll_shopLocation; // 店铺定位
    @Bind(R.id.lesson_order_detail_image_shopLocation)
    ImageView iv_shopLocation; // 图标
    @Bind(R.id.lesson_order_detail_ll_shopPhone)
    LinearLayout ll_shopPhone; // 店铺电话
    @Bind(R.id.lesson_order_detail_image_shopPhone)
    ImageView iv_shopPhone; // 电话图标
    @Bind(R.id.lesson_order_detail_ll_btn)
    LinearLayout ll_btn; // 底部按钮容器
    @Bind(R.id.lesson_order_detail_btn_cancel)
    Button btn_cancel; // 取消订单

    /**
     * Shared by both requests; the first WebServicePool argument, 1 for loading and 2 for
     * cancelling, is the case ResponseHandler switches on.
     */
    private ResponseHandler responseHandler;
    /**
     * Taken from the launching Intent's orderId extra; if the caller omitted it, it is null and is
     * sent as is in both requests.
     */
    private String orderId;// 订单id
    /**
     * Null until the first successful load; setData, updateStatusView and most click cases read
     * it.
     */
    private LessonOrderDetailVo orderDetail;
    /**
     * Set only after a successful cancel and never reset, so a later reload does not clear it.
     */
    boolean orderCancelled; // 标记取消订单操作是否完成

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_order_detail);
        // Must come after setContentView and before any view field is touched, since the fields
        // stay null until bind runs.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");

        // Created here on the main thread, so the no-argument Handler attaches to the main looper
        // and replies update views on the UI thread.
        responseHandler = new ResponseHandler();

        setTopMenuViewColor();// 设置头部颜色
        // The loading widget stays up until the first reply hides it or turns it into an error
        // view.
        load.show(R.string.数据加载中);
        // Modal dialog shown only while a cancel request is in flight.
        loadDialog = createLoadingDialog(R.string.数据提交中);
        initWidget();
        // Sent last, after listeners and colours are in place.
        loadOrderDetail();
    }


    private void initWidget()
    {
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_shopLocation);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_shopPhone);
        btn_back.setOnClickListener(this);
        rl_product.setOnClickListener(this);
        ll_shopLocation.setOnClickListener(this);
        ll_shopPhone.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void loadOrderDetail()
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("appId", HQCHApplication.CLIENT_FLAG);
        parameters.put("memberId", getInfo().getUserId()); // 从客户端获取
        parameters.put("orderId", orderId);
        // Posts the three parameters as JSON to getLessonMyOrderDetail; the reply arrives later in
        // ResponseHandler case 1.
        WebServicePool pool = new WebServicePool(1, responseHandler, "json", map2Json(parameters),
                "http://ws.lesson.example", YYGYContants.LESSON_WS, "getLessonMyOrderDetail");
        pool.doRequest(pool);
    }

    private void cancelOrder()
    {
        // Shown before sending and dismissed first thing in case 2, whatever the outcome.
        loadDialog.show();

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("appId", HQCHApplication.CLIENT_FLAG);
        parameters.put("memberId", getInfo().getUserId()); // 从客户端获取
        parameters.put("orderId", orderId);
        // Same parameters as the load, but code 2 routes the reply to the cancel branch.
        WebServicePool pool = new WebServicePool(2, responseHandler, "json", map2Json(parameters),
                "http://ws.lesson.example", YYGYContants.LESSON_WS, "cancelLessonOrder");
        pool.doRequest(pool);
    }

    private void setData()
    {
        // Guards against a reply that parsed to no object.
        if (orderDetail == null)
            return;

        tv_number.setText(YYGYContants.getResourceTxt(R.string.预约ID) + orderDetail.getNumber()); // 标题 预约
        tv_number2.setText(orderDetail.getNumber()); // 预约ID
        tv_time.setText(orderDetail.getCreateTime()); // 预约时间

        updateStatusView();

        // Only the empty case changes visibility; a non-empty remark relies on the layout's
        // default visibility.
        if (StringUtil.isNull(orderDetail.getRemark()))
        {
            tv_remark.setVisibility(View.GONE);
        }
        else
        {
            tv_remark.setText(YYGYContants.getResourceTxt(R.string.备注特定时段联系) + ":" + orderDetail.getRemark()); // 备注
        }
        // Every product field reads the first entry of the product list, so the reply must carry
        // at least one product; an empty list throws here.
        FunctionPublic.setImageUrl(mContext, iv_productPic, orderDetail.getProductList().get(0).getPic(), false, 10);//产品缩略图
        tv_productName.setText(orderDetail.getProductList().get(0).getName()); // 产品名称
        // The count gets a trailing " X ", so a count of 2 shows "2 X ".
        tv_productNum.setText(orderDetail.getProductList().get(0).getNum() + " X "); // 产品数量
        tv_productPrice.setText(YYGYContants.moneyFlag + orderDetail.getProductList().get(0).getPrice()); // 产品价格
        tv_learningObj.setText(orderDetail.getLearningObj()); // 学习对象
        tv_reserveNotes.setText(orderDetail.getReserveNotes()); // 预约事项
        tv_lessonNum.setText(orderDetail.getLessonNum()); // 预约课程数
        tv_learningGoals.setText(orderDetail.getLearningGoals()); // 学习目标
        tv_contactPhone.setText(orderDetail.getContactPhone());
        tv_contactName.setText(orderDetail.getContactName());
		// The contact name icon is hidden together with the text when the name is empty.
		if (StringUtil.isNull(orderDetail.getContactName()))
		{
			tv_contactName.setVisibility(View.GONE);
			iv_contactName.setVisibility(View.GONE);
		}
        if (StringUtil.isNull(orderDetail.getStudentName()))
        {
            ll_contactStudent.setVisibility(View.GONE);
        }
        else
        {
            tv_studentName.setText(orderDetail.getStudentName());
            // An age of 0 or below hides the age text, though its text is still set just below.
            tv_studentAge.setVisibility(orderDetail.getStudentAge() > 0 ? View.VISIBLE : View.GONE);
            tv_studentAge.setText(orderDetail.getStudentAge() + YYGYContants.getResourceTxt(R.string.岁));
            // Sex code 2 shows the woman row and 1 the man row; any other value hides both.
            ll_studentWoman.setVisibility(orderDetail.getStudentSex() == 2 ? View.VISIBLE : View.GONE);
            ll_studentMan.setVisibility(orderDetail.getStudentSex() == 1 ? View.VISIBLE : View.GONE);
        }
        tv_shopAddress.setText(orderDetail.getShopAddress());
        // Status 0 is the only state that shows the button row, so cancelling is offered only
        // then; after a cancel, the reload hides it if the new status is no longer 0.
        if (orderDetail.getStatus() == 0)
        {
            ll_btn.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_btn.setVisibility(View.GONE);
        }
    }

    private void updateStatusView()
    {
        tv_status.setText(orderDetail.getStatusStr());
        // Statuses -1, 0, 1, 3 and 20 each get their own background; any other value keeps the
        // view's current background, which on a reload is the previous status's.
        switch (orderDetail.getStatus()) // 按订单状态设置标签背景
        {
            case -1:
                tv_status.setBackgroundResource(R.drawable.shape_corner2_666666);
                break;
            case 0:
                tv_status.setBackgroundResource(R.drawable.shape_corner2_fc5832);
                break;
            case 1:
                tv_status.setBackgroundResource(R.drawable.shape_corner2_07c160);
                break;
            case 3:
                tv_status.setBackgroundResource(R.drawable.shape_corner2_fa9d3b);
                break;
            case 20:
                tv_status.setBackgroundResource(R.drawable.shape_corner2_1485ee);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                // RESULT_OK is returned only after a successful cancel; otherwise no result is
                // set.
                if(orderCancelled){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.lesson_order_detail_rl_product:// 产品
                Intent intent = new Intent(LessonOrderDetailAct.this, BuyProductDetail.class);
                // Opens the product detail page for the first product in the order.
                intent.putExtra("id", orderDetail.getProductList().get(0).getId());
                startActivity(intent);
                break;
            case R.id.lesson_order_detail_ll_shopLocation:// 店铺定位
                // An empty shop location makes the tap do nothing.
                if (StringUtil.isNull(orderDetail.getShopLocation()))
                    return;
                // Both position strings are split on the comma and the second part is passed
                // first, so for "a,b" the Location gets b, then a. A value without a comma or with
                // non-numeric parts throws here.
                Location my = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(
                        ",")[0]), YYGYContants.getResourceTxt(R.string.我的位置));
                Location shop = new Location(Double.parseDouble(orderDetail.getShopLocation().split(",")[1]),
                        Double.parseDouble(orderDetail.getShopLocation().split(",")[0]), orderDetail.getShopAddress());
                NativeDialog dialog = new NativeDialog(this, my, shop);
                dialog.show();
                break;
            case R.id.lesson_order_detail_ll_shopPhone:// 店铺电话
                if (StringUtil.isNull(orderDetail.getShopPhone()))
                    return;
                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + orderDetail.getShopPhone()));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.lesson_order_detail_text_copy: // 预约ID复制
                PublicUtil.copy2Clipboard(mContext, orderDetail.getNumber());
                break;
            case R.id.lesson_order_detail_btn_cancel:// 取消订单
                // The cancel request is only sent from the dialog's positive button; the negative
                // button has no listener and just closes the dialog.
                new DialogTwoBtn.Builder(this)//
                        .setTitle(R.string.温馨提示)//
                        .setMessage(YYGYContants.getResourceTxt(R.string.确定取消该订单))//
                        .setPositiveButton(R.string.确定, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                cancelOrder();
                            }
                        }).setNegativeButton(R.string.取消, null).create().show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Covers the hardware back key, which does not pass through onClick; the result is set
        // before the default back handling runs.
        if(keyCode==KeyEvent.KEYCODE_BACK&&orderCancelled){
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    class ResponseHandler extends Handler
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Both requests deliver their reply text under the key soresult in the message's
            // Bundle.
            String result = data.getString("soresult");
            switch (msg.what)
            {
                case 1: // 获取预约详情
                    // No data, a transport error or a failed result check turn the loading widget
                    // into an error view. Its callback shows loading again and repeats request 1,
                    // so the user can retry without leaving.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
							|| !YYGYContants.checkResult(result))
                    {
                        load.showError(R.string.加载失败, true, false, "255");
                        load.setInterfaceRef(() -> {
                            load.show(R.string.数据加载, true, true, "255");
                            loadOrderDetail();
                        });
                    }
                    else
                    {
                        load.hidden();
                        // finish() only schedules closing; the lines below still parse the reply
                        // and fill the views.
                        if (!checkResult(result, YYGYContants.getResourceTxt(R.string.数据获取失败), null))
                        {
                            finish();
                        }
                        // Replaces any earlier detail, so after a cancel the views are rebuilt
                        // from the fresh reply.
                        orderDetail = (LessonOrderDetailVo) JsonParserUtil.parseJson2Vo(result, LessonOrderDetailVo.class);
                        setData();
                    }
                    break;
                case 2: // 取消订单
                    // Dismissed before the result check so the dialog closes on success and
                    // failure alike.
                    loadDialog.dismiss();
                    // This checkResult overload takes the failure and success messages; a false
                    // return skips the flag and the reload.
                    if (!YYGYContants.checkResult(result, R.string.取消失败请重试, R.string.取消成功))
                    {
                        return;
                    }
                    // Set before reloading, so even if the reload fails, leaving still reports
                    // RESULT_OK.
                    orderCancelled=true;
                    load.show(R.string.数据加载中);
                    loadOrderDetail();
                    break;
            }
        }
    }


    @Override
    public void setTopMenuViewColor()
    {
		// Reads rel_topMenu and btn_back, so it only works after ButterKnife.bind has run in
		// onCreate.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setTextColorFromRootView(rel_topMenu);
		FunctionPublic.setButtonBg(mContext, btn_back, R.drawable.t_back_new, R.drawable.black_back);
    }
}
