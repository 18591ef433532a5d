/*
 * Polls logcat once a second while the service is running. It pulls the FFmpeg time position from
 * each line, turns it into a percentage of the input duration and pushes it to the notification
 * and callback. When running goes false, it reports the finished conversion.
 */
package com.elberio.utils;

import com.trungpt.mp3converter.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogReader implements Runnable {
	
	final ConverterService service;
	
	LogReader(ConverterService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String logcatCommand = service.getString(R.string.logcat_info_command);
		String clearCommand = service.getString(R.string.logcat_clear_command);
		
		while (service.running) {
			Process proc = null;
			BufferedReader reader = null;
			
			try {
				proc = Runtime.getRuntime().exec(logcatCommand);
				reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String line;
				
				while ((line = reader.readLine()) != null) {
					service.progressText = AudioUtils.substringBetween(line, " time=", ".");
					int seconds = AudioUtils.parseTimeToSeconds(service.progressText);
					if (seconds > 0) {
						// Example: a duration of 200000 ms and a parsed 50 s give 50 / 200 * 100 =
						// 25%.
						service.progress = (int)((float) seconds / (service.duration / 1000) * 100f);
					}
				}
				
				reader.close();
				ConverterService.destroyProcess(proc);
				
				ConverterService.destroyProcess(Runtime.getRuntime().exec(clearCommand));
			} catch (IOException e) {
			} finally {
				// Runs whether or not reading failed, so the notification and callback get the
				// last known values on each pass.
				service.updateProgress();
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		
		// Runs on this thread after the handler clears running; finishConversion ends by killing
		// the process.
		service.finishConversion();
	}
}
