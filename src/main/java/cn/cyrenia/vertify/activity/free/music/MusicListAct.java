package cn.cyrenia.vertify.activity.free.music;

/**
 * 全局音乐播放状态，播放条读写
 */
public class MusicListAct {

    /** 0 未播放，1 暂停，2 播放中，3 已停止 */
    public static int musicPlayStatus;
    /** 当前歌曲总长度（毫秒） */
    public static int musicDuration;
}
