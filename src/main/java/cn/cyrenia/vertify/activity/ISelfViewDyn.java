/*
 * Contract for controls hosted by FreeAct: setup and data loading, cache and method queries,
 * refresh, the host's lifecycle and activity results forwarded in, and a load-end listener.
 */
package cn.cyrenia.vertify.activity;

import android.content.Intent;

/**
 * 页面（FreeAct）中的自定义控件：页面把自己的生命周期和返回结果转给它
 */
public interface ISelfViewDyn {

    void init();

    void initData();

    boolean isCache();

    boolean isOnMethod();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onRefresh();

    void onDestroy();

    void setLoadendListener(ILoadDataEndListener listener);
}
