package com.elberio.mp3converter;

import java.io.File;

// Runnable class to execute on the UI thread
// to report the saved file to the editor
class SaveDoneRunnable implements Runnable {
	/** Field of the outer class */
	final SaveThread saveThread;
	/** Parameterized constructor */
	SaveDoneRunnable(final SaveThread saveThread, final CharSequence title,
			final String outputPath, final File outFile, final int type) {
		super();
		this.saveThread = saveThread;
		this.title = title;
		this.outputPath = outputPath;
		this.outFile = outFile;
		this.type = type;
	}

	/** Title of the saved sound */
	private final CharSequence title;

	/** Absolute path of output file */
	private final String outputPath;

	/** Java.io.file object of output file */
	private final File outFile;

	/** Sound type chosen in the save dialog */
	private final int type;

	/** Reports the saved file to the editor */
	@Override
	public void run() {
		// Runs on the editor handler's thread after the save and file check succeed. The type is
		// passed on unchanged from SaveThread.
		saveThread.editor.onSaveDone(title, outputPath, outFile, type);
	}
}
