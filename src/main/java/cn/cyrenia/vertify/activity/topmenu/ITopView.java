/*
 * The top bar a page hosts: the page calls init, forwards its activity results and lifecycle
 * calls, and passes in the click and load-end listeners.
 */
package cn.cyrenia.vertify.activity.topmenu;

import android.content.Intent;

import cn.cyrenia.vertify.activity.ILoadDataEndListener;

/**
 * 页面（FreeAct）的顶部导航条：页面把自己的生命周期和返回结果转给它
 */
public interface ITopView {

    void init();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();

    void setITopMenuViewClickListener(ITopMenuViewClickListener listener);

    void setLoadendListener(ILoadDataEndListener loadendListener);
}
