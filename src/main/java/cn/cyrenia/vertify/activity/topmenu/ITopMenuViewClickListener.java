package cn.cyrenia.vertify.activity.topmenu;

/**
 * 顶部导航条按钮点击的监听
 */
public interface ITopMenuViewClickListener {
}
