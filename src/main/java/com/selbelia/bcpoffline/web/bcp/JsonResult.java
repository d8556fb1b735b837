/*
 * Holds the JSON key names and status codes used for server replies, plus lookups from numeric
 * codes to display text.
 */
package com.selbelia.bcpoffline.web.bcp;

/**
 * Json返回
 */
public class JsonResult {
    /**
     * Json头
     */
    public static final String HEADER = "header";
    public static final String STATUS = "status";
    /**
     * Json消息
     */
    public static final String MSG = "msg";
    /**
     * Json数据
     */
    public static final String DATA = "data";

    /**
     * Matches code 4 in getMsg, the business success message.
     */
    public static final String SUCCESS = "4";//成功;

    /**
     * Compares as strings, so "4" passes but " 4" does not; status must not be null.
     */
    public static boolean isSuccess(String status) {
        return status.equals(SUCCESS);
    }

    /**
     * Maps order status codes to labels; unlisted codes, e.g. 5 or 7, give an empty string.
     */
    public static final String getStatus(int status) {
        switch (status) {
            case 0:
                return "等待接单";
            case 10:
                return "已分派";
            case 11:
                return "已拒收";
            case 12:
                return "已下发";
            case 6:
                return "已签收";
            case 1:
                return "接单成功";
            case 2:
                return "接单失败";
            case 3:
                return "揽件成功";
            case 4:
                return "揽件失败";
            case -1:
                return "送货单取消";
            default:
                return "";
        }
    }

    /**
     * Maps message codes 0 to 11 to text; any other code returns null, unlike getStatus.
     */
    public static final String getMsg(int msg) {
        switch (msg) {
            case 0://未知错误;
                return "未知错误";
            case 1://登录超时;
                return "登录超时";
            case 2://非法请求;
                return "非法请求";
            case 3://用户名或密码错误;
                return "用户名或密码错误";
            case 4://业务操作成功;
                return "业务操作成功";
            case 5://业务错操作失败;
                return "业务错操作失败";
            case 6://请求数据校验失败;
                return "请求数据校验失败";
            case 7://内部错误;
                return "内部错误";
            case 8://检测到新版本;
                return "检测到新版本";
            case 9://当前最新版本;
                return "当前最新版本";
            case 10://网点不正确;
                return "网点不正确";
            case 11://用户信息保存失效;
                return "用户信息保存失效";
            default:
                return null;
        }
    }
}
