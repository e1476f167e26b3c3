/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * StubServer: an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) answering the SOAP operations
 * of Services from the in-memory Store, the multipart lesson comment upload and the shop order
 * delete post, and serving the files, uploaded pictures, template pages, About page, logistics page
 * and payment gateway pages (Gateways) that the app loads by URL. Data dir: system property
 * stub.server.data, else stubs/server/data relative to the working directory.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String XML = "text/xml; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Store store;
    private final Services services;
    private final Gateways gateways;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StubServer(int port) throws IOException {
        File dataDir = new File(System.getProperty("stub.server.data", "stubs/server/data"));
        if (!new File(dataDir, "merchants.json").isFile()) {
            throw new IllegalStateException("stub server data not found in " + dataDir.getAbsolutePath()
                    + " (set -Dstub.server.data=...)");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(dataDir, baseUrl);
        services = new Services(store);
        gateways = new Gateways(store);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public String baseUrl() { return baseUrl; }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        final StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean get = "GET".equals(method) || "HEAD".equals(method);
            if (path.contains("getTemplateJson") || path.contains("getMobilePageJson")) {
                template(ex);
            } else if (get && path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (get && path.equals("/about.html")) {
                file(ex, "about.html");
            } else if (get && path.equals("/logistics")) {
                logistics(ex);
            } else if (get && path.startsWith("/upload/")) {
                uploaded(ex, path.substring("/upload/".length()));
            } else if ("POST".equals(method) && path.endsWith("/submitLessonCommentServlet")) {
                submitLessonComment(ex);
            } else if ("POST".equals(method) && path.endsWith("/apliay_deleteOrder.action")) {
                deleteShopOrder(ex);
            } else if (path.startsWith("/gateway/")) {
                gateway(ex, path.substring("/gateway/".length()), get);
            } else if ("POST".equals(method)) {
                soap(ex, path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(ex, 404, TEXT, "not found: " + path);
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, "stub server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String service) throws IOException {
        Soap.Request req;
        JsonObject params;
        try {
            req = Soap.parse(readBody(ex));
            JsonElement p = req.params.isEmpty() ? new JsonObject() : new JsonParser().parse(req.params);
            if (!p.isJsonObject()) throw new IllegalArgumentException("params are not a JSON object");
            params = p.getAsJsonObject();
        } catch (Exception e) {
            send(ex, 500, XML, Soap.fault("Client", "malformed request: " + e.getMessage()));
            return;
        }
        JsonObject reply = services.call(service, req.method, params);
        if (reply == null) {
            send(ex, 500, XML, Soap.fault("Client", "unknown operation " + service + ":" + req.method));
            return;
        }
        send(ex, 200, XML, Soap.reply(req.method, req.namespace, gson.toJson(reply)));
    }

    /** Serves data/files/rel; "{base}" in text files is replaced with the base url. */
    private void file(HttpExchange ex, String rel) throws IOException {
        File root = store.filesDir().getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, TEXT, "not found: " + rel);
            return;
        }
        String type = contentType(f.getName());
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (type.endsWith("charset=utf-8")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl)
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, bytes);
    }

    /** Template page list: plain JSON {"id","files"}, or the plain text 页面不存在 for an unknown id. */
    private void template(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String id = q.get("id");
        if (id == null && "POST".equals(ex.getRequestMethod())) {
            String body = new String(readBody(ex), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                try {
                    id = Services.str(new JsonParser().parse(body).getAsJsonObject(), "id");
                } catch (RuntimeException ignored) {
                    // not JSON after all: no id
                }
            } else {
                id = query(body).get("id");
            }
        }
        Store.Template t = id == null ? null : store.template(id);
        if (t == null) {
            send(ex, 200, TEXT, "页面不存在");
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", t.id);
        JsonArray files = new JsonArray();
        for (String f : t.files) files.add(f);
        r.add("files", files);
        send(ex, 200, JSON, gson.toJson(r));
    }

    private void logistics(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String logId = q.containsKey("logId") ? q.get("logId") : "";
        String logNum = q.containsKey("logNum") ? q.get("logNum") : "";
        String company = store.logisticsName(logId);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>物流信息</title></head><body>"
                + "<h1>物流信息</h1>"
                + "<p>物流公司：" + Soap.escape(company != null ? company : "未知物流公司（" + logId + "）") + "</p>"
                + "<p>运单号：" + Soap.escape(logNum) + "</p>"
                + "</body></html>";
        send(ex, 200, HTML, html);
    }

    /** The lesson comment upload: multipart/form-data fields and files, answered with plain JSON. */
    private void submitLessonComment(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            send(ex, 400, TEXT, "not multipart/form-data");
            return;
        }
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        multipart(readBody(ex), type.substring(b + "boundary=".length()), fields, files);
        send(ex, 200, JSON, gson.toJson(services.submitLessonComment(fields, files)));
    }

    /** Splits a multipart body into its fields (UTF-8 text) and its files (parts with a filename), by part name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte: indexes are byte offsets
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerParam(headers, "name");
            if (headerParam(headers, "filename") != null) {
                files.put(name, content);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    /** The value of param="..." in a part's Content-Disposition header, or null. */
    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private void uploaded(HttpExchange ex, String name) throws IOException {
        byte[] bytes = store.upload(name);
        if (bytes == null) {
            send(ex, 404, TEXT, "not found: " + name);
        } else {
            send(ex, 200, contentType(name), bytes);
        }
    }

    /** The shop order delete: a JSON body (orderId, memberId, appId), a JSON reply. */
    private void deleteShopOrder(HttpExchange ex) throws IOException {
        JsonElement p = new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8));
        JsonObject reply = services.deleteShopOrder(p.isJsonObject() ? p.getAsJsonObject() : new JsonObject());
        send(ex, 200, JSON, gson.toJson(reply));
    }

    /** A gateway page (GET KIND) or a payment made or cancelled on it (POST KIND/pay, KIND/cancel). */
    private void gateway(HttpExchange ex, String rest, boolean get) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int slash = rest.indexOf('/');
        if (get && slash < 0) {
            String page = gateways.page(rest, q);
            if (page != null) {
                send(ex, 200, HTML, page);
                return;
            }
        } else if (!get && slash > 0) {
            JsonObject r = gateways.act(rest.substring(0, slash), rest.substring(slash + 1), q);
            if (r != null) {
                send(ex, 200, JSON, gson.toJson(r));
                return;
            }
        }
        send(ex, 404, TEXT, "not found: /gateway/" + rest);
    }

    // ---- helpers ----

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "json": return JSON;
            case "html": case "htm": return HTML;
            case "txt": return TEXT;
            case "xml": return XML;
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
