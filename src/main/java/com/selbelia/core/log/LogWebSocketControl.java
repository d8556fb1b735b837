/*
 * Sends log lines to a WebSocket server through a queue that a background thread drains. The first
 * print starts the writer thread and the first connection; after that, each closed connection
 * schedules its own reconnect on the timer with a growing delay. mStatus is written by the socket
 * callbacks and read by print and the writer thread, and it decides whether messages are queued or
 * dropped and whether the writer sends or sleeps. Subclasses supply buildMessage to format each
 * line.
 */
package com.selbelia.core.log;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

/**
 * <b>@Title:</b> LogWebSocketControl <br>
 * <b>@Description:</b>通过WebSocket将日志发送到服务器<br>
 * 
 */

public abstract class LogWebSocketControl implements ILogControl
{
    private static final String TAG = "LogWebSocketControl";

    private static final int STATUS_DISCONNECTED = 1;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_CONNECTING = 3;

    private String url;

    private WebSocketClient client;

    private WriteThread writeThread;

    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private int connectCount = 0;
    /**
     * Cap on queued messages while not connected; once connected, the queue has no cap.
     */
    private int maxBuffer = 0;

    private int mStatus = STATUS_DISCONNECTED;
    private Timer timer;

    @Override
    public abstract String buildMessage(LogLevel level, String tag, String... msg);

    public LogWebSocketControl(String webServer, int connectBuffer) {
        this.url = webServer;
        this.maxBuffer = connectBuffer;
        timer = new Timer();
    }

    /**
     * Synchronized so that concurrent first calls start one writer thread and one connection
     * attempt.
     */
    @Override
    public synchronized void print(LogLevel level, String tag, String msg) {
        if (writeThread == null) {
            writeThread = new WriteThread();
            writeThread.start();
        }
        // Only a null client triggers a connect here; after that, reconnects come from onClose
        // through the timer. An invalid URL leaves client null, so the next print tries again.
        if (client == null) {
            connectWebServer();
        }
        // Example with maxBuffer 100: while disconnected, the first 100 messages wait in the queue
        // and later ones are dropped; a maxBuffer of 0 drops everything until connected.
        if (mStatus == STATUS_CONNECTED || queue.size() < maxBuffer) {
            queue.offer(msg);
        }
    }

    private void connectWebServer()
    {
        try
{
            // These guards stop a timer retry or a print from opening a second client while one is
            // pending or open.
            if (mStatus == STATUS_CONNECTING) {
                Log.v(TAG, "正在连接中");
                return;
            }
            if (mStatus == STATUS_CONNECTED) {
                Log.v(TAG, "服务已连接，不需要再连接");
                return;
            }
            client = new WebSocketClient(new URI(url), new Draft_10())
                    {

                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            Log.v(TAG, "onOpen");
                            // A successful open resets the retry count, so the next outage starts
                            // again at the 2 s delay.
                            connectCount = 0;
                            mStatus = STATUS_CONNECTED;
                        }

                        @Override
                        public void onMessage(String message) {
                            Log.d(TAG, "onMessage:" + message);
                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.v(TAG, "onError");
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            Log.v(TAG, "onClose");
                            mStatus = STATUS_DISCONNECTED;
                            // Every close, local or remote, schedules a new attempt; there is no
                            // limit on attempts here.
                            reConnectedDelay();
                        }
                    };
                // Status is set before connect so that another caller during the handshake sees
                // CONNECTING and does not build a second client.
                mStatus = STATUS_CONNECTING;
                client.connect();
                Log.v(TAG, "连接服务器:" + url);
}
catch (Exception e)
        {
            Log.e(TAG, "连接服务器失败:" + e.getMessage());
        }
    }

    /**
     * 程序间隔时间，重连服务
     */
    private void reConnectedDelay()
    {
        // Consecutive closes without an open step the delay: 1st 2 s, 2nd 5 s, 3rd 10 s, 4th 30 s,
        // then 60 s for each later one.
        connectCount = connectCount + 1;
        int delay;
        switch (connectCount) {
            case 1:
                delay = 2000;
                break;
            case 2:
                delay = 5000;
                break;
            case 3:
                delay = 10000;
                break;
            case 4:
                delay = 30000;
                break;
            default:
                delay = 60000;
                break;
        }

        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                Log.v(TAG, "连接已断开," + delay / 1000 + "秒后重新连接");
                connectWebServer();
            }
        }, delay);
    }

    private class WriteThread extends Thread
    {
        @Override
        public void run() {
            // The loop never ends. While not connected it checks the status every 10 s, and while
            // connected take() blocks until a message arrives. Empty strings are skipped, and any
            // exception is logged before the loop goes on, so a failed send loses that message.
            while (true) {
                try {
                    if (mStatus != STATUS_CONNECTED) {
                        Log.v(TAG, "网络连接断开,休眠10s");
                        Thread.sleep(10L * 1000L);
                        continue;
                    }
                    String msg = queue.take();
                    if (!TextUtils.isEmpty(msg))
                    {
                        client.send(msg);
                    }
                }
                catch (Exception e)
                {
                    Log.v(TAG, "日志写入报错:" + e.getMessage());
                }
            }
        }
    }
}
