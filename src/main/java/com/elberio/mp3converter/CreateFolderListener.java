/*
 * Handles the confirm button of a create-folder dialog by making a subfolder of the chooser's
 * current folder from the typed name. On success the chooser moves into the new folder and
 * refreshes its list. Each outcome, whether refused, failed or done, is reported by a toast.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

import java.io.File;

class CreateFolderListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;

    final FolderChooser chooser;

    CreateFolderListener(FolderChooser chooser, EditText nameInput) {
        this.chooser = chooser;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String folderNameString = nameInput.getText().toString().trim();
        // A name that is empty after trimming is refused with a toast, and nothing is created.
        if (folderNameString.equals("")) {
            AudioUtils.showToast(this.chooser, this.chooser.getResources()
                    .getString(R.string.error_empty_folder_name));
        } else {
            // The name goes through AudioUtils.replaceWithUnderscores before it becomes a path
            // segment.
            folderNameString = AudioUtils.replaceWithUnderscores(folderNameString);
            File newFolder = new File(this.chooser.currentFolder, folderNameString);
            // A file or folder that already has this name is reported, not reused or entered.
            if (!newFolder.exists()) {
                // mkdirs also creates any missing parent folders, and it returns false if the
                // folder could not be made.
                if (newFolder.mkdirs()) { // Success
                    chooser.currentFolder = newFolder;
                    this.chooser.refreshFolderList();
                    AudioUtils.showToast(this.chooser, this.chooser.getResources()
                            .getString(R.string.success_create_folder));
                } else {
                    AudioUtils.showToast(this.chooser, this.chooser.getResources()
                            .getString(R.string.error_create_folder));
                }
            } else {
                AudioUtils.showToast(this.chooser, this.chooser.getResources()
                        .getString(R.string.error_exist_folder));
            }
        }
    }
}
