package com.elberio.mp3converter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program with the given arguments and logs its output lines under the tag that
 * R.string.logcat_info_command filters, where LogReader picks up the progress.
 */
public class FFmpegWrapper {
	static final String LOG_TAG = "ffmpeg";
	private static final FFmpegWrapper instance = new FFmpegWrapper();

	public static FFmpegWrapper getInstance() {
		return instance;
	}

	/**
	 * Runs ffmpeg to the end; true when it exited with 0.
	 */
	public boolean execute(String[] args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add("ffmpeg");
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.getOutputStream().close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			Log.i(LOG_TAG, line);
		}
		reader.close();
		return process.waitFor() == 0;
	}
}
