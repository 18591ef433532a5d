/*
 * Runs on the UI thread to report a finished conversion to the main screen. It sets finished
 * first, so ProgressUpdater ignores any progress that arrives later, and then closes the progress
 * dialog. A result code of 0 shows an error toast; any other code shows a success toast formatted
 * with the output path and calls onConversionSuccess.
 */
package com.elberio.mp3converter;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

class ConversionResultRunnable implements Runnable {
    final ProgressCallback owner;
    private final int resultCode;
    private final String resultText;

    ConversionResultRunnable(ProgressCallback owner, int resultCode, String outputPath) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.resultText = outputPath;
    }

    @Override
    public void run() {
        this.owner.activity.finished = true;
        this.owner.activity.dismissProgressDialog();
        if (this.resultCode == 0) {
            AudioUtils.showToast(this.owner.activity, owner.activity.getResources()
                    .getString(R.string.error_convertion));
        } else {
            AudioUtils.showToast(this.owner.activity, String.format(this.owner.activity.getResources()
                    .getString(R.string.success_convertion), resultText));
            this.owner.activity.onConversionSuccess();
        }

    }
}
