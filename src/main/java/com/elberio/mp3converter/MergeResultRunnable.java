/*
 * Reports the end of a merge on the UI thread. It marks the merge stopped so late progress is
 * ignored, then closes the progress dialog. It builds an error message for code 0 and a success
 * message with the output path for any other code, then shows that message in a result dialog and
 * in a toast.
 */
package com.elberio.mp3converter;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

class MergeResultRunnable implements Runnable {
    final MergeProgressCallback owner;
    private final String resultText;
    private final int resultCode;

    MergeResultRunnable(MergeProgressCallback owner, int resultCode, String outputPath) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.resultText = outputPath;
    }

    @Override
    public void run() {
        this.owner.activity.mergeStopped = true;
        this.owner.activity.dismissProgressDialog();
        String message;
        if (this.resultCode == 0) {
            message = owner.activity.getString(R.string.error_merge);
        } else {
            message = String.format(owner.activity.getString(R.string.success_merge),
                    resultText);
        }

        this.owner.activity.showResultDialog(this.resultCode == 1, message);
        AudioUtils.showToast(this.owner.activity, message);
    }
}
