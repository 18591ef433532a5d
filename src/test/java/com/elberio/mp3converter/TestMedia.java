package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import com.elberio.host.HostProcess;
import com.elberio.utils.AudioUtils;
import com.elberio.utils.ConverterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Makes media with ffmpeg, plays the media scanner and the service host, and reads results back. */
final class TestMedia {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The storage root the app uses, made the one the media library uses too. */
    static File root() {
        File root = new File(AudioUtils.externalStorageDir);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.getAbsolutePath()));
        return root;
    }

    static String run(String... command) throws Exception {
        Process process = HostProcess.start(new ProcessBuilder(command).redirectErrorStream(true));
        process.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString().trim();
    }

    /** Makes a file with ffmpeg from lavfi sources: "sine=frequency=440:duration=3" and the like. */
    static File make(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        run(command.toArray(new String[0]));
        return out;
    }

    static File mp3(File out, double seconds, int frequency) throws Exception {
        return make(out, "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-b:a", "128k");
    }

    static String probe(File file, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath());
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** The loudest level, in dB, of the first seconds of a file. */
    static double maxVolume(File file, double seconds) throws Exception {
        String log = run("ffmpeg", "-t", String.valueOf(seconds), "-i", file.getAbsolutePath(),
                "-af", "volumedetect", "-f", "null", "-");
        String tail = log.substring(log.indexOf("max_volume:") + 11).trim();
        return Double.parseDouble(tail.substring(0, tail.indexOf(' ')));
    }

    /** Adds a row to the media library as the scanner would, and the file where its _data points. */
    static Uri insert(Uri table, String name, String relativePath, int durationMs, String title,
            String artist, String... ffmpegArgs) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.SIZE, 1000);
        if (title != null) {
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.ARTIST, artist);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
        }
        Uri row = app().getContentResolver().insert(table, values);
        Cursor cursor = app().getContentResolver().query(row, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        make(file, ffmpegArgs);
        return row;
    }

    /** A video with a tone as its AAC audio track. */
    static Uri insertVideo(String name, int seconds) throws Exception {
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, "Movies/", seconds * 1000, null,
                null, "-f", "lavfi", "-i", "color=c=blue:size=32x32:rate=5:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    /** The service as Android would host it: its binder answers bindService. */
    static ConverterService service() {
        ConverterService service = Robolectric.buildService(ConverterService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ConverterService.class), service.onBind(null));
        return service;
    }

    /** Delivers the next intent the app started the service with (bindings leave one without action). */
    static Intent deliver(ConverterService service) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent != null && intent.getAction() != null) next[0] = intent;
            return next[0] != null;
        });
        service.onStartCommand(next[0], 0, 1);
        return next[0];
    }

    /** A Stop ends the job's ffmpeg, keeps its output deleted, and the job reports no success. */
    static void assertStopped(File output, String failure) throws Exception {
        ShadowToast.reset();
        waitFor(() -> ProcessHandle.current().descendants()
                .noneMatch(process -> process.info().command().orElse("").endsWith("ffmpeg")));
        waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(output.exists());
    }

    /** Presses a button of the dialog shown last, as a user would. */
    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }
}
