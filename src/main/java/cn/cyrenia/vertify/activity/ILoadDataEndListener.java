/*
 * Reports whether a page control's data load succeeded, passing the control's flag.
 */
package cn.cyrenia.vertify.activity;

/**
 * 页面控件加载数据结束的回调
 */
public interface ILoadDataEndListener {

    void onLoadSuccess(int flag);

    void onLoadFail(int flag);
}
