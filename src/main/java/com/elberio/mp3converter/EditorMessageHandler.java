package com.elberio.mp3converter;

import android.os.Handler;
import android.os.Message;

class EditorMessageHandler extends Handler {
	/** Field of the outer class */
	final EditorActivity editor;

	/** Parametrized constructor */
	EditorMessageHandler(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void handleMessage(final Message response) {
		// obj must be a CharSequence or null, or the cast throws. arg1 carries the progress level.
		final CharSequence message = (CharSequence) response.obj;
		// Set the progress bar level
		editor.progress = response.arg1;
		// Shows the progress message
		editor.showProgressMessage(message);
	}
}
