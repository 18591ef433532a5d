/*
 * On a spinner change it calls updateFileName with checking on, so the suggested name follows the
 * new type only if the user has not edited it.
 */
package com.elberio.mp3converter;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SaveDialog dialog;

    ItemSelectedListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        dialog.updateFileName(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Don't care
    }
}
