/*
 * Stop button of the merge progress dialog. It sets mergeStopped first so queued progress updates
 * are ignored, then stops the merge service and closes the dialog.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class MergeStopListener implements DialogInterface.OnClickListener {
    final MergeActivity activity;

    MergeStopListener(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.mergeStopped = true;
        this.activity.stopMergeService();
        this.activity.dismissProgressDialog();
    }
}
