// Stand-in for the plain-HTTP servers: the GSP portal (imagesvc/mweb and image/*, with the APK it
// offers), the photo upload (sanyimage/api/uploadImage), the log collector (loghttp), the legacy
// update site (sany_bcp_update) and the decoder's licence server (glodm.aspx).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PortalService {
    private final JSONObject data;
    private final File storeDir;
    private final byte[] apk;
    /** Region (store) recorded for each delivery by updateAndGetByAPPVersion. */
    private final Map<String, String> deliveryRegions = new HashMap<>();

    PortalService(JSONObject data, File storeDir) throws IOException {
        this.data = data;
        this.storeDir = storeDir;
        this.apk = Backend.apk(data.getString("version"), data.getIntValue("versionCode"));
    }

    /** False when the path is none of these servers'. */
    boolean handle(HttpExchange ex, String path, String method) throws IOException {
        boolean post = method.equals("POST");
        boolean get = method.equals("GET") || method.equals("HEAD");
        if (path.equals("/imagesvc/mweb/getVersion") && post) {
            getVersion(ex);
        } else if (path.equals("/imagesvc/mweb/getNotice") && post) {
            JSONObject notice = data.getJSONObject("notice");
            boolean none = notice == null || notice.getString("title") == null || notice.getString("title").isEmpty();
            sendJson(ex, envelope("01", none ? "暂无公告" : "", none ? null : notice));
        } else if (path.equals("/image/getAllRegionName") && get) {
            Backend.send(ex, 200, "application/json", data.getJSONObject("regions").toJSONString());
        } else if (path.equals("/image/updateAndGetByAPPVersion") && post) {
            updateRegion(ex);
        } else if (path.equals("/imagesvc/apk/" + data.getString("apkName")) && get
                || path.equals("/sany_bcp_update/Update/" + data.getString("legacyApkName")) && get) {
            Backend.send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/sany_bcp_update/AppVer.aspx") && get) {
            Backend.send(ex, 200, "text/plain", String.valueOf(data.getIntValue("versionCode")));
        } else if (path.equals("/sanyimage/api/uploadImage") && post) {
            Backend.send(ex, 200, "text/plain", upload(ex) ? "1" : "0");
        } else if (path.equals("/loghttp") && post) {
            JSONObject log = JSON.parseObject(new String(Backend.body(ex), StandardCharsets.UTF_8));
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(storeDir, "loghttp.log"), true), StandardCharsets.UTF_8)) {
                w.write(log.getString("logStr") + "\n");
            }
            Backend.send(ex, 200, "text/plain", "ok");
        } else if (path.equals("/glodm.aspx")) {
            // no licence is ever granted: the engine reads an error status as "no licence"
            Backend.send(ex, 403, "text/plain", "no licence");
        } else {
            return false;
        }
        return true;
    }

    /** Offers the version in the data when the client's (header appVersion) is older. */
    private void getVersion(HttpExchange ex) throws IOException {
        String offered = data.getString("version");
        String client = ex.getRequestHeaders().getFirst("appVersion");
        if (compareVersions(client, offered) >= 0) {
            sendJson(ex, envelope("01", "当前已是最新版本", null));
            return;
        }
        sendJson(ex, envelope("01", "检查到新版本" + offered, Backend.obj(
                "version", offered,
                "url", "http://" + Backend.host(ex) + "/imagesvc/apk/" + data.getString("apkName"),
                "forceFlag", data.getBooleanValue("forceFlag"),
                "note", data.getString("note"))));
    }

    /** Dotted numbers compared part by part; a missing or non-numeric part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(number(pa, i), number(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * {creator, regionName, deliveryCode}: the first known store named for a delivery is recorded;
     * later calls get it back and may no longer choose (selectArea false).
     */
    private void updateRegion(HttpExchange ex) throws IOException {
        JSONObject req = JSON.parseObject(new String(Backend.body(ex), StandardCharsets.UTF_8));
        String delivery = req == null ? null : req.getString("deliveryCode");
        if (delivery == null || delivery.isEmpty()) {
            sendJson(ex, envelope("02", "送货单号不能为空", null));
            return;
        }
        String region = req.getString("regionName");
        String recorded = deliveryRegions.get(delivery);
        if (recorded == null && region != null && !region.isEmpty()) {
            boolean known = false;
            for (Object stores : data.getJSONObject("regions").values()) {
                known |= ((List<?>) stores).contains(region);
            }
            if (!known) {
                sendJson(ex, envelope("02", "理货区不存在: " + region, null));
                return;
            }
            deliveryRegions.put(delivery, region);
        }
        sendJson(ex, envelope("01", "", Backend.obj(
                "regionName", recorded != null ? recorded : region == null ? "" : region,
                "selectArea", recorded == null,
                "fastdfs", data.getString("fastdfs"))));
    }

    /** multipart/form-data with fileName and uploadFile: stores the file under images/fileName. */
    private boolean upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return false;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        Map<String, byte[]> parts = multipart(Backend.body(ex), ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        String fileName = parts.containsKey("fileName") ? new String(parts.get("fileName"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("uploadFile");
        if (fileName.isEmpty() || fileName.contains("/") || fileName.contains("\\") || fileName.startsWith(".")
                || file == null || file.length == 0) {
            return false;
        }
        File dir = new File(storeDir, "images");
        dir.mkdirs();
        Files.write(new File(dir, fileName).toPath(), file);
        return true;
    }

    /** The parts' contents by their form names. */
    private static Map<String, byte[]> multipart(byte[] body, byte[] delimiter) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] padded = new byte[body.length + 2];
        padded[0] = '\r';
        padded[1] = '\n';
        System.arraycopy(body, 0, padded, 2, body.length);
        int start = indexOf(padded, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(padded, delimiter, headStart);
            int headEnd = indexOf(padded, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(padded, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("; name=\"");
            if (n >= 0) {
                String name = head.substring(n + 8, head.indexOf('"', n + 8));
                byte[] content = new byte[next - headEnd - 4];
                System.arraycopy(padded, headEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject envelope(String code, String msg, Object data) {
        return Backend.obj("code", code, "msg", msg, "data", data);
    }

    private static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        Backend.send(ex, 200, "application/json", o.toJSONString());
    }
}
