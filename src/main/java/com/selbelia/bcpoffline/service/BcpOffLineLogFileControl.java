/*
 * Writes log lines to a file through one background thread. print puts each message on an
 * unbounded queue and starts the writer thread on its first call. The thread first makes sure the
 * directory and file exist. It then loops forever: it takes one message, opens the file in append
 * mode, writes the message and a newline, and closes the file. buildMessage only formats a line
 * from the time, level, tag and arguments; print writes whatever string it is given.
 */
package com.selbelia.bcpoffline.service;

import com.selbelia.core.log.ILogControl;
import com.selbelia.core.log.LogLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class BcpOffLineLogFileControl implements ILogControl {

    /**
     * Passes messages from the threads that call print to the writer thread; it has no capacity
     * limit, so offer never blocks or drops a message.
     */
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    private SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String logFilePath;
    private String logFileName;
    private WriteThread writeThread;

    public BcpOffLineLogFileControl(String logFilePath, String logFileName) {
        this.logFilePath = logFilePath; //文件路径
        this.logFileName = logFileName; //文件名称

    }

    @Override
    public String buildMessage(LogLevel level, String tag, String... objects) {
        // A null varargs array leaves the field after the tag empty; otherwise Arrays.toString
        // renders the arguments, so "a","b" becomes [a, b].
        if(objects == null){
            return logSdf.format(new Date())+"    "+level+"    "+tag+"    ";
        }
        return logSdf.format(new Date())+"    "+level+"    "+tag+"    "+Arrays.toString(objects);
    }

    @Override
    public void print(LogLevel level, String tag, String message) {
        // Level and tag are not used here; only the message text reaches the file.
        queue.offer(message);

        // The writer thread is created on the first print, and later calls reuse it.
        if(writeThread == null){
            writeThread = new WriteThread();
            writeThread.start();
        }
    }

    private void createLogFile() {
        File logDir = new File(logFilePath);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        File file = new File(logDir, logFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private class WriteThread extends Thread {

        @Override
        public void run() {
            createLogFile();
            // There is no exit condition; take blocks while the queue is empty.
            while (true){
                try {
                    File file = new File(logFilePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File logFile = new File(logFilePath,logFileName);
                    // The file is reopened for each message with append set to true, so earlier
                    // lines are kept, and the finally block closes it after every line.
                    FileWriter fileWriter = new FileWriter(logFile, true);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    String message = queue.take();
                    try {
                        bufferedWriter.write(message);
                        bufferedWriter.newLine();
                    } finally {
                        bufferedWriter.close();
                        fileWriter.close();
                    }
                } catch (Exception e) {
                    // A failure is printed and the loop goes on with the next message.
                    e.printStackTrace();
                }
            }

        }
    }

}
