/*
 * Drives real requests through WebEnigner.sendRequestAsync and records every callback in a Calls
 * listener. The send helper blocks until the finish callback arrives, so each test reads a
 * complete list. The first test depends on call order, because the session opened by a login is
 * shared with later requests. The second test builds GspRequest and response objects directly to
 * see how failed or unexpected replies are mapped. The third test runs MyGetAPPDataTask and reads
 * its outcome from Handler messages.
 */
package com.selbelia.bcpoffline.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.request.LoginRequest;
import com.selbelia.bcpoffline.request.StockInfoDetailRequest;
import com.selbelia.bcpoffline.response.LoginResponse;
import com.selbelia.bcpoffline.response.StockInfoDetailResponse;
import com.selbelia.bcpoffline.web.bcp.MyGetAPPDataTask;
import com.selbelia.core.net.WebEnigner;
import com.selbelia.core.net.WebRequest;
import com.selbelia.core.net.WebRequestListener;
import com.selbelia.core.net.WebResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The public calls no screen makes: WMS requests with their session, GSP errors, the generic SOAP call. */
@RunWith(RobolectricTestRunner.class)
public class WebRequestsTest {

    /** Records the callbacks a request gets from WebEnigner, in order. */
    private static class Calls implements WebRequestListener<WebResponse> {
        /**
         * Callback names in arrival order; onWebStart adds the request id so a test can tell which
         * request started.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The response from the last success or error callback; tests cast it to the response type
         * of the request they sent.
         */
        WebResponse response;

        @Override
        public void onWebStart(int requestId) {
            calls.add("start " + requestId);
        }

        @Override
        public void onWebCancel(int requestId) {
            calls.add("cancel");
        }

        @Override
        public void onWebSuccess(WebResponse response) {
            calls.add("success");
            this.response = response;
        }

        @Override
        public void onWebError(WebResponse response) {
            calls.add("error");
            this.response = response;
        }

        @Override
        public void onWebFinish(int requestId) {
            calls.add("finish");
        }
    }

    private static Calls send(WebRequest request) {
        Calls c = new Calls();
        // The request runs asynchronously, so send waits for "finish". Every expected list ends
        // with "finish", so nothing is recorded after send returns.
        WebEnigner.getInstance().sendRequestAsync(request, c);
        TestHost.waitFor(() -> c.calls.contains("finish"));
        return c;
    }

    @Test
    public void wmsLoginOpensTheSessionThatLaterRequestsUse() {
        // The steps must stay in this order: the detail request before login must fail, the wrong
        // password fails, the right one opens the session, and only then does the same detail
        // request succeed.
        BcpOfflineApplication app = BcpOfflineApplication.getInstance();
        // These stored values come back later: the detail reply carries user id 10001 and
        // warehouse name 062, while the login reply turns plant 062 into warehouse code 0062 with
        // description 62.
        app.saveUserId("10001");
        app.savePlantCode("062");

        Calls noSession = send(new StockInfoDetailRequest("V100231", "A820101000123", "P1", "DN20240001"));
        assertEquals(Arrays.asList("start 1003", "error", "finish"), noSession.calls);
        // Without a session the request reaches onWebError, and its typed response reports rectype
        // "-1".
        assertEquals("-1", ((StockInfoDetailResponse) noSession.response).getRectype());

        Calls wrong = send(new LoginRequest("10001", "wrong"));
        assertEquals(Arrays.asList("start 1001", "error", "finish"), wrong.calls);
        assertEquals("用户名或密码错误", ((LoginResponse) wrong.response).getMiscmsg());

        Calls login = send(new LoginRequest("10001", "Bcp@2024a"));
        assertEquals(Arrays.asList("start 1001", "success", "finish"), login.calls);
        LoginResponse loginResponse = (LoginResponse) login.response;
        assertEquals("0062", loginResponse.getWareHouseList().get(0).getWhcode());
        assertEquals("62", loginResponse.getWareHouseList().get(0).getDescr());
        // A successful login also stores the warehouse list in the application as a JSON array
        // whose entries carry a "warehouse" field.
        assertEquals("0062", JSON.parseArray(app.getPlantCodeList()).getJSONObject(0).getString("warehouse"));

        // the session cookie of the login goes with the next request
        Calls detail = send(new StockInfoDetailRequest("V100231", "A820101000123", "P1", "DN20240001"));
        assertEquals(Arrays.asList("start 1003", "success", "finish"), detail.calls);
        StockInfoDetailResponse item = (StockInfoDetailResponse) detail.response;
        // Counts come back as strings, so "4" is compared as text.
        assertEquals("4", item.getrCount());
        assertEquals("P1", item.getPro());
        assertEquals("V100231", item.getStorer());
        assertEquals("062", item.getWhname());
        assertEquals("10001", item.getUserid());
    }

