// Stand-in for the WMS server (http://10.0.18.26:80/): JSON POSTs {function, whname, userid, ...}
// answered with {whname, userid, rectype, miscmsg, ...}; the session is a cookie set at login.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

class WmsService {
    private static final String COOKIE = "WMSSESSIONID";
    private static final long SESSION_IDLE_MS = 30 * 60 * 1000L;

    private final JSONObject users;
    private final JSONObject orders;
    /** Session id -> {userid, last} (last use in ms). */
    private final Map<String, JSONObject> sessions = new HashMap<>();

    WmsService(JSONObject users, JSONObject orders) {
        this.users = users;
        this.orders = orders;
    }

    void handle(HttpExchange ex) throws IOException {
        JSONObject req;
        try {
            req = JSON.parseObject(new String(Backend.body(ex), StandardCharsets.UTF_8));
        } catch (Exception e) {
            req = null;
        }
        if (req == null) {
            send(ex, reply(null, "9", "请求格式错误"));
            return;
        }
        String function = String.valueOf(req.getString("function"));
        if (function.equals("NSPRFOT08")) {
            login(ex, req);
            return;
        }
        JSONObject session = session(ex);
        if (session == null || !session.getString("userid").equals(req.getString("userid"))) {
            send(ex, reply(req, "-1", "会话已过期，请重新登录"));
            return;
        }
        session.put("last", System.currentTimeMillis());
        switch (function) {
            case "NSPRFRCC01":
                send(ex, asnQuery(req));
                break;
            case "NSPRFASNGSI01":
                send(ex, asnItem(req));
                break;
            default:
                send(ex, reply(req, "9", "不支持的功能: " + function));
        }
    }

    /** {userid, password}: a new session cookie and the user's warehouses (rectotal, whlist). */
    private void login(HttpExchange ex, JSONObject req) throws IOException {
        JSONObject user = users.getJSONObject(String.valueOf(req.getString("userid")));
        if (user == null || !user.getString("password").equals(req.getString("password"))) {
            send(ex, reply(req, "0", "用户名或密码错误"));
            return;
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, Backend.obj("userid", req.getString("userid"), "last", System.currentTimeMillis()));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; HttpOnly");
        JSONArray whlist = user.getJSONArray("whlist");
        JSONObject r = reply(req, "1", "");
        r.put("rectotal", String.valueOf(whlist.size()));
        r.put("whlist", whlist);
        send(ex, r);
    }

    /** {Type: "A", ASNKey}: rectype 1 when the ASN (delivery) exists. */
    private JSONObject asnQuery(JSONObject req) {
        String key = req.getString("ASNKey");
        if (!"A".equals(req.getString("Type")) || !orders.containsKey(String.valueOf(key))) {
            return reply(req, "0", "ASN不存在: " + key);
        }
        return reply(req, "1", "");
    }

    /** {STORER, ALTSKU, pro, tag}: the delivered quantity (rcount) of material ALTSKU in ASN tag. */
    private JSONObject asnItem(JSONObject req) {
        JSONObject order = orders.getJSONObject(String.valueOf(req.getString("tag")));
        if (order != null) {
            for (Object o : order.getJSONArray("deliveryItems")) {
                JSONObject item = (JSONObject) o;
                if (item.getString("MATERIALCODE").equals(req.getString("ALTSKU"))) {
                    JSONObject r = reply(req, "1", "");
                    r.put("rcount", item.getString("DELVQTY"));
                    r.put("pro", req.getString("pro"));
                    r.put("STORER", order.getString("VENDORCODE"));
                    return r;
                }
            }
        }
        return reply(req, "0", "ASN " + req.getString("tag") + " 中没有物料 " + req.getString("ALTSKU"));
    }

    /** The live session named by the request's cookie, or null; idle sessions expire. */
    private JSONObject session(HttpExchange ex) {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> now - s.getLongValue("last") > SESSION_IDLE_MS);
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private static JSONObject reply(JSONObject req, String rectype, String miscmsg) {
        return Backend.obj("whname", req == null ? "" : Objects.toString(req.getString("whname"), ""),
                "userid", req == null ? "" : Objects.toString(req.getString("userid"), ""),
                "rectype", rectype, "miscmsg", miscmsg);
    }

    private static void send(HttpExchange ex, JSONObject o) throws IOException {
        Backend.send(ex, 200, "application/json", o.toJSONString());
    }
}
