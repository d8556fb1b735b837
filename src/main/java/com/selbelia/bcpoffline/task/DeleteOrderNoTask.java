/*
 * Deletes a set of stored orders by order number and reports each deletion as well as the end of
 * the batch. For each order it removes the record through OrderInfoDaoManager and sends a success
 * with TASK_CODE_DELETE_ONE, then one final success with TASK_CODE_DELETE_ALL. Any exception stops
 * the loop and sends one error under TASK_CODE_DELETE_ALL.
 */
package com.selbelia.bcpoffline.task;

import android.content.Context;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.web.BcpResponse;

import java.net.HttpURLConnection;
import java.util.Set;

public class DeleteOrderNoTask extends WmsBaseTask {
    /**
     * These codes are passed to the callbacks in place of taskCode, which this constructor never
     * sets, so listeners can tell a single deletion from the end of the batch.
     */
    public static final int TASK_CODE_DELETE_ONE = 100;
    public static final int TASK_CODE_DELETE_ALL = 101;

    private Set<GetBcpOrderInfoResponse> orderInfos;

    private Context context;

    public DeleteOrderNoTask(Context context, Set<GetBcpOrderInfoResponse> orderInfos) {
        this.context = context;
        this.orderInfos = orderInfos;
    }


    @Override
    public int onTask() {
        try {
            // An empty set sends only the final DELETE_ALL success. Orders deleted before an
            // exception stay deleted, so a listener may see some DELETE_ONE successes followed by
            // the error.
            for (GetBcpOrderInfoResponse orderInfo : orderInfos) {
                OrderInfoDaoManager.deleteOrderInfo(context, orderInfo.getOrderNo());
                BcpResponse bcpResponse = new BcpResponse();
                bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
                bcpResponse.setResponseMessage("ok");
                notifySuccess(TASK_CODE_DELETE_ONE, bcpResponse);

            }

            BcpResponse bcpResponse = new BcpResponse();
            bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
            bcpResponse.setResponseMessage("ok");
            notifySuccess(TASK_CODE_DELETE_ALL, bcpResponse);

        } catch (Exception e) {
            BcpResponse bcpResponse = new BcpResponse();
            bcpResponse.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);
            bcpResponse.setResponseMessage("删除出错，请重试");
            notifyError(TASK_CODE_DELETE_ALL, bcpResponse);
        }

        return TASK_COMPLETED;
    }
}
