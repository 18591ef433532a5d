/*
 * Clicking the attached view calls confirmCancel on the merge activity, and any confirmation
 * happens there.
 */
package com.elberio.mp3converter;

import android.view.View;

class MergeButtonClickListener implements View.OnClickListener {
    final MergeActivity activity;

    MergeButtonClickListener(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.confirmCancel();
    }
}
