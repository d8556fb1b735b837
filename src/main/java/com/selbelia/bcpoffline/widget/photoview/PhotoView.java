/*
 * Draws the picture through an image matrix that is a fit-and-centre base matrix followed by a
 * user matrix of zoom and pan. The scale and gesture detectors change only the user matrix, and
 * every change goes through applyMatrix, which pulls the picture back inside the content area
 * before setting the combined matrix. A new drawable or a new view size rebuilds the base matrix
 * and resets the user matrix, so any zoom is lost. Gestures and the hand-off to a parent pager
 * work only after enable(); before that, touches go to ImageView.
 */
package com.selbelia.bcpoffline.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：图片按比例居中显示；调用 enable() 后可双指缩放、双击放大/还原，放大后可拖动。
 * 在 ViewPager 里，放大的图片先随手指拖动，拖到边缘后的横向滑动交给 ViewPager 翻页。
 */
public class PhotoView extends ImageView {
    /**
     * Pinch zoom is clamped to 1 to 3 times the fitted size, while a double tap switches between 1
     * and 2.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 居中适应控件的基础矩阵 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 用户的缩放和平移 */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix shared by getDisplayRect and applyMatrix; getDisplayRect overwrites it, so
     * applyMatrix rebuilds it after clamping.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Buffer for reading the user matrix's nine values.
     */
    private final float[] mValues = new float[9];

    /**
     * Stays false until enable(); nothing turns it back off.
     */
    private boolean mZoomEnabled;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix is used only with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Example: at scale 2.5 a pinch factor of 1.5 gives 3.75, which is cut to 3;
                // shrinking never goes below the fitted size.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the drag is skipped, so only zoomTo moves the picture.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // 图片横向已到边缘时，把这次横向滑动交还给父控件(ViewPager 翻页)
                if (Math.abs(distanceX) > Math.abs(distanceY) && e2.getPointerCount() == 1
                        && !canScrollHorizontally((int) Math.signum(distanceX)) && getParent() != null) {
                    // distanceX is the old X minus the new X, so a finger moving left is positive
                    // and asks about the right side; the picture is still translated, and
                    // applyMatrix keeps it at the edge.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The content moves against the reported distance, that is, with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // 单击交给父控件的点击事件(浏览页单击关闭)
                return getParent() instanceof View && ((View) getParent()).performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted returns to 1, otherwise the picture zooms to 2 around the
                // tapped point.
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * 开启缩放手势
     */
    public void enable() {
        mZoomEnabled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an android:src before the fields exist.
        if (mSuppMatrix != null) {
            // A drawable set from inside the ImageView constructor arrives while this class's
            // final fields are still null.
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and drops the user's zoom and pan.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        // 放大后的拖动和双指操作先不让父控件(ViewPager)拦截
        boolean zoomedDown = event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > 1f;
        // A zoomed drag is claimed at ACTION_DOWN, and a pinch as soon as a second pointer
        // appears; onScroll may release the claim again at an edge.
        if ((zoomedDown || event.getPointerCount() > 1) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always true, so the view receives the rest of each gesture.
        return true;
    }

    /**
     * True while the enlarged picture still has a hidden part on that side (direction < 0: the
     * left), so that a drag that way moves the picture instead of turning the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Without zoom or without a picture, ImageView's own answer is used.
        if (!mZoomEnabled || !getDisplayRect()) {
            return super.canScrollHorizontally(direction);
        }
        if (direction < 0) {
            // The 0.5 px margin keeps rounding error after clamping from counting as a hidden
            // part.
            return mDisplayRect.left < -0.5f;
        }
        return mDisplayRect.right > getContentWidth() + 0.5f;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // The user matrix is scaled uniformly, so its X scale is the zoom relative to the fitted
        // size, where 1 means fitted.
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float targetScale, float focusX, float focusY) {
        // Relative factor: from scale 2 to target 1 the matrix is post-scaled by 0.5 around the
        // focus point.
        float factor = targetScale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 图片按比例缩放到控件内居中，并清除用户的缩放和平移
     */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable drawable = getDrawable();
        // With a zero-size drawable or a view that is not laid out, the base matrix stays
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getContentWidth() > 0 && getContentHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getContentWidth(), getContentHeight());
            // CENTER keeps the aspect ratio: a 400x200 picture in a 1000x1000 area is scaled 2.5
            // to 1000x500 and starts 250 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 限制平移范围后显示：图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void applyMatrix() {
        // The correction is added to the user matrix, so later gestures start from the clamped
        // position.
        if (getDisplayRect()) {
            float dx = getBoundOffset(mDisplayRect.left, mDisplayRect.right, getContentWidth());
            float dy = getBoundOffset(mDisplayRect.top, mDisplayRect.bottom, getContentHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private static float getBoundOffset(float start, float end, int size) {
        // A picture that fits along this axis is centred. Example: start 100, end 500, size 1000
        // gives 300 - 100 = 200, which moves the start to 300.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // A larger picture may leave no gap: a gap on the leading side moves it back by start, and
        // a gap on the trailing side moves it forward by size - end.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * 计算图片当前在控件内容区的位置，放在 mDisplayRect；没有图片时返回 false
     */
    private boolean getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        // The mapped rect is in content-area coordinates, which are the coordinates the bounds
        // checks compare against.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mDisplayRect);
        return true;
    }
}
