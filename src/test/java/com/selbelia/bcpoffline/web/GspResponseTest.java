/*
 * Feeds raw reply bodies to GspResponse.buildResponse through the reply helper and checks how the
 * envelope is judged. The cases cover which code strings count as success, that a refusal keeps
 * status 200 with the server's msg, and that a body without msg becomes code 999.
 */
package com.selbelia.bcpoffline.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GSP envelope {code, msg, data}. */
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
        // A refusal that still carries the envelope is expected to report status 200 and hand back
        // the server's msg unchanged.
        assertEquals(200, refused.getReponseCode());
        assertEquals("送货单号不能为空", refused.getMsg());
        // The code is given as the number 1 rather than the string "01", and the test expects no
        // success.
        assertFalse(reply("{\"code\":1,\"msg\":\"\"}").isSuccess());

        // With no msg field, the expected message is the failure prefix followed by the whole raw
        // body.
        GspResponse noMsg = reply("{\"code\":\"02\"}");
        assertEquals(999, noMsg.getReponseCode());
        assertEquals("网络请求失败:{\"code\":\"02\"}", noMsg.getResponseMessage());
    }
}
