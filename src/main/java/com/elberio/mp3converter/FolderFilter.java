/*
 * Builds the folder chooser's list of entries. Its test matches DirectoryFilter in the file list,
 * so both screens accept the same subfolders of any directory.
 */
package com.elberio.mp3converter;

import java.io.File;
import java.io.FileFilter;

class FolderFilter implements FileFilter {
    final FolderChooser chooser;

    FolderFilter(FolderChooser chooser) {
        this.chooser = chooser;
    }

    // allows only non-hidden folders to be displayed
    @Override
    public boolean accept(File file) {
        return !file.isHidden() && file.isDirectory();
    }
}
