package com.elberio.mp3converter;

import android.view.View;

/** Listener for seek to start button click event */
class EditorSeekStartClickListener implements View.OnClickListener {
	/** Field of the outer class */
	final EditorActivity editor;

	/** Parameterized constructor */
	EditorSeekStartClickListener(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	/**
	 * Plays from the marked start position, whatever the player's current position is.
	 */
	@Override
	public void onClick(final View sender) {
		// Plays from the start position
		editor.playFrom(editor.startPos);
	}
}
