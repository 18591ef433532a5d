/*
 * Moves playback forward by 5000, capped at the editor's maximum position; when nothing is playing
 * it moves focus to the forward marker instead.
 */
package com.elberio.mp3converter;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	/** Field of the Outer Class */
	final EditorActivity editor;

	/** Parametrized Constructor */
	ForwardClickListener(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void onClick(final View sender) {
		if (editor.isPlaying) {
			final int newPos = editor.player.getCurrentPosition() + 5000;
			// Clamping keeps the seek in range: a current position of 58000 with maxPos 60000
			// gives 63000, which becomes 60000.
			final int targetPos = (newPos > editor.maxPos ? editor.maxPos
					: newPos);
			editor.player.seekTo(targetPos);
		} else {
			editor.forwardTarget.requestFocus();
			editor.focusView(editor.forwardTarget);
		}
	}
}
