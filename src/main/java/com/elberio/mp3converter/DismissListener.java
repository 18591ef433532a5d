/*
 * Dismisses the clicked dialog and nothing more; it serves as a plain cancel action in the folder
 * chooser.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final FolderChooser chooser;

    DismissListener(FolderChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
