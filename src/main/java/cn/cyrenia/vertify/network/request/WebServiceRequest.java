/*
 * Makes SOAP calls over HttpURLConnection. call wraps a method name and one escaped parameter
 * string in an envelope, sends it with post, and extracts the text of the first return element
 * from the reply. The other request classes also use post, readAll and escape. Failures become the
 * two marker strings instead of exceptions.
 */
package cn.cyrenia.vertify.network.request;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 调用：方法元素 methodName 在 nameSpace 中，子元素（format）装参数，返回元素 return 装结果
 */
public class WebServiceRequest {

    /** 与服务器通信失败（连接失败或非200） */
    public static final String WEB_ERROR = "-1";
    /** 服务器没有返回数据 */
    public static final String NO_DATA = "000";

    public static String call(String nameSpace, String url, String methodName, String format, String params) {
        // nameSpace and params are escaped, while methodName and format are inserted as they are;
        // for example, params a<b becomes a&lt;b inside the format element.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<n0:" + methodName + " xmlns:n0=\"" + escape(nameSpace) + "\">"
                + "<" + format + ">" + escape(params) + "</" + format + ">"
                + "</n0:" + methodName + "></soap:Body></soap:Envelope>";
        try {
            byte[] reply = post(url, "text/xml; charset=utf-8", envelope.getBytes("UTF-8"));
            if (reply == null) {
                return WEB_ERROR;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
            // Takes the first element, in document order, whose tag name is return.
            NodeList list = doc.getElementsByTagName("return");
            // A missing or empty return element gives NO_DATA, while a null reply or any parse
            // exception gives WEB_ERROR.
            if (list.getLength() == 0 || list.item(0).getTextContent().length() == 0) {
                return NO_DATA;
            }
            return list.item(0).getTextContent();
        } catch (Exception e) {
            e.printStackTrace();
            return WEB_ERROR;
        }
    }

    /**
     * POST 一个请求体，返回响应字节；连接失败或非200时返回 null
     */
    public static byte[] post(String url, String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 15000 ms.
            conn.setConnectTimeout(NetWorkRequest.CONNECT_TIMEOUT);
            conn.setReadTimeout(NetWorkRequest.CONNECT_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // An empty SOAPAction header is sent on every post, including the JSON and multipart
            // ones.
            conn.setRequestProperty("SOAPAction", "");
            OutputStream out = conn.getOutputStream();
            out.write(body == null ? new byte[0] : body);
            out.close();
            // Any status other than 200 gives null, which callers turn into WEB_ERROR.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including after exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream in 8192-byte chunks, then closes the stream.
     */
    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toByteArray();
    }

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first so the ampersands of the later entities are not escaped again: a"&b
        // becomes a&quot;&amp;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
