/*
 * Browses a directory on external storage and lets the user act on the audio files in it. The view
 * lists the folders accepted by DirectoryFilter first, then the files accepted by AudioFileFilter,
 * each group sorted on its own. Tapping a folder makes it currentDir and refreshes the list.
 * Tapping a file stores it in selectedFile and opens an action dialog, whose menu gains trim and
 * tag-edit entries for mp3 files. Sub-screens are started for a result, and onActivityResult
 * either writes the edited tags back to selectedFile or rebuilds the list. The Home button climbs
 * to the parent folder and finishes the screen at the storage root.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import media.tags.id3.error.TagWriteException;
import media.tags.id3.io.TagFileEditor;
import media.tags.id3.metadata.PictureData;
import media.tags.id3.metadata.TagMetadata;
import media.tags.id3.metadata.TagSet;

import com.elberio.model.TagInfo;
import com.elberio.utils.AudioUtils;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FileListActivity extends BaseActivity implements ListView.OnItemClickListener {

    /**
     * Starts at the storage root. onCreate replaces it with the saved path or with the intent's
     * EXTRA_OUTPUT_DIR, and navigation changes it afterwards.
     */
    File currentDir = new File(AudioUtils.externalStorageDir);
    private ListView listView;
    private TextView emptyView;

    private List fileList;
    Handler handler = new Handler();
    /**
     * Posted to handler rather than called directly, so the listing is rebuilt on a later pass of
     * the main thread's loop. onCreate, folder taps, Home and a successful tag write all use it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshFileList();
        }
    };
    /**
     * Set by showFileMenu before the action dialog appears. openTagEditor reads from this file,
     * and the request-code-1 result writes to it.
     */
    File selectedFile;
    Typeface typeface;

    /**
     * menuTitles and menuIcons are parallel lists matched by index. onCreate refills them with
     * five shared entries, and showFileMenu grows them to seven or shrinks them back to five.
     */
    private static List menuTitles;
    private static List menuIcons;

    MediaMetadataRetriever retriever;

    /**
     * Opens the file list at the folder that holds the given file.
     */
    public static void open(Context context, File file) {
        Intent intent = new Intent(context, FileListActivity.class);
        // The extra holds the file's folder, not the file itself, so the list opens showing that
        // file among its siblings.
        intent.putExtra("EXTRA_OUTPUT_DIR", file.getParent());
        context.startActivity(intent);
    }

    public static void openWithPlayer(Context ctx, File file) {
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type comes from the file path. If no installed app handles ACTION_VIEW for
            // that type, a toast is shown instead of a crash.
            intent.setDataAndType(uri, AudioUtils.getMimeType(file.getAbsolutePath()));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AudioUtils.showToast(ctx, ctx.getString(R.string.error_music_player));
        }
    }

    private void showFileMenu(final File file) {
        selectedFile = file;
        String ext = AudioUtils.getExtension(file.getName());
        // MP3 files additionally get the trim and tag-edit entries
        if (ext.equals("mp3")) {
            // A size below six means only the five shared entries are present. Inserting at 5 and
            // then 6 appends trim and edit in that order, which gives seven entries.
            if (menuTitles.size() < 6) {
                menuTitles.add(5, getString(R.string.trim_menu));
                menuTitles.add(6, getString(R.string.edit_meta_menu));
                menuIcons.add(5, R.drawable.ic_content_cut_black);
                menuIcons.add(6, R.drawable.ic_edit_black);
            }
        } else if (menuTitles.size() == 7) {
            // Index 6 is removed before index 5; removing 5 first would shift the edit entry down
            // and leave index 6 out of range.
            menuTitles.remove(6);
            menuTitles.remove(5);
            menuIcons.remove(6);
            menuIcons.remove(5);
        }
        // The adapter is built on every call from the lists' current contents, so the dialog
        // always shows the entry set chosen just above.
        IconArrayAdapter adapter = new IconArrayAdapter(this, menuTitles, menuIcons);
        AlertDialog dlg = new AlertDialog.Builder(this).setAdapter(adapter, new FileActionDialogListener(this)).
                setCancelable(true).
                create();
        dlg.show();
    }

    final void openEditor(String paths) {
        try {
            // The EditorActivity result comes back with request code 10, which makes
            // onActivityResult rebuild the list.
            startActivityForResult(new Intent("android.intent.action.EDIT", Uri.parse(paths), this, EditorActivity.class), 10);
        } catch (Exception e) {

        }
    }


    final void showRenameDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.editbox, null);

        final EditText edtName = (EditText) dialogView.findViewById(R.id.editText);
        edtName.setHint(R.string.hint_enter_file_name);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.rename_menu));
        dialog.setView(dialogView);

        // The positive button is wired up in the show listener
        dialog.setPositiveButton(android.R.string.ok, null).
                setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, edtName));
        alertDialog.show();
    }

    final void confirmDelete() {
        // Yes is handled by DeleteConfirmListener and No by CancelDialogListener; both receive
        // this activity.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.confirm))
                .setMessage(getResources().getString(R.string.confirm_msg))
                .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.no, new CancelDialogListener(this)).create();
        dialog.show();
    }

    final void openTagEditor() {
        try {
            TagFileEditor fileIO = new TagFileEditor();
            // If the reader returns null, no editor is opened and no message is shown. An
            // IOException ends in the retrieve_fail toast below.
            TagSet file = fileIO.read(selectedFile);

            if (file != null) {
                TagInfo info = new TagInfo();
                TagMetadata tag = file.getMetadata();
                info.setTitle(tag.getTitle());
                info.setArtist(tag.getArtist());
                info.setAlbum(tag.getAlbum());
                info.setGenre(tag.getGenre());
                // The year is fetched by key and turned into a string; when it is missing it
                // becomes an empty string, so MetaActivity always receives a year value.
                if (tag.get("year") != null) {
                    info.setYear(String.valueOf(tag.get("year")));
                } else {
                    info.setYear("");
                }

                Vector vector = tag.getPictures();
                byte[] imgBytes = null;

                // Only the first embedded picture is sent. A file with no pictures sends a null
                // byte array.
                if (vector.size() > 0) {
                    imgBytes = ((PictureData) vector.get(0)).imageData;
                }
                Intent intent = new Intent(this, MetaActivity.class);
                intent.putExtra("EXTRA_IMAGE_BYTES", imgBytes);
                intent.putExtra("EXTRA_META_INFO", info);
                // Request code 1 ties the edited result to the tag-write branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        } catch (IOException e) {
            AudioUtils.showToast(this, getResources().getString(R.string.retrieve_fail));
        }
    }

    final void refreshFileList() {
        // A new list is built on every refresh. Arrays.sort uses File's natural path ordering, so
        // folders come before files no matter how their names compare.
        fileList = new ArrayList();
        DirectoryFilter folderFilter = new DirectoryFilter(this);
        File[] folders = currentDir.listFiles(folderFilter);
        // listFiles returns null when the directory can't be read or is not a directory; that
        // group is then skipped and the list may end up empty.
        if (folders != null) {
            Arrays.sort(folders);
            for (File f : folders) {
                fileList.add(f);
            }
        }

        AudioFileFilter mp3Filter = new AudioFileFilter(this);
        File[] mp3Files = currentDir.listFiles(mp3Filter);
        if (mp3Files != null) {
            Arrays.sort(mp3Files);
            for (File f : mp3Files) {
                fileList.add(f);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(currentDir.getName());

        FileListAdapter adapter = new FileListAdapter(this, this, fileList);
        // The plain adapter is wrapped so the rows fade in. The wrapper is given the list view
        // before it is set as the list's adapter.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);

        // The "no files" text is shown only when both listings added nothing.
        emptyView.setVisibility(fileList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited TagInfo is written to selectedFile only on RESULT_OK. On success the list
        // refresh is posted; either write exception gives the same failure toast.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                TagInfo newTagInfo = (TagInfo) data.getSerializableExtra("EXTRA_META_INFO");
                try {
                    AudioUtils.writeTags(this, selectedFile, newTagInfo);
                    AudioUtils.showToast(this, getResources().getString(R.string.update_meta_success));
                    handler.post(refreshRunnable);
                } catch (TagWriteException e) {
                    AudioUtils.showToast(this, getResources().getString(R.string.update_meta_fail));
                    e.printStackTrace();
                } catch (IOException e) {
                    AudioUtils.showToast(this, getResources().getString(R.string.update_meta_fail));
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 10 || requestCode == 101) {
            refreshFileList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        enableHomeButton();
        typeface = AudioUtils.getAppTypeface(this);

        emptyView = (TextView) findViewById(R.id.txtNoFiles);
        emptyView.setTypeface(typeface);

        listView = (ListView) findViewById(R.id.home_list);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);

        // Rebuilt with the five entries every file type gets. Their order must match the icons
        // added below index by index.
        menuTitles = new ArrayList();
        menuTitles.add(getString(R.string.play_menu));
        menuTitles.add(getString(R.string.rename_menu));
        menuTitles.add(getString(R.string.delete_menu));
        menuTitles.add(getString(R.string.share_menu));
        menuTitles.add(getString(R.string.merge_menu));

        menuIcons = new ArrayList();
        menuIcons.add(R.drawable.ic_play_arrow_black);
        menuIcons.add(R.drawable.ic_receipt_black);
        menuIcons.add(R.drawable.ic_delete_black);
        menuIcons.add(R.drawable.ic_share_black);
        menuIcons.add(R.drawable.ic_call_merge_black);

        // A saved path takes priority over the launching intent. onNewIntent only reads the extra
        // and does not refresh, because the post below does that.
        if (savedInstanceState != null) {
            currentDir = new File(savedInstanceState.getString("EXTRA_OUTPUT_DIR"));
        } else {
            onNewIntent(getIntent());
        }
        handler.post(refreshRunnable);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Every row in the adapter is a File, so the item at the clicked position can be cast
        // directly.
        File file = (File) adapterView.getItemAtPosition(position);
        if (file.isDirectory()) {
            currentDir = file;
            handler.post(refreshRunnable);
        } else {
            showFileMenu(file);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("EXTRA_OUTPUT_DIR")) {
                String outputDir = bundle.getString("EXTRA_OUTPUT_DIR");
                // An empty path leaves currentDir at its existing value.
                if (!outputDir.equals("")) {
                    currentDir = new File(outputDir);
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The check compares absolute path strings. Below the root, Home moves up one
                // folder; at the root it closes the screen. A null parent leaves everything as it
                // is.
                if (!currentDir.getAbsolutePath().equals(AudioUtils.externalStorageDir)) {
                    File parent = currentDir.getParentFile();
                    if (parent != null) {
                        currentDir = parent;
                        handler.post(refreshRunnable);
                    }
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key as the launch extra, and onCreate reads it back when the screen is
        // recreated.
        outState.putString("EXTRA_OUTPUT_DIR", currentDir.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }
}
