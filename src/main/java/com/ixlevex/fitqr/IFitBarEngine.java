package com.ixlevex.fitqr;

import android.content.Context;
import android.os.Handler;

/**
 * The decoding engine that FitBarDecoder loads from fitqr.dat and drives through its handler.
 */
public interface IFitBarEngine {
    void setParams(Context context, FitBarDecodeListener listener, int codeTypes, int scanMode, String charset,
            String developer, IFitBarDecoding decoding);

    void setContext(Context context, FitBarDecodeListener listener);

    Handler getHandler();
}
