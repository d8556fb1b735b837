/*
 * Checks how BcpResponse turns a raw reply into a code. reply() feeds strings straight to
 * buildResponse, while run() sends real tasks through TaskEnginer and returns whichever response
 * reached onSuccess or onError. args builds the numbered parameter maps the tasks take. The codes
 * seen are 200 for success, 981 for an error message from the service, 997 for a refusal reported
 * by some tasks, and 980 for a reply that does not parse or a lost network.
 */
package com.selbelia.bcpoffline.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.selbelia.bcpoffline.TestHost;
import com.selbelia.bcpoffline.task.BcpBaseTask;
import com.selbelia.bcpoffline.task.CheckGspOrderTask;
import com.selbelia.bcpoffline.task.CommitOrderTask;
import com.selbelia.bcpoffline.task.QueryBcpOrderInfoTask;
import com.selbelia.core.task.BaseTask;
import com.selbelia.core.task.ITaskListener;
import com.selbelia.core.task.TaskEnginer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Rules: the codes of the BCP SOAP replies, as BcpResponse and each task judge them. */
@RunWith(RobolectricTestRunner.class)
public class BcpResponseTest {

    @Test
    public void codeFollowsErrMsgAndWhetherTheReplyParses() {
        // An empty ErrMsg with SUCCESS "S" gives 200.
        BcpResponse ok = reply("{\"ErrMsg\":\"\",\"MESSAGE\":\"\",\"SUCCESS\":\"S\"}");
        assertEquals(200, ok.getReponseCode());
        assertTrue(ok.isSuccess());
        // A non-empty ErrMsg gives 981, and getErrMsg returns that text unchanged.
        BcpResponse refused = reply("{\"ErrMsg\":\"用户名或密码错误\",\"MESSAGE\":\"\",\"SUCCESS\":\"E\"}");
        assertEquals(981, refused.getReponseCode());
        assertEquals("用户名或密码错误", refused.getErrMsg());
        assertFalse(refused.isSuccess());
        // Text that is not JSON gives 980. MESSAGE then starts with a fixed prefix, and the raw
        // text is kept as the response message.
        BcpResponse offline = reply("网络不通,请检查网络");
        assertEquals(980, offline.getReponseCode());
        assertTrue(offline.getMESSAGE().startsWith("Bcp服务器访问失败"));
        assertEquals("网络不通,请检查网络", offline.getResponseMessage());
        // A null reply is treated like one that does not parse.
        assertEquals(980, reply(null).getReponseCode());
    }

    @Test
    public void eachTaskJudgesItsServiceReply() {
        assertEquals(981, run(new BcpBaseTask(1, "UserLogin", args("usercode", "password"), args("10001", "wrong"))).getReponseCode());
        // an order the service does not know: MESSAGE set, ErrMsg empty
        assertEquals(981, run(new QueryBcpOrderInfoTask(1, "NewGetGspOrderInfo", args("orderno", "external"), args("DN404", "x"))).getReponseCode());
        // The same service gives 997 or 200 depending on the order number, so this task sets its
        // code from the reply itself.
        assertEquals(997, run(new CheckGspOrderTask(1, "CheckGspOrder", args("orderno"), args("DN404"))).getReponseCode());
        assertEquals(200, run(new CheckGspOrderTask(1, "CheckGspOrder", args("orderno"), args("DN20240001"))).getReponseCode());
        // a receipt the service refuses answers SUCCESS "E"
        BcpResponse refused = run(new CommitOrderTask(1, "SaveGspOrderInfo", args("savaJson", "bcpJson"), args("[]", "{}")));
        // The refusal reaches the caller as 997, with the service's MESSAGE passed through.
        assertEquals(997, refused.getReponseCode());
        assertEquals("没有收货明细", refused.getMESSAGE());

        // With no active network, the commit never reaches the service and gets the 980 reply,
        // whose message is the same text the unparseable reply above kept.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BcpResponse lost = run(new CommitOrderTask(1, "SaveGspOrderInfo", args("savaJson", "bcpJson"), args("[]", "{}")));
        assertEquals(980, lost.getReponseCode());
        assertEquals("网络不通,请检查网络", lost.getResponseMessage());
    }

    private static BcpResponse reply(String raw) {
        BcpResponse response = new BcpResponse();
        response.buildResponse(raw);
        return response;
    }

    /** The task's parameters, keyed "1".."n" as the app passes them. */
    private static Map<String, String> args(String... items) {
        Map<String, String> map = new HashMap<>();
        // Keys start at 1, so args("orderno", "external") gives {"1": "orderno", "2": "external"}.
        for (int i = 0; i < items.length; i++) {
            map.put(String.valueOf(i + 1), items[i]);
        }
        return map;
    }

    /** Runs the task on the app's TaskEnginer; returns the response it reported (to onSuccess only for code 200). */
    private static BcpResponse run(BaseTask task) {
        // One-element arrays let the listener callbacks write results that the waiting lambda can
        // read.
        BcpResponse[] result = new BcpResponse[1];
        boolean[] success = new boolean[1];
        TaskEnginer.getInstance().addTask(task, new ITaskListener() {
            @Override
            public void onProgress(int taskId, int code, int progress, Object value) {
            }

            @Override
            public void onCompleted(int taskId) {
            }

            @Override
            public void onSuccess(int taskId, int taskCode, Object data) {
                success[0] = true;
                result[0] = (BcpResponse) data;
            }

            @Override
            public void onError(int taskId, int taskCode, Object errObj) {
                result[0] = (BcpResponse) errObj;
            }
        });
        // Either callback ends the wait, since both set the response.
        TestHost.waitFor(() -> result[0] != null);
        // Confirms that onSuccess was called exactly when the code is 200, and onError in every
        // other case.
        assertEquals(result[0].getReponseCode() == 200, success[0]);
        return result[0];
    }
}
