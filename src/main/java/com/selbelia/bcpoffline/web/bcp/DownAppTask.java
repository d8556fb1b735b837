/*
 * Downloads an APK from a fixed update path on the given host into the app's private files
 * directory, then hands it to HttpUtils to install. The background step sends a HEAD request for
 * the size and publishes the dialog so onProgressUpdate can show it. It then streams a GET
 * response to disk, adding each read to downloaded, which a Timer copies into the dialog every 100
 * ms. Results are strings: "1" on success, "-1" on any failure. The static fields are shared by
 * every instance and reset by each constructor.
 */
package com.selbelia.bcpoffline.web.bcp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selbelia.bcpoffline.utils.HttpUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class DownAppTask extends AsyncTask<String, ProgressDialog, String> {
    public static ProgressDialog dialog;
    public static int length;
    public static int downloaded;
    public static Context context;
    public static File file;
    public static String NAME = "Sany_Bcp.apk";
    String ip ;
    public DownAppTask(ProgressDialog dialog, Activity context,String ip) {
        this.dialog = dialog;
        this.length = 0;
        this.downloaded = 0;
        this.context = context;
        this.ip = ip;
    }
    private static final String TAG = "DownAppTask";

    @Override
    protected String doInBackground(String... strings) {

        LogService.i(TAG, "doInBackground");
        return DownServiceApp()+"";

    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on the UI thread after publishProgress. Max is the HEAD size, which stays 0 if the HEAD
     * status was not 200. The java.util.Timer polls on its own thread and stops once progress
     * equals max or the task reports FINISHED.
     */
    @Override
    protected void onProgressUpdate(final ProgressDialog... dia) {
        dia[0].setTitle("下载进度");
        dia[0].setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dia[0].setCancelable(true);
        dia[0].setMax(length);
        dia[0].show();
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dia[0].setProgress(downloaded);
                if (dia[0].getMax() == dialog.getProgress() || getStatus() == Status.FINISHED) {
                    dia[0].cancel();
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 0, 100);
    }

    @Override
    protected void onPostExecute(String result) {
        // Only "1" and "-1" are ever returned, so one of these branches always runs.
        if(result.equals("-1")){
            LogService.i(TAG, "DownAppTask download failed");
            ToastUtil.show("下载失败请检查网络！");
        }else if(result.equals("1")){
            LogService.i(TAG, "DownAppTask download success");
            HttpUtils.install(file, context);
        }
    }

    @Override
    protected void onCancelled() {

    }

    private String DownServiceApp()
    {

        try {
            URL lengthUrl = new URL("http://"+ip+"/sany_bcp_update/Update/"+NAME);
            HttpURLConnection headConn = (HttpURLConnection) lengthUrl.openConnection();
            headConn.setRequestMethod("HEAD");
            headConn.setReadTimeout(5000);
            // getContentLength returns -1 when the server sends no length header.
            if (headConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                length = headConn.getContentLength();// 获取到文件大小

            }
            headConn.disconnect();
            publishProgress(dialog);

            URL apkUrl = new URL("http://"+ip+"/sany_bcp_update/Update/"+NAME);
            HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            int bytesRead = 0;

            // For an error status getInputStream throws IOException, which ends in "-1" below.
            InputStream is = conn.getInputStream();
            Log.d("geek",context.getFilesDir().getPath());
            // openFileOutput writes into getFilesDir, so this File names the same file that
            // install later receives.
            file = new File(context.getFilesDir().getPath(), NAME);

            if (file.exists()) {
                file.delete();
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                FileOutputStream os = context.openFileOutput(NAME,
                       Context.MODE_PRIVATE);
                // downloaded grows by each chunk; a 6400-byte APK takes at least 100 reads of up
                // to 64 bytes.
                byte[] buffer = new byte[64];
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                    downloaded = downloaded + bytesRead;
                }
                os.close();
            } else {
                return "-1";
            }
            is.close();
            conn.disconnect();

            return "1";

        } catch (MalformedURLException e) {
            LogService.e(TAG, e);
            return "-1";
        } catch (IOException e) {
            LogService.e(TAG, e);
            return "-1";
        }

    }

}
