/*
 * Runs the "more" screen: it shows the stored user name and avatar, a notification switch, the app
 * version and the cache size, and offers about, update check, cache clearing and logout. Cache
 * work runs on background threads that report back through handler, and handler updates the views
 * on the thread that created it. checkUpdate runs silently once at startup and with toasts when
 * the refresh button is pressed. onCreate must call initTitleBar, initViews and then initUserView
 * in that order, because initUserView uses the views that initViews looks up.
 */
package cn.welrotra.ckj20000888.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.mcd.db.AppsHistoryManager;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.model.VersionCopyRightResult;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.base.PushWebView;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

/**
 * 更多页
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private Button msgButton;//通知功能开关
    private View logoutButton;//注销
    private View clearCacheButton;//清除缓存
    private View aboutButton;//关于
    private View refreshVersionButton;//检测更新
    private TextView versionView;//版本号
    private ImageView newVersionIcon;//新版本图标
    private RemoteImageView avatarImage;
    private TextView nameView;
    private VersionCopyRightResult versionResult;
    private DialogTwoBtn dialog;
    private TextView cacheSizeView;
    /**
     * Written by both cache threads; each thread formats its own value before posting it.
     */
    private double cacheSize = 0;

    private Info info = new Info(context);

    /**
     * Measures the external destination directory and posts the formatted size as message 1, so
     * the text is set by handler and not on this thread.
     */
    class CacheSizeThread extends Thread {
        @Override
        public void run() {
            cacheSize = PublicUtil.calculateFileSize(PublicUtil.getExternalDestination());
            Message msg = handler.obtainMessage(1, PublicUtil.formatSizeStr(cacheSize));
            handler.sendMessage(msg);
            super.run();
        }
    }
    
    /**
     * Deletes the files and posts message 0 for the done toast. It then resets every app's last
     * time and reports a size of 0 as message 1 without measuring the directory again.
     */
    class ClearCacheThread extends Thread {
        @Override
        public void run() {
            PublicUtil.deleteFiles(PublicUtil.getExternalDestination());
            
            handler.sendEmptyMessage(0);
            
            AppsHistoryManager ahm = new AppsHistoryManager(MoreActivity.this);
            ahm.resetAllLastTime(); //应用缓存也要清除
            cacheSize = 0;
            
            Message msg = handler.obtainMessage(1, PublicUtil.formatSizeStr(cacheSize));
            handler.sendMessage(msg);
            super.run();
         }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the activity. Message 0 means the cache was cleared, and message 1 carries the
     * size text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initToast(YYGYContants.getResourceTxt(R.string.缓存清除完成), 1);
                    // dialog may be null, so it is dismissed only when set.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 1: //计算缓存的大小，通过子线程设置cacheSizeView的文本							
                    cacheSizeView.setText(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 检测版本更新
     *
     * @param showToast 是否提示已经是最新版本了
     */
    private void checkUpdate(final boolean showToast) {

        WebServicePool webService = new WebServicePool(
                new NetWorkRequest.OnSuccessListener() {

                    @Override
                    public void onResponse(String jsonStr) {
                        // A null parse result or any retFlag other than 1 counts as a failed
                        // check.
                        versionResult = JSONUtil.parserJson(jsonStr, VersionCopyRightResult.class);
                        if (versionResult != null && 1 == versionResult.getRetFlag()) {
                            // For example, a local VERSION_CODE of "5" and a server verCode of 6
                            // gives 5 < 6, so the icon shows. An equal code gives the "latest"
                            // toast, but only when showToast is set. This code only ever makes the
                            // icon visible and never hides it.
                            if (Integer.parseInt(YYGYContants.VERSION_CODE) < versionResult.getVerCode()) {
                                newVersionIcon.setVisibility(View.VISIBLE);
                            } else {
                                if (showToast)
                                    initToast(R.string.已是最新版本, 0);
                            }
                        } else {
                            if (showToast)
                                initToast(R.string.检查更新失败, 0);
                        }

                    }
                }, new NetWorkRequest.OnErrorListener() {
            @Override
            public void onErrorResponse(String errorMsg) {
                if (showToast)
                    initToast(R.string.检查更新失败, 0);
            }
        }, "json", "{\"deviceType\":\"1\"}", "http://ws.cms.appserver.example",
        		YYGYContants.UPDATA_SUBURL, "version");

        // The "checking" toast is shown before the request starts, and only for a check the user
        // asked for.
        if (showToast)
            initToast(YYGYContants.getResourceTxt(R.string.检测更新), 0);

        webService.doRequest(webService);

    }

    /**
     * Fills the header from the stored user data and starts a silent update check.
     */
    private void initUserView() {
        nameView.setText(info.getRealName());
        avatarImage.setImageUrl(info.getUserPic());

        checkUpdate(false);

        if (info.getMsg()) {
            msgButton.setBackgroundResource(R.drawable.view_btn_on);
        } else {
            msgButton.setBackgroundResource(R.drawable.view_btn_off);
        }
        // Each click reads the stored flag, not a cached copy, so the button image and the saved
        // setting stay in step.
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.getMsg()) {
                    msgButton.setBackgroundResource(R.drawable.view_btn_off);
                    info.updateMsg(false);
                } else {
                    msgButton.setBackgroundResource(R.drawable.view_btn_on);
                    info.updateMsg(true);
                }
            }
        });
    }

    private void initTitleBar() {
        Button btnLeft = (Button) findViewById(R.id.btn_left);
        ButtonColorFilter.setButtonFocusChanged(btnLeft);
        btnLeft.setOnClickListener(this);
        Button btnRight = (Button) findViewById(R.id.btn_right);

        // This screen has no right-hand title action, so that button is hidden.
        btnRight.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.tv_title);

        tv.setText(YYGYContants.getResourceTxt(R.string.更多));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        msgButton = (Button) findViewById(R.id.btn_msg);
        versionView = (TextView) findViewById(R.id.tv_vserion);
        // Shows the installed version name of this package, which is separate from the
        // VERSION_CODE used in checkUpdate.
        versionView.setText(PublicUtil.getVersionName(this, getPackageName()));
        aboutButton = findViewById(R.id.aboutButton);
        refreshVersionButton = findViewById(R.id.refreshVersionButton);

        avatarImage = (RemoteImageView) findViewById(R.id.moreIconRemoteImageView);
        nameView = (TextView) findViewById(R.id.moreNameView);

        logoutButton = findViewById(R.id.logoutButton);
        clearCacheButton = findViewById(R.id.clearCacheButton);
        newVersionIcon = (ImageView) findViewById(R.id.iv_newVserion);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);

        aboutButton.setOnClickListener(this);
        refreshVersionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_more_layout);
        initTitleBar();
        initViews();
        initUserView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any dialog still open and drops the reference, so it does not outlive the
        // activity.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Shows a placeholder first, then starts a new measuring thread on every resume, so the
        // size is refreshed after returning from other screens.
        cacheSizeView.setText(R.string.获取缓存中);
        new CacheSizeThread().start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshVersionButton:// 检测更新
                checkUpdate(true);
                break;
            case R.id.aboutButton:// 关于
                Intent intent = new Intent(this, PushWebView.class);
                // PushWebView receives the about URL under "urlStr" and a fixed id of "-1".
                intent.putExtra("urlStr", YYGYContants.ABOUT_YYGY);
                intent.putExtra("id", "-1");
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.clearCacheButton:
                // The "clearing" toast comes before the thread starts, and each click starts its
                // own ClearCacheThread.
                initToast(YYGYContants.getResourceTxt(R.string.缓存清除中), 1);
                new ClearCacheThread().start();
                break;
            case R.id.logoutButton:// 注销
                // Asks for confirmation first. Yes dismisses the dialog, clears the login through
                // a new Info and closes this screen, while No (null listener) just closes the
                // dialog.
                new DialogTwoBtn.Builder(this)
                        .setTitle(YYGYContants.getResourceTxt(R.string.温馨提示))
                        .setMessage(YYGYContants.getResourceTxt(R.string.是否退出当前账号))
                        .setPositiveButton(R.string.是, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Info info = new Info(MoreActivity.this.context);
                                info.LoginOff();
                                finish();
                            }
                        }).setNegativeButton(R.string.否, null)
                        .show();
                break;
            default:
                break;
        }
    }


}
