/*
 * Moves playback back by 5000, but not below the editor's minimum position; when nothing is
 * playing it moves focus to the rewind marker instead.
 */
package com.elberio.mp3converter;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	/** Field of the Outer Class */
	final EditorActivity editor;

	/** Parametrized Constructor */
	RewindClickListener(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void onClick(final View sender) {
		if (editor.isPlaying) {
			final int newPos = editor.player.getCurrentPosition() - 5000;
			// Clamping keeps the seek in range: a current position of 3000 with minPos 0 gives
			// -2000, which becomes 0.
			final int targetPos = (newPos < editor.minPos ? editor.minPos
					: newPos);
			editor.player.seekTo(targetPos);
		} else {
			editor.rewindTarget.requestFocus();
			editor.focusView(editor.rewindTarget);
		}
	}
}
