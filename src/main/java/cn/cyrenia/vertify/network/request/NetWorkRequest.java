/*
 * Base class for all requests: a subclass supplies request(), and run executes it on a worker of
 * the shared four-thread pool. The result text is then delivered either as a Handler message or to
 * the listeners on the main thread.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求基类：请求在后台线程执行，结果回到主线程
 */
public abstract class NetWorkRequest implements Runnable {

    /** 所有请求共用的线程池 */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static final int CONNECT_TIMEOUT = 15000;

    public int what;
    public Handler handler;
    public OnSuccessListener successListener;
    public OnErrorListener errorListener;

    /** 请求成功回调 */
    public interface OnSuccessListener {
        void onResponse(String result);
    }

    /** 请求失败回调 */
    public interface OnErrorListener {
        void onErrorResponse(String error);
    }

    /** 执行请求，返回结果文本或错误标记 */
    public abstract String request();

    @Override
    public void run() {
        final String result = request();
        // The Handler path passes the raw text, error markers included, so the receiver must check
        // it itself.
        if (handler != null) {
            // 结果放在 "soresult" 里，what 为请求码
            android.os.Message msg = handler.obtainMessage(what);
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("soresult", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Only the listener path sorts results: WEB_ERROR or NO_DATA go to
                    // errorListener and anything else goes to successListener. If the matching
                    // listener is missing, the result is dropped.
                    if (WebServiceRequest.WEB_ERROR.equals(result) || WebServiceRequest.NO_DATA.equals(result)) {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(result);
                        }
                    } else if (successListener != null) {
                        successListener.onResponse(result);
                    }
                }
            });
        }
    }
}
