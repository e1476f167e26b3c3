/*
 * Posts body as UTF-8 JSON to url on the shared pool and returns the reply text, or WEB_ERROR on
 * failure, through NetWorkRequest's Handler path.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

/**
 * 普通 http post 请求，结果文本放在 "soresult"
 */
public class HttpPostRequestPool extends NetWorkRequest {

    public String url;
    public String body;

    public HttpPostRequestPool(int what, String url, Handler handler, String body) {
        this.what = what;
        this.url = url;
        this.handler = handler;
        this.body = body;
    }

    public void doRequest(HttpPostRequestPool pool) {
        EXECUTOR.execute(pool);
    }

    @Override
    public String request() {
        try {
            // A null body is sent as an empty request body.
            byte[] reply = WebServiceRequest.post(url, "application/json; charset=utf-8",
                    body == null ? null : body.getBytes("UTF-8"));
            return reply == null ? WebServiceRequest.WEB_ERROR : new String(reply, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return WebServiceRequest.WEB_ERROR;
        }
    }
}
