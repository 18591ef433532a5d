/*
 * Dismisses the clicked dialog and does nothing else, so a file list dialog's cancel button closes
 * it with no side effects.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;

    CancelDialogListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
