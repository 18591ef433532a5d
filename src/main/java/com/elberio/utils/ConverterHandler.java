/*
 * Runs one conversion job per message on the service's background looper. It holds the wake lock,
 * starts LogReader and blocks on FFmpeg, then deletes the output on failure or tags and scans it
 * on success.
 */
package com.elberio.utils;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elberio.mp3converter.FFmpegWrapper;

import media.tags.id3.error.TagWriteException;

import java.io.File;
import java.io.IOException;

final class ConverterHandler extends Handler {

	final ConverterService service;
	
	public ConverterHandler(ConverterService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!service.wakeLock.isHeld()) {
			service.wakeLock.acquire();
		}
		
		// running must be true before LogReader starts, because its loop exits as soon as running
		// is false.
		service.running = true;
		service.failed = false;
		
		new Thread(service.logReader).start();
		try {
			boolean result = FFmpegWrapper.getInstance().execute(service.buildCommand());
			// A false return from execute and any thrown exception both mark the job as failed.
			if (!result) {
				service.failed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			service.failed = true;
		} finally {
			if (service.failed) {
				service.deleteOutput();
			} else {
				File outFile = new File(service.outputPath);
				if (service.meta != null) {
					//save meta tags if user assign.
					try {
						AudioUtils.writeTags(service, outFile, service.meta);
					} catch (TagWriteException ce) {
						ce.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				// Passes the finished file and an audio MIME type to the media scanner.
				MediaScannerConnection.scanFile(service, new String[]{ outFile.getAbsolutePath() }, new String[]{ "audio/*" }, null);
			}
			
			// running is cleared last so failed, the tags and the scan are settled before
			// LogReader leaves its loop and calls finishConversion.
			service.wakeLock.release();
			service.running = false;
		}
	}
}
