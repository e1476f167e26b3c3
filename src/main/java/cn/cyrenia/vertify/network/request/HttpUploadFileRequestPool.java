/*
 * Builds a multipart/form-data body in memory, then posts it and returns the reply text or
 * WEB_ERROR. Text fields come first, then files, then the closing boundary.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 上传表单字段和文件，结果文本放在 "soresult"。
 * 文件的 key 为 "本地路径##上传名"，上传名作为表单项名称，文件名作为 filename。
 */
public class HttpUploadFileRequestPool extends NetWorkRequest {

    public String url;
    public Map<String, String> params;
    public Map<String, File> files;

    public HttpUploadFileRequestPool(int what, String url, Handler handler, Map<String, String> params, Map<String, File> files) {
        this.what = what;
        this.url = url;
        this.handler = handler;
        this.params = params;
        this.files = files;
    }

    public void doRequest(HttpUploadFileRequestPool pool) {
        EXECUTOR.execute(pool);
    }

    @Override
    public String request() {
        // A random boundary makes a clash with field or file content unlikely.
        String boundary = "----" + UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // params and files must both be non-null; pass empty maps when there is nothing to
            // send.
            for (Map.Entry<String, String> param : params.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Only the text after the last ## names the form item, and filename comes from the
                // File itself: key x##photo with File a.jpg gives name photo, filename a.jpg. A
                // key without ## is used whole.
                String[] key = file.getKey().split("##");
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key[key.length - 1]
                        + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                body.write(WebServiceRequest.readAll(new FileInputStream(file.getValue())));
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns before any network call is made.
            return WebServiceRequest.WEB_ERROR;
        }
        byte[] reply = WebServiceRequest.post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return reply == null ? WebServiceRequest.WEB_ERROR : new String(reply, StandardCharsets.UTF_8);
    }

    public static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
