/*
 * Uploads the saved photos of delivery orders that are waiting for upload, as a foreground
 * IntentService. onHandleIntent loads orders in the commit status, or the commit-not-sure status
 * when there are none. For each order it uploads the pending images, marks each uploaded image
 * complete and deletes its file, and posts EventBus progress events. An order moves to the upload
 * status only when every image succeeded and it is a commit-model order. The loop re-queries every
 * two seconds until no orders remain or a round finds no photos.
 */
package com.selbelia.bcpoffline.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.ordermanager.OrderListActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.event.EventUploadImageSuccess;
import com.selbelia.bcpoffline.event.EventUploadOrderSuccess;
import com.selbelia.bcpoffline.event.EventUploadingImage;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.UploadPicUtils;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 该类用于上传拍照的图片
 *
 */
public class UploadFileServer2 extends IntentService {
    private static final String TAG = "UploadFileServer2";
    /**
     * Replaced by a fresh query result for each order.
     */
    private List<OrderImageModel> photoList = new ArrayList<>();
    /**
     * Static, so other code can read the order being uploaded; it keeps the last order number
     * after the loop ends.
     */
    public static String uploadOrderNo;


    public UploadFileServer2() {
        super("UploadFileServer2");

    }

    /**
     * 获取等待上传照片的送货单，状态为3的没有时再取状态为5的
     */
    private List<GetBcpOrderInfoResponse> getWaitUploadImageOrders() {
        // The second query runs only when the first returns nothing, so commit-status orders are
        // always handled first.
        List<GetBcpOrderInfoResponse> orderInfos = OrderInfoDaoManager.queryByCondition(this, "status=?", new String[]{OrderInfoDaoManager.ORDER_STATUS_COMMIT});
        if(ListUtils.isEmpty(orderInfos)){
            orderInfos = OrderInfoDaoManager.queryByCondition(this, "status=?", new String[]{OrderInfoDaoManager.ORDER_STATUS_COMMIT_NOT_SURE});
        }
        return orderInfos;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogService.v(TAG, "onHandleIntent");
        try {
            LogService.i(TAG,"mLoginUser="+BcpOfflineApplication.getInstance().getSavedUserId());
            List<GetBcpOrderInfoResponse> commitOrders = getWaitUploadImageOrders();

            if(ListUtils.isEmpty(commitOrders)){
                LogService.i(TAG,"启动上传照片服务，没有找到要上传的送货单");
                return;
            }

            boolean polling = true;
            while (polling) {
                // Set when any order in this round had pending images; it decides whether polling
                // continues.
                boolean hasPhotos = false; // 本轮是否还有待上传的照片

                for (GetBcpOrderInfoResponse commitOrder : commitOrders) {
                    EventBus.getDefault().post(new EventUploadingImage(commitOrder.getOrderNo()));

                    uploadOrderNo = commitOrder.getOrderNo();//设置照片所属送货单号，便于其他功能使用

                    // Starts true, so an order with no pending images counts as fully uploaded.
                    boolean uploadSuccess = true; // 所有照片上传结果记录变量
                    LogService.v(TAG, "当前要上传的照片送货单号为=" + uploadOrderNo);

                    photoList = OrderImageManager.queryOrderInitImage(this, uploadOrderNo);
                    LogService.d(TAG, "该送货单的照片数量为：" + photoList.size());
                    // The || keeps the flag true once any order had photos, even if later orders
                    // have none.
                    hasPhotos = hasPhotos || !photoList.isEmpty();
                    for (OrderImageModel takedPhotoData : photoList) {
                        if (UploadPicUtils.upLoadFile(takedPhotoData.getImageName(), takedPhotoData.getImagePath())) {
                            // 上传成功后修改照片上传状态
                            remove(uploadOrderNo, takedPhotoData.getImageName(), takedPhotoData.getImagePath());
                        } else{
                            //如果当前有一张图片上不成功，则不对该送货单做状态变更
                            uploadSuccess = false;

                        }
                        // Posted after every attempt, whether the upload succeeded or not.
                        EventBus.getDefault().post(new EventUploadImageSuccess());
                    }

                    /*
                     * 每条送货单下所有照片都上传成功后更新送货单状态，修改为4（上传照片成功）
                     */
                    if( uploadSuccess && commitOrder.isCommitModel()){
                        // Failed images leave the order in its current status, so the next query
                        // picks it up again.
                        OrderInfoDaoManager.updateOrderStatus(this, uploadOrderNo, OrderInfoDaoManager.ORDER_STATUS_UPLOAD);
                        EventBus.getDefault().post(new EventUploadOrderSuccess(uploadOrderNo));
                    }
                    LogService.d(TAG, "上传照片任务执行结束, " + commitOrder.getOrderNo());
                }

                commitOrders.clear();
                commitOrders = getWaitUploadImageOrders();
                // 状态5的送货单照片传完后等待用户再次收货确认，不再轮询
                if(ListUtils.isEmpty(commitOrders) || !hasPhotos){
                    LogService.i(TAG,"commitOrders为空，退出上传Service");
                    polling = false;
                }else{
                    LogService.i(TAG,"");
                    // 每执行一次上传等待2秒
                    Thread.sleep(2 * 1000);
                }

            }

        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the whole run.
            e.printStackTrace();
        }

    }

    /**
     * 上传成功后移除已上传的图片信息
     */
    public void remove(String order_no, String imageName, String imagePath) {
        //当该照片上传成功后更新数据为已上传成功状态
        OrderImageManager.updateImageStatus(this, order_no, imageName, OrderImageManager.IMAGE_STATUS_COMPLETE);
        // The image status is updated before the file is removed; the file is deleted only when it
        // exists, and delete's return value is ignored.
        File file = new File(imagePath);
        if (file.exists()) {
            LogService.i(TAG,"文件已经上传成功，删除文件: " + imagePath);
            file.delete();
        }
        LogService.i(TAG,"文件已上传成功,imageName===" + imageName);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super queues the intent for onHandleIntent on the worker thread; START_STICKY asks the
        // system to restart the service if it is killed.
        super.onStartCommand(intent, flags, startId);
        LogService.i(TAG,"onStartCommand");
        sendForegroundNotification();
        return START_STICKY;
    }

    private void sendForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        String CHANNEL_ID = "com.selbelia.bcpoffline.uploadfileServie";
        Intent nfIntent = new Intent(this, OrderListActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher))
                .setContentTitle("直发工地收货正在运行...")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("")
                .setWhen(System.currentTimeMillis());
        // The channel id is set only on API 26 and above, where the channel is also registered
        // before startForeground.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
        notification.flags = Notification.FLAG_NO_CLEAR;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            (( NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "照片上传服务", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Shows the notification with id 1 and marks the service as foreground.
        startForeground(1,notification);
    }


    @Override
    public void onDestroy() {
        LogService.i(TAG,"onDestroy");
        super.onDestroy();


    }

}
