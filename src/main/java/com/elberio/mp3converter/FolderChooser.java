/*
 * Lets the user walk folders from the storage root and return the folder currently shown to the
 * caller. The list holds the entries accepted by FolderFilter, sorted; tapping a row makes it
 * currentFolder and rebuilds the list at once. The apply action returns the folder as the "Path"
 * extra with RESULT_OK. Add-folder opens a name dialog handled by CreateFolderListener. Home
 * climbs to the parent folder or finishes at the root. currentFolder is the only navigation state
 * and is kept across recreation under "EXTRA_PATH".
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elberio.utils.AudioUtils;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderChooser extends BaseActivity implements ListView.OnItemClickListener {
    File currentFolder = new File(AudioUtils.externalStorageDir);
    private ListView listView;
    private List folderList;
    Typeface typeface;

    /**
     * The caller receives either RESULT_OK with the absolute path under "Path", or RESULT_CANCELED
     * with no data. The screen closes in both cases.
     */
    private void finishWithResult(boolean success) {
        if (success) {
            Intent data = new Intent();
            data.putExtra("Path", currentFolder.getAbsolutePath());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void showCreateFolderDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.editbox, null);
        final EditText edtFolderName = (EditText) dialogView.findViewById(R.id.editText);

        // The listener keeps the edit field so it can read the typed name when OK is pressed.
        DialogInterface.OnClickListener listener = new CreateFolderListener(this, edtFolderName);
        new AlertDialog.Builder(this).setTitle(R.string.title_create_new_folder).setView(dialogView)
                .setCancelable(true).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, new DismissListener(this)).create().show();
    }

    final void refreshFolderList() {
        folderList = new ArrayList();
        FolderFilter folderFilter = new FolderFilter(this);
        File[] folders = currentFolder.listFiles(folderFilter);
        // A null result from listFiles, for an unreadable folder, just gives an empty list; this
        // screen has no empty-state view.
        if (folders != null) {
            Arrays.sort(folders);
            for (File f : folders) {
                folderList.add(f);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(currentFolder.getName());

        // The adapter is wrapped in a fade-in animation adapter, which needs the list view set
        // before it is attached.
        FolderAdapter adapter = new FolderAdapter(this, this, folderList);
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        enableHomeButton();
        typeface = AudioUtils.getAppTypeface(this);
        listView = (ListView) findViewById(R.id.home_list);
        listView.setOnItemClickListener(this);

        // Without saved state the chooser always starts at the storage root; no intent extra is
        // read.
        if (savedInstanceState != null) {
            currentFolder = new File(savedInstanceState.getString("EXTRA_PATH"));
        }
        refreshFolderList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_chooser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Whatever row is tapped becomes the new current folder, and the list is rebuilt right
        // away rather than posted.
        currentFolder = (File) adapterView.getItemAtPosition(i);
        refreshFolderList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_apply:
                // Returns the folder being shown, not a highlighted row.
                finishWithResult(true);
                break;
            case R.id.action_add_folder:
                showCreateFolderDialog();
                break;
            case android.R.id.home:
                // Same rule as the file list: move up one level unless at the storage root, and
                // finish there. A null parent does nothing.
                if (!currentFolder.getAbsolutePath().equals(AudioUtils.externalStorageDir)) {
                    File parent = currentFolder.getParentFile();
                    if (parent != null) {
                        currentFolder = parent;
                        refreshFolderList();
                    }
                } else {
                    finish();
                }
                break;
        }
        // The superclass is called for every item, including those already handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_PATH", currentFolder.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }
}
