/*
 * Base for the app's activities. It keeps itself as mContext and offers helpers its subclasses
 * share: toasts, checks of server result strings, a loading dialog, a login check that opens the
 * login page, map-to-JSON and a confirm dialog. Screen metrics are copied into static fields of
 * YYGYContants only when initBaseDesplaySize is called. Subclasses must supply
 * setTopMenuViewColor.
 */
package cn.cyrenia.vertify.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台页面基类
 */
public abstract class AppBaseAct extends FragmentActivity {

    /**
     * Set in onCreate and null before it.
     */
    public Context mContext;
    public Dialog loadDialog;
    public int pageSize = 10;// 每页数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** 记录屏幕宽高，供按屏幕宽度排版的页面使用 */
    public void initBaseDesplaySize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // These are static and shared app-wide; the last activity to call this overwrites them.
        YYGYContants.screenWidth = metrics.widthPixels;
        YYGYContants.screenHeight = metrics.heightPixels;
        // Display density, the factor from dp to pixels.
        YYGYContants.scaleUnite = metrics.density;
    }

    /** 设置顶部菜单颜色 */
    public abstract void setTopMenuViewColor();

    /**
     * time is a Toast duration such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void initToast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    public void initToast(int msgID, int time) {
        Toast.makeText(this, msgID, time).show();
    }

    /**
     * 根据返回结果判断接口是否调用成功，成功提示 retMsg，失败提示服务器信息或 msgID
     */
    public boolean checkResult(String result, String msgID, String retMsg) {
        return YYGYContants.checkResult(result, msgID, retMsg);
    }

    /**
     * 接口是否调用成功；失败时提示服务器信息，没有时提示 errorMsg，成功时不提示
     */
    public boolean checkResult(String result, String errorMsg) {
        // On success nothing is shown. On failure the "retMsg" node is read from the result JSON;
        // if it is empty, errorMsg is shown instead.
        if (YYGYContants.checkResult(result)) {
            return true;
        }
        String retMsg = JsonParserDyn.parseJsonByNodeName(result, "retMsg");
        initToast(StringUtil.isNull(retMsg) ? errorMsg : retMsg);
        return false;
    }

    public Dialog createLoadingDialog(int msgID) {
        return PublicUtil.createLoadingDialog(this, msgID);
    }

    public void initToast(String msg) {
        initToast(msg, Toast.LENGTH_SHORT);
    }

    /** 当前平台会员 */
    public ClientPersionInfo getInfo() {
        // Builds a new info object on every call; nothing is cached here.
        return new ClientPersionInfo(this);
    }

    /**
     * 会员是否已登录；未登录时打开登录页
     */
    public boolean isLogin() {
        // A null user id counts as logged out. The login page class comes from YYGYContants, and a
        // false result tells the caller to stop its action.
        if (getInfo().getUserId() == null) {
            startActivity(new Intent(this, YYGYContants.getLoginClass()));
            return false;
        }
        return true;
    }

    /** 同 isLogin：会员是否已登录，未登录时打开登录页 */
    public boolean getIsLoginInfo() {
        return isLogin();
    }

    public String map2Json(Map map) {
        return PublicUtil.map2Json(map);
    }

    /** 确认对话框：标题、内容，确定时回调 sureListener，取消只关闭 */
    public void createMsgDialog(String title, String msg, DialogInterface.OnClickListener sureListener) {
        // Button texts come from string resources, and the negative button has no listener.
        new DialogWithNewSysColor3.Builder(this, 2).setTitle(title).setMessage(msg)
                .setPositiveButton(YYGYContants.getResourceTxt(R.string.确定), sureListener)
                .setNegativeButton(YYGYContants.getResourceTxt(R.string.取消), null)
                .create().show();
    }

    /** 同 checkResult(result, errorMsg)：失败时提示服务器的 retMsg，没有时提示 errorMsg */
    public boolean checkResultShowRet(String result, String errorMsg) {
        return checkResult(result, errorMsg);
    }
}
