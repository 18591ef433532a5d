package com.elberio.mp3converter;

import com.elberio.soundfile.ProgressListener;
import com.elberio.soundfile.SoundFileChecker;
import com.trungpt.mp3converter.R;

import java.io.File;

// Class to save our file after user
// selected start and end points
class SaveThread extends Thread {
	/** Field of the outer class */
	final EditorActivity editor;
	/** Parameterized constructor */
	SaveThread(final EditorActivity editor, final String outputPath,
			final int startPoint, final int endPoint, final CharSequence name, final int type) {
		// endPoint is an absolute end; run() saves endFrame - startFrame as the length, so start
		// 1000 and end 4000 save a length of 3000.
		super();
		this.editor = editor;
		this.outputPath = outputPath;
		startFrame = startPoint;
		endFrame = endPoint;
		title = name;
		this.type = type;
	}

	/** Output file path */
	private final String outputPath;
	/** First frame of the selection */
	private final int startFrame;
	/** Frame where the selection ends */
	private final int endFrame;
	/** Title of the saved sound */
	private final CharSequence title;
	/** Sound type chosen in the save dialog: 0 music, 1 alarm, 2 notification, 3 ringtone */
	private final int type;

	/**
	 * Our thread execution method - saves the file and informs the user
	 */
	@Override
	public void run() {
		// Runs off the UI thread, and results reach the editor by posting to editor.handler. The
		// file is checked with SoundFileChecker after saving.
		File outFile = new File(outputPath);
		try {
			editor.soundSaver.save(outFile, startFrame, endFrame - startFrame);
			final ProgressListener listener = new SaveProgressListener(this);
			SoundFileChecker.processFile(outputPath, listener);
		}
		// Callback to exit in case of any exceptions
		catch (final Exception exception) {
			editor.progressDialog.dismiss();
			final CharSequence errorMessage;
			final Exception errorException;
			// Only this exact message maps to the no-space text, and in that case no exception is
			// attached to the error shown.
			if ("No space left on device".equals(exception.getMessage())) {
				errorMessage = editor.getResources().getText(
						R.string.no_space_error);
				errorException = null;
			} else {
				errorMessage = editor.getResources()
						.getText(R.string.write_error);
				errorException = exception;
			}
			final WriteErrorRunnable errorRunnable = new WriteErrorRunnable(
					this, errorMessage, errorException);
			editor.handler.post(errorRunnable);
			// Returning here means the success runnable is never posted after an error.
			return;
		}
		editor.progressDialog.dismiss();
		// Callback to show the file save dialog and gracefully exit
		final SaveDoneRunnable saveDoneRunnable = new SaveDoneRunnable(this,
				title, outputPath, outFile, type);
		editor.handler.post(saveDoneRunnable);
	}
}
