/*
 * Counts taps and opens the log file list once three taps arrive with no gap over one second. One
 * shared instance keeps the last tap time and the count between calls to startClick. A gap longer
 * than TIME_DUR restarts the count at 1. Reaching MAX_COUNT resets the count to 0 and starts
 * LogFileListActivity; otherwise a toast shows how many taps remain.
 */
package com.selbelia.bcpoffline.manager;

import android.content.Context;
import android.content.Intent;

import com.selbelia.bcpoffline.activity.LogFileListActivity;
import com.selbelia.bcpoffline.utils.ToastUtil;

/**
 *  连续点击3次（每次间隔不超过1秒）打开日志界面，间隔超时后重新计数
 */
public class VersionClickManager {
    /**
     *  两次点击的最大间隔，单位毫秒
     */
    private static final int TIME_DUR = 1000;
    private static final int MAX_COUNT = 3;
    private long clickTime = 0;
    private long clickCount = 0;
    private static VersionClickManager instance;

    public static VersionClickManager getInstance() {
        if (instance == null) {
            instance = new VersionClickManager();
        }
        return instance;
    }

    /**
     * Example: taps at 0, 500 and 1200 ms give counts 1, 2 and 3 and open the logs; if the third
     * tap comes 1500 ms after the second, the count goes back to 1 and the toast asks for 2 more.
     */
    public void startClick(Context context) {
        long current = System.currentTimeMillis();
        // clickTime of 0 means no tap yet; it is never set back to 0, so every later tap goes
        // through the gap check.
        if(clickTime == 0){
            clickCount ++;
            clickTime = current;
        }else{
            if(current- clickTime > TIME_DUR){
                clickCount = 1;
            }else{
                clickCount++;
            }
            clickTime = current;
        }
        if(clickCount >= MAX_COUNT){
            // Only the count is reset; clickTime is kept, so a tap within a second after opening
            // starts a new count at 1.
            clickCount = 0;
            Intent intent = new Intent(context,LogFileListActivity.class);
            context.startActivity(intent);
        }else{
            ToastUtil.show("再点"+(MAX_COUNT - clickCount )+"次打开日志界面");
        }
    }
}
