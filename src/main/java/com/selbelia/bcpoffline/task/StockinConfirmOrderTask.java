/*
 * Runs a small state machine keyed by taskCode, which doNext rewrites before calling next().
 * TASK_QUERY_ORDER and TASK_LOCATION_OPERATE_ARE each send one request and return TASK_CONTINUE so
 * the task waits for the web callback. A successful query is reported and moves to
 * TASK_QUERY_CACHE, which reports the order number and completes. Other outcomes move to
 * TASK_UPDATE_TIME, which completes without a callback.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.request.LocationOperateAreaRequest;
import com.selbelia.bcpoffline.request.StockInfoQueryRequest;
import com.selbelia.core.net.WebResponse;

/**
 * 查询订单:编辑提交按钮
 */
public class StockinConfirmOrderTask extends WmsBaseTask {
    public static final int TASK_QUERY_ORDER = 1;
    public static final int TASK_QUERY_CACHE = 2;
    public static final int TASK_LOCATION_OPERATE_ARE = 3;
    public static final int TASK_UPDATE_TIME = 4;

    private String orderNo;
    private boolean userRegion;


    public StockinConfirmOrderTask(int taskCode, String orderNo, boolean userRegion) {
        super(taskCode);
        this.orderNo = orderNo;
        this.userRegion = userRegion;
    }

    @Override
    public int onTask() {
        // A code that matches no case sends nothing and still returns TASK_CONTINUE.
        switch (taskCode) {
            case TASK_QUERY_ORDER: {
                sendRequest(new StockInfoQueryRequest(orderNo));
                break;
            }
            case TASK_QUERY_CACHE:
                // The callback gets the order number string here, not a web response.
                notifySuccess(taskCode, orderNo);
                return TASK_COMPLETED;
            case TASK_LOCATION_OPERATE_ARE: {
                sendRequest(new LocationOperateAreaRequest(orderNo, userRegion));
                break;
            }
            case TASK_UPDATE_TIME:
                return TASK_COMPLETED;
        }

        return TASK_CONTINUE;
    }

    @Override
    protected void onWebSuccess(WebResponse response) {
        switch (taskCode) {
            case TASK_QUERY_ORDER:
                notifySuccess(taskCode, response);
                doNext(TASK_QUERY_CACHE);
                break;
            // TASK_QUERY_CACHE and TASK_UPDATE_TIME send no request of their own.
            case TASK_QUERY_CACHE:
                next();
                break;
            case TASK_LOCATION_OPERATE_ARE:
                notifySuccess(taskCode, response);
                doNext(TASK_UPDATE_TIME);
                break;
            case TASK_UPDATE_TIME:
                doNext(TASK_UPDATE_TIME);
                break;
        }
    }

    @Override
    protected void onWebError(WebResponse response) {
        switch (taskCode) {
            case TASK_QUERY_ORDER:
                notifyError(taskCode, response);
                // After a failed query the cache step is skipped and the task goes straight to the
                // finishing step.
                doNext(TASK_UPDATE_TIME);
                break;
            case TASK_QUERY_CACHE:
                doNext(TASK_UPDATE_TIME);
                break;
            case TASK_LOCATION_OPERATE_ARE:
                notifyError(taskCode, response);
                doNext(TASK_UPDATE_TIME);
                // 直接失败
                break;
            case TASK_UPDATE_TIME:
                doNext(TASK_UPDATE_TIME);
                break;
        }
    }
}
