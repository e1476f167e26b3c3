/*
 * Callback that the failure overlay's reload button calls to start loading again.
 */
package cn.cyrenia.mcd.widget;

/**
 * 加载失败后点击重新加载
 */
public interface IReloadDataProgress {
    void reloadData();
}
