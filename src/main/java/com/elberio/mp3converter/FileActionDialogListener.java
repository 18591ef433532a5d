/*
 * Runs the action picked from the file action list for the activity's selected file. The index of
 * the tapped item decides the action: open in a player, rename, delete, share, merge, trim or edit
 * tags. Most cases hand off to activity methods or start another screen; share and trim also catch
 * their own failures and report them with a toast.
 */
package com.elberio.mp3converter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elberio.soundfile.SoundFileChecker;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

class FileActionDialogListener implements DialogInterface.OnClickListener {
	/** Field of the Outer Class */
	final FileListActivity fileList;
	/** Parameterized constructor */
	FileActionDialogListener(final FileListActivity fileList) {
		super();
		this.fileList = fileList;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The indices 0 to 6 must follow the order of the items shown in the dialog. Any other
		// index matches no case and does nothing.
		switch (which) {
		case 0:// Open
			FileListActivity.openWithPlayer(fileList, fileList.selectedFile);
			break;

		case 1:
			fileList.showRenameDialog();
			break;

		case 2:
			fileList.confirmDelete();

			break;

		case 3:// Share file
			try {
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(fileList.selectedFile));
				// The wildcard type lets the chooser offer any app that accepts a file stream of
				// an application type.
				intent.setType("application/*");
				fileList.startActivity(Intent.createChooser(intent, fileList
						.getResources().getString(R.string.share_with)));
			} catch (ActivityNotFoundException e) {
				AudioUtils.showToast(fileList, fileList.getResources()
						.getString(R.string.error_share_app));
			}
			break;

		case 4:
			final Intent merge = new Intent(fileList, MergeActivity.class);
			merge.putExtra("EXTRA_FIRST_FILE",
					fileList.selectedFile.getAbsolutePath());
			// The selected file's absolute path goes in as the first merge input, and 101 is the
			// request code the result comes back under.
			fileList.startActivityForResult(merge, 101); // Start merging screen

			break;

		case 5:// Trim, if the format is supported
			// Only formats that the checker accepts open in the editor; any other file only shows
			// the unsupported-format toast.
			if (SoundFileChecker.isSupported(fileList.selectedFile
					.getAbsolutePath())) {
				fileList.openEditor(fileList.selectedFile.getAbsolutePath());
			} else {
				AudioUtils.showToast(fileList,
						fileList.getString(R.string.trim_unsupport_format));
			}

			break;

		case 6:
			fileList.openTagEditor();
			break;
		}
	}
}
