// Stands in for Glide (com.bumptech.glide.Glide): with(context).load(file path or resource id)
// .into(imageView), decoded at once, scaled down to the view's size.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
