package com.elberio.mp3converter;

import android.os.AsyncTask;

import com.elberio.model.Mp3Model;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the concat list of the files to merge, in the background, then starts the copying
 * merge in the service and shows its progress.
 */
class CopyMergeTask extends AsyncTask<Void, Void, Boolean> {
    final MergeActivity activity;

    CopyMergeTask(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Writer writer = new FileWriter(new File(activity.getFilesDir(), "fileList"));
            try {
                for (Mp3Model model : activity.mergeFiles) {
                    // Single quotes inside a quoted concat path are written as '\''
                    writer.write("file '" + model.getPath().replace("'", "'\\''") + "'\n");
                }
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean written) {
        if (written) {
            activity.startMergeService();
            activity.showProgressDialog();
        } else {
            activity.showResultDialog(false, activity.getString(R.string.error_merge));
        }
    }
}
