/*
 * Clicking the attached view starts the main activity's conversion; no checks are made here.
 */
package com.elberio.mp3converter;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startConversion();
    }
}
