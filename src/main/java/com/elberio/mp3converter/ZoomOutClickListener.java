/*
 * Zooms the wave view out and copies its new selection, zoom and offset back into the editor
 * before redrawing and refreshing the time fields.
 */
package com.elberio.mp3converter;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	/** Field of the outer class */
	final EditorActivity editor;

	/** Parametrized constructor */
	ZoomOutClickListener(final EditorActivity editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void onClick(final View v) {
		editor.waveView.zoomOut();
		editor.startPos = editor.waveView.getStart();
		editor.endPos = editor.waveView.getEnd();
		editor.zoom = editor.waveView.getZoom();
		editor.offset = editor.waveView.getOffset();
		// The last offset is set equal to the new offset, so both fields hold the post-zoom value.
		editor.lastOffset = editor.offset;
		editor.updateWaveView();
		editor.updateTimeFields();
	}
}
