/*
 * Tests the output-folder browser against real files. setUp builds a temporary folder holding two
 * subfolders, a hidden folder, a tagged mp3, an aac clip and a text file. controller starts the
 * activity on a folder through EXTRA_OUTPUT_DIR, names reads the rows as files, and menu taps a
 * row and then an entry of the file menu. As the tests use them, the mp3 menu entries are 0 play,
 * 1 rename, 2 delete, 3 share, 4 merge, 5 trim and 6 tags. The tests cover listing and navigation
 * up to the media root, the intents each entry starts, renaming and deleting, and a tag edit whose
 * result is read back from the file.
 */
package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.model.TagInfo;
import com.trungpt.mp3converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    private File root, dir, song, clip;

    @Before
    public void setUp() throws Exception {
        root = TestMedia.root();
        // Each test gets its own folder under the media root, which is the highest folder the
        // browser climbs to.
        dir = java.nio.file.Files.createTempDirectory(root.toPath(), "out").toFile();
        // b is made before a, so the expected order shows that rows are sorted by name and not by
        // creation.
        new File(dir, "b").mkdirs();
        new File(dir, "a").mkdirs();
        // The hidden folder and notes.txt must not appear in the list.
        new File(dir, ".hidden").mkdirs();
        // A one-second sine tone with ID3v2.3 tags, which the tag test reads back and rewrites.
        song = TestMedia.make(new File(dir, "z.mp3"), "-f", "lavfi", "-i", "sine=duration=1", "-id3v2_version", "3",
                "-metadata", "title=Old", "-metadata", "artist=Someone", "-metadata", "album=First",
                "-metadata", "genre=Pop", "-metadata", "date=1999");
        clip = TestMedia.make(new File(dir, "y.aac"), "-f", "lavfi", "-i", "sine=duration=1");
        new FileWriter(new File(dir, "notes.txt")).close();
    }

    private ActivityController<FileListActivity> controller(File folder) {
        Intent intent = new Intent(TestMedia.app(), FileListActivity.class);
        intent.putExtra("EXTRA_OUTPUT_DIR", folder.getAbsolutePath());
        // setup creates, starts and resumes the activity; the idle that follows lets the folder
        // listing load.
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        TestMedia.idle();
        return controller;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.home_list);
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list(activity).getCount(); i++) {
            // Each adapter item is a File, so its name is what the list shows.
            names.add(((File) list(activity).getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Taps a row, then an entry of the file menu. */
    private static void menu(FileListActivity activity, String file, int entry) {
        // indexOf gives -1 for a name that is not listed.
        shadowOf(list(activity)).performItemClick(names(activity).indexOf(file));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(entry);
        TestMedia.idle();
    }

    @Test
    public void browsesFoldersFirstThenAudioFiles() {
        ActivityController<FileListActivity> controller = controller(dir);
        FileListActivity activity = controller.get();
        // Folders come first and then audio files, each group sorted by name.
        assertEquals("[a, b, y.aac, z.mp3]", names(activity).toString());
        View row = list(activity).getAdapter().getView(3, null, list(activity));
        assertEquals("z.mp3", ((TextView) row.findViewById(R.id.txtFileName)).getText().toString());
        String details = ((TextView) row.findViewById(R.id.txtFileSize)).getText().toString();
        // The details read as type, size and duration, for example MP3 | 16 KB | 00:01; only the
        // type and the duration are checked.
        assertTrue(details, details.startsWith("MP3 | ") && details.endsWith(" | 00:01"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoFiles).getVisibility());

        // Tapping a folder opens it; a is empty, so the empty-folder text appears.
        shadowOf(list(activity)).performItemClick(0);
        TestMedia.idle();
        assertEquals(new File(dir, "a"), activity.currentDir);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoFiles).getVisibility());

        // The current folder survives recreation of the activity.
        activity = controller.recreate().get();
        TestMedia.idle();
        assertEquals(new File(dir, "a"), activity.currentDir);

        // Home climbs a folder at a time, from a to the test folder and then to the media root; at
        // the root it closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestMedia.idle();
        assertEquals(dir, activity.currentDir);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestMedia.idle();
        assertEquals(root.getAbsolutePath(), activity.currentDir.getAbsolutePath());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsSharesMergesAndTrimsTheTappedFile() {
        FileListActivity activity = controller(dir).get();
        menu(activity, "z.mp3", 0);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // intent of the entry just tapped.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mpeg", play.getType());

        menu(activity, "z.mp3", 3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        menu(activity, "z.mp3", 4);
        Intent merge = shadowOf(activity).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), merge.getStringExtra("EXTRA_FIRST_FILE"));

        menu(activity, "z.mp3", 5);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), trim.getComponent().getClassName());
        // Trim passes the file path as the intent's data, as the editor expects.
        assertEquals(song.getAbsolutePath(), trim.getData().getPath());

        // An aac file has no trim or tag entries.
        shadowOf(list(activity)).performItemClick(names(activity).indexOf("y.aac"));
        // Without trim and tags, the aac menu keeps 5 of the mp3's 7 entries.
        assertEquals(5, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void playWithoutAPlayerShowsAToast() {
        FileListActivity activity = controller(dir).get();
        // With activity checking on, an intent that no activity can handle fails, so Play reports
        // through a toast.
        shadowOf(TestMedia.app()).checkActivities(true);
        menu(activity, "z.mp3", 0);
        assertEquals(activity.getString(R.string.error_music_player), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesKeepingTheExtensionAndRefusesEmptyOrTakenNames() throws Exception {
        FileListActivity activity = controller(dir).get();
        menu(activity, "z.mp3", 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editText);

        // A blank name is refused and the dialog stays open.
        name.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        // taken.mp3 is made after the dialog opened, so the clash is found when the name is
        // confirmed.
        TestMedia.make(new File(dir, "taken.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        name.setText("taken");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rename_file_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(song.exists());

        // Only the base name is typed; the .mp3 extension is kept, giving tune.mp3.
        name.setText("tune");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        assertFalse(dialog.isShowing());
        assertFalse(song.exists());
        assertTrue(new File(dir, "tune.mp3").exists());
        assertTrue(names(activity).contains("tune.mp3"));
    }

    @Test
    public void deletesAfterConfirmingAndReportsAFailure() {
        FileListActivity activity = controller(dir).get();
        menu(activity, "z.mp3", 2);
        // The positive button of the confirmation dialog performs the delete.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The folder is handed to the media scanner, so the library drops the removed file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dir.getAbsolutePath()));
        assertEquals("[a, b, y.aac]", names(activity).toString());

        menu(activity, "y.aac", 2);
        // Removing the file behind the menu's back makes the confirmed delete fail.
        clip.delete();
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsTheTagsOfAnMp3() throws Exception {
        FileListActivity activity = controller(dir).get();
        menu(activity, "z.mp3", 6);
        // The tag editor is started for a result with request code 1.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent edit = started.intent;
        TagInfo info = (TagInfo) edit.getSerializableExtra("EXTRA_META_INFO");
        // The tags handed to the editor are those read from the mp3.
        assertEquals("Old|Someone|First|Pop|1999", info.getTitle() + "|" + info.getArtist() + "|"
                + info.getAlbum() + "|" + info.getGenre() + "|" + info.getYear());

        // An empty genre leaves the genre as it was, like the other fields; any other is free text.
        for (String genre : new String[]{"", "Lo-fi Chillhop"}) {
            info.setTitle("New");
            info.setArtist("Other");
            info.setGenre(genre);
            // receiveResult delivers the edited tags as though the tag editor had returned them.
            shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EXTRA_META_INFO", info));
            TestMedia.idle();
            assertEquals(activity.getString(R.string.update_meta_success), ShadowToast.getTextOfLatestToast());
            // Each pass writes the file again; an empty genre keeps Pop, and any other genre is
            // stored as typed.
            assertEquals(genre.isEmpty() ? "Pop" : genre, TestMedia.probe(song, "format_tags=genre"));
        }
        assertEquals("New", TestMedia.probe(song, "format_tags=title"));
        assertEquals("Other", TestMedia.probe(song, "format_tags=artist"));
        // The album was never changed, so it keeps its original value.
        assertEquals("First", TestMedia.probe(song, "format_tags=album"));
    }

    @Test
    public void aFileWithUnreadableTagsShowsAnError() throws Exception {
        // Text under an mp3 name, whose tags cannot be read when the tags entry is chosen.
        FileWriter writer = new FileWriter(new File(dir, "bad.mp3"));
        writer.write("not an mp3");
        writer.close();
        FileListActivity activity = controller(dir).get();
        menu(activity, "bad.mp3", 6);
        assertEquals(activity.getString(R.string.retrieve_fail), ShadowToast.getTextOfLatestToast());
    }
}
