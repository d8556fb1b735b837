package com.selbelia.bcpoffline.widget.photoview;

/**
 * 对图片旋转进行监听
 * 
 */
interface OnRotateListener {
    /**
     * @param rotateAngle 旋转角度
     * @param focusX 旋转的中心X点
     * @param focusY 旋转的中心Y点
     */
    void onRotate(float rotateAngle, float focusX, float focusY);
}
