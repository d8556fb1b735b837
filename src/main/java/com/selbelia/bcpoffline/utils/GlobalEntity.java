/*
 * Holds app-wide static state and constants: Handler message codes, stored-setting key names,
 * session fields, a date helper and one shared progress dialog. The dialog lives in a single
 * static slot. showProcessingScreen creates and shows a dialog only when the slot is empty.
 * dismissDialog, or the base DialogCB callback, dismisses the dialog and empties the slot so the
 * next show can create a new one. Every showProcessingScreen overload ends in the four-argument
 * version, with defaults of an empty message, not cancelable and no callback.
 */
package com.selbelia.bcpoffline.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class GlobalEntity {
    /**
     * Message codes: 401 and 402 are fetch failure and success, and 403 and 404 are write success
     * and failure.
     */
    public static final int HADNLER_WHAT_FOR_GETWEBDATA_ONFAIL = 401;
    public static final int HADNLER_WHAT_FOR_GETWEBDATA_ONSUCCESS = 402;

    public static final int HADNLER_WHAT_FOR_WRITE_ONSUCCESS = 403;
    public static final int HADNLER_WHAT_FOR_WRITE_ONFAIL = 404;

    public static final int HANDLER_WHAT_FOR_UPDATEAPP = 199;

    // 是否登陆过
    @SuppressWarnings("unused")
    public static boolean logined;
    public static boolean UploadOrder;
    public static boolean isUploadSuccess;
    public static boolean HaveOrder;

    public static String UserId = "";

    public static String UserName = "";
    public static String mKey = "123456";
    public static String mSN = "";

    public static final String CONFIG_SERVICEURLIMPAPP = "ServiceUrlImpApp";

    public static final String CONFIG_SERVICEURLAPP = "ServiceUrlApp";

    public static final String CONFIG_LOGINUSER = "LoginUser";

    public static final String CONFIG_USERCODE = "UserCode";

    public static final String CONFIG_LOGINPWD = "LoginPwd";

    public static final String CONFIG_BLUEADDRESS = "BlueAddress";

    public static final String CONFIG_BLUENAME = "BlueName";

    public static final String CONFIG_SYSTEM = "IsAdmin";
    public static final String UPSHELF_WERKS = "UpshelfOrderList_werks";
    public static final String UPSHELF_LGORT = "UpshelfOrderList_lgort";
    public static final String REGION_NAME = "RegionName";
    public static final String REGION_AREA_LIST = "RegionAreaList";
    public static final String SERVICE_CHECK_ID = "ServiceCheckId";
    public static final String LAST_VIDEO_ORDER_NO = "LastVideoOrderNo";
    public static final String LAST_VIDEO_TIME = "LastVideoTime";
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    public static final int VIDEO_DEFAILT_SAVE_TIME = 10 * 60 * 1000;
    public static final String LAST_VIDEO_INDEX = "LastVideoIndex";
    public static final String LAST_VIDEO_LENGTH = "LastVideoLength";

    public static String URL;
    public static String sessionId;
    public static Timer timer;

    /**
     * Moves the current time by iPlusDays calendar days, then formats it with the given pattern.
     * For example, -1 with "yyyy-MM-dd" gives yesterday's date. An invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    public static String GetDate(int iPlusDays, String strDateFormart) {
        Date dateNow = new Date();
        // This placeholder is replaced by the calendar result before it is used.
        Date targetDate = new Date();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(dateNow);
        calendar.add(Calendar.DATE, iPlusDays);
        targetDate = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat(strDateFormart);
        return df.format(targetDate);

    }

    /**
     * Holds the one dialog shared across callers. It is null when nothing is showing, and a
     * non-null value blocks new dialogs from being created.
     */
    private static ProgressDialog proDialog = null;

    /**
     * The base callback dismisses the shared dialog and empties the slot. A subclass that
     * overrides callback without calling super leaves the dialog held.
     */
    public static class DialogCB {
        public void callback(int returnCode, Intent intent) {
            if (null != proDialog) {
                proDialog.dismiss();
                proDialog = null;
            }
        }
    }

    /**
     * 开启进度条
     *
     * @param context
     * @param msg
     * @param bCancel
     * @param callback
     */
    public static void showProcessingScreen(Context context, String msg, final boolean bCancel, final DialogCB callback) {
        // A null or empty message is replaced with the default "connecting to server" text.
        if (TextUtils.isEmpty(msg)) {
            msg = "正在连接服务器，请稍等...";
        }
        // While a dialog is held, a new call's message, cancel flag and callback are all ignored,
        // so the first caller's settings stay in effect.
        if (null != proDialog) {
            return;
        } else {
            proDialog = new ProgressDialog(context);
            proDialog.setMessage(msg);
            proDialog.setCancelable(bCancel);
            // This listener fires only when the user cancels, which needs bCancel true;
            // dismissDialog does not trigger it. The callback receives 0 and a null intent.
            if (callback != null) {
                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        callback.callback(0, null);
                    }
                });
            }
            proDialog.show();
        }
    }

    public static void showProcessingScreen(Context context) {
        showProcessingScreen(context, "", false, null);
    }

    public static void showProcessingScreen(Context context, boolean bCancel) {
        // Passes through the three-argument overload with a null callback and an empty message.
        showProcessingScreen(context, bCancel, null);
    }

    public static void showProcessingScreen(Context context, String msg, boolean bCancel) {
        showProcessingScreen(context, msg, bCancel, null);
    }

    public static void showProcessingScreen(Context context, boolean bCancel, final DialogCB callback) {
        showProcessingScreen(context, "", bCancel, callback);
    }

    /**
     * Does nothing when no dialog is held. Clearing the slot lets the next showProcessingScreen
     * call create a new dialog.
     */
    public static void dismissDialog() {
        if (null != proDialog) {
            proDialog.dismiss();
            proDialog = null;
        }
    }
}
