package com.ixlevex.fitqr;

import android.os.Handler;

/**
 * Receives the decoder's messages. Each message type (0 result, 1 nothing found, 2 progress,
 * 3 licence status, 4 status) is sent to getHandler() as getUserMessageID(type).
 */
public interface FitBarDecodeListener {
    Handler getHandler();

    int getUserMessageID(int type);
}
