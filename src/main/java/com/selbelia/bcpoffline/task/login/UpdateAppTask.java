/*
 * Downloads the update APK from the configured update server into the app's private files
 * directory. A HEAD request first reads the file size, which is reported through notifySuccess
 * under TASK_CODE_MAX_LENGTH. A non-200 HEAD reply is reported as an error and ends the task. A
 * GET then streams the body to the file and adds each chunk's size to downloaded, which a caller
 * can compare against length. The static context must be set before the task runs, because both
 * the file path and the output stream come from it.
 */
package com.selbelia.bcpoffline.task.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.task.BcpBaseTask;
import com.selbelia.bcpoffline.web.BcpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateAppTask extends BcpBaseTask {
    /**
     * This fixed code is used for both the size report and the error reports, not the code passed
     * to a base constructor.
     */
    public static int TASK_CODE_MAX_LENGTH = 100;

    public static Context context;
    /**
     * This is the content length from the HEAD reply, which getContentLength gives as -1 when the
     * server sends no length.
     */
    public int length;
    /**
     * This running byte count is never reset by this class, so reusing an instance keeps adding to
     * the previous total.
     */
    public int downloaded;
    public static ProgressDialog dialog;
    public static File file;

    public static String apkName = "Sany_Bcp.apk";
    /**
     * The server address is read once when the task is constructed, so a later change is not seen
     * by this instance.
     */
    String ip = BcpOfflineApplication.getInstance().getUpdateAppServer();

    public UpdateAppTask() {
    }

    @Override
    public int onTask() {
        try {
            URL lengthUrl = new URL("http://" + ip + "/sany_bcp_update/Update/" + apkName);
            // 获得连接
            HttpURLConnection headConn = (HttpURLConnection) lengthUrl.openConnection();
            headConn.setRequestMethod("HEAD");
            headConn.setReadTimeout(5000);
            BcpResponse response = new BcpResponse();

            if (headConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                length = headConn.getContentLength();
                response.setResponseMessage(length + "");
                notifySuccess(TASK_CODE_MAX_LENGTH, response);
            } else {
                notifyError(TASK_CODE_MAX_LENGTH, response);
                return TASK_COMPLETED;
            }

            URL apkUrl = new URL("http://" + ip + "/sany_bcp_update/Update/" + apkName);
            HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            InputStream is = conn.getInputStream();
            Log.d(TAG, context.getFilesDir().getPath());
            // openFileOutput writes into getFilesDir under apkName, so this is the same file. An
            // old copy is deleted before the new one is written.
            file = new File(context.getFilesDir().getPath(), apkName);
            if (file.exists()) {
                file.delete();
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                FileOutputStream fos = context.openFileOutput(apkName, Context.MODE_PRIVATE);
                // The buffer holds 64 bytes per read. For example, a 1 MB file takes 16384 reads.
                byte[] buffer = new byte[64];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloaded += len;
                }
                fos.close();
            }
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException is reported as an error, and it carries an empty response. A
            // MalformedURLException is just printed.
            notifyError(TASK_CODE_MAX_LENGTH, new BcpResponse());
        }
        return TASK_COMPLETED;
    }


    private void getFileLength() {
    }

}
