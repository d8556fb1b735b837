// Stand-in for every server the app calls by a fixed address (BCP SOAP, GSP portal and photo
// upload, WMS, log collector, legacy update, decoder licence): one local HTTP server, reached
// through the JVM proxy setting, that routes by path whatever host the request names.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handlers run one at a time on the server's dispatcher thread, so the state in memory needs no
 * locks. Data files are read from the folder named by the system property backend.data
 * (default: stubs/backend under the working directory); files the server receives (photos, logs)
 * go into the folder it is given.
 */
public class Backend {
    private final HttpServer server;
    private final BcpService bcp;
    private final PortalService portal;
    private final WmsService wms;

    private Backend(int port, File storeDir) throws IOException {
        File dataDir = new File(System.getProperty("backend.data", "stubs/backend"));
        JSONObject users = new JSONObject(true);
        for (Object u : JSON.parseArray(read(new File(dataDir, "users.json")))) {
            users.put(((JSONObject) u).getString("usercode"), u);
        }
        JSONObject orders = JSON.parseObject(read(new File(dataDir, "orders.json")), Feature.OrderedField);
        JSONObject portalData = JSON.parseObject(read(new File(dataDir, "portal.json")), Feature.OrderedField);
        storeDir.mkdirs();
        bcp = new BcpService(users, orders);
        portal = new PortalService(portalData, storeDir);
        wms = new WmsService(users, orders);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::route);
        server.start();
    }

    /**
     * Starts the server on a free port of 127.0.0.1 and points the JVM's http proxy at it, so
     * that HttpURLConnection and OkHttp send every http:// request here.
     */
    public static Backend start(File storeDir) throws IOException {
        Backend backend = new Backend(0, storeDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // https too (Bugly's own reports): the stand-in refuses the tunnel, so nothing leaves.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops the server; the proxy properties stay, so later requests fail instead of leaving. */
    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone: {@code Backend <port> [folder for received files]}. */
    public static void main(String[] args) throws IOException {
        File storeDir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("backend").toFile();
        Backend backend = new Backend(Integer.parseInt(args[0]), storeDir);
        System.out.println("backend on 127.0.0.1:" + backend.getPort() + ", files in " + storeDir);
    }

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/bcp_web/WebService.asmx") && method.equals("POST")) {
                bcp.handle(ex);
            } else if (path.equals("/") && method.equals("POST")) {
                wms.handle(ex);
            } else if (!portal.handle(ex, path, method)) {
                send(ex, 404, "text/plain", "Not Found: " + path);
            }
        } catch (Exception e) {
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain", String.valueOf(e));
            }
        } finally {
            ex.close();
        }
    }

    // ---- shared helpers ----

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        send(ex, status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A HEAD request gets the headers, Content-Length included, and no body. */
    static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The host the client asked for: from the absolute-form target (proxy) or the Host header. */
    static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        return uri.getAuthority() != null ? uri.getAuthority() : ex.getRequestHeaders().getFirst("Host");
    }

    /** A JSONObject that keeps its keys in the order given: key, value, key, value... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** An installable-looking package (a zip, as an APK is) that names the version it carries. */
    static byte[] apk(String version, int versionCode) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionName=" + version + "\nversionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
