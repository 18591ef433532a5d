package com.elberio.mp3converter;

import java.io.File;

// Runnable class to execute on the UI thread
// to show the file save dialog
class SaveDoneRunnable implements Runnable {
	/** Field of the outer class */
	final SaveThread saveThread;
	/** Parameterized constructor */
	SaveDoneRunnable(final SaveThread saveThread, final CharSequence title,
			final String outputFile, final File outFile, final int quality) {
		super();
		this.saveThread = saveThread;
		this.title = title;
		this.outputFile = outputFile;
		this.outFile = outFile;
		this.quality = quality;
	}

	/** Title of the operation */
	private final CharSequence title;

	/** Absolute path of output file */
	private final String outputFile;

	/** Java.io.file object of output file */
	private final File outFile;

	/** Quality of Output File */
	private final int quality;

	/** Grabs the Save File Dialog and shows it */
	@Override
	public void run() {
		// Runs on the editor handler's thread after the save and file check succeed. quality is
		// the value SaveThread carries as operationToDo, passed on unchanged.
		saveThread.editor.onSaveDone(title, outputFile, outFile, quality);
	}
}
