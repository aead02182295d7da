package com.cx.ongo.utils;

import android.content.Context;

/**
 * Images are shown through Utils.loadImage; the adapters only create this with their context.
 */
public class ImageLoader {
    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }
}
