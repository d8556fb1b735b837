// Stands in for Glide's RequestManager (com.bumptech.glide): starts a load of a file path or a
// resource id.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context mContext;

    RequestManager(Context context) {
        mContext = context;
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(mContext, path);
    }

    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(mContext, resourceId);
    }
}
