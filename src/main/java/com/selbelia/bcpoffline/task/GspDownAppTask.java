/*
 * Downloads an APK from a URL into the app's private files directory and reports percentage
 * progress as it writes. A HEAD request first reads the content length, then a GET copies the body
 * in 64-byte chunks and sends a success with taskCodeProgress after each chunk. onTask then
 * reports the saved file path with taskCode, or an error when downServiceApp returns false;
 * malformed URLs and I/O errors are logged and turned into false.
 */
package com.selbelia.bcpoffline.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.selbelia.bcpoffline.WmsConstantValue;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GspDownAppTask extends WmsBaseTask {
    private Context context;
    public static ProgressDialog dialog;
    /**
     * The same name is used for the delete check and for openFileOutput, so both refer to one file
     * in getFilesDir.
     */
    public static String NAME="SanyBcpOff.apk";
    private File file;
    /**
     * Starts at zero only when the task is created; downServiceApp never resets it.
     */
    private int downloaded;
    private int totalLength;
    private String apkUrl;

    /**
     * A separate code for progress callbacks, so listeners can tell progress updates from the
     * final result.
     */
    private int taskCodeProgress;

    public GspDownAppTask(Context context, int taskCode, int taskCodeProgress, String url) {
        super(taskCode);
        this.context=context;
        this.taskCodeProgress = taskCodeProgress;
        this.apkUrl = url;
    }

    @Override
    public int onTask() {

        BcpResponse bcpResponse = new BcpResponse();

        if (downServiceApp()) {
            LogService.i(TAG, "下载完成");
            bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
            // downServiceApp sets file to the APK path before it returns true, so this is the
            // downloaded file.
            bcpResponse.setResponseMessage(file.getPath());
            notifySuccess(taskCode, bcpResponse);
        } else {
            LogService.i(TAG, "下载失败");
            bcpResponse.setReponseCode(WmsConstantValue.NET_BUSSINESS_ERROR);
            bcpResponse.setResponseMessage("falied");
            notifyError(taskCode, bcpResponse);
        }

        return TASK_COMPLETED;
    }

    private boolean downServiceApp() {
        try {
            HttpURLConnection headConn = (HttpURLConnection) new URL(apkUrl).openConnection();
            headConn.setRequestMethod("HEAD");
            headConn.setReadTimeout(5000);
            // If HEAD does not answer 200, totalLength keeps its earlier value, which is 0 for a
            // new task, and the check below stops the download.
            if (headConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                totalLength = headConn.getContentLength();
            }
            headConn.disconnect();
            if (totalLength == 0) {// 获取到的APK文件长度为0
                LogService.i(TAG, "获取到Apk文件长度为0，不下载");
                return false;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            InputStream inputStream = conn.getInputStream();
            Log.d(TAG, "下载Apk: " + context.getFilesDir().getPath() + " 长度: " + totalLength);
            // Makes sure the files directory exists before the APK path is built inside it.
            file = new File(context.getFilesDir().getPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Removes an earlier download with the same name before writing.
            file = new File(context.getFilesDir().getPath(), NAME);
            if (file.exists()) {
                file.delete();
            }

            // A GET that does not answer 200 returns false without writing, after any earlier copy
            // has already been deleted.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                FileOutputStream outputStream = context.openFileOutput(NAME, Context.MODE_PRIVATE);
                int len;
                byte[] buffer = new byte[64];
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    downloaded += len;

                    // 通知下载进度（百分比）
                    BcpResponse bcpResponse = new BcpResponse();
                    bcpResponse.setReponseCode(HttpURLConnection.HTTP_OK);
                    // Example: 32 of 1,000 bytes gives 32 * 100 / 1000 = 3. The 100L makes the
                    // product a long, so large files cannot overflow an int before the division.
                    bcpResponse.setResponseMessage((int) (downloaded * 100L / totalLength) + "");
                    notifySuccess(taskCodeProgress, bcpResponse);

                }
                outputStream.close();
            } else {
                return false;
            }
            inputStream.close();
            conn.disconnect();
            // Success means the stream was read to its end; the byte count is not compared with
            // totalLength.
            return true;
        } catch (MalformedURLException e) {
            LogService.e(TAG, e);
            return false;
        } catch (IOException e) {
            LogService.e(TAG, e);
            return false;
        }
    }

}
