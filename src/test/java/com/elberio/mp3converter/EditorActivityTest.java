/*
 * Drives the trim editor under Robolectric against real mp3 files. Each test writes a fresh
 * five-second tune into its own temporary folder, opens the editor on it with the same EDIT intent
 * the file list sends, and waits for parsing to finish. The selection is then set by typing
 * seconds, by the zoom buttons or by touching the waveform, and playback is checked against the
 * player's position. Saving goes through the save dialog, and the result is checked by probing the
 * written file and querying the media store.
 */
package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private File song;

    @Before
    public void setUp() throws Exception {
        // A new folder per test keeps files such as bad.mp3 and saved ringtones from leaking into
        // other tests.
        File dir = java.nio.file.Files.createTempDirectory(TestMedia.root().toPath(), "edit").toFile();
        song = TestMedia.mp3(new File(dir, "tune.mp3"), 5, 440);
    }

    /** Opens the editor as the file list does, and waits until the file is parsed. */
    private static EditorActivity open(File file) throws Exception {
        // The data is the plain file path, not a content URI, because that is how the file list
        // starts the editor.
        Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(file.getAbsolutePath()),
                TestMedia.app(), EditorActivity.class);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Parsing runs behind a progress dialog, so its closing is taken as the sign that the file
        // is loaded.
        TestMedia.waitFor(() -> !editor.progressDialog.isShowing());
        return editor;
    }

    private static void type(EditText field, String seconds) {
        // Focus comes first, so the change arrives as typing into the focused field would.
        field.requestFocus();
        field.setText(seconds);
    }

    @Test
    public void loadsTheWaveformOfTheWholeFile() throws Exception {
        EditorActivity editor = open(song);
        // An MPEG audio frame holds 1152 samples, so 5 s at 44100 Hz gives 220500 / 1152 = 191
        // frames, allowing 2 either way.
        assertEquals(5 * 44100 / 1152, editor.soundSaver.getNumFrames(), 2);
        // After loading, the whole file is selected and the default zoom fits the waveform within
        // the screen width.
        assertEquals(editor.waveView.maxPos(), editor.waveView.getEnd());
        assertTrue(editor.waveView.maxPos() <= editor.getResources().getDisplayMetrics().widthPixels);
        // The start field is formatted with two decimals; the end is compared as a number because
        // its last digit depends on the frame count.
        assertEquals("0.00", editor.startEdit.getText().toString());
        assertEquals(5.0, Double.parseDouble(editor.endEdit.getText().toString()), 0.05);
    }

    @Test
    public void aFileThatIsNotAnMp3ShowsAnError() throws Exception {
        File bad = new File(song.getParent(), "bad.mp3");
        FileWriter writer = new FileWriter(bad);
        writer.write("not an mp3 at all");
        writer.close();
        EditorActivity editor = open(bad);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(editor.getString(R.string.read_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void selectsByTypingZoomingAndTouchingTheWaveform() throws Exception {
        EditorActivity editor = open(song);
        type(editor.startEdit, "1.0");
        type(editor.endEdit, "3.0");
        // Typed seconds become waveform positions through toPosition, which takes milliseconds.
        assertEquals(editor.waveView.toPosition(1000), editor.waveView.getStart());
        assertEquals(editor.waveView.toPosition(3000), editor.waveView.getEnd());

        // Focus leaves the text fields before the zoom buttons are pressed.
        editor.rewindTarget.requestFocus();
        int end = editor.endPos;
        editor.findViewById(R.id.btnZoomIn).performClick();
        // Zooming in doubles every position, so an end of 300 becomes 600, while the end field
        // still reads 3.0 because the time is unchanged.
        assertEquals(2 * end, editor.endPos);
        assertEquals(3.0, Double.parseDouble(editor.endEdit.getText().toString()), 0.05);
        editor.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(end, editor.endPos);

        // With the forward target focused, the touch below moves the end marker.
        editor.forwardTarget.requestFocus();
        long now = SystemClock.uptimeMillis();
        editor.waveView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 10, 0));
        // The marker lands at the touched x plus the editor's offset; with an offset of 40 the end
        // becomes 190.
        assertEquals(150 + editor.offset, editor.endPos);
        assertEquals(editor.waveView.toSeconds(editor.endPos),
                Double.parseDouble(editor.endEdit.getText().toString()), 0.01);
    }

    @Test
    public void playsTheSelectionAndStepsThroughIt() throws Exception {
        EditorActivity editor = open(song);
        type(editor.startEdit, "1.0");
        type(editor.endEdit, "3.0");
        editor.rewindTarget.requestFocus();
        // Play starts at the selection start; 30 ms of slack covers the time the player may
        // already have run.
        editor.findViewById(R.id.btnPlay).performClick();
        // idle runs the queued main-thread work, so the player has acted on the click before it is
        // checked.
        TestMedia.idle();
        assertTrue(editor.isPlaying);
        assertEquals(editor.waveView.toMillis(editor.startPos), editor.player.getCurrentPosition(), 30);

        // Forward jumps exactly to the selection end and rewind to its start, so no slack is
        // allowed.
        editor.findViewById(R.id.btnForward).performClick();
        TestMedia.idle();
        assertEquals(editor.waveView.toMillis(editor.endPos), editor.player.getCurrentPosition());
        editor.findViewById(R.id.btnRewind).performClick();
        TestMedia.idle();
        assertEquals(editor.waveView.toMillis(editor.startPos), editor.player.getCurrentPosition());

        editor.player.seekTo(2500);
        TestMedia.idle();
        // Mark takes the player's current position as the new start: 2500 ms reads as 2.50.
        editor.findViewById(R.id.btnMark).performClick();
        TestMedia.idle();
        assertEquals(2.5, Double.parseDouble(editor.startEdit.getText().toString()), 0.05);

        // A second press of Play pauses, and Seek Start resumes from the selection start.
        editor.findViewById(R.id.btnPlay).performClick();
        TestMedia.idle();
        assertFalse(editor.isPlaying);
        editor.findViewById(R.id.btnSeekStart).performClick();
        TestMedia.idle();
        assertTrue(editor.isPlaying);
        assertEquals(editor.waveView.toMillis(editor.startPos), editor.player.getCurrentPosition(), 30);
    }

    /** Saves the selection from 1 s to 3 s through the save dialog. */
    private static void saveSelection(EditorActivity editor, int type) {
        type(editor.startEdit, "1.0");
        type(editor.endEdit, "3.0");
        editor.findViewById(R.id.btnSave).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // The proposed name is the file's base name followed by Ringtone.
        assertEquals("tune Ringtone", ((EditText) save.findViewById(R.id.filename)).getText().toString());
        ((Spinner) save.findViewById(R.id.ringtone_type)).setSelection(type);
        // Idling lets the spinner's selection take effect before Save; the write-error test relies
        // on type 1 saving as tune Alarm.mp3.
        TestMedia.idle();
        save.findViewById(R.id.save).performClick();
    }

    @Test
    public void savesTheSelectionAsARingtone() throws Exception {
        EditorActivity editor = open(song);
        saveSelection(editor, 3);
        // The editor closes only after a successful save, so finishing marks the end of the write.
        TestMedia.waitFor(editor::isFinishing);
        File saved = AudioUtils.getTrimmedFile(editor, "tune Ringtone.mp3");
        assertEquals("mp3", TestMedia.probe(saved, "stream=codec_name"));
        // The saved clip spans 1.0 s to 3.0 s, so it should last 2.0 s.
        assertEquals(2.0, TestMedia.duration(saved), 0.1);
        Cursor row = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "is_ringtone", "is_music"}, null, null, null);
        assertTrue(row.moveToFirst());
        // Type 3 stores the row as a ringtone and not as music.
        assertEquals("tune Ringtone|1|0", row.getString(0) + "|" + row.getInt(1) + "|" + row.getInt(2));
        row.close();
    }

    @Test
    public void aFailedWriteShowsTheWriteError() throws Exception {
        EditorActivity editor = open(song);
        // A directory already standing at the target path makes the write fail.
        AudioUtils.getTrimmedFile(editor, "tune Alarm.mp3").mkdirs();
        saveSelection(editor, 1);
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals(editor.getString(R.string.write_error), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // On failure the editor stays open, so the user can try again.
        assertFalse(editor.isFinishing());
    }
}
