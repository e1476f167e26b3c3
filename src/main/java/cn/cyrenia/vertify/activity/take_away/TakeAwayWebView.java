/*
 * Opens the page whose address arrives in the intent's url extra.
 */
package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.base.PushWebView;

/**
 * 外卖的网页（如自取协议）：打开 url
 */
public class TakeAwayWebView extends PushWebView {

    @Override
    public String getPageUrl() {
        return getIntent().getStringExtra("url");
    }
}
