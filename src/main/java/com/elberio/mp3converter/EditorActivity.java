package com.elberio.mp3converter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.elberio.soundfile.Mp3SoundFile;
import com.elberio.soundfile.ProgressListener;
import com.elberio.soundfile.SoundFileChecker;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.Locale;

/**
 * Trims an MP3: shows the waveform of its frames, lets the user pick a start and an end, plays
 * the selection and saves it as music, an alarm, a notification sound or a ringtone.
 */
public class EditorActivity extends BaseActivity {
    Mp3SoundFile soundSaver;
    ProgressDialog progressDialog;
    Handler handler = new EditorMessageHandler(this);
    int progress;

    /** Selection and scroll, in waveform pixels. */
    int startPos, endPos, offset, lastOffset, zoom;
    /** Bounds of the playing selection, in milliseconds. */
    int minPos, maxPos;
    int playOffset;
    boolean isPlaying;
    MediaPlayer player;

    WaveformView waveView;
    EditText startEdit, endEdit;
    View rewindTarget, forwardTarget;
    private String path;

    /** Moves the focused marker to where the waveform is touched. */
    final WaveformView.Listener waveListener = new WaveformView.Listener() {
        @Override
        public void onWaveTouch(float x) {
            int position = (int) x + offset;
            if (forwardTarget.hasFocus() || endEdit.hasFocus()) {
                endPos = position;
            } else {
                startPos = position;
            }
            updateTimeFields();
        }
    };

    private final Runnable playbackWatcher = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) return;
            if (player.getCurrentPosition() >= maxPos) {
                stopPlayer();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        enableHomeButton();
        path = getIntent().getData().getPath();
        setTitle(new File(path).getName());

        waveView = (WaveformView) findViewById(R.id.waveform);
        startEdit = (EditText) findViewById(R.id.startText);
        endEdit = (EditText) findViewById(R.id.endText);
        startEdit.addTextChangedListener(new TimeFieldWatcher(this));
        endEdit.addTextChangedListener(new TimeFieldWatcher(this));
        rewindTarget = findViewById(R.id.startMarker);
        forwardTarget = findViewById(R.id.endMarker);

        findViewById(R.id.btnRewind).setOnClickListener(new RewindClickListener(this));
        findViewById(R.id.btnForward).setOnClickListener(new ForwardClickListener(this));
        findViewById(R.id.btnSeekStart).setOnClickListener(new EditorSeekStartClickListener(this));
        findViewById(R.id.btnMark).setOnClickListener(new MarkPlayPositionClickListener(this));
        findViewById(R.id.btnZoomIn).setOnClickListener(new ZoomInClickListener(this));
        findViewById(R.id.btnZoomOut).setOnClickListener(new ZoomOutClickListener(this));
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlayer();
                } else {
                    playFrom(startPos);
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        loadFile();
    }

    /** Parses the file in the background, reporting progress through the handler. */
    private void loadFile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.progress_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        final CharSequence loading = getText(R.string.progress_loading);
        new Thread() {
            @Override
            public void run() {
                try {
                    final Mp3SoundFile soundFile = SoundFileChecker.processFile(path, new ProgressListener() {
                        @Override
                        public boolean onProgress(double fraction) {
                            handler.obtainMessage(0, (int) (fraction * 100), 0, loading).sendToTarget();
                            return true;
                        }
                    });
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFileLoaded(soundFile, mediaPlayer);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showError("ReadError", getText(R.string.read_error), e);
                        }
                    });
                }
            }
        }.start();
    }

    private void onFileLoaded(Mp3SoundFile soundFile, MediaPlayer mediaPlayer) {
        progressDialog.dismiss();
        soundSaver = soundFile;
        player = mediaPlayer;
        waveView.setSoundFile(soundFile);
        new ZoomRunnable(this, waveView.fitZoomLevel(getResources().getDisplayMetrics().widthPixels)).run();
        zoom = waveView.getZoom();
        startPos = 0;
        endPos = waveView.maxPos();
        updateTimeFields();
    }

    final void showProgressMessage(CharSequence message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.setProgress(progress);
        }
    }

    /** Plays the selection from the given position to its end. */
    final void playFrom(int position) {
        if (player == null) return;
        if (isPlaying) {
            stopPlayer();
        }
        minPos = waveView.toMillis(startPos);
        maxPos = waveView.toMillis(endPos);
        playOffset = 0;
        player.seekTo(waveView.toMillis(position));
        player.start();
        isPlaying = true;
        handler.postDelayed(playbackWatcher, 100);
    }

    private void stopPlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        isPlaying = false;
    }

    /** Keeps the selection inside the file, writes it into the unfocused fields and redraws. */
    final void updateTimeFields() {
        int max = waveView.maxPos();
        startPos = Math.max(0, Math.min(startPos, max));
        endPos = Math.max(startPos, Math.min(endPos, max));
        showSeconds(startEdit, startPos);
        showSeconds(endEdit, endPos);
        updateWaveView();
    }

    /**
     * Writes a position into a field the user is not typing in. Both fields share one watcher that
     * reads the focused field, so unchanged text is left alone to end the round trip.
     */
    private void showSeconds(EditText field, int position) {
        String seconds = String.format(Locale.US, "%.2f", waveView.toSeconds(position));
        if (!field.hasFocus() && !seconds.contentEquals(field.getText())) {
            field.setText(seconds);
        }
    }

    final void updateWaveView() {
        waveView.setParameters(startPos, endPos, offset);
    }

    /** Scrolls the waveform so the marker of the given view is in sight. */
    final void focusView(View view) {
        int position = view == forwardTarget ? endPos : startPos;
        int width = waveView.getWidth();
        if (position < offset || position > offset + width) {
            offset = Math.max(0, position - width / 2);
            lastOffset = offset;
        }
        updateWaveView();
    }

    private void showSaveDialog() {
        if (soundSaver == null) return;
        if (isPlaying) {
            stopPlayer();
        }
        Message message = Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message response) {
                saveSelection((CharSequence) response.obj, response.arg1);
            }
        });
        new SaveDialog(this, getResources(), AudioUtils.getBaseName(new File(path).getName()), message).show();
    }

    private void saveSelection(CharSequence title, int type) {
        File outFile = AudioUtils.getTrimmedFile(this, title + ".mp3");
        AudioUtils.createDirIfMissing(outFile.getParentFile());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new SaveThread(this, outFile.getAbsolutePath(), waveView.toFrame(startPos),
                waveView.toFrame(endPos), title, type).start();
    }

    /** Adds the saved file to the media library, marked for the type chosen in the save dialog. */
    final void onSaveDone(CharSequence title, String outputPath, File outFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, outFile.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                outFile.getParent().substring(AudioUtils.externalStorageDir.length() + 1) + File.separator);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, type == 0);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == 1);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == 2);
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == 3);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        AudioUtils.showToast(this, String.format(getString(R.string.saved_as), outputPath));
        setResult(RESULT_OK);
        finish();
    }

    final void showError(String tag, CharSequence message, Exception exception) {
        Log.e(tag, message.toString(), exception);
        new AlertDialog.Builder(this).setTitle(R.string.title_error).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    @Override
    protected void onDestroy() {
        isPlaying = false;
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
