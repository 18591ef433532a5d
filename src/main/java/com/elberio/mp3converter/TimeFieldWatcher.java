/*
 * Keeps the editor's start or end position in step with what is typed into the matching time
 * field. The text is read as a number of seconds and turned into a wave view position, and then
 * all time fields are refreshed.
 */
package com.elberio.mp3converter;

import android.text.Editable;
import android.text.TextWatcher;

class TimeFieldWatcher implements TextWatcher {
	/** Field of the outer class */
	final EditorActivity editor;

	/** Parametrized constructor */
	TimeFieldWatcher(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Only the field that has focus is parsed, so text set in a field without focus does not
		// move a position.
		if (editor.startEdit.hasFocus()) {
			try {
				// Input that does not parse, such as an empty field or "-", is ignored and leaves
				// the position as it was; "12.5" parses as 12.5.
				editor.startPos = editor.waveView.toPosition(Double
						.parseDouble(editor.startEdit.getText().toString()));
				editor.updateTimeFields();
			} catch (final NumberFormatException e) {
			}
		}
		if (editor.endEdit.hasFocus()) {
			try {
				editor.endPos = editor.waveView.toPosition(Double
						.parseDouble(editor.endEdit.getText().toString()));
				editor.updateTimeFields();
			} catch (final NumberFormatException e) {
			}
		}
	}
}
