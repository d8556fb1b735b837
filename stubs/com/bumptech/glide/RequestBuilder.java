// Stands in for Glide's RequestBuilder (com.bumptech.glide): decodes the image with BitmapFactory,
// sampled down to the target view's size, and sets it on the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder {
    private final Context mContext;
    /** A file path (String) or a resource id (Integer); null loads nothing. */
    private final Object mModel;

    RequestBuilder(Context context, Object model) {
        mContext = context;
        mModel = model;
    }

    /** Sets the decoded image on view, or clears the view when it cannot be decoded. */
    public void into(ImageView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width <= 0 && lp != null && lp.width > 0) {
            width = lp.width;
        }
        if (height <= 0 && lp != null && lp.height > 0) {
            height = lp.height;
        }
        // An unsized (wrap_content) view gets the screen's size, as Glide gives it.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (width <= 0) {
            width = dm.widthPixels;
        }
        if (height <= 0) {
            height = dm.heightPixels;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            view.setImageDrawable(null);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(BitmapFactory.Options options) {
        if (mModel instanceof Integer) {
            return BitmapFactory.decodeResource(mContext.getResources(), (Integer) mModel, options);
        }
        if (mModel instanceof String && new File((String) mModel).isFile()) {
            return BitmapFactory.decodeFile((String) mModel, options);
        }
        return null;
    }
}
