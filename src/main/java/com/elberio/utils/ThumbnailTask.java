/*
 * Background task that builds one thumbnail and hands it to the ImageView it was made for, holding
 * that view weakly. It sets the bitmap only while the view's AsyncDrawable still points to this
 * task, so a view reused for another path does not get a stale image.
 */
package com.elberio.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ThumbnailTask extends AsyncTask {
    
	/** Current task processing image file path. */
	String currentPath = "";
	
    private final WeakReference imageViewReference;
    final ThumbnailLoader loader;
    
    public ThumbnailTask(ThumbnailLoader loader, ImageView imageView) {
        this.loader = loader;
		imageViewReference = new WeakReference(imageView);
    }

    protected Bitmap loadThumbnailBitmap(String... params) {
		// Set on the worker thread; ThumbnailLoader.cancelPotentialWork reads it to decide whether
		// to keep this task.
		currentPath = params[0];
        return ThumbnailLoader.createThumbnail(currentPath);
    }
    
    protected void setBitmap(Bitmap bitmap) {
        if (isCancelled()) {
        	// The bitmap of a cancelled task is dropped.
        	bitmap = null;
        }

        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = (ImageView)imageViewReference.get();
            final ThumbnailTask bitmapWorkerTask = ThumbnailLoader.getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadThumbnailBitmap((String[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        setBitmap((Bitmap) result);
    }
}
