/*
 * Shows a save error on the editor under the tag "WriteError". SaveThread posts it to the editor's
 * handler, with a null cause when the device is out of space.
 */
package com.elberio.mp3converter;

class WriteErrorRunnable implements Runnable {
	/** Field of the outer class */
	final SaveThread saveThread;

	private final CharSequence message;

	private final Exception cause;

	WriteErrorRunnable(final SaveThread thread, final CharSequence msg,
			final Exception err) {
		super();
		saveThread = thread;
		message = msg;
		cause = err;
	}

	@Override
	public void run() {
		saveThread.editor.showError("WriteError", message, cause);
	}
}
