package com.elberio.mp3converter;

// Runnable class to zoom in on the UI thread
class ZoomRunnable implements Runnable {
	/** Field of the Outer Class */
	final EditorActivity editor;
	/** Parametrized Constructor */
	ZoomRunnable(EditorActivity activity, final int level) {
		super();
		editor = activity;
		newZoomLevel = level;
	}

	/** New zoom level of our wave view */
	private final int newZoomLevel;

	/**
	 * Focus moves to the rewind target first, and the wave listener is attached only after the new
	 * zoom level is applied.
	 */
	@Override
	public void run() {
		// UI updation
		editor.rewindTarget.requestFocus();
		editor.focusView(editor.rewindTarget);
		editor.waveView.setZoomLevel(newZoomLevel);
		editor.waveView.setListener(editor.waveListener);
		editor.updateTimeFields();
	}
}
