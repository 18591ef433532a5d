/*
 * Opens the file list screen at the merge activity's outputFile, which is read at click time, not
 * when the listener is built.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class MergeOpenFolderListener implements DialogInterface.OnClickListener {
    final MergeActivity activity;

    MergeOpenFolderListener(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileListActivity.open(this.activity, this.activity.outputFile);
    }
}
