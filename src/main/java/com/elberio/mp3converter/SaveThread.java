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
			final int startPoint, final int endPoint, final CharSequence name, final int quality) {
		// endPoint is an absolute end; run() saves endTime - startTime as the length, so start
		// 1000 and end 4000 save a length of 3000.
		super();
		this.editor = editor;
		mOutputFile = outputPath;
		startTime = startPoint;
		endTime = endPoint;
		title = name;
		operationToDo = quality;
	}

	/** Output file name */
	private final String mOutputFile;
	/** Output file starting point */
	private final int startTime;
	/** Output file ending point */
	private final int endTime;
	/** Title of the operation */
	private final CharSequence title;
	/** Operation To Do */
	private final int operationToDo;

	/**
	 * Our thread execution method - saves the file and informs the user
	 */
	@Override
	public void run() {
		// Runs off the UI thread, and results reach the editor by posting to editor.handler. The
		// file is checked with SoundFileChecker after saving.
		File outFile = new File(mOutputFile);
		try {
			editor.soundSaver.save(outFile, startTime, endTime - startTime);
			final ProgressListener listener = new SaveProgressListener(this);
			SoundFileChecker.processFile(mOutputFile, listener);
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
				title, mOutputFile, outFile, operationToDo);
		editor.handler.post(saveDoneRunnable);
	}
}
