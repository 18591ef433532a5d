/*
 * Confirms stopping a conversion. It sets finished first so queued progress updates are ignored,
 * then asks the main activity to stop and closes the progress dialog.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class StopConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StopConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finished = true;
        this.activity.stopConversion();
        this.activity.dismissProgressDialog();
    }
}
