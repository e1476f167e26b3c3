/*
 * Supplies PushWebView's URL and title from the PowerTipVo extra "powerTipVo", which the intent
 * must carry; each call reads it from the intent again.
 */
package cn.cyrenia.vertify.base;

import cn.cyrenia.mcd.vo.base.PowerTipVo;

/**
 * 阅读权限说明页：打开 powerTipVo 的地址，标题为它的标题
 */
public class PowerWebView extends PushWebView {

    public PowerTipVo getPowerTip() {
        return (PowerTipVo) getIntent().getSerializableExtra("powerTipVo");
    }

    @Override
    public String getPageUrl() {
        return getPowerTip().getTipUrl();
    }

    @Override
    public String getPageTitle() {
        return getPowerTip().getTipTitle();
    }
}
