package com.elberio.soundfile;

/**
 * Told how far the parsing of a sound file has come; returning false stops it.
 */
public interface ProgressListener {
	boolean onProgress(double fractionComplete);
}
