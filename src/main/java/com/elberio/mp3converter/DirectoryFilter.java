/*
 * Accepts only directories that are not hidden, so a listing shows visible subfolders and skips
 * every file.
 */
package com.elberio.mp3converter;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
    final FileListActivity activity;

    DirectoryFilter(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        return !file.isHidden() && file.isDirectory();
    }
}
