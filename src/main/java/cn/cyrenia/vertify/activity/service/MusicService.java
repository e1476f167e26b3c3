/*
 * Plays music with one MediaPlayer driven by broadcasts. commandReceiver maps incoming
 * operateStatus codes to player calls, and status intents built by out() are broadcast back.
 * Playback starts from the "url" extra of each start command, or from playAt, which moves the
 * shared position in HQCHApplication's play list and plays that entry. Because prepareAsync is
 * used, prepared stays false until onPrepared, which starts playback and reports the duration. A
 * main-thread task reports progress every second while playing, and completion moves on to the
 * next track.
 */
package cn.cyrenia.vertify.activity.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.cyrenia.mcd.vo.free.MusicVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.IOException;

/**
 * 音乐播放服务：收到 PLAYER_TAG 广播的 operateStatus 命令后操作播放器，
 * 并在 PLAYER_TAG_SERVICE_OUT 广播上回报播放状态。
 * 命令：1 播放，2 暂停，3 继续，4 停止后重新播放，5 跳到 progress 毫秒，6 上一首，7 下一首。
 * 回报：1 已开始播放（maxDuration），2 已停止，3 播放进度（progress、maxDuration），4 已暂停，
 * 10010 播放结束，10011 已切换歌曲。
 */
public class MusicService extends Service {

    public static final String PLAYER_TAG = "cn.welrotra.ckj20000888.music.PLAYER";
    public static final String PLAYER_TAG_SERVICE_OUT = "cn.welrotra.ckj20000888.music.PLAYER_OUT";

    /** 进度回报的间隔 */
    public static final long PROGRESS_INTERVAL_MS = 1000L;

    /**
     * Static; created in onCreate and set to null in onDestroy.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Guards the commands that need a prepared player, since start, pause or seekTo on an
     * unprepared MediaPlayer are invalid.
     */
    public boolean prepared;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                Intent intent = out(3);
                intent.putExtra("progress", mediaPlayer.getCurrentPosition());
                intent.putExtra("maxDuration", mediaPlayer.getDuration());
                sendBroadcast(intent);
            }
            // The task reschedules itself even when not playing, so it keeps ticking until
            // onDestroy removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("operateStatus", 0)) {
                case 1:
                case 3:
                    // Play and resume share one path, and neither sends a report; the start report
                    // comes only from onPrepared.
                    if (prepared && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    break;
                case 2:
                    if (prepared && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        sendBroadcast(out(4));
                    }
                    break;
                case 4:
                    if (prepared) {
                        // Restarts the current track from the beginning.
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                    break;
                case 5:
                    if (prepared) {
                        // Seek target in milliseconds from the "progress" extra, defaulting to 0.
                        mediaPlayer.seekTo(intent.getIntExtra("progress", 0));
                    }
                    break;
                case 6:
                    // playAt ignores positions outside the list, so "previous" does nothing on the
                    // first track and "next" does nothing on the last.
                    playAt(HQCHApplication.publicPlayPositon - 1);
                    break;
                case 7:
                    playAt(HQCHApplication.publicPlayPositon + 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                Intent intent = out(1);
                intent.putExtra("maxDuration", mp.getDuration());
                sendBroadcast(intent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finish report goes out before the switch; on the last track playAt does
                // nothing, so playback simply ends there.
                sendBroadcast(out(YYGYContants.SERVICE_PLAY_STATUS_FINISH));
                // 播完自动播放列表中的下一首
                playAt(HQCHApplication.publicPlayPositon + 1);
            }
        });
        registerReceiver(commandReceiver, new IntentFilter(PLAYER_TAG));
        // The first progress report is due one second after creation.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        play(intent.getStringExtra("url"));
        // The system will not restart the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * 播放列表中第 position 首；超出列表时不动
     */
    public void playAt(int position) {
        if (position < 0 || position >= HQCHApplication.publicPlayMusistList.size()) {
            return;
        }
        // The shared position and current MusicVo are updated before the change broadcast, so
        // receivers see the new track.
        HQCHApplication.publicPlayPositon = position;
        MusicVo vo = HQCHApplication.publicPlayMusistList.get(position);
        HQCHApplication.publicPlayMusicVo = vo;
        play(vo.getMusicUrl());
        // Sent right after prepareAsync returns, so the new track is usually not yet prepared when
        // receivers see this.
        sendBroadcast(out(YYGYContants.SERVICE_PLAY_STATUS_CHANGEMUSIC));
    }

    public void play(String url) {
        // reset drops the previous source, and prepared=false blocks commands until onPrepared
        // runs for the new one.
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be set is reported as stopped (2).
            sendBroadcast(out(2));
        }
    }

    public Intent out(int status) {
        Intent intent = new Intent(PLAYER_TAG_SERVICE_OUT);
        // Outgoing reports use the same "operateStatus" key as incoming commands, but on the
        // PLAYER_TAG_SERVICE_OUT action.
        intent.putExtra("operateStatus", status);
        return intent;
    }

    @Override
    public void onDestroy() {
        // Ticks and commands are stopped before the player is released, so neither reaches the
        // released player.
        handler.removeCallbacks(progressTask);
        unregisterReceiver(commandReceiver);
        mediaPlayer.release();
        mediaPlayer = null;
        sendBroadcast(out(2));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
