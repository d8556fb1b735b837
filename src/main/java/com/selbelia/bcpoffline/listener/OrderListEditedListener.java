/*
 * Two argument-free callbacks marking entry into and exit from edit mode.
 */
package com.selbelia.bcpoffline.listener;

public interface OrderListEditedListener {
    void onEnterEditModel();
    void onExitEditModel();
}
