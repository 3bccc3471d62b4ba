// Stand-in for Umeng share's image: a drawable resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object image;

    public UMImage(Context context, int resourceId) {
        image = resourceId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    @Override
    public String toString() {
        return "UMImage[" + image + "]";
    }
}
