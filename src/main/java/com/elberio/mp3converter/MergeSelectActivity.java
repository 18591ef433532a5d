/*
 * Lets the user search and sort the device's music in MediaStore and tick several tracks, then
 * returns them to the caller as EXTRA_MERGE_FILES. A CursorLoader with id 0 queries MediaStore
 * using the current search text and sort column, and restarting it applies changes. Each row click
 * toggles a track in two parallel lists that hold models and ids. The floating button returns the
 * selection only if it is non-empty. Selection, sort and search text survive recreation through
 * the saved state.
 */
package com.elberio.mp3converter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elberio.fab.FloatingActionButton;
import com.elberio.model.Mp3Model;
import com.elberio.utils.AudioUtils;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.trungpt.mp3converter.R;

import java.util.ArrayList;

public class MergeSelectActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {

    private FloatingActionButton fab;
    private ListView listView;
    private View emptyView;

    /**
     * Kept in step by index: position i in selectedIds is the id of the model at position i in
     * selectedFiles.
     */
    public ArrayList<Mp3Model> selectedFiles = new ArrayList<Mp3Model>();
    public ArrayList<Long> selectedIds = new ArrayList<Long>();

    /**
     * An empty query means no text filter; onCreateLoader reads it each time the loader is
     * created.
     */
    String query = "";
    /**
     * MediaStore column used for ORDER BY; onCreateLoader adds " DESC" when it is the date column.
     */
    private String sortOrder = MediaStore.Audio.Media.DATE_ADDED;

    private AudioCursorAdapter cursorAdapter = null;
    Typeface typeface;

    /**
     * Stores the column and requeries; the position argument isn't read here.
     */
    private void sortBy(String sort, int position) {
        sortOrder = sort;
        reloadFiles();
    }

    final void reloadFiles() {
        // Restarting loader 0 discards the old query and runs onCreateLoader again with the
        // current query and sortOrder.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        cursorAdapter.swapCursor(cursor);
        // moveToFirst is false for an empty cursor, which shows the placeholder instead of a blank
        // list.
        emptyView.setVisibility(cursor.moveToFirst() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Returns the picked models to the caller; with nothing picked, the screen stays open and
        // shows a hint.
        if (!selectedFiles.isEmpty()) {
            Intent result = new Intent();
            result.putParcelableArrayListExtra("EXTRA_MERGE_FILES", selectedFiles);
            setResult(RESULT_OK, result);
            finish();
        } else {
            AudioUtils.showToast(this, getString(R.string.msg_select_file));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_merge);
        enableHomeButton();
        setTitle(R.string.title_choose_audio_files);

        typeface = AudioUtils.getAppTypeface(this);
        fab = (FloatingActionButton) findViewById(R.id.fabAdd);
        fab.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listAudio);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(true);
        emptyView = findViewById(R.id.emptyLayout);

        cursorAdapter = new AudioCursorAdapter(this, this, null);
        AlphaInAnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(cursorAdapter);
        wrapperAdapter.setAbsListView(listView);
        listView.setAdapter(wrapperAdapter);
        listView.setOnItemClickListener(this);

        // Restores the models and rebuilds the id list from them, so both lists again match by
        // index.
        if (savedInstanceState != null) {
            selectedFiles = savedInstanceState.getParcelableArrayList("selectedFiles");
            sortOrder = savedInstanceState.getString("sortOrder");
            query = savedInstanceState.getString("query");
            for (Mp3Model selected : selectedFiles) {
                selectedIds.add(selected.getId());
            }
        }

        // initLoader reuses an existing loader with id 0, such as one kept across recreation,
        // instead of always requerying.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Base filter: only entries with a non-empty title that MediaStore flags as music.
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.AudioColumns.TITLE);
        selection.append(" != '' ");

        selection.append(" AND ");
        selection.append(MediaStore.Audio.Media.IS_MUSIC);
        selection.append("=1");

        String[] selectionArgs = null;
        // A query such as "rock" becomes "%rock%", bound three times so it matches anywhere in the
        // title, artist or album.
        if (!TextUtils.isEmpty(query)) {
            String pattern = "%" + query + "%";
            selectionArgs = new String[]{pattern, pattern, pattern};
            selection.append(" AND ");
            selection.append("((");
            selection.append(MediaStore.Audio.AudioColumns.TITLE);
            selection.append(" LIKE ?)");
            selection.append(" OR (");
            selection.append(MediaStore.Audio.AudioColumns.ARTIST);
            selection.append(" LIKE ?)");
            selection.append(" OR (");
            selection.append(MediaStore.Audio.AudioColumns.ALBUM);
            selection.append(" LIKE ?))");
        }

        // Newest first for the date column. Once " DESC" is appended the value no longer equals
        // the bare column, so later reloads, or a value restored from saved state, don't append it
        // twice.
        if (sortOrder != null && sortOrder.equals(MediaStore.Audio.Media.DATE_ADDED)) {
            sortOrder += " DESC";
        }

        // Projection: id, title, file path, artist and duration, the columns the adapter needs to
        // build models.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DURATION}, selection.toString(), selectionArgs, sortOrder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.music_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_audio_file));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row's tag is used as the track id; -1 means the track isn't selected yet, so the
        // click selects it.
        int index = selectedIds.indexOf(view.getTag());
        final CheckBox cbx = (CheckBox) view.findViewById(R.id.chk);
        if (index != -1) {
            selectedFiles.remove(index);
            // index is an int, so this uses ArrayList's positional remove, which takes out the id
            // at the same index as the model.
            selectedIds.remove(index);
            cbx.setChecked(false);
        } else {
            // Builds the model from the cursor row at the clicked position, and the tag, cast to
            // Long, becomes its id.
            Mp3Model audio = cursorAdapter.getMp3Model(position);
            selectedFiles.add(audio);
            selectedIds.add((Long) view.getTag());
            cbx.setChecked(true);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the old cursor from the adapter when the loader is reset.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_sort_title:
                sortBy(MediaStore.Audio.Media.TITLE, 1);
                break;
            case R.id.action_sort_artist:
                sortBy(MediaStore.Audio.Media.ARTIST, 2);
                break;
            case R.id.action_sort_album:
                sortBy(MediaStore.Audio.Media.ALBUM, 3);
                break;
            case R.id.action_sort_duration:
                sortBy(MediaStore.Audio.Media.DURATION, 4);
                break;
            case R.id.action_sort_date:
                sortBy(MediaStore.Audio.Media.DATE_ADDED, 5);
                break;
            case android.R.id.home:
                // Leaving through the home button returns no files.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("sortOrder", sortOrder);
        outState.putString("query", query);
        outState.putParcelableArrayList("selectedFiles", selectedFiles);
        super.onSaveInstanceState(outState);
    }

}
