package com.media.scanner;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to (re)scan the given paths, so the media library follows the files.
 */
public class MediaScanHelper {
	public static void scanFiles(Context context, String[] paths, String[] mimeTypes) {
		MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
	}
}
