/*
 * Dialog callbacks: one taking no arguments, one receiving the Dialog and a View.
 */
package com.selbelia.bcpoffline.listener;

import android.app.Dialog;
import android.view.View;

public interface DialogOnClickListener {
    void onGoWebUpdate();

    void onClickListener(Dialog dialog, View view);
}
