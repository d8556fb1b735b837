/*
 * Callbacks carrying a menu string, a tab index or an order number.
 */
package com.selbelia.bcpoffline.listener;

public interface IStockinActivityListener {
    void onUpdateTvMenu(String menu);

    void jumpTab(int index);

    void onOrderChange(String orderNo);
}
