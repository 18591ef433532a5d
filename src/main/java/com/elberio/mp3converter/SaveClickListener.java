/*
 * Fills the dialog's result message with the typed name as obj and the chosen type index as arg1,
 * sends it to its handler, then closes the dialog.
 */
package com.elberio.mp3converter;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SaveDialog dialog;

    SaveClickListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.resultMessage.obj = this.dialog.fileNameInput.getText();
        dialog.resultMessage.arg1 = this.dialog.typeSpinner.getSelectedItemPosition();
        dialog.resultMessage.sendToTarget();
        dialog.dismiss();
    }
}
