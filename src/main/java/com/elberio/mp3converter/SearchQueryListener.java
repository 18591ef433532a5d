/*
 * Each text change stores the query on the activity and reloads its file list.
 */
package com.elberio.mp3converter;

import android.support.v7.widget.SearchView;

/**
 * Searches the music list as the user types.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MergeSelectActivity activity;

    SearchQueryListener(MergeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Submitting filters exactly as typing does.
        return onQueryTextChange(text);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        activity.query = text;
        activity.reloadFiles();
        // True marks the event handled.
        return true;
    }
}
