/*
 * Shows a bottom-anchored, full-width dialog that collects a contact phone and submits a lesson
 * shop order for one group. onCreate must run before any submit: it binds the views, loads the
 * user info and builds the loading dialog that both submit and the result handler use. Tapping
 * confirm runs submit, which checks that the contact text is not blank, shows the loading dialog
 * and sends appId, memberId, groupId and contactPhone as JSON to the submitLessonShopOrder web
 * method. The reply arrives at ResultHandler as message 1. The handler hides the loading dialog
 * and closes this dialog only when checkResult returns true.
 */
package cn.cyrenia.vertify.activity.lesson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

public class LessonShopReceiveDialog extends Dialog implements View.OnClickListener{

    @Bind(R.id.lesson_shop_receive_text_contact)
    public TextView tv_contact;
    @Bind(R.id.lesson_shop_receive_text_confirm)
    public TextView tv_confirm;

    public Dialog loadDialog;
    /**
     * Created in the constructor, so it runs on the looper of the thread that builds the dialog.
     * It is passed into each request so the reply can come back here.
     */
    public ResultHandler handler;
    public Context context;
    public ClientPersionInfo userInfo;
    /**
     * Sent unchanged as the order's groupId field.
     */
    public String groupId;

    public LessonShopReceiveDialog(Context context, int theme, String groupId){
        super(context, theme);
        this.context = context;
        handler = new ResultHandler();
        this.groupId = groupId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lesson_shop_receive_dialog);
        ButterKnife.bind(this);
        // userInfo and loadDialog are set only here, so submit depends on onCreate having already
        // run.
        userInfo = new ClientPersionInfo(HQCHApplication.getInstance());
        loadDialog = PublicUtil.createLoadingDialog(YYGYContants.getResourceTxt(R.string.数据提交中), context);

        Window win = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度充满父窗口
        this.getWindow().setAttributes(lp); //设置dialog的宽充满父窗口
        win.setGravity(Gravity.BOTTOM);//将窗口设置位置为底部窗口
        // The confirm button takes the app's header colour as its background and a text colour
        // from FunctionPublic, and its corners are rounded to 20 dp.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_confirm);
        FunctionPublic.setTextColor(tv_confirm, FunctionPublic.getColorType());
        ImgUtil.clipViewCornerByDp(tv_confirm, 20);
        tv_confirm.setOnClickListener(this);
    }

    public final void submit(){
        // The text is trimmed before the check and again for the request, so surrounding spaces
        // reach neither StringUtil.isNull nor the server.
        if(StringUtil.isNull(tv_contact.getText().toString().trim())){
            Toast.makeText(context, YYGYContants.getResourceTxt(R.string.请输入您的联系方式), Toast.LENGTH_SHORT).show();
        }else {
            loadDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("appId", HQCHApplication.CLIENT_FLAG);
            map.put("memberId", userInfo.getUserId());
            map.put("groupId", groupId);
            map.put("contactPhone", tv_contact.getText().toString().trim());
            // The first argument, 1, is the message code that ResultHandler matches; the reply is
            // read back from the soresult bundle entry.
            WebServicePool pool = new WebServicePool(1, handler, "json", PublicUtil.map2Json(map), "http://ws.service.example",
                    YYGYContants.LESSON_WS, "submitLessonShopOrder");
            pool.doRequest(pool);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm view is registered with this listener, so one case covers every click.
        switch (view.getId()){
            case R.id.lesson_shop_receive_text_confirm:
                submit();
                break;
        }
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Read before the switch, so a message with no soresult entry yields null here.
            String result = bundle.getString("soresult");

            switch (msg.what) {
                // The loading dialog is hidden whatever the outcome. When checkResult is false,
                // this dialog stays open with the entered contact still in place.
                case 1:
                    loadDialog.dismiss();
                    if (YYGYContants.checkResult(result, R.string.预约提交失败请重试, R.string.预约提交成功)) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
