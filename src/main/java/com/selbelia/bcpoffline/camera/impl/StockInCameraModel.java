/*
 * Stores and removes the stock-in camera's local records through the DaoManager session: video
 * rows, image rows (barcode images and photos share one table) and one OrderInfo row per order.
 * addVideo creates the OrderInfo row the first time an order records. clearAllData later walks
 * that row's video and image lists, deleting each file before its database row and finally the
 * order row itself. Reads for the presenter use the generated order-to-list queries keyed by order
 * number.
 */
package com.selbelia.bcpoffline.camera.impl;

import com.selbelia.bcpoffline.camera.ICameraModel;
import com.selbelia.bcpoffline.database.DaoManager;
import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.database.OrderInfo;
import com.selbelia.bcpoffline.database.OrderVideo;
import com.selbelia.bcpoffline.database.dao.OrderInfoDao;
import com.selbelia.bcpoffline.utils.FileUtils;
import com.selbelia.core.log.LogService;

import java.util.List;
import java.util.Map;

public class StockInCameraModel implements ICameraModel {
    private static final String TAG = "StockInCameraModel";

    /**
     * The video is updated first so its current length is stored together with the new image; the
     * result reflects only the image insert returning a key above zero, and the outcome of the
     * update is not checked.
     */
    @Override
    public boolean saveBarCode(OrderVideo video, OrderImage image) {
        //更新视频的时长
        DaoManager.getInstance().getDaoSession().getOrderVideoDao().update(video);
        //二维码也是照片的一种，因此插入照片表
        return DaoManager.getInstance().getDaoSession().getOrderImageDao().insert(image)>0;
    }

    @Override
    public boolean savePicture(OrderVideo video, OrderImage image) {
        // A photo takes the same path as a barcode because both are rows of the image table
        // carrying the video's length update.
        return this.saveBarCode(video,image);
    }

    @Override
    public boolean addVideo(OrderVideo video) {
        //订单第一次录像时插入订单数据，clearAllData 按它删除订单的视频和照片
        OrderInfoDao orderInfoDao = DaoManager.getInstance().getDaoSession().getOrderInfoDao();
        // The OrderInfo row is inserted only when none exists for this order number, so a second
        // or later video of the same order reuses the existing row; this is what keeps the
        // unique() lookup in clearAllData to a single match.
        if (orderInfoDao.queryBuilder().where(OrderInfoDao.Properties.OrderNo.eq(video.getOrderNo())).count() == 0) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderNo(video.getOrderNo());
            orderInfoDao.insert(orderInfo);
        }
        //插入视频数据
        return DaoManager.getInstance().getDaoSession().getOrderVideoDao().insert(video)>0;
    }

    /**
     * The file is removed first, then the row by its key; the image rows that point at this video
     * are left as they are.
     */
    @Override
    public void deleteVideo(OrderVideo video) {
        //删除视频文件
        FileUtils.deleteFile(video.getFilePath());
        //删除视频数据
        DaoManager.getInstance().getDaoSession().getOrderVideoDao().deleteByKey(video.get_id());
    }

    @Override
    public void updateVideo(OrderVideo video) {
        // Used both to store a finished video's length and to persist the length when a new video
        // takes over.
        DaoManager.getInstance().getDaoSession().getOrderVideoDao().update(video);
    }

    @Override
    public void checkBarCode(OrderVideo video) {

    }

    @Override
    public void deletePicture(OrderImage image) {
        //删除照片文件
        FileUtils.deleteFile(image.getImagePath());
        //删除数据库记录
        DaoManager.getInstance().getDaoSession().getOrderImageDao().deleteByKey(image.get_id());
    }

    //清除订单缓存的所有视频、照片和二维码
    @Override
    public void clearAllData(String orderNo) {
        //1.查询指定订单的OrderInfo
        LogService.d(TAG,"clearAllData " + orderNo);
        // unique() expects at most one OrderInfo per order number; when none exists there is
        // nothing to clear, and stray files without rows are not searched for.
        OrderInfo orderInfo = DaoManager.getInstance().getDaoSession().getOrderInfoDao().queryBuilder().where(OrderInfoDao.Properties.OrderNo.eq(orderNo)).unique();
        if(orderInfo!=null){
            //2.遍历视频列表，删除视频文件和视频数据
            List<OrderVideo> videoList=orderInfo.getVideoList();
            // The video and image lists come from the OrderInfo relations, matched by order
            // number.
            for(OrderVideo eachVideo:videoList){
                //删除视频文件
                LogService.d(TAG,"删除视频:" + eachVideo.getFileName());
                FileUtils.deleteFile(eachVideo.getFilePath());
                //删除视频数据
                DaoManager.getInstance().getDaoSession().getOrderVideoDao().deleteByKey(eachVideo.get_id());
            }
            //3.遍历图片列表，删除照片文件和照片数据
            List<OrderImage> imageList=orderInfo.getImageList();
            for(OrderImage eachImage:imageList){
                LogService.d(TAG,"删除照片:" + eachImage.getImageName());
                //删除照片文件
                FileUtils.deleteFile(eachImage.getImagePath());
                //删除照片数据
                DaoManager.getInstance().getDaoSession().getOrderImageDao().delete(eachImage);
            }
            //4.删除订单数据，照片管理不再列出它
            DaoManager.getInstance().getDaoSession().getOrderInfoDao().delete(orderInfo);
        }
    }
    @Override
    public List<OrderVideo> getOrderVideo(String orderNo) {
        // Returns every stored video of the order, which the presenter sums to get the time
        // already recorded.
        return DaoManager.getInstance().getDaoSession().getOrderVideoDao()._queryOrderInfo_VideoList(orderNo);
    }

    @Override
    public List<OrderImage> getOrderImages(String orderNo) {
        return DaoManager.getInstance().getDaoSession().getOrderImageDao()._queryOrderInfo_ImageList(orderNo);
    }

    @Override
    public Map getMaterialMaps(String orderNo) {
        // Stock-in has no material map, so callers receive null.
        return null;
    }
}
