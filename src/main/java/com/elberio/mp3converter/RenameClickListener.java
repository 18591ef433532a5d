/*
 * Handles the rename button of a dialog for the file selected in the file list. The dialog stays
 * open until a rename is actually tried. The new name keeps the old file's extension and must not
 * match an existing file in the current directory.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

import java.io.File;

class RenameClickListener implements View.OnClickListener {
    private final EditText input;
    private final DialogInterface dialog;

    final DialogShowListener owner;

    RenameClickListener(DialogShowListener owner, EditText input, DialogInterface dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newNameString = input.getText().toString().trim();
        // An empty name is ignored without a message, and the dialog stays open.
        if (!newNameString.equals("")) {
            // The extension comes from the old name: if getExtension yields mp3 for track.mp3,
            // typing song gives song.mp3.
            String extension = AudioUtils.getExtension(this.owner.activity.selectedFile.getName());
            File newFile = new File(this.owner.activity.currentDir,
                    newNameString + "." + extension);
            // A clash is reported by a toast, and the dialog stays open so another name can be
            // typed.
            if (newFile.exists()) {
                AudioUtils.showToast(this.owner.activity, this.owner.activity.getResources()
                        .getString(R.string.rename_file_exist));
            } else {
                if (this.owner.activity.selectedFile.renameTo(newFile)) {
                    AudioUtils.showToast(this.owner.activity, this.owner.activity.getResources()
                            .getString(R.string.rename_success));
                } else {
                    AudioUtils.showToast(this.owner.activity, this.owner.activity.getResources()
                            .getString(R.string.rename_fail));
                }
                // The list is refreshed and the dialog closed whether renameTo succeeded or
                // failed.
                this.owner.activity.handler.post(this.owner.activity.refreshRunnable);
                dialog.dismiss();
            }
        }
    }
}
