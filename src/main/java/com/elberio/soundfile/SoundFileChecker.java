package com.elberio.soundfile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Tells which files the editor can trim and parses them.
 */
public class SoundFileChecker {

	/** Only MP3 files can be trimmed. */
	public static boolean isSupported(String path) {
		return path.toLowerCase(Locale.US).endsWith(".mp3");
	}

	/** Parses the MP3 frames of the file; throws when it holds none. */
	public static Mp3SoundFile processFile(String path, ProgressListener listener) throws IOException {
		return new Mp3SoundFile(new File(path), listener);
	}
}
