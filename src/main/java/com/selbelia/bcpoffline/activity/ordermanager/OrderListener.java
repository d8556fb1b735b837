/*
 * Callback for pages told when their tab becomes the selected one.
 */
package com.selbelia.bcpoffline.activity.ordermanager;

public interface OrderListener {
    // tab做了切换的时候
    void onTabChangeClick();
}
