/*
 * Sends log lines to a fixed HTTP endpoint from a background thread. print drops V-level messages,
 * starts the sender thread on its first call, and queues the message unless the queue is already
 * over maxSize. The thread takes one message at a time and posts it as a JSON object with a single
 * logStr field. buildMessage adds the application's current user and its random-user value,
 * labelled deviceId, after the tag.
 */
package com.selbelia.bcpoffline.service;

import com.alibaba.fastjson.JSON;
import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.core.log.ILogControl;
import com.selbelia.core.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LogHttpControl implements ILogControl {

    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    private SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private WriteThread writeThread;
    private final static String LOG_HTTP_URL = "http://203.0.113.10:8891/loghttp";
    /**
     * Upper bound on queued messages; the constructor argument replaces this default.
     */
    private int maxSize = 1000;

    public LogHttpControl(int maxSize) {
        this.maxSize = maxSize; //最大存放log内容个数，防止内存泄漏’
    }

    @Override
    public String buildMessage(LogLevel level, String tag, String... objects) {
        if(objects == null){
            return logSdf.format(new Date())+"    "+level+"    "+tag+"     user: "+ BcpOfflineApplication.getInstance().getCurrentUser()+ " deviceId: "+BcpOfflineApplication.getInstance().getRandomUser();
        }
        return logSdf.format(new Date())+"    "+level+"    "+tag+"     user: "+ BcpOfflineApplication.getInstance().getCurrentUser()+ " deviceId: "+BcpOfflineApplication.getInstance().getRandomUser() + "    "+Arrays.toString(objects);
    }

    @Override
    public void print(LogLevel level, String tag, String message) {
        // V-level messages return before the thread is started or anything is queued.
        if(level.equals(LogLevel.V))
            return;


        if(writeThread == null){
            writeThread = new WriteThread();
            writeThread.start();
        }

        // The check is strictly greater than, so with maxSize 1000 a queue holding 1000 still
        // accepts one more (1001); after that, messages are dropped until the thread drains it.
        if(queue.size() > maxSize)
            return;

        queue.offer(message);
    }


    private class WriteThread extends Thread {

        @Override
        public void run() {

            while (true){
                try {
                    String message = queue.take();


                    OkHttpClient client = new OkHttpClient();
                    // Serialized by fastjson, the body is {"logStr": message}.
                    Map<String, String> params = new HashMap<>(1);
                    params.put("logStr", message);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            JSON.toJSONString(params));
                    Request request = new Request.Builder().url(LOG_HTTP_URL).post(body).build();
                    // execute blocks this thread until the server answers; the response is closed
                    // without checking its status.
                    client.newCall(request).execute().close();

                } catch (Exception e) {
                    // The failed message is not queued again; the loop continues with the next
                    // one.
                    e.printStackTrace();
                }
            }

        }
    }
}
