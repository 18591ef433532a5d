/*
 * Closes the SaveDialog on click without sending its result message, which only the save button's
 * listener sends.
 */
package com.elberio.mp3converter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SaveDialog dialog;

    CancelClickListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
