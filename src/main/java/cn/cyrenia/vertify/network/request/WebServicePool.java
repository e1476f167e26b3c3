/*
 * Wraps one SOAP call through WebServiceRequest.call, with params as the text of the format
 * element, and runs it on the shared pool.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

/**
 * webservice 请求：结果交给 Handler（what=请求码）或监听器
 */
public class WebServicePool extends NetWorkRequest {

    public String format;
    public String params;
    public String nameSpace;
    public String url;
    public String methodName;

    /**
     * Handler constructor: the reply arrives as message what, without any filtering.
     */
    public WebServicePool(int what, Handler handler, String format, String params, String nameSpace, String url, String methodName) {
        this.what = what;
        this.handler = handler;
        init(format, params, nameSpace, url, methodName);
    }

    /**
     * Listener constructor: errors and replies go to the two listeners on the main thread, and
     * either listener may be null.
     */
    public WebServicePool(OnSuccessListener successListener, OnErrorListener errorListener, String format, String params, String nameSpace, String url, String methodName) {
        this.successListener = successListener;
        this.errorListener = errorListener;
        init(format, params, nameSpace, url, methodName);
    }

    public final void init(String format, String params, String nameSpace, String url, String methodName) {
        this.format = format;
        this.params = params;
        this.nameSpace = nameSpace;
        this.url = url;
        this.methodName = methodName;
    }

    /**
     * Executes the pool that is passed in, not necessarily this one; callers pass the instance
     * itself.
     */
    public void doRequest(WebServicePool pool) {
        EXECUTOR.execute(pool);
    }

    @Override
    public String request() {
        return WebServiceRequest.call(nameSpace, url, methodName, format, params);
    }
}