    @Test
    public void failedOrForeignRepliesBecomeErrorResponses() {
        // A GspRequest has no fixed id, so the expected start entry is built from getRequestId().
        GspRequest missing = new GspRequest();
        missing.setUrl("http://portal.example/image/none");
        Calls notFound = send(missing);
        assertEquals(Arrays.asList("start " + missing.getRequestId(), "error", "finish"), notFound.calls);
        assertEquals(999, ((GspResponse) notFound.response).getReponseCode());
        // An HTTP failure becomes code 999, and its message is the failure prefix plus "server
        // error:" and the status text.
        assertEquals("网络请求失败:server error:Not Found", ((GspResponse) notFound.response).getResponseMessage());

        // JSON, but not the {code, msg} envelope
        GspRequest regions = new GspRequest();
        regions.setUrl("http://portal.example/image/getAllRegionName");
        GspResponse noEnvelope = (GspResponse) send(regions).response;
        assertEquals(999, noEnvelope.getReponseCode());
        assertFalse(noEnvelope.isSuccess());
        // Only the prefix and the opening brace are checked, because the rest is the body of
        // whatever JSON came back.
        assertTrue(noEnvelope.getResponseMessage().startsWith("网络请求失败:{"));

        // what WmsRequest hands over when the network fails
        StockInfoDetailResponse offline = new StockInfoDetailResponse();
        // Any non-JSON text given to buildResponse is expected to give code 999 and no success.
        offline.buildResponse("网络错误");
        assertEquals(999, offline.getReponseCode());
        assertFalse(offline.isSuccess());
    }

    @Test
    public void genericSoapCallHandsTheReplyToItsHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the Looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The names and values maps pair each SOAP parameter name with its value through a shared
        // key ("1", "2").
        Map<String, String> names = new HashMap<>();
        names.put("1", "orderno");
        names.put("2", "external");
        Map<String, String> values = new HashMap<>();
        values.put("1", "DN20240002");
        values.put("2", "");
        String url = "http://203.0.113.10:8098/bcp_web/WebService.asmx";
        String ns = "http://tempuri.org/";

        // The SOAP action is the namespace followed by the method name.
        new MyGetAPPDataTask(handler, url, ns, "NewGetGspOrderInfo", ns + "NewGetGspOrderInfo", names, values, activity).execute();
        TestHost.waitFor(() -> messages.size() == 1);
        // The expected outcome of the call is a message with what 402 and obj holding the reply as
        // a JSON string.
        assertEquals(402, messages.get(0).what);
        JSONObject order = JSON.parseObject((String) messages.get(0).obj);
        assertEquals("V200518", order.getString("VENDORCODE"));
        assertEquals(2, order.getJSONArray("deliveryItems").size());

        // a method the service does not know: its fault comes back as a failure
        new MyGetAPPDataTask(handler, url, ns, "NoSuchMethod", ns + "NoSuchMethod", null, null, activity).execute();
        TestHost.waitFor(() -> messages.size() == 2);
        assertEquals(401, messages.get(1).what);
        // The fault is expected as what 401 with a text that begins with a fixed prefix.
        assertTrue(((String) messages.get(1).obj).startsWith("服务器异常，请联系管理员:"));
    }
}
