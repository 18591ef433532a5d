package com.elberio.mp3converter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

class DialogShowListener implements DialogInterface.OnShowListener {
	/** Field of the outer class */
	final FileListActivity activity;

	/** Object of the alert dialog */
	private final AlertDialog dialog;
	/** Object of the Edit text View */
	private final EditText input;

	/** Parameterized constructor */
	DialogShowListener(final FileListActivity fileList, final AlertDialog dialog,
			final EditText input) {
		super();
		this.activity = fileList;
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// The listener is set only once the dialog is shown, because the button exists only then.
		// Replacing it stops a click from auto-dismissing the dialog, so RenameClickListener
		// decides that.
		Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setOnClickListener(new RenameClickListener(this, input,
				dialogInterface));
	}
}
