/*
 * Shows a short toast with the given text on the application context, from whatever thread calls
 * it: on the main thread the toast is made at once, and on any other thread it is posted to the
 * main looper.
 */
package com.selbelia.bcpoffline.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selbelia.bcpoffline.BcpOfflineApplication;

/**
 * Short toasts on the application context; callable from any thread.
 */
public class ToastUtil {
    /**
     * Created once, bound to the main looper, so every post from a background thread runs where
     * Toast may be made.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BcpOfflineApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Only the main looper is checked, so a background thread with its own looper still goes
        // through MAIN_HANDLER.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
