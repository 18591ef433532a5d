/*
 * Receives merge progress and completion from the converter service and posts each to the UI
 * thread, because both runnables work on the activity's dialogs.
 */
package com.elberio.mp3converter;

import com.elberio.utils.ConverterResultStub;

class MergeProgressCallback extends ConverterResultStub {
    final MergeActivity activity;

    MergeProgressCallback(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percentage) {
        activity.runOnUiThread(new MergeProgressUpdater(this, percentage));
    }

    @Override
    public void onFinished(int resultCode, String outputPath) {
        activity.runOnUiThread(new MergeResultRunnable(this, resultCode, outputPath));
    }
}
