/*
 * Declares the actions the camera activity forwards to its presenter: touches, decode results,
 * recording, photo and cancel steps, and teardown.
 */
package com.selbelia.bcpoffline.camera;

import com.selbelia.bcpoffline.database.OrderImage;

public interface ICameraPresenter {
    void doOnActionDowm();
    void decodeSuccess(String result);
    void continueRecord(String orderNo);
    void saveRecord();
    void savePicture();
    void deletePicutre(OrderImage photo);
    boolean getStartFlag();
    void onDestory();

    void cancelRecord();
}
