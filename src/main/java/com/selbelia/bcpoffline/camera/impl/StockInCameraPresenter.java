/*
 * Drives the stock-in recording screen by sharing a running time total between a Timer thread and
 * a Handler. continueRecord loads the order's stored videos and images, adds the earlier video
 * lengths into totalTime and starts a new video row and recording. While mStartFlag is set, the
 * Timer adds 100 ms per tick and notifies timeHandler, which updates the clock and pauses
 * recording once more than 30 s have passed since lastTime. decodeSuccess and savePicture write a
 * bitmap, then save an OrderImage stamped with its offset into the current video along with the
 * video's current length. doOnActionDowm resumes after a pause; saveRecord keeps or drops the last
 * video and opens the commit page, while cancelRecord clears the whole order.
 */
package com.selbelia.bcpoffline.camera.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selbelia.bcpoffline.activity.stockin.WmsCommitOrderActivity;
import com.selbelia.bcpoffline.camera.ICameraModel;
import com.selbelia.bcpoffline.camera.ICameraPresenter;
import com.selbelia.bcpoffline.camera.ICameraView;
import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.database.OrderVideo;
import com.selbelia.bcpoffline.utils.DateTimeUtils;
import com.selbelia.bcpoffline.utils.FileUtils;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class StockInCameraPresenter implements ICameraPresenter {

    private static String TAG = "StockInCameraPresenter";
    private ICameraView iCameraView;
    private ICameraModel iCameraModel;
    /**
     * Time counts only while this is true; the timer task reads it on its own thread, and the
     * handler clears it when the 30-second limit is hit.
     */
    private boolean mStartFlag;
    //订单号
    private String mOrderNo;
    //视频按数据类
    private OrderVideo mVideo;
    /**
     * Sum of the earlier videos' lengths at continueRecord, so totalTime - startTime gives the
     * current video's length, or an image's offset into it.
     */
    private int startTime;
    /**
     * Left edge of the 30-second window; it is reset when recording starts, on each photo and on
     * each resume, but not on a barcode.
     */
    private int lastTime;
    /**
     * Milliseconds across all videos of the order, advanced by interval on each tick.
     */
    private int totalTime;
    private Timer timer;
    //定时器精度:0.1秒
    private int interval = 100;
    //订单类型
    private String mOrderType;
    //识别到的二维码和照片总数量
    private int totalCount;
    //识别到的二维码数量
    private int barCount;
    //识别到的二维码图片集合
    private List<OrderImage> mImages;

    /**
     * Set only after a successful save, so a code whose save failed can be read again at once.
     */
    private String lastBarCode;

    public StockInCameraPresenter(ICameraView iCameraView) {
        this.iCameraView = iCameraView;
        // The presenter creates its own model rather than receiving one.
        this.iCameraModel = new StockInCameraModel();
    }

    @Override
    public void continueRecord(String orderNo) {
        try {
            mOrderNo=orderNo;
            // Called again when the preview surface comes back: the last video keeps its length,
            // its timer stops, and the counts start over from the stored rows.
            boolean again = mVideo != null;
            if (again) {
                mVideo.setVideoLength(totalTime - startTime);
                iCameraModel.updateVideo(mVideo);
            }
            if (timer != null) {
                timer.cancel();
            }
            // Totals are rebuilt from the database, so a video just updated above counts towards
            // the new startTime. For example, stored lengths of 12000 and 8500 give totalTime =
            // startTime = lastTime = 20500.
            totalTime = 0;
            barCount = 0;
            //1.创建视频缓存目录
            FileUtils.createFolder(PathUtils.getImagePath(iCameraView.getContext(), ""));
            //2.获取订单的已录像数据, OrderInfo<-->VideoList,插入一个新的OrderVideo
            List<OrderVideo> videoList = iCameraModel.getOrderVideo(mOrderNo);
            for (OrderVideo eachVideo:videoList) {
                totalTime=totalTime+eachVideo.getVideoLength();
            }
            startTime=totalTime;
            lastTime=totalTime;
            mImages = iCameraModel.getOrderImages(mOrderNo);
            mVideo = new OrderVideo();
            mVideo.setOrderNo(mOrderNo);
            // The index is the number of stored videos, so with two stored videos the new one gets
            // index 2, and the file name ends in _video2.mp4.
            mVideo.setVideoIndex(videoList.size());
            totalCount = mImages.size();
            for (OrderImage orderImage : mImages) {
                // An image with a non-empty barcode counts as a barcode; the rest are photos and
                // are shown as thumbnails, once.
                if (!TextUtils.isEmpty(orderImage.getBarCode())) {
                    ++barCount;
                } else if (!again) {
                    iCameraView.addPicture(orderImage);
                }
            }
            //设置显示内容
            iCameraView.setBarCountText(barCount);
            iCameraView.setTimeText(totalTime);

            //视频名称:订单号_日期(字符串)_4位随机数_录像序号
            String videoName = mOrderNo + "_" + DateTimeUtils.getDate14() + "_" + getRandomStr() + "_video" + mVideo.getVideoIndex() + ".mp4";

            mVideo.setFileName(videoName);
            mVideo.setFilePath(PathUtils.getImagePath(iCameraView.getContext(), videoName));

            LogService.i(TAG,"开始录像",mOrderNo);
            LogService.i(TAG,"当前已有录像:" + videoList.size(),mOrderNo);
            LogService.i(TAG,"当前共有二维码数量:" + barCount,mOrderNo);
            LogService.i(TAG,"当前共有照片数量:" + (totalCount-barCount),mOrderNo);
            LogService.i(TAG,"当前录像的总时长为:" + (totalTime/1000),mOrderNo);

            // Recording and the timer start only once the row is stored; the first tick comes
            // after 500 ms, and any failure here closes the activity.
            if (iCameraModel.addVideo(mVideo)) {
                LogService.i(TAG,mOrderNo,"页面初始化6");
                mStartFlag = true;
                iCameraView.startRecord(mVideo.getFilePath());
                startTextTime(500);
                LogService.i(TAG,mOrderNo,"页面初始化7");
            } else {
                LogService.e(TAG,"视频记录保存失败",mOrderNo);
                ToastUtil.show("页面初始化失败,请重试");
                iCameraView.getContext().finish();
            }
        } catch (Exception e) {
            LogService.e(TAG,mOrderNo,"录像页面初始化失败"+e.getMessage(),mOrderNo);
            ToastUtil.show("页面初始化失败,请重试");
            iCameraView.getContext().finish();
        }
    }

    @Override
    public void decodeSuccess(String barCode) {
        //最近一次识别的二维码不能重复识别
        if(barCode.equals(lastBarCode)){
            return;
        }
        //文件名:订单号_日期_4位随机数_序号
        String name = mOrderNo + "_" + DateTimeUtils.getDate14() + "_" + getRandomStr() + "_" + totalCount + ".jpg";

        //二维码文件要和拍照文件放在同一层级目录
        String path = PathUtils.getImagePath(iCameraView.getContext(), name);

        OrderImage image = new OrderImage();
        //二维码在本次录像中的时间点
        image.setBarIndex(totalTime - startTime);
        //二维码是一种照片，因此二维码文件为图片文件
        image.setImagePath(path);
        image.setImageName(name);
        //设置照片的条码数据
        image.setBarCode(barCode);
        image.setOrderNo(mOrderNo);
        //设置从属的视频按序号
        image.setVideoIndex(mVideo.getVideoIndex());
        //更新视频按时长
        mVideo.setVideoLength(totalTime - startTime);

        //照片写文件成功后再保存数据库记录
        if (FileUtils.writeBitmap(iCameraView.getContext(), path, iCameraView.getCodeBitMap())) {
            LogService.d(TAG,"更新数据库,当前共有" + barCount + "二维码，" + (totalCount - barCount) + "张照片",mOrderNo);
            LogService.d(TAG,"更新数据库,当前视频为" + mVideo.getFileName() + ",视频长度为:" + (totalTime - startTime),mOrderNo);
            //保存二维码数据
            if (iCameraModel.saveBarCode(mVideo,image)) {
                lastBarCode=barCode;
                LogService.d(TAG,mOrderNo,"二维码保存成功,name==:"+name,mOrderNo);
                LogService.d(TAG,"二维码保存成功，path==:"+path,mOrderNo);
                LogService.d(TAG,mOrderNo,"二维码保存成功,currentBarCode==" + barCode,mOrderNo);

                //蜂鸣器
                iCameraView.playBeep();
                //二维码数量和总数量都累加
                ++barCount;
                // totalCount is incremented here, while savePicture recomputes it from mImages
                // before use.
                ++totalCount;
                iCameraView.setBarCountText(barCount);
                mImages.add(image);
                //更新列表显示
                iCameraView.updateMaterial(image, -1);
                iCameraView.showToast("识别成功");
            }
            else {
                LogService.w(TAG,"二维码照片保存失败:" + barCode, mOrderNo);
                //二维码保存失败，删除照片文件
                FileUtils.deleteFile(path);
            }
        } else {
            LogService.w(TAG,"照片写入失败:" + barCode, mOrderNo);
            iCameraView.setErrorTips("照片保存失败，请确认手机是存储空间是否足够");
            iCameraView.showToast("照片保存失败，请确认手机存储空间或者是否有文件读写权限");
        }
    }

    //刷新计时显示，超时后暂停录制
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for each timer tick, so the shown time advances in 100 ms steps.
            iCameraView.setTimeText(totalTime);
            //超过30秒断点保持
            if ((totalTime - lastTime) > 30 * 1000) {
                // With lastTime at 20500, the pause comes at totalTime 50600, the first tick more
                // than 30000 past it (50500 is not enough). The cancelled timer is replaced by a
                // new one in doOnActionDowm.
                mStartFlag = false;
                iCameraView.pauseRecord();
                iCameraView.virbate();
                //停止计时
                timer.cancel();
            }
        }
    };

    private void startTextTime(int startDelay) {
        // Each call creates a fresh Timer, so the previous one must already be cancelled, or both
        // would add interval to totalTime.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mStartFlag) {
                    totalTime = totalTime + interval;
                    // The view is not touched from the Timer thread; the handler does the update.
                    timeHandler.sendEmptyMessage(0);
                }
            }
        }, startDelay, interval);
    }

    @Override
    public void savePicture() {
        try {
            // Recounted from mImages so deletions and barcodes are included; the count also serves
            // as the file-name sequence.
            totalCount = mImages.size();
            LogService.d(TAG,"用户拍照,当前共有" + barCount + "二维码，" + (totalCount - barCount) + "张照片",mOrderNo);
            String name = mOrderNo + "_" + DateTimeUtils.getDate14() + "_" + getRandomStr() + "_" + totalCount + ".jpg";
            String path = PathUtils.getImagePath(iCameraView.getContext(), name);
            // Taking a photo restarts the 30-second window.
            lastTime = totalTime;

            //更新视频长度
            mVideo.setVideoLength(totalTime - startTime);
            if (FileUtils.writeBitmap(iCameraView.getContext(), path, iCameraView.getFullBitMap())) {
                // Incremented before the row is saved, so it stays one higher after a failed save
                // until the next recount.
                ++totalCount;
                OrderImage image = new OrderImage();
                image.setBarIndex(totalTime - startTime);
                image.setImagePath(path);
                image.setImageName(name);
                image.setOrderNo(mOrderNo);
                image.setVideoIndex(mVideo.getVideoIndex());
                if(iCameraModel.saveBarCode(mVideo,image)){
                    LogService.d(TAG,"照片保存成功,name:" + name + " path "+path,mOrderNo);
                    mImages.add(image);
                    iCameraView.addPicture(image);
                } else {
                    LogService.w(TAG,"照片数据保存失败，删除照片",mOrderNo);
                    FileUtils.deleteFile(path);
                    iCameraView.showToast("照片保存失败，请重拍");
                }
            } else {
                LogService.w(TAG,"照片保存失败",mOrderNo);
                iCameraView.showToast("照片保存失败，请确认手机存储空间或者是否有文件读写权限");
            }
        } catch (Exception e) {
            LogService.w(TAG,"照片保存失败",e.getMessage());
        }
    }

    @Override
    public void cancelRecord(){
        try {
            //取消录制视频：取消二维码和录制的视频，释放资源
            LogService.i(TAG,"用户主动取消录像操作",mOrderNo);
            // Recording is stopped before clearAllData deletes the order's files, including the
            // one being written, and RESULT_OK is returned even on cancel.
            iCameraView.stopRecord();
            //删除订单所有照片和录像
            iCameraModel.clearAllData(mOrderNo);
            iCameraView.getContext().setResult(Activity.RESULT_OK);
            iCameraView.getContext().finish();
        } catch (Exception e) {
            LogService.w(TAG,"取消录制视频失败:" + e.getMessage(),mOrderNo);
        }
    }

    //保存本次录像并进入提交页面
    @Override
    public void saveRecord() {
        //更新本次录像时长
        mVideo.setVideoLength(totalTime - startTime);
        // totalCount includes barcodes and photos loaded from earlier sessions, so an order with
        // stored images can be saved without a new scan.
        if (totalCount == 0) {
            ToastUtil.show("请至少识别一个二维码或者拍照");
            return;
        }
        //视频时长不足5秒且期间未拍照或重新开始录制，则删除
        if (mVideo.getVideoLength() < 5 * 1000 && lastTime == startTime) {
            LogService.w(TAG,"无效的录像，直接清除:" + mVideo.getFilePath(),mOrderNo);
            iCameraModel.deleteVideo(mVideo);
        } else {
            //更新视频数据
            iCameraModel.updateVideo(mVideo);
        }
        //进入提交订单页面
        Intent intent = new Intent(iCameraView.getContext(),WmsCommitOrderActivity.class);
        // The commit page reads the order under the "order_no" key.
        intent.putExtra("order_no", mOrderNo);
        iCameraView.getContext().startActivity(intent);
        iCameraView.getContext().finish();
    }

    /**
     * Matches by image path and removes only the first match; with no match, or before
     * continueRecord has loaded mImages, nothing happens. Only totalCount changes, not barCount.
     */
    @Override
    public void deletePicutre(OrderImage image) {
        if(mImages!=null){
            int index=-1;
            for (int i = 0; i < mImages.size(); i++) {
                if(mImages.get(i).getImagePath().equals(image.getImagePath())){
                    index=i;
                    break;
                }
            }
            if(index>-1){
                mImages.remove(index);
                --totalCount;
                iCameraModel.deletePicture(image);
                iCameraView.refreshMaterials();
            }
        }
    }

    @Override
    public void onDestory() {
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling the timer and dropping queued messages keeps the handler from calling the
        // view after it is set to null below.
        timeHandler.removeCallbacksAndMessages(null);
        mStartFlag = false;
        iCameraView = null;
        iCameraModel = null;
    }

    @Override
    public boolean getStartFlag() {
        return mStartFlag;
    }

    /**
     * Does nothing while time is already counting. Otherwise it restarts recording, barcode
     * decoding and a timer with no initial delay, with the window starting at the current total.
     */
    @Override
    public void doOnActionDowm() {
        if (!mStartFlag) {
            //启动计时开关
            mStartFlag = true;
            //记录当前时长为断点保持的左侧时间
            lastTime = totalTime;
            //开始录像:前台恢复视频录制
            iCameraView.resumeRecord();
            //启动二维码扫描
            iCameraView.startDecodeBarCode();
            //保持计时操作
            startTextTime(0);
        }
    }

    //获取4位随机数
    private String getRandomStr() {
        // Each digit is 0–9, but the value is built as an int, so leading zeros drop: digits 0, 0,
        // 4, 7 give "47", not "0047".
        return String.valueOf(random.nextInt(10) * 1000 + random.nextInt(10) * 100 + random.nextInt(10) * 10 + random.nextInt(10));
    }

    /**
     * Initialised when the presenter is constructed, even though it is declared last, so it is
     * ready before any name is built.
     */
    private Random random = new Random();
}
