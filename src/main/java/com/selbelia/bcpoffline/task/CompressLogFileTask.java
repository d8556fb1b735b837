/*
 * Zips a given list of files into a new archive in the log directory and reports where it was
 * written. The archive name starts with the current time in milliseconds, so each run creates a
 * new file. On success the path goes out with HTTP 200, and any exception becomes a business error
 * carrying the exception text.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.bcpoffline.utils.ZipUtils;
import com.selbelia.bcpoffline.web.BcpResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CompressLogFileTask extends WmsBaseTask {

    private ArrayList<File> files;

    public CompressLogFileTask(int taskCode, ArrayList<File> files) {
        super(taskCode);
        this.files = files;
    }

    @Override
    public int onTask() {
        // The timestamp is appended directly to the log path, with no separator added here.
        String outPath = PathUtils.getLogPath(BcpOfflineApplication.getInstance()) + System.currentTimeMillis() + "-logs.zip";
        BcpResponse response = new BcpResponse();
        // 压缩日志文件
        try {
            ZipUtils.zipFiles(files, outPath, "123456");
            // 返回日志路径
            response.setReponseCode(HttpURLConnection.HTTP_OK);
            response.setMESSAGE("成功");
            // Receivers get the archive path from the response message. MESSAGE only holds a
            // status text.
            response.setResponseMessage(outPath);
            notifySuccess(taskCode, response);

        } catch (Exception e) {
            response.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);
            response.setMESSAGE("日志压缩失败" + e.getMessage());
            notifyError(taskCode, response);
        }
        return TASK_COMPLETED;
    }
}
