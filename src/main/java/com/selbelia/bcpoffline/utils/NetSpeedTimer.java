package com.selbelia.bcpoffline.utils;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the app's network speed once a second and sends it to the handler as a message with
 * what 101010 and the speed text in obj.
 */
public class NetSpeedTimer {
    public static final int NET_SPEED_MSG_WHAT = 101010;
    private static final long PERIOD = 1000;

    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private final int mUid;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
        this.mUid = context.getApplicationInfo().uid;
    }

    /**
     * Starts measuring; a timer already running is replaced.
     */
    public void startSpeedTimer() {
        stopSpeedTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(NET_SPEED_MSG_WHAT, mNetSpeed.getNetSpeed(mUid)));
            }
        }, 0, PERIOD);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
