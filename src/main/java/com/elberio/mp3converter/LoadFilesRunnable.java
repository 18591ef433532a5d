package com.elberio.mp3converter;

// Loads runnable class for completing the file scan
class LoadFilesRunnable implements Runnable {
	/** Field of the outer class */
	final FileListActivity fileList;

	/** Parameterized constructor */
	LoadFilesRunnable(final FileListActivity fileList) {
		super();
		this.fileList = fileList;
	}

	@Override
	public void run() {
		// refreshFileList runs on the thread of whichever handler this runnable is posted to.
		fileList.refreshFileList();
	}

}
