// Stand-in for the BCP web service (http://203.0.113.10:8098/bcp_web/WebService.asmx, a .NET SOAP
// 1.1 service, namespace http://tempuri.org/): each method answers a JSON text in <Method>Result.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class BcpService {
    private static final String NS = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final JSONObject users;
    private final JSONObject orders;
    /** Receipts by order number: {USERID, TIME, lines: {LINENUMBER: {RECEIVEQTY, SCANQTY}}}. */
    private final Map<String, JSONObject> receipts = new HashMap<>();

    BcpService(JSONObject users, JSONObject orders) {
        this.users = users;
        this.orders = orders;
    }

    void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("text/xml")) {
            Backend.send(ex, 415, "text/plain", "Content-Type must be text/xml");
            return;
        }
        Element method;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Backend.body(ex))).getDocumentElement();
            method = child(child(envelope, ENV, "Body"), null, null);
            if (method == null) {
                throw new IllegalArgumentException("empty soap:Body");
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "Request format is invalid: " + e.getMessage());
            return;
        }
        String name = method.getLocalName();
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (!NS.equals(method.getNamespaceURI()) || !action.equals(NS + name)) {
            fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
            return;
        }
        JSONObject result;
        switch (name) {
            case "UserLogin":
                result = userLogin(param(method, "usercode"), param(method, "password"));
                break;
            case "ModifyPassword":
                result = modifyPassword(param(method, "usercode"), param(method, "oldpass"), param(method, "newpass"));
                break;
            case "NewGetGspOrderInfo":
                result = getOrderInfo(param(method, "orderno"));
                break;
            case "CheckGspOrder":
                result = checkOrder(param(method, "orderno"));
                break;
            case "SaveGspOrderInfo":
                result = saveOrderInfo(param(method, "savaJson"), param(method, "bcpJson"));
                break;
            default:
                fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
                return;
        }
        Backend.send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><" + name + "Response xmlns=\"" + NS + "\"><"
                + name + "Result>" + escape(result.toJSONString()) + "</" + name + "Result></" + name + "Response>"
                + "</soap:Body></soap:Envelope>");
    }

    private JSONObject userLogin(String usercode, String password) {
        JSONObject user = users.getJSONObject(String.valueOf(usercode));
        if (user == null || !user.getString("password").equals(password)) {
            return reply("用户名或密码错误", "", "E");
        }
        JSONObject r = reply("", "", "S");
        r.put("IsModify", user.getString("IsModify"));
        r.put("IsLdap", user.getString("IsLdap"));
        r.put("IsSystem", user.getString("IsSystem"));
        r.put("WerksList", user.getJSONArray("WerksList"));
        return r;
    }

    /** The app sends the old password with the prefix "PasS". */
    private JSONObject modifyPassword(String usercode, String oldpass, String newpass) {
        JSONObject user = users.getJSONObject(String.valueOf(usercode));
        if (user == null) {
            return reply("", "用户不存在: " + usercode, "E");
        }
        if ("0".equals(user.getString("IsLdap"))) {
            return reply("", "域用户不能修改密码", "E");
        }
        String old = user.getString("password");
        if (oldpass == null || !oldpass.equals("PasS" + old)) {
            return reply("", "原密码错误", "E");
        }
        if (newpass == null || newpass.length() < 8 || newpass.length() > 20) {
            return reply("", "新密码长度须为8-20位", "E");
        }
        if (newpass.equals(old)) {
            return reply("", "新旧密码不能一样", "E");
        }
        user.put("password", newpass);
        user.put("IsModify", "0");
        return reply("", "", "S");
    }

    private JSONObject getOrderInfo(String orderNo) {
        JSONObject order = orders.getJSONObject(String.valueOf(orderNo));
        if (order == null) {
            return reply("", "送货单不存在: " + orderNo, "E");
        }
        JSONObject r = reply("", "", "S");
        for (Map.Entry<String, Object> e : order.entrySet()) {
            if (!e.getKey().equals("deliveryItems")) {
                r.put(e.getKey(), e.getValue());
            }
        }
        if (receipts.containsKey(orderNo)) {
            r.put("STATUS", "3");
        }
        r.put("DOWNTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("EXTERNAL", Backend.obj("DELIVERYCODE", orderNo).toJSONString());
        JSONArray items = new JSONArray();
        for (Object o : order.getJSONArray("deliveryItems")) {
            JSONObject item = Backend.obj();
            item.putAll((JSONObject) o);
            item.put("stampItems", new JSONArray());
            items.add(item);
        }
        r.put("deliveryItems", items);
        return r;
    }

    private JSONObject checkOrder(String orderNo) {
        String refused = refuseReceipt(orderNo);
        return refused == null ? reply("", "", "S") : reply("", refused, "E");
    }

    /** Why the order cannot be received now, or null while it is open. */
    private String refuseReceipt(String orderNo) {
        JSONObject order = orders.getJSONObject(String.valueOf(orderNo));
        if (order == null) {
            return "送货单不存在: " + orderNo;
        }
        JSONObject receipt = receipts.get(orderNo);
        if (receipt != null) {
            return "送货单已于" + receipt.getString("TIME") + "由" + receipt.getString("USERID") + "收货，不能重复收货";
        }
        String status = order.getString("STATUS");
        if (!"1".equals(status) && !"2".equals(status)) {
            return "送货单状态不允许收货: " + status;
        }
        return null;
    }

    /**
     * savaJson: [{GOODSDELLVCODE, LINENUMBER, RECEIVEQTY, USERID, ...}]; bcpJson: {GOODSDELLVCODE,
     * DeliveryItemsPojo: [{LINENUMBER, SCANQTY, ...}], ...}. Records the quantities and closes the
     * order.
     */
    private JSONObject saveOrderInfo(String savaJson, String bcpJson) {
        JSONArray saveLines;
        JSONObject bcp;
        try {
            saveLines = JSON.parseArray(savaJson);
            bcp = JSON.parseObject(bcpJson);
        } catch (Exception e) {
            return reply("", "收货数据格式错误: " + e.getMessage(), "E");
        }
        if (saveLines == null || saveLines.isEmpty() || bcp == null) {
            return reply("", "没有收货明细", "E");
        }
        String orderNo = bcp.getString("GOODSDELLVCODE");
        String refused = refuseReceipt(orderNo);
        if (refused != null) {
            return reply("", refused, "E");
        }
        Map<String, BigDecimal> delivered = new HashMap<>();
        for (Object o : orders.getJSONObject(orderNo).getJSONArray("deliveryItems")) {
            delivered.put(((JSONObject) o).getString("LINENUMBER"), new BigDecimal(((JSONObject) o).getString("DELVQTY")));
        }
        JSONObject lines = Backend.obj();
        String userId = null;
        for (Object o : saveLines) {
            JSONObject line = (JSONObject) o;
            String lineNo = line.getString("LINENUMBER");
            userId = line.getString("USERID");
            if (!orderNo.equals(line.getString("GOODSDELLVCODE")) || !delivered.containsKey(lineNo)) {
                return reply("", "送货单" + orderNo + "没有行项目" + lineNo, "E");
            }
            if (!users.containsKey(String.valueOf(userId))) {
                return reply("", "收货人不存在: " + userId, "E");
            }
            BigDecimal qty = quantity(line.getString("RECEIVEQTY"));
            if (qty == null || qty.compareTo(delivered.get(lineNo)) > 0) {
                return reply("", "行项目" + lineNo + "收货数量错误: " + line.getString("RECEIVEQTY"), "E");
            }
            lines.put(lineNo, Backend.obj("RECEIVEQTY", qty.toPlainString()));
        }
        JSONArray items = bcp.getJSONArray("DeliveryItemsPojo");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject line = lines.getJSONObject(item.getString("LINENUMBER"));
            BigDecimal scanned = quantity(item.getString("SCANQTY"));
            if (line == null || scanned == null || scanned.compareTo(delivered.get(item.getString("LINENUMBER"))) > 0) {
                return reply("", "行项目" + item.getString("LINENUMBER") + "实收数量错误: " + item.getString("SCANQTY"), "E");
            }
            line.put("SCANQTY", scanned.toPlainString());
        }
        receipts.put(orderNo, Backend.obj("USERID", userId,
                "TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "lines", lines));
        return reply("", "", "S");
    }

    private static BigDecimal quantity(String text) {
        try {
            BigDecimal q = new BigDecimal(text.trim());
            return q.signum() < 0 ? null : q;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject reply(String errMsg, String message, String success) {
        return Backend.obj("ErrMsg", errMsg, "MESSAGE", message, "SUCCESS", success);
    }

    /** .NET binds a parameter only from an element in the service's namespace. */
    private static String param(Element method, String name) {
        Element e = child(method, NS, name);
        return e == null ? null : e.getTextContent();
    }

    private static Element child(Element parent, String ns, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null
                    || (localName.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        Backend.send(ex, 500, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
