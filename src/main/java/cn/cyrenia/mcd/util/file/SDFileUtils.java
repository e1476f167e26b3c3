/*
 * Fetches a URL over HTTP into a local directory and reads a local file back as UTF-8 text.
 * downloadToSd takes the file name from the URL path, creates the directory when it is absent,
 * writes the whole response body in one go and disconnects whether or not it succeeds. readFileSD
 * returns null on any I/O failure.
 */
package cn.cyrenia.mcd.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 文件下载与读取
 */
public class SDFileUtils {

    /**
     * 下载 url 到目录 dir，文件名取 url 的最后一段；返回保存的文件
     */
    public static File downloadToSd(String url, String dir) throws IOException {
        String path = new URL(url).getPath();
        // For a URL whose path is /a/b/pic.png the file becomes dir/pic.png; getPath leaves out
        // the query string.
        String name = path.substring(path.lastIndexOf('/') + 1);
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(NetWorkRequest.CONNECT_TIMEOUT);
        conn.setReadTimeout(NetWorkRequest.CONNECT_TIMEOUT);
        try {
            // Any final status other than 200 throws before the target file is opened, so an error
            // response leaves no file behind.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            File target = new File(folder, name);
            // An existing file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(WebServiceRequest.readAll(conn.getInputStream()));
            } finally {
                out.close();
            }
            return target;
        } finally {
            conn.disconnect();
        }
    }

    /** 读取文件内容，失败返回 null */
    public static String readFileSD(String path) {
        try {
            InputStream in = new FileInputStream(path);
            return new String(WebServiceRequest.readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
