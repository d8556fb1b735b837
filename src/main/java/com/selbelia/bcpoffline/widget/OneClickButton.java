/*
 * A Button that ignores clicks arriving less than one second after the last accepted click.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 防止快速二次点击的按钮
 */

public class OneClickButton extends Button {
    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击的间隔
    /**
     * Static, so a single one-second window is shared by every OneClickButton and every caller of
     * isFastClick; a click on one button blocks the others too.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        // Only an accepted click moves the timestamp. For example, with the last click at 5000 ms,
        // a click at 5800 is rejected and does not extend the window, and a click at 6000 is
        // accepted.
        if (currentTime - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            isClick = false;
        } else {
            isClick = true;
        }
        return isClick;
    }

    public OneClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OneClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneClickButton(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        if (isFastClick()) {
            // Returning false means no click listener ran.
            return false;
        }
        return super.performClick();
    }
}
