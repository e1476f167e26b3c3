package cn.cyrenia.vertify.activity.free.music;

import cn.cyrenia.vertify.activity.AppBaseAct;

/**
 * 音乐播放页面基类
 */
public abstract class MusicBasePlayAct extends AppBaseAct {

    /** 播放页以模糊的封面作背景，标题栏不另设颜色 */
    @Override
    public void setTopMenuViewColor() {
    }
}
