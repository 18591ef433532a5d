package com.elberio.mp3converter;

import android.content.DialogInterface;

/**
 * Starts the merge that was chosen.
 */
class MergeConfirmListener implements DialogInterface.OnClickListener {
    final MergeActivity activity;

    MergeConfirmListener(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "Copy" runs a copying merge after a background task has written its list; any other
        // value is treated as a bitrate for the service merge.
        if (this.activity.bitrate.equals("Copy")) {
            new CopyMergeTask(this.activity).execute();
        } else {
            this.activity.startMergeService();
            this.activity.showProgressDialog();
        }
        dialog.dismiss();
    }
}
