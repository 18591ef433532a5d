/*
 * Loads video micro thumbnails into ImageViews off the UI thread. Each view shows a placeholder
 * AsyncDrawable that holds its ThumbnailTask, so a later request for the same view can find that
 * task and cancel it if it is for a different path.
 */
package com.elberio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.trungpt.mp3converter.R;

public class ThumbnailLoader {

	public static Bitmap createThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
	}
    
    public static boolean cancelPotentialWork(String path, ImageView imageView) {
        ThumbnailTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
        	// Keeps the running task when its currentPath is the same String object as path;
        	// currentPath is set only once the task's background work starts.
        	if (task.currentPath == path) return false;
            else task.cancel(true);
        }
        // True tells the caller to start a new task.
        return true;
    }
    
    static ThumbnailTask getBitmapWorkerTask(ImageView imageView) {
    	if (imageView != null) {
    		Drawable drawable = imageView.getDrawable();
    		if (drawable instanceof AsyncDrawable) {
    			return ((AsyncDrawable) drawable).getTask();
    		}
    	}
    	return null;
    }
	
    public void loadThumbnail(Context context, String path, ImageView imageView) {
        if (cancelPotentialWork(path, imageView)) {
            final ThumbnailTask task = new ThumbnailTask(this, imageView);
            // The placeholder is installed before the task starts so getBitmapWorkerTask can find
            // the task at once.
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder), task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(new String[]{path});
        }
    }
}
