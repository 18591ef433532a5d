/*
 * Lets the user build an ordered list of audio files and merge them into one mp3 by sending
 * FFmpeg-style arguments to ConverterService. The list starts with the file passed in
 * EXTRA_FIRST_FILE, and more files come back from MergeSelectActivity. Drag-sort callbacks reorder
 * or remove entries. Starting a merge checks the files, names the output, asks for a bitrate (or
 * "Copy" when every input is mp3), then builds the argument list. The activity binds to the
 * service on resume and unbinds on pause. It shows progress, cancel and result dialogs that
 * listener classes drive through its package-level methods.
 */
package com.elberio.mp3converter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.elberio.model.Mp3Model;
import com.elberio.utils.AudioUtils;
import com.elberio.utils.ConverterResultStub;
import com.elberio.utils.ConverterService;
import com.elberio.utils.IConverter;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that orders audio files and merges them into one mp3 through ConverterService. It is
 * the drag-sort list's drop, remove and drag-scroll listener, registered in onCreate.
 */
public class MergeActivity extends BaseActivity implements DragSortListView.DropListener,
        DragSortListView.RemoveListener, DragSortListView.DragScrollProfile {

    Typeface typeface;
    /**
     * Ordered inputs; list order is merge order, and the first entry's name becomes the output
     * file's base name.
     */
    ArrayList<Mp3Model> mergeFiles = new ArrayList<Mp3Model>();
    private MergeAdapter mergeAdapter;
    ProgressDialog progressDialog;
    /**
     * Sum of input durations, recomputed on the re-encode path of buildMergeArguments and sent to
     * the service as EXTRA_I_DURATION.
     */
    Integer totalDuration = 0;

    private MergeServiceConnection serviceConnection = null;
    IConverter mergeProcess = null;

    /**
     * Cleared each time startMergeService runs.
     */
    boolean mergeStopped = false;

    /**
     * Set by startMerge, kept across recreation through onSaveInstanceState, and read by the
     * progress dialog message and the service extras.
     */
    File outputFile;
    /**
     * Label picked in the bitrate dialog; the value "Copy" selects the stream-copy argument path
     * instead of re-encoding.
     */
    String bitrate;
    private View emptyView;
    private DragSortListView dragListView;
    /**
     * Callback handed to each new MergeServiceConnection so the service can report back to this
     * activity.
     */
    private ConverterResultStub serviceListener = new MergeProgressCallback(this);

    /**
     * Success gets a "Play" button wired to MergeOpenFolderListener plus a plain OK as the
     * negative button; failure keeps only OK.
     */
    final void showResultDialog(boolean success, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(success ? R.string.title_success : R.string.title_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (success) {
            builder.setPositiveButton("Play", new MergeOpenFolderListener(this));
            builder.setNegativeButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.create().show();
    }

    /**
     * The path is always set; if reading metadata throws, the title falls back to "Title" and
     * artist and duration keep the model's defaults.
     */
    private Mp3Model createModel(String fileName) {
        Mp3Model model = new Mp3Model();
        model.setPath(fileName);
        try {
            Mp3MetadataReader reader = new Mp3MetadataReader(this, fileName);
            model.setTitle(reader.title);
            model.setArtist(reader.artist);
            model.setDuration(reader.duration);
        } catch (Exception e) {
            model.setTitle("Title");
        }
        return model;
    }

    private void refreshList() {
        mergeAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Shows exactly one of the empty placeholder or the list, depending on whether mergeFiles has
     * entries.
     */
    private void updateEmptyView() {
        if (mergeFiles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            dragListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects at least one entry in mergeFiles; the menu handler only calls it with two or more.
     * Doesn't start the merge itself: chooseBitrate's dialog continues the flow.
     */
    private void startMerge() {
        File firstFile = new File(mergeFiles.get(0).getPath());
        File outputDir = new File(AudioUtils.getOutputDir(this), "Merged");
        AudioUtils.createDirIfMissing(outputDir);
        String title = AudioUtils.getBaseName(firstFile.getName());
        // The base name, an underscore, the current epoch seconds and "[Merge].mp3": for a first
        // file "song.mp3" with base name "song", the result is something like
        // "song_<seconds>[Merge].mp3", inside the "Merged" folder.
        String outName = title + "_" + String.valueOf(System.currentTimeMillis() / 1000) + "[Merge].mp3";
        this.outputFile = new File(outputDir, outName);
        chooseBitrate();
    }

    /**
     * The guard stops a second dialog being stacked on one that is already showing; the maximum of
     * 100 treats progress as a percentage.
     */
    final void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.title_merging);
            progressDialog.setMessage(getString(R.string.destin) + outputFile.getAbsolutePath());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            // A null listener is registered here only so the button exists; its real handler is
            // attached after show().
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_progress_cancel), (DialogInterface.OnClickListener) null);
            progressDialog.show();
            // getButton returns null until the dialog is shown. A listener set directly on the
            // button replaces the dialog's own handler, so tapping cancel runs
            // MergeButtonClickListener without dismissing the progress dialog automatically.
            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new MergeButtonClickListener(this));
        }
    }


    /**
     * "Yes" hands off to MergeStopListener; "no" just closes this confirmation and leaves the
     * merge running.
     */
    final void confirmCancel() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_confirm_cancel_merge)
                .setPositiveButton(android.R.string.yes, new MergeStopListener(this))
                .setNegativeButton(android.R.string.no, null)
                .create().show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Nulling the field makes the next showProgressDialog build a fresh dialog instead of
        // reusing a dismissed one.
        progressDialog = null;
    }

    /**
     * Produces one of two argument shapes, depending on bitrate. Any label other than "Copy" gives
     * one -i per input, a concat filter, and libmp3lame re-encoding. "Copy" gives the concat
     * demuxer over a list file with stream copy. Both end with -y and the output path.
     */
    private String[] buildMergeArguments() {
        List<String> args = new ArrayList<String>();
        if (!bitrate.equals("Copy")) {
            int index = 0;
            // Reset before summing so repeated merges in the same activity don't add onto an
            // earlier total.
            totalDuration = 0;
            for (Mp3Model inputFile : mergeFiles) {
                args.add("-i");
                args.add(inputFile.getPath());
                index++;
                totalDuration += inputFile.getDuration();
            }
            args.add("-filter_complex");
            // n is the number of inputs, so three files give "concat=n=3:v=0:a=1": audio only, no
            // video streams.
            args.add("concat=n=" + index + ":v=0:a=1");

            args.add("-f");
            args.add("mp3");

            args.add("-vn");

            args.add("-acodec");
            // The lookup returns a pair whose first element is the mode and second the value:
            // "CBR" uses a fixed bitrate through -ab, any other mode a quality level through -aq.
            String[] entry = AudioUtils.findBitrateEntry(this, bitrate);
            args.add("libmp3lame");
            if (entry[0].equals("CBR")) {
                args.add("-ab");
            } else {
                args.add("-aq");
            }
            args.add(entry[1]);

            // -y lets the tool overwrite an existing file at the output path.
            args.add("-y");
            args.add(outputFile.getAbsolutePath());
        } else {
            // Stream copy joins the mp3s without re-encoding; chooseBitrate only offers "Copy"
            // when every input path ends in mp3.
            args.add("-f");
            args.add("concat");
            // The list holds absolute paths, which the concat demuxer refuses unless safe is off.
            args.add("-safe");
            args.add("0");

            args.add("-i");
            // The demuxer reads its inputs from a file named "fileList" in the app's private files
            // directory.
            File fileList = new File(getFilesDir(), "fileList");
            args.add(fileList.getAbsolutePath());

            args.add("-c");
            args.add("copy");

            args.add("-y");
            args.add(outputFile.getAbsolutePath());
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * When checkFilesState reports a missing file, a toast is shown and no dialog opens. Otherwise
     * the dialog's OK goes to MergeConfirmListener.
     */
    private void chooseBitrate() {
        String[] bitrates = getResources().getStringArray(R.array.mp3_bitrate_entries);
        // Default selection index in the plain bitrate list.
        int checked = 5;
        int state = checkFilesState();
        if (state == -1) {
            AudioUtils.showToast(this, getString(R.string.msg_not_exist_files));
        } else {
            if (state == 1) {
                // Prepends "Copy", so a list of N labels becomes N+1 with "Copy" at index 0, and
                // preselects it.
                String[] newArray = new String[bitrates.length + 1];
                newArray[0] = "Copy";
                System.arraycopy(bitrates, 0, newArray, 1, bitrates.length);
                bitrates = newArray;
                checked = 0;
            }
            // Preset to the preselected entry so pressing OK without touching the list still uses
            // a valid label.
            bitrate = bitrates[checked];
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_bitrate_option)
                    .setSingleChoiceItems(bitrates, checked, new FormatChoiceListener(this, bitrates))
                    .setPositiveButton(android.R.string.ok, new MergeConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, null);
            builder.create();
            builder.show();
        }
    }

    /**
     * Checks every input, and a missing file wins over a format mismatch. For example, [a.mp3,
     * b.wav] returns 0, [a.mp3, b.mp3] returns 1, and any path that doesn't exist returns -1
     * immediately, even after a 0.
     */
    private int checkFilesState() {
        // 1 = same format (mp3), -1 = files not exist, 0 = diff format
        int state = 1;
        for (Mp3Model audio : mergeFiles) {
            // A plain case-sensitive suffix test on the path string, so "A.MP3" counts as a
            // different format.
            if (!audio.getPath().endsWith("mp3")) {
                state = 0;
            }
            File file = new File(audio.getPath());
            if (!file.exists()) {
                state = -1;
                break;
            }
        }
        return state;
    }

    @Override
    public float getSpeed(float depth, long elapsed) {
        // Drag-scroll speed: past depth 0.8 it is the item count divided by 0.001 (4 items give
        // 4000); otherwise depth times 10 (0.5 gives 5).
        return (depth > 0.800000f) ? mergeAdapter.getCount() / 0.001f : depth * 10f;
    }

    @Override
    public void remove(int which) {
        // Removes through the adapter by looking up the item at the swiped position, then
        // refreshes the empty-state views.
        Mp3Model item = mergeAdapter.getItem(which);
        mergeAdapter.remove(item);
        updateEmptyView();
    }

    @Override
    public void drop(int from, int to) {
        // Dropping onto the same slot changes nothing. Otherwise the item is taken out and
        // reinserted at the target; dragging index 0 to 2 in [A,B,C] gives [B,C,A].
        if (from != to) {
            Mp3Model item = mergeAdapter.getItem(from);
            mergeAdapter.remove(item);
            mergeAdapter.insert(item, to);
        }
    }

    /**
     * Stop is sent as an intent action through startService rather than through the bound
     * connection.
     */
    public void stopMergeService() {
        Intent intent = new Intent(this, ConverterService.class);
        intent.setAction("ACTION_STOP");
        startService(intent);
    }

    public void startMergeService() {
        mergeStopped = false;
        Intent intent = new Intent(this, ConverterService.class);
        intent.setAction("ACTION_START_MERGE");
        // Arguments are built before totalDuration is put into the intent, because
        // buildMergeArguments recomputes that total.
        intent.putExtra("EXTRA_MERGE_FILES", buildMergeArguments());
        intent.putExtra("EXTRA_O_FILE", outputFile.getAbsolutePath());
        intent.putExtra("EXTRA_I_DURATION", totalDuration);
        startService(intent);
    }

    protected void bindConverterService() {
        // The connection object is created once and reused until unbindConverterService clears it.
        if (serviceConnection == null) {
            serviceConnection = new MergeServiceConnection(this, serviceListener);
        }
        Intent intent = new Intent(this, ConverterService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unbindConverterService() {
        // Unbinds only when a connection exists; clearing the field lets the next bind create a
        // new connection.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        serviceConnection = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 101 matches the MergeSelectActivity launch in onOptionsItemSelected;
            // the returned files are appended after the current ones.
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Mp3Model> result = data.getParcelableArrayListExtra("EXTRA_MERGE_FILES");
                    this.mergeFiles.addAll(result);
                    refreshList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        setTitle(R.string.merge_menu);
        enableHomeButton();

        typeface = AudioUtils.getAppTypeface(this);
        // A fresh start seeds the list with the launching file, while recreation restores the list
        // and any output file chosen before.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String firstFile = intent.getStringExtra("EXTRA_FIRST_FILE");
            mergeFiles.add(createModel(firstFile));
        } else {
            mergeFiles = savedInstanceState.getParcelableArrayList("EXTRA_MERGE_FILES");
            if (savedInstanceState.containsKey("EXTRA_OUTPUT_FILE")) {
                outputFile = new File(savedInstanceState.getString("EXTRA_OUTPUT_FILE"));
            }
        }
        mergeAdapter = new MergeAdapter(this, this);
        emptyView = findViewById(R.id.emptyLayout);
        dragListView = (DragSortListView) findViewById(R.id.listMerge);
        // The activity itself receives drops, removals and scroll-speed queries from the drag-sort
        // list.
        dragListView.setAdapter(mergeAdapter);
        dragListView.setDropListener(this);
        dragListView.setRemoveListener(this);
        dragListView.setDragScrollProfile(this);
        dragListView.setOnItemClickListener(new MergeItemClickListener(this));
        updateEmptyView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.merge_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add_file:
                startActivityForResult(new Intent(this, MergeSelectActivity.class), 101);
                break;
            case R.id.action_start_merge:
                // Start Merge
                if (mergeFiles.size() < 2) {
                    AudioUtils.showToast(this, getString(R.string.msg_merge_add_two_file));
                } else {
                    startMerge();
                }
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog window from outliving the paused activity.
        // ConverterService was started with startService, so unbinding alone doesn't stop it.
        dismissProgressDialog();
        unbindConverterService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on every resume reconnects the service callback after each pause.
        bindConverterService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current list and any chosen output path so onCreate can restore them.
        outState.putParcelableArrayList("EXTRA_MERGE_FILES", mergeFiles);
        if (outputFile != null) {
            outState.putString("EXTRA_OUTPUT_FILE", outputFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

}
