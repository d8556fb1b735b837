/*
 * Android Handler base for ITaskInterceptor implementations that keeps the Context given at
 * construction.
 */
package com.selbelia.core.task;

import android.content.Context;
import android.os.Handler;

public abstract class BaseTaskInterceptor extends Handler implements ITaskInterceptor{
    private Context mContext;

    public BaseTaskInterceptor(Context context){
        this.mContext = context;
    }
}
