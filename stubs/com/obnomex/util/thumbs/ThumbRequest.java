// Stand-in for the maker's thumbnail library: one requested thumbnail and, once loaded, its bitmap.
package com.obnomex.util.thumbs;

import android.graphics.Bitmap;

public class ThumbRequest {

    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
