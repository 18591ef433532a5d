/*
 * Accepts only visible regular files whose names end with one of two extensions read from string
 * resources, so a listing keeps just those audio files and drops folders.
 */
package com.elberio.mp3converter;

import com.trungpt.mp3converter.R;

import java.io.File;
import java.io.FileFilter;

class AudioFileFilter implements FileFilter {
    final FileListActivity activity;

    AudioFileFilter(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        boolean isAudioFile = file.getName().endsWith(activity.getResources().getString(R.string.mp3_ext))
                || file.getName().endsWith(activity.getResources().getString(R.string.aac_ext));
        return !file.isHidden() && isAudioFile && file.isFile();
    }
}
