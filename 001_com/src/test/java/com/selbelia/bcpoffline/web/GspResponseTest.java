package com.selbelia.bcpoffline.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selbelia.bcpoffline.request.GspCheckVersionRequest;
import com.selbelia.bcpoffline.response.GspCheckVersionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GSP envelope {code, msg, data} and the version check that decides whether an update is offered. */
@RunWith(RobolectricTestRunner.class)
public class GspResponseTest {

    private static GspResponse reply(String body) {
        GspResponse response = new GspResponse();
        response.buildResponse(body);
        return response;
    }

    @Test
    public void onlyCodes01And04SucceedAndAReplyWithoutMsgIsCode999() {
        assertTrue(reply("{\"code\":\"01\",\"msg\":\"\"}").isSuccess());
        assertTrue(reply("{\"code\":\"04\",\"msg\":\"已提交\"}").isSuccess());
        GspResponse refused = reply("{\"code\":\"02\",\"msg\":\"送货单号不能为空\"}");
        assertFalse(refused.isSuccess());
        assertEquals(200, refused.getReponseCode());
        assertEquals("送货单号不能为空", refused.getMsg());
        assertFalse(reply("{\"code\":1,\"msg\":\"\"}").isSuccess());

        GspResponse noMsg = reply("{\"code\":\"02\"}");
        assertEquals(999, noMsg.getReponseCode());
        assertEquals("网络请求失败:{\"code\":\"02\"}", noMsg.getResponseMessage());
    }

    @Test
    public void onlyAVersionNewerThanTheAppsIsOffered() {
        Application app = RuntimeEnvironment.getApplication();
        // app version -> version offered (the headers carry only the dotted number of the name)
        String[][] cases = {{"1.2.65", "2.1.0"}, {"2.0.9", "2.1.0"}, {"V2.1.0-debug", null}, {"10.0", null}};
        for (String[] c : cases) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
            GspCheckVersionResponse response = (GspCheckVersionResponse) new GspCheckVersionRequest(true).sendRequest();
            assertTrue(c[0], response.isSuccess());
            assertEquals(c[0], c[1], response.getData() == null ? null : response.getData().getVersion());
        }
    }
}
