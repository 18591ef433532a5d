/*
 * Closes a dialog when its button is pressed: onClick only dismisses the dialog it is handed, and
 * the stored activity reference is never read.
 */
package com.elberio.mp3converter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	/** Field of the outer class */
	final FileListActivity fileList;
	/** Parameterized constructor */
	DismissDialogListener(final FileListActivity fileList) {
		super();
		this.fileList = fileList;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
