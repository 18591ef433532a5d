/*
 * Receives conversion progress and completion from the converter service and hands each to the
 * main activity's UI thread, as a ProgressUpdater or a ConversionResultRunnable.
 */
package com.elberio.mp3converter;

import com.elberio.utils.ConverterResultStub;

class ProgressCallback extends ConverterResultStub {
    final MainActivity activity;

    ProgressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percentage) {
        activity.runOnUiThread(new ProgressUpdater(this, percentage));
    }

    @Override
    public void onFinished(int resultCode, String outputPath) {
        activity.runOnUiThread(new ConversionResultRunnable(this, resultCode, outputPath));
    }
}
