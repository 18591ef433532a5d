package com.elberio.mp3converter;

import android.view.View;

/** Listener for mark position button click event */
class MarkPlayPositionClickListener implements View.OnClickListener {
	/** Field of the Outer Class */
	final EditorActivity editor;

	/** Parametrized Constructor */
	MarkPlayPositionClickListener(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void onClick(final View sender) {
		if (editor.isPlaying) {
			// playOffset is added to the player position before conversion. When nothing is
			// playing, the click does nothing.
			editor.startPos = editor.waveView.toPosition(editor.player
					.getCurrentPosition() + editor.playOffset);
			editor.updateTimeFields();
		}
	}
}
