/*
 * Declares the storage side of the camera screen: per-order videos, images and a material map
 * keyed by string, saving pictures and barcodes against a video, and clearing an order's data.
 */
package com.selbelia.bcpoffline.camera;

import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.database.OrderVideo;

import java.util.List;
import java.util.Map;

public interface ICameraModel<T> {
    List<OrderVideo> getOrderVideo(String orderNo);
    List<OrderImage> getOrderImages(String orderNo);
    Map<String,T> getMaterialMaps(String orderNo);
    boolean addVideo(OrderVideo video);
    void deleteVideo(OrderVideo video);
    void updateVideo(OrderVideo video);
    void deletePicture(OrderImage picture);
    boolean savePicture(OrderVideo video, OrderImage image);
    void checkBarCode(OrderVideo currentOrderVideo);
    boolean saveBarCode(OrderVideo currentOrderVideo, OrderImage image);
    void clearAllData(String orderNo);
}
