/*
 * Callbacks: a back-key handler returning a boolean, and an order-number notification.
 */
package com.selbelia.bcpoffline.listener;

public interface IStockinFragmentListener {
    boolean onBackKeyPress();

    void onQueryOrderInfoSuccess(String orderNo);
}
