/*
 * Tests the video-to-audio screen together with its conversion service. Each test prepares the
 * media root and a service instance, adds videos to the media library, and launches the screen.
 * convert presses Convert, hands the intent sent to the service over to it through
 * TestMedia.deliver, and waits for the activity's finished flag. Results are checked by probing
 * the output file, and through toasts, dialogs and the notifications with ids 100 (ongoing job)
 * and 101 (result). Tags are edited in MetaActivity, opened for a result, whose answer the tests
 * pass back to the main screen by hand.
 */
package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.model.TagInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ConverterService service;

    @Before
    public void setUp() {
        TestMedia.root();
        // This service instance is the one that deliver feeds and isRunning asks.
        service = TestMedia.service();
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();
        return activity;
    }

    private ListView videos(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.listVideo);
    }

    private void select(MainActivity activity, int position) {
        // Tapping a row makes that video the source file.
        shadowOf(videos(activity)).performItemClick(position);
    }

    /** Converts the selected video through the service and waits for the result on screen. */
    private void convert(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnConvert).performClick();
        // Robolectric records started services instead of running them, so the start intent is
        // delivered by hand.
        TestMedia.deliver(service);
        TestMedia.waitFor(() -> activity.finished);
    }

    @Test
    public void listsTheLibraryVideosAndSelectsOne() throws Exception {
        TestMedia.insertVideo("clip.mp4", 3);
        MainActivity activity = launch();
        View row = videos(activity).getAdapter().getView(0, null, videos(activity));
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // A 3-second video shows its duration as 00:03.
        assertEquals("00:03", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
        // The thumbnail is the video's own frame (32 x 32), in place of the placeholder.
        android.widget.ImageView thumb = (android.widget.ImageView) row.findViewById(R.id.imgThumb);
        // The thumbnail loads in the background, so the test waits until the 32-pixel frame
        // replaces the placeholder.
        TestMedia.waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 32);
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());

        select(activity, 0);
        assertTrue(activity.sourceFile.getName().startsWith("clip"));
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyView() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
        activity.findViewById(R.id.btnConvert).performClick();
        // Convert with no video selected only shows a toast.
        assertEquals(activity.getString(R.string.msg_select_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsTheVideoToAnMp3AtTheChosenQuality() throws Exception {
        TestMedia.insertVideo("clip.mp4", 3);
        MainActivity activity = launch();
        select(activity, 0);
        ((android.widget.Spinner) activity.findViewById(R.id.spnBitrate)).setSelection(2);
        TestMedia.idle();
        activity.findViewById(R.id.btnConvert).performClick();
        Intent start = TestMedia.deliver(service);
        assertEquals("ACTION_START", start.getAction());
        // Spinner index 2 travels to the service as the string 2.
        assertEquals("2", start.getStringExtra("EXTRA_BITRATE"));
        // The progress dialog is up while the service converts.
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        TestMedia.waitFor(() -> activity.finished);

        File mp3 = activity.targetFile;
        // The output sits in the output folder and has the source's name with .mp3 in place of
        // .mp4.
        assertEquals(new File(AudioUtils.getOutputDir(activity), activity.sourceFile.getName().replace(".mp4", ".mp3")),
                mp3);
        assertEquals("mp3", TestMedia.probe(mp3, "stream=codec_name"));
        assertEquals(3.0, TestMedia.duration(mp3), 0.2);
        assertEquals(String.format(activity.getString(R.string.success_convertion), mp3.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());
        // Notification 101 holds the result of the job.
        assertNotNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101));

        // The success dialog leads to the file list at the new file.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(mp3.getParent(), list.getStringExtra("EXTRA_OUTPUT_DIR"));
    }

    @Test
    public void keepsTheAudioAsIsInAnAacFile() throws Exception {
        TestMedia.insertVideo("clip.mp4", 2);
        MainActivity activity = launch();
        select(activity, 0);
        // The copy option keeps the audio stream, so the output is an aac file.
        activity.findViewById(R.id.rbCopy).performClick();
        convert(activity);
        File aac = activity.targetFile;
        assertTrue(aac.getName().endsWith(".aac"));
        assertEquals("aac", TestMedia.probe(aac, "stream=codec_name"));
        assertEquals(2.0, TestMedia.duration(aac), 0.2);
    }

    /** The tag editor, opened with the Tags button for the first video. */
    private MetaActivity openTags(MainActivity activity) {
        select(activity, 0);
        activity.findViewById(R.id.btnTags).performClick();
        // Peeking leaves the intent in place for confirmTags to take later.
        Intent edit = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MetaActivity.class, edit).setup().get();
    }

    /** OK in the tag editor hands its tags back to the screen that opened it. */
    private static void confirmTags(MainActivity activity, MetaActivity meta) {
        meta.findViewById(R.id.btnOK).performClick();
        // receiveResult needs the intent that was started, paired with the result the editor set
        // on OK.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(meta).getResultIntent());
    }

    @Test
    public void writesTheTagsGivenBeforeConverting() throws Exception {
        TestMedia.insertVideo("clip.mp4", 2);
        MainActivity activity = launch();
        MetaActivity meta = openTags(activity);
        TagInfo info = (TagInfo) meta.getIntent().getSerializableExtra("EXTRA_META_INFO");
        // The proposed title is the video's base name, and the video's frame is proposed as the
        // embedded cover.
        assertEquals(activity.sourceFile.getName().replace(".mp4", ""), info.getTitle());
        assertTrue(info.isEmbeddedCover());

        ((EditText) meta.findViewById(R.id.editTitle)).setText("Tone");
        ((EditText) meta.findViewById(R.id.editArtist)).setText("Sine Band");
        ((EditText) meta.findViewById(R.id.editYear)).setText("2024");
        ((EditText) meta.findViewById(R.id.editGenre)).setText("Lo-fi Chillhop");
        // The cover is an image picked from the media library instead of the video's frame.
        android.net.Uri image = TestMedia.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cover.png",
                "Pictures/", 0, null, null, "-f", "lavfi", "-i", "color=c=red:size=64x64", "-frames:v", "1");
        meta.findViewById(R.id.btnCover).performClick();
        shadowOf(meta).receiveResult(shadowOf(meta).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image));
        // The picked cover outlives a rotation.
        android.os.Bundle state = new android.os.Bundle();
        // Saving the state and building a new editor from it mimics a rotation.
        meta.onSaveInstanceState(state);
        meta = Robolectric.buildActivity(MetaActivity.class, meta.getIntent()).setup(state).get();
        confirmTags(activity, meta);

        convert(activity);
        File mp3 = activity.targetFile;
        assertEquals("Tone", TestMedia.probe(mp3, "format_tags=title"));
        assertEquals("Sine Band", TestMedia.probe(mp3, "format_tags=artist"));
        assertEquals("Lo-fi Chillhop", TestMedia.probe(mp3, "format_tags=genre"));
        // A width of 64 shows that the picked image, not the 32-pixel video frame, became the
        // cover.
        assertEquals(64, coverWidth(mp3));
    }

    /** The width of the mp3's cover, read from the header of its PNG. */
    private static int coverWidth(File mp3) throws Exception {
        byte[] cover = new com.mpatric.mp3agic.Mp3File(mp3).getId3v2Tag().getAlbumImage();
        // A PNG starts with an 8-byte signature whose bytes 1 to 3 spell PNG; the IHDR width
        // follows at offset 16 as a big-endian int.
        assertEquals("PNG", new String(cover, 1, 3));
        return java.nio.ByteBuffer.wrap(cover, 16, 4).getInt();
    }

    @Test
    public void keepsTheVideoFrameThatItProposesAsTheCover() throws Exception {
        TestMedia.insertVideo("clip.mp4", 2);
        MainActivity activity = launch();
        confirmTags(activity, openTags(activity));
        convert(activity);
        assertEquals(AudioUtils.getBaseName(activity.sourceFile.getName()),
                TestMedia.probe(activity.targetFile, "format_tags=title"));
        // Without a picked image the cover is the video's own 32-pixel frame.
        assertEquals(32, coverWidth(activity.targetFile));
    }

    @Test
    public void showsTheProgressAndStopsOnCancel() throws Exception {
        // A 600-second stereo FLAC track lasts long enough for the job to be cancelled mid-run.
        TestMedia.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "long.mkv", "Movies/", 600000, null,
                null, "-f", "lavfi", "-i", "sine=frequency=300:duration=600", "-ac", "2", "-c:a", "flac");
        MainActivity activity = launch();
        select(activity, 0);
        activity.findViewById(R.id.btnConvert).performClick();
        TestMedia.deliver(service);
        File mp3 = activity.targetFile;
        // Progress above zero shows that the job has begun.
        TestMedia.waitFor(() -> activity.progressDialog.getProgress() > 0);
        assertTrue(isRunning());

        // The negative button of the progress dialog, then the positive button of the dialog that
        // follows, stop the job.
        TestMedia.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ACTION_STOP", TestMedia.deliver(service).getAction());
        // The half-written file is removed once the job stops.
        assertFalse(mp3.exists());
        assertTrue(activity.finished);
        TestMedia.assertStopped(mp3, activity.getString(R.string.error_convertion));
    }

    private boolean isRunning() throws Exception {
        // The service's binder reports whether a job is running.
        return com.elberio.utils.ConverterStub.asInterface(service.onBind(null)).isRunning();
    }

    @Test
    public void followsARunningConversionFromItsNotification() throws Exception {
        TestMedia.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "long.mkv", "Movies/",
                240000, null, null, "-f", "lavfi", "-i", "sine=frequency=300:duration=240", "-c:a", "pcm_s16le");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestMedia.idle();
        select(activity, 0);
        activity.findViewById(R.id.btnConvert).performClick();
        TestMedia.deliver(service);
        assertTrue(isRunning());

        // Opened plainly, a new screen knows nothing of the job: it warns and closes.
        MainActivity other = launch();
        assertEquals(other.getString(R.string.msg_still_progress), ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());

        // The ongoing notification brings the first screen back to the job's progress.
        controller.pause();
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        Intent resume = shadowOf(shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(100).contentIntent).getSavedIntent();
        assertEquals("ACTION_RESUME", resume.getAction());
        // The ongoing notification's RESUME intent brings the progress dialog back and names the
        // job's output file.
        controller.newIntent(resume).resume();
        TestMedia.idle();
        assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(activity.targetFile.getAbsolutePath(), resume.getStringExtra("EXTRA_O_FILE"));
        TestMedia.waitFor(() -> activity.finished);
        assertTrue(activity.targetFile.exists());

        // The result notification reopens the screen at the finished job.
        Intent done = shadowOf(shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(101).contentIntent).getSavedIntent();
        assertEquals("ACTION_COMPLETED", done.getAction());
        // The result notification's COMPLETED intent reopens the screen at its success dialog.
        controller.newIntent(done);
        assertEquals(activity.getString(R.string.title_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void menuOpensTheOutputFolderAndSettingsAndTheBannerHidesWithoutAds() {
        MainActivity activity = launch();
        // The banner stays hidden when no ad is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_output);
        Intent list = shadowOf(activity).getNextStartedActivity();
        // The output menu entry opens the file list at the output folder.
        assertEquals(AudioUtils.getOutputDir(activity).getAbsolutePath(), list.getStringExtra("EXTRA_OUTPUT_DIR"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
