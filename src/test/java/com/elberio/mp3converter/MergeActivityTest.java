/*
 * Drives MergeActivity under Robolectric with real audio files that TestMedia makes through
 * ffmpeg. The tests open the screen with a first file and add more through the picker's result.
 * They reorder and remove rows with synthetic touches and run copy and re-encode merges through
 * ConverterService. setUp gives each test a fresh input folder and a service whose binder answers
 * bindService. A merge runs only after TestMedia.deliver hands the app's start intent to
 * onStartCommand. Tests then poll with waitFor until mergeStopped, the progress value or a toast
 * shows the outcome.
 */
package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elberio.model.Mp3Model;
import com.elberio.utils.AudioUtils;
import com.elberio.utils.ConverterService;
import com.trungpt.mp3converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {
    /**
     * A fresh temporary folder per test, so files named alike in different tests never meet.
     */
    private File dir;
    private ConverterService service;

    @Before
    public void setUp() throws Exception {
        // Made under TestMedia.root(), which also points the shadowed external storage at that
        // root, so inputs sit inside the app's storage root.
        dir = java.nio.file.Files.createTempDirectory(TestMedia.root().toPath(), "in").toFile();
        // Built before any activity is opened here, so bindService from MergeActivity is answered
        // by this instance's binder.
        service = TestMedia.service();
    }

    /** A song whose tags give its name as title and "Band" as artist. */
    private File song(String name, double seconds, String filter) throws Exception {
        // ffmpeg reads the lavfi source filter for the given seconds and writes 128 kb/s with
        // tags. For example, song("tone.mp3", 2, "sine") gives a two-second file titled tone.mp3
        // by Band, its format taken from the extension.
        return TestMedia.make(new File(dir, name), "-f", "lavfi", "-i", filter, "-t", String.valueOf(seconds),
                "-b:a", "128k", "-metadata", "title=" + name, "-metadata", "artist=Band");
    }

    private ActivityController<MergeActivity> open(File first) {
        Intent intent = new Intent(TestMedia.app(), MergeActivity.class).putExtra("EXTRA_FIRST_FILE", first.getAbsolutePath());
        // setup() takes the activity through its lifecycle to a resumed, visible state, and the
        // idle call then runs whatever the main looper queued by then.
        ActivityController<MergeActivity> controller = Robolectric.buildActivity(MergeActivity.class, intent).setup();
        TestMedia.idle();
        return controller;
    }

    private static ListView list(MergeActivity activity) {
        return (ListView) activity.findViewById(R.id.listMerge);
    }

    /**
     * Stands in for the picker screen: each file becomes an Mp3Model with its path and its name as
     * title, without running MergeSelectActivity.
     */
    private static void add(MergeActivity activity, File... files) {
        ArrayList<Mp3Model> models = new ArrayList<Mp3Model>();
        for (File file : files) {
            Mp3Model model = new Mp3Model();
            model.setPath(file.getAbsolutePath());
            model.setTitle(file.getName());
            models.add(model);
        }
        shadowOf(activity).clickMenuItem(R.id.action_add_file);
        // The result must go back with the very intent that was started, because the shadow
        // matches it to the request code of that start.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_MERGE_FILES", models));
        TestMedia.idle();
    }

    /** Touches the list where a finger on the screen would, a frame after the last touch. */
    private static void touch(View view, int action, float x, float y) {
        int[] screen = new int[2];
        // x and y are relative to the view, but the event goes to the root view, so the view's
        // screen offset is added to them.
        view.getLocationOnScreen(screen);
        // Moving the clock 16 ms first gives each event a later time than the one before, and down
        // time and event time are both set to that instant.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, screen[0] + x, screen[1] + y, 0));
    }

    /** Drags a row by its middle to x, y in eight moves, a frame apart, then lets the drop play out. */
    private static void drag(ListView list, int row, float x, float y) {
        // row is an adapter position, while getChildAt counts from the first visible row.
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        // The finger starts a quarter of the way across and halfway down the row. On a 360 px wide
        // list, fromX is 90.
        float fromX = list.getWidth() / 4f, fromY = child.getTop() + child.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= 8; step++) {
            // Linear steps: at step 4 the finger is halfway, at step 8 exactly on x, y.
            touch(list, MotionEvent.ACTION_MOVE, fromX + (x - fromX) * step / 8, fromY + (y - fromY) * step / 8);
        }
        touch(list, MotionEvent.ACTION_UP, x, y);
        // After the release, queued tasks run one by one with 16 ms of clock before each, so
        // delayed animation steps come due. The 100-frame cap, 1.6 s of clock, keeps a looper that
        // never idles from hanging the test.
        for (int frame = 0; frame < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        TestMedia.idle();
    }

    /** Starts the merge with the quality preselected in the dialog, or the one at choice. */
    private ArrayList<String> merge(MergeActivity activity, Integer choice) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_start_merge);
        // The menu click shows the quality dialog, the latest dialog, and its list holds the
        // choices.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<String> choices = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) choices.add((String) dialog.getListView().getItemAtPosition(i));
        // With null, the preselected item stays, which in these tests is Copy.
        if (choice != null) shadowOf(dialog.getListView()).performItemClick(choice);
        // Returns as soon as the merge is started; the job itself runs only once the service gets
        // its intent.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return choices;
    }

    private void finish(MergeActivity activity) throws Exception {
        // The merge must have started the service with ACTION_START_MERGE, and deliver runs it.
        // waitFor then polls for up to 60 s until the activity reports mergeStopped.
        assertEquals("ACTION_START_MERGE", TestMedia.deliver(service).getAction());
        TestMedia.waitFor(() -> activity.mergeStopped);
    }

    @Test
    public void opensWithTheFirstFileAndKeepsTheListOnRecreation() throws Exception {
        File first = song("first.mp3", 1, "sine");
        ActivityController<MergeActivity> controller = open(first);
        // The row is built straight from the adapter, so its text can be read without depending on
        // layout.
        View row = list(controller.get()).getAdapter().getView(0, null, list(controller.get()));
        assertEquals("first.mp3", ((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // Artist from the tag and the one-second duration, formatted as 00:01.
        assertEquals("Band | 00:01", ((android.widget.TextView) row.findViewById(R.id.txtArtist)).getText().toString());
        assertEquals(View.GONE, controller.get().findViewById(R.id.emptyLayout).getVisibility());

        // recreate() destroys and rebuilds the activity. The rebuilt one still has its single row.
        MergeActivity activity = controller.recreate().get();
        TestMedia.idle();
        assertEquals(1, list(activity).getCount());

        // Flung sideways, the row goes and the empty view shows.
        drag(list(activity), 0, list(activity).getWidth() * 0.95f, list(activity).getChildAt(0).getBottom() / 2f);
        assertEquals(0, activity.mergeFiles.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());

        File unknown = new File(dir, "unknown.mp3");
        // Plain text in an .mp3 file, so no tags can be read. The row's title then comes out as
        // "Title".
        new java.io.FileWriter(unknown).append("not an mp3").close();
        assertEquals("Title", open(unknown).get().mergeFiles.get(0).getTitle());
    }

    @Test
    public void addsTicksFromTheMusicLibrary() throws Exception {
        // Three library rows in the order Cee, Bee, Aye, so a sort by title has to reorder them.
        for (String name : new String[]{"Cee", "Bee", "Aye"}) {
            TestMedia.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name + ".mp3", "Music/", 1000,
                    name + " Song", "Artist " + name, "-f", "lavfi", "-i", "sine=duration=1");
        }
        MergeActivity merge = open(song("first.mp3", 1, "sine")).get();
        shadowOf(merge).clickMenuItem(R.id.action_add_file);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(merge).getNextStartedActivityForResult();
        // The picker is started for result with request code 101.
        assertEquals(101, started.requestCode);

        // The real picker runs with the intent MergeActivity started, so it sees the same extras.
        ActivityController<MergeSelectActivity> controller = Robolectric.buildActivity(MergeSelectActivity.class, started.intent).setup();
        MergeSelectActivity select = controller.get();
        TestMedia.idle();
        ListView audio = (ListView) select.findViewById(R.id.listAudio);
        assertEquals(3, audio.getCount());

        // The restart for the search is typed once the sort's own restart has delivered its rows.
        Object unsorted = audio.getItemAtPosition(0);
        shadowOf(select).clickMenuItem(R.id.action_sort_title);
        // The first item is compared by identity, because the sort delivers a new cursor row.
        TestMedia.waitFor(() -> audio.getItemAtPosition(0) != unsorted);
        assertEquals("Aye Song", title(audio, 0));
        SearchView search = searchView(select);
        assertEquals(select.getString(R.string.search_audio_file), search.getQueryHint().toString());
        // "ee" matches Cee Song and Bee Song but not Aye Song. The sort by title still holds, so
        // Bee is first.
        search.setQuery("ee", false);
        TestMedia.waitFor(() -> audio.getCount() == 2);
        assertEquals("Bee Song", title(audio, 0));

        // With nothing ticked, Add only shows a toast.
        select.findViewById(R.id.fabAdd).performClick();
        assertEquals(select.getString(R.string.msg_select_file), ShadowToast.getTextOfLatestToast());

        // Ticks Bee at row 0, ticks Cee at row 1, then unticks Bee, so Cee alone is chosen and row
        // 1's box stays checked.
        shadowOf(audio).performItemClick(0);
        shadowOf(audio).performItemClick(1);
        shadowOf(audio).performItemClick(0);
        assertTrue(((android.widget.CheckBox) audio.getChildAt(1).findViewById(R.id.chk)).isChecked());
        select.findViewById(R.id.fabAdd).performClick();
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        // Robolectric does not link the two activities, so the picker's result goes to
        // MergeActivity by hand.
        shadowOf(merge).receiveResult(started.intent, shadowOf(select).getResultCode(), result);
        TestMedia.idle();
        assertEquals(2, merge.mergeFiles.size());
        // The picked file is appended after the first file, at index 1.
        assertEquals("Cee Song", merge.mergeFiles.get(1).getTitle());
        assertTrue(merge.mergeFiles.get(1).getPath().contains("Cee"));
    }

    private static String title(ListView audio, int position) {
        // Column 1 of the picker's cursor holds the song title, as the sorted checks show.
        return ((android.database.Cursor) audio.getItemAtPosition(position)).getString(1);
    }

    /** The search field of the action bar, from the screen's own menu. */
    private static SearchView searchView(MergeSelectActivity select) {
        // A fresh menu is filled by the screen's own onCreateOptionsMenu, and the action view of
        // its search item is used.
        android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(select);
        select.onCreateOptionsMenu(menu);
        return (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
    }

    @Test
    public void copyJoinsTheListInItsOrderAfterADragAndARemove() throws Exception {
        // anullsrc gives one silent second. A loud first half second in the output therefore shows
        // tone.mp3 was moved to the front.
        MergeActivity activity = open(song("silence.mp3", 1, "anullsrc=r=44100:cl=mono")).get();
        // The list is now silence, tone, short.
        add(activity, song("tone.mp3", 2, "sine"), song("short.mp3", 1, "sine"));
        ListView list = list(activity);
        // Row 0 is dropped two pixels above the bottom of the third row. The order that follows
        // shows it moved to the end.
        drag(list, 0, list.getWidth() / 4f, list.getChildAt(2).getBottom() - 2);
        assertEquals("[tone.mp3, short.mp3, silence.mp3]", titles(activity));
        // short.mp3, now row 1, is flung sideways and removed.
        drag(list, 1, list.getWidth() * 0.95f, list.getChildAt(1).getTop() + 5);
        assertEquals("[tone.mp3, silence.mp3]", titles(activity));

        assertEquals("Copy", merge(activity, null).get(0));
        // Waits for the progress dialog, which the activity shows once the merge has begun.
        TestMedia.waitFor(() -> activity.progressDialog != null && activity.progressDialog.isShowing());
        finish(activity);
        File out = activity.outputFile;
        assertEquals(new File(AudioUtils.getOutputDir(activity), "Merged"), out.getParentFile());
        // 2 s of tone plus 1 s of silence give 3 s, within 0.2 s.
        assertEquals(3.0, TestMedia.duration(out), 0.2);
        assertTrue(TestMedia.maxVolume(out, 0.5) > -20);
        assertEquals(String.format(activity.getString(R.string.success_merge), out.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());

        // The success dialog's positive button opens the output folder in the file list.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(out.getParent(), shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_OUTPUT_DIR"));

        // Tapping a row opens the file list at that file.
        shadowOf(list).performItemClick(0);
        assertEquals(dir.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_OUTPUT_DIR"));
    }

    private static String titles(MergeActivity activity) {
        ArrayList<String> titles = new ArrayList<String>();
        for (Mp3Model model : activity.mergeFiles) titles.add(model.getTitle());
        return titles.toString();
    }

    @Test
    public void reencodesAnMp3AndAWavWithAProgressDialogThatAsksBeforeStopping() throws Exception {
        MergeActivity activity = open(song("tone.mp3", 2, "sine")).get();
        // A WAV file with no bitrate set, so the output can only be MP3 after a re-encode.
        File wav = TestMedia.make(new File(dir, "beep.wav"), "-f", "lavfi", "-i", "sine=frequency=880:duration=1");
        add(activity, wav);
        // Choice 2 picks a bitrate entry rather than Copy, and the dialog lists as many choices as
        // the bitrate array has.
        ArrayList<String> choices = merge(activity, 2);
        assertEquals(activity.getResources().getStringArray(R.array.mp3_bitrate_entries).length, choices.size());
        ProgressDialog progress = activity.progressDialog;
        assertTrue(progress.isShowing());

        // The progress dialog's positive button asks for confirmation. The negative answer keeps
        // the merge and its dialog running.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(progress.isShowing());

        finish(activity);
        // Codec mp3 and 2 + 1 = 3 s show both inputs went into one MP3.
        assertEquals("mp3", TestMedia.probe(activity.outputFile, "stream=codec_name"));
        assertEquals(3.0, TestMedia.duration(activity.outputFile), 0.2);
    }

    /** Cancel, then Yes in the progress dialog of a running merge. */
    private void stop(MergeActivity activity) throws Exception {
        File out = activity.outputFile;
        // Waits until ffmpeg has created the output, so the stop hits a running job.
        TestMedia.waitFor(out::exists);
        activity.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes in the confirmation dialog.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The stop reaches the service only when deliver hands it ACTION_STOP.
        assertEquals("ACTION_STOP", TestMedia.deliver(service).getAction());
        assertNull(activity.progressDialog);
        // assertStopped waits until no ffmpeg child process is left and the failure toast shows,
        // then checks that the output is gone.
        TestMedia.assertStopped(out, activity.getString(R.string.error_merge));
    }

    @Test
    public void stopsAReencodeMergeAfterItsProgressAndACopyMergeOnCancel() throws Exception {
        // A 600-second stereo FLAC makes the re-encode long enough to still be running when it is
        // stopped.
        MergeActivity activity = open(TestMedia.make(new File(dir, "long.flac"), "-f", "lavfi", "-i",
                "sine=frequency=300:duration=600", "-ac", "2")).get();
        add(activity, TestMedia.mp3(new File(dir, "end.mp3"), 1, 440));
        merge(activity, 2);
        // Hands the start intent to the service, since merge() only starts it.
        TestMedia.deliver(service);
        // Progress above zero shows ffmpeg is already reporting before the stop.
        TestMedia.waitFor(() -> activity.progressDialog.getProgress() > 0);
        stop(activity);

        // A copy merge that waits on a source that gives nothing, as a stalled one would.
        File stalled = new File(dir, "stalled.mp3");
        // A named pipe has no writer, so reading it blocks, and the copy merge stalls on it.
        TestMedia.run("mkfifo", stalled.getAbsolutePath());
        MergeActivity copy = open(song("tone.mp3", 1, "sine")).get();
        add(copy, stalled);
        assertEquals("Copy", merge(copy, null).get(0));
        TestMedia.deliver(service);
        assertTrue(copy.progressDialog.isShowing());
        stop(copy);
    }

    @Test
    public void refusesFewerThanTwoFilesAndMissingFiles() throws Exception {
        File first = song("first.mp3", 1, "sine");
        MergeActivity activity = open(first).get();
        // The list holds only the first file, so the merge is refused.
        shadowOf(activity).clickMenuItem(R.id.action_start_merge);
        assertEquals(activity.getString(R.string.msg_merge_add_two_file), ShadowToast.getTextOfLatestToast());

        // gone.mp3 is never created; the row exists but its file does not.
        add(activity, new File(dir, "gone.mp3"));
        shadowOf(activity).clickMenuItem(R.id.action_start_merge);
        assertEquals(activity.getString(R.string.msg_not_exist_files), ShadowToast.getTextOfLatestToast());
    }
}
