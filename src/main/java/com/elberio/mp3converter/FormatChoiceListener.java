/*
 * Choice-dialog listener that stores the label at the clicked index as the merge activity's
 * bitrate; which must be a valid index into items.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class FormatChoiceListener implements DialogInterface.OnClickListener {
    private final String[] items;

    final MergeActivity activity;

    FormatChoiceListener(MergeActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.bitrate = items[which];
    }
}
