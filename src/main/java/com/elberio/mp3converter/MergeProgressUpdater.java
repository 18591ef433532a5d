/*
 * Applies one percentage to the merge progress dialog on the UI thread. It skips the update once
 * the merge is stopped or no dialog exists, so late updates are dropped.
 */
package com.elberio.mp3converter;

class MergeProgressUpdater implements Runnable {
    final MergeProgressCallback owner;

    private final int progress;

    MergeProgressUpdater(MergeProgressCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (!this.owner.activity.mergeStopped && this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.setProgress(progress);
        }
    }
}
