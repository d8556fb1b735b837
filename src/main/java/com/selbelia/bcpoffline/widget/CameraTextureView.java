/*
 * A TextureView whose snapshot methods return null instead of failing when no surface is available
 * or a requested size is zero, with half-size and full-size shortcuts.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraTextureView(Context context) {
        super(context);

    }

    /**
     * 按指定尺寸截取当前画面，不可用或尺寸无效时返回 null
     */
    @Override
    public Bitmap getBitmap(int width, int height) {
        if (isAvailable() && width > 0 && height > 0) {
            // Creating the bitmap from the display metrics gives it the screen density;
            // getBitmap(Bitmap) then fills it with the current frame scaled to this size.
            final Bitmap bitmap = Bitmap.createBitmap(this.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            return getBitmap(bitmap);
        }
        return null;
    }

    /**
     * 中等质量，中等效率
     */
    @Override
    public Bitmap getBitmap() {
        // Halving each side means a 1080x1920 view gives a 540x960 bitmap, a quarter of the
        // pixels, while a view of width or height 1 or less gives null.
        return getBitmap(getWidth() / 2, getHeight() / 2);
    }


    /**
     * 高质量，低效率
     */
    public Bitmap getFullBitmap() {
        return getBitmap(getWidth(), getHeight());
    }


}
