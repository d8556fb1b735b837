/*
 * Single callback that hands an int tab index to its implementer.
 */
package com.selbelia.bcpoffline.listener;

public interface IOrderListActivityListener {
    void onJumpTabEvent(int index);
}
