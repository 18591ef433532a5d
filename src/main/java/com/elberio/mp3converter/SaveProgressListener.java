package com.elberio.mp3converter;

import com.elberio.soundfile.ProgressListener;

/** Class to report the progress of editing */
class SaveProgressListener implements ProgressListener {
	/** Field of the outer class */
	final SaveThread saveThread;
	/** Parameterized constructor */
	SaveProgressListener(final SaveThread saveThread) {
		super();
		this.saveThread = saveThread;
	}

	/** Reports the progress of an operation */
	@Override
	public boolean onProgress(final double fractionComplete) {
		// Always returns true, so processing is never cancelled from here; the fraction is
		// ignored.
		return true;
	}
}
