/*
 * Declares what the presenter can ask of the camera screen: start, stop, pause and resume
 * recording, beep, vibration, toast and tip feedback, photo and count updates, decode passes, and
 * the latest frame bitmaps.
 */
package com.selbelia.bcpoffline.camera;

import android.app.Activity;
import android.graphics.Bitmap;

import com.selbelia.bcpoffline.database.OrderImage;

import java.util.Map;

public interface ICameraView<T> {
    Activity getContext();
    void startRecord(String path);
    void stopRecord();
    void pauseRecord();
    void resumeRecord();
    void playBeep();
    void virbate();
    void showToast(String msg);
    void setErrorTips(String msg);
    void setTimeText(int time);
    void setBarCountText(int count);
    void addPicture(OrderImage photo);
    void refreshMaterials();
    void updateMaterial(OrderImage image,int time);
    void startDecodeBarCode();
    void bindMaterialAdapter(Map<String,T> materials);
    Bitmap getCodeBitMap();
    Bitmap getFullBitMap();
}
