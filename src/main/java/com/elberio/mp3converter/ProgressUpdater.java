/*
 * Sets the conversion progress dialog to one percentage on the UI thread, unless the job is
 * finished or the dialog is gone, so updates arriving after completion do nothing.
 */
package com.elberio.mp3converter;

class ProgressUpdater implements Runnable {
    final ProgressCallback owner;
    private final int progress;
    ProgressUpdater(ProgressCallback owner, int percentage) {
        this.owner = owner;
        this.progress = percentage;
    }

    @Override
    public void run() {
        if (!this.owner.activity.finished && this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.setProgress(this.progress);
        }
    }
}
