package com.selbelia.bcpoffline.camera;

import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.database.OrderVideo;

import java.util.List;
import java.util.Map;

/**
 * T is the value type of the per-order material map that is handed to
 * ICameraView.bindMaterialAdapter.
 */
public interface ICameraModel<T> {
    List<OrderVideo> getOrderVideo(String order);
    List<OrderImage> getOrderImages(String order);
    Map<String,T> getMaterialMaps(String order);
    boolean addVideo(OrderVideo local);
    void deleteVideo(OrderVideo local);
    void updateVideo(OrderVideo local);
    void deletePicture(OrderImage picutre);
    /**
     * The result tells whether the image was stored against the video.
     */
    boolean savePicture(OrderVideo video, OrderImage image);
    void checkBarCode(OrderVideo currentOrderVideo);
    boolean saveBarCode(OrderVideo currentOrderVideo, OrderImage image);
    void clearAllData(String order);
}
