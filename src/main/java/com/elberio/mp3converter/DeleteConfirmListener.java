/*
 * Deletes the file selected in the file list once the user confirms, and a toast reports whether
 * File.delete succeeded. Whatever the result, it asks the media scanner to rescan the current
 * directory as audio and posts the activity's refresh runnable to its handler, so the list is
 * rebuilt.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FileListActivity activity;

    DeleteConfirmListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)  {
        if (activity.selectedFile.delete()) {
            AudioUtils.showToast(this.activity, this.activity.getResources()
                    .getString(R.string.delete_success));
        } else {
            AudioUtils.showToast(this.activity, this.activity.getResources()
                    .getString(R.string.delete_fail));
        }
        MediaScannerConnection.scanFile(this.activity,
                new String[]{activity.currentDir.getAbsolutePath()},
                new String[]{"audio/*"}, null);
        this.activity.handler.post(activity.refreshRunnable);
    }
}
