/*
 * A placeholder bitmap drawable that carries the thumbnail task loading into its ImageView, so the
 * loader can find that task later.
 */
package com.elberio.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    /**
     * The reference is weak so the drawable does not keep a finished task alive; getTask then
     * returns null.
     */
    private final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask bitmapTask) {
        super(res, bitmap);
        taskReference = new WeakReference(bitmapTask);
    }

    public ThumbnailTask getTask() {
        return (ThumbnailTask)taskReference.get();
    }
}
