/*
 * Closes the given activity on its UI thread once five minutes pass without a call to onActivity,
 * so the scan screen does not leave the camera running. The constructor starts the first
 * countdown. Each onActivity cancels the pending task and schedules a fresh one on a single daemon
 * thread. After shutdown cancels the task and stops the scheduler, onActivity schedules nothing.
 * pendingFinish is the only shared state, and it changes only under the instance lock.
 */
package com.google.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 5 分钟没有扫描就关闭扫描页面，以免相机一直开着
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_SECONDS = 5L * 60L;

    private final Activity activity;
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "InactivityTimer");
                    // The thread is a daemon, so a countdown that is still pending never keeps the
                    // process alive by itself.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private ScheduledFuture<?> pendingFinish;

    /**
     * 创建后立即开始计时
     */
    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Field initializers run before this body, so the scheduler already exists when the first
        // countdown is scheduled.
        onActivity();
    }

    /**
     * 重新计时，每次扫描时调用
     */
    public synchronized void onActivity() {
        cancel();
        // A shut-down executor rejects new tasks, so this check keeps onActivity harmless after
        // shutdown.
        if (!scheduler.isShutdown()) {
            pendingFinish = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // 在主线程关闭页面
                    activity.runOnUiThread(finishTask);
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void shutdown() {
        cancel();
        scheduler.shutdown();
    }

    private void cancel() {
        if (pendingFinish != null) {
            // cancel(true) also interrupts the task if it is already running. Clearing the field
            // lets the next cancel skip it.
            pendingFinish.cancel(true);
            pendingFinish = null;
        }
    }
}
