/*
 * Runs FFmpeg conversion or merge jobs. onStartCommand copies the job settings from the intent
 * into fields, sets running and posts a message to ConverterHandler on a background thread. That
 * handler runs FFmpeg while LogReader polls progress, which updateProgress shows in the
 * notification and sends to the bound client's callback. When the job ends, finishConversion posts
 * a result notification, reports to the callback and kills the process.
 */
package com.elberio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.elberio.model.TagInfo;
import com.elberio.mp3converter.MainActivity;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConverterService extends Service {
	
	/**
	 * Returned to every client from onBind; it reads running and sets callback on this service.
	 */
	private final ConverterStub binder = new ConverterBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private ConverterHandler handler;
	/**
	 * Partial wake lock that ConverterHandler holds for the length of an FFmpeg run.
	 */
	PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Shared with the ConverterHandler and LogReader threads: set here on start and cleared by the
	 * handler when FFmpeg returns. LogReader's loop ends once it is false.
	 */
	boolean running = false;
	/**
	 * Set by ConverterHandler; it decides whether the output is deleted, which result text is
	 * shown and whether 0 or 1 is sent to the callback.
	 */
	boolean failed = false;
	
	String outputPath;
	
	/** Input file path, or the merge action when merging. */
	String inputPath;
	
	private String bitrate;
	
	/** "CBR" selects constant bitrate, anything else variable quality. */
	private String bitrateType;

	/** Input duration in milliseconds. */
	int duration;
	
	/** Progress percentage. */
	int progress = 0;
	
	/** Current time position parsed from the log. */
	String progressText = "";
	
	LogReader logReader = new LogReader(this);

	/**
	 * Set through the binder; while it is null, no client gets progress or results.
	 */
	IConverterResult callback = null;
	
	/**
	 * Tags written to the output after a successful conversion; null skips tagging.
	 */
	TagInfo meta = null;
	
	/** FFmpeg arguments used for a merge. */
	private String[] mergeArguments;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		
		// Keeps the CPU running while the screen may be off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ConverterServiceLock");

		// clean old foreground state
		stopForeground(true);
		
		// use thread to prevent long blocking.
		HandlerThread thread = new HandlerThread("ServiceStart", android.os.Process.THREAD_PRIORITY_BACKGROUND);
	    thread.start();
	    // Messages are handled one at a time on this background thread, so FFmpeg never blocks the
	    // main thread.
	    handler = new ConverterHandler(this, thread.getLooper());
	}
	
	@Override
	public void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		running = false;
		stopForeground(true);
		// Removes the progress notification, id 100; the result notification uses id 101.
		notificationManager.cancel(100);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getAction() == null) {
			// A sticky restart delivers a null intent, and nothing is started then.
			return START_NOT_STICKY;
		}
		
		if (intent.getAction().equals("ACTION_START_MERGE")) { /* start merge process */
			
			if (running) { //if thread is running then ignore it.
				return START_NOT_STICKY;
			}

			notificationManager.cancel(101); //cancel success notification
			
			this.mergeArguments = intent.getStringArrayExtra("EXTRA_MERGE_FILES");
			// A merge job is flagged by storing the action name in inputPath, which buildCommand
			// and finishConversion test.
			this.inputPath = "ACTION_START_MERGE";
			this.duration = intent.getIntExtra("EXTRA_I_DURATION", 0);
			this.outputPath = intent.getStringExtra("EXTRA_O_FILE");
			
			// Set before posting so that a second start request arriving before the handler runs
			// is ignored.
			running = true;
			// Unlike a conversion, a merge posts no foreground notification here.
			handler.sendEmptyMessage(0);
			
		} else if (intent.getAction().equals("ACTION_START")) { /* start conversion */
			
			if (running) { //if thread is running then ignore it.
				return START_NOT_STICKY;
			}
			
			notificationManager.cancel(101); //cancel success notification
			
			this.meta = (TagInfo) intent.getSerializableExtra("EXTRA_META");
			this.inputPath = intent.getStringExtra("EXTRA_I_PATH");
			this.duration = intent.getIntExtra("EXTRA_I_DURATION", 0);
			this.outputPath = intent.getStringExtra("EXTRA_O_FILE");
			this.bitrate = intent.getStringExtra("EXTRA_BITRATE");
			this.bitrateType = intent.getStringExtra("EXTRA_TYPE");
			
			running = true;
			showForegroundNotification();
			
			handler.sendEmptyMessage(0);
			
		} else if (intent.getAction().equals("ACTION_STOP")) { /* stop conversion */
			// Stopping deletes any partial output and kills this process at once.
			deleteOutput();
			shutdown();
		}
		
		// Reached for merge, convert, stop and unknown actions; rejected starts returned earlier.
		return START_STICKY;
	}
	
	/**
	 * Intent opened from the result notification; EXTRA_IS_SUCCESS carries the inverse of
	 * isConvertFail.
	 */
	private Intent buildIntent(boolean isConvertFail) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("ACTION_COMPLETED");
		intent.putExtra("EXTRA_I_DURATION", duration);
		intent.putExtra("EXTRA_I_PATH", inputPath);
		intent.putExtra("EXTRA_META", meta);
		intent.putExtra("EXTRA_O_FILE", outputPath);
		intent.putExtra("EXTRA_IS_SUCCESS", !isConvertFail);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	/**
	 * Returns a value from 0 to 99. With flags 0, PendingIntent.getActivity returns the existing
	 * PendingIntent when the intent and request code match, so a new code usually gets one with
	 * the current extras.
	 */
	private int randomRequestCode() {
		return new Random().nextInt(100);
	}
	
	/**
	 * Intent opened by tapping the ongoing notification; it carries the job settings but no
	 * success flag.
	 */
	private Intent buildResumeIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("ACTION_RESUME");
		intent.putExtra("EXTRA_I_DURATION", duration);
		intent.putExtra("EXTRA_I_PATH", inputPath);
		intent.putExtra("EXTRA_META", meta);
		intent.putExtra("EXTRA_O_FILE", outputPath);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	@SuppressWarnings("deprecation")
	private void showForegroundNotification() {
		// foreground service notification
		notificationBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_notification) //icon
			.setTicker(getString(R.string.app_name) + " - " + getString(R.string.noti_ticker_text)) //ticker text
			.setContentTitle(getString(R.string.app_name)) //title
			.setContentText(getString(R.string.noti_content_text)) //status text
			.setWhen(System.currentTimeMillis()) //time stamp
			.setProgress(100, 0, false);
		
		// Tapping the notification resumes the activity
		int requestCode = randomRequestCode();
		PendingIntent intent = PendingIntent.getActivity(this, requestCode, buildResumeIntent(), 0);
		
		notificationBuilder.setContentIntent(intent);
		
		// Build the notification and run the service in foreground.
		Notification notification = notificationBuilder.build();
		// Marks the notification as ongoing and keeps the user from clearing it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		startForeground(100, notification);
	}
	
	final void finishConversion() {
		// Merge jobs skip the notifications and only report to the callback.
		if (!inputPath.equals("ACTION_START_MERGE")) {
			// Clean foreground state
			stopForeground(true);
			notificationManager.cancel(100);
			
			// The success text is formatted with the output path.
			String text = (failed) ? getString(R.string.error_convertion) : String.format(getString(R.string.success_convertion), outputPath);
			
			// result notification
			notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notification) //icon
				.setTicker(text) //ticker text
				.setContentTitle(getString(R.string.app_name)) //title
				.setContentText(text) //status text
				.setWhen(System.currentTimeMillis()) //time stamp
				.setContentIntent(PendingIntent.getActivity(this, randomRequestCode(), buildIntent(failed), 0));
			
			Notification notification = notificationBuilder.build();
			// The result notification is dismissed when tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(101, notification);
		}
		
		if (callback != null) {
			try {
				// Result code 1 means success and 0 means failure.
				callback.onFinished(failed ? 0 : 1, outputPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		

		//kill unused service and process. Don't keep unnecessary service on background.
		shutdown();
	}
	
	/**
	 * in case of conversion failed, it will delete output file.
	 */
	final void deleteOutput() {
		try {
			File desFile = new File(outputPath);
			// Only an existing regular file is deleted, and any failure is swallowed.
			if (desFile.isFile() && desFile.exists()) {
				desFile.delete();
			}
		} catch (Exception e) {/* Ignore it*/}
	}
	
	/**
	 * kill unused service and process. Don't keep unnecessary service on background.
	 */
	private void shutdown() {
		// Clears running, drops the foreground state, stops the service and then kills this
		// process, so nothing after a call to shutdown runs.
		running = false;
		stopForeground(true);
		stopSelf();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * LogReader calls this about once a second; the notification builder exists only for
	 * conversions started with ACTION_START.
	 */
	final void updateProgress() {
		if (notificationBuilder != null) {
			notificationBuilder.setProgress(100, progress, false).setContentText(
					getString(R.string.noti_content_text) + " : " + progressText + "(" + progress + "%)");
			notificationManager.notify(100, notificationBuilder.build());
		}
		
		if (callback != null) {
			try {
				callback.onProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Example: input a.mp4, bitrate 192k and type CBR give -y -i a.mp4 -vn -acodec libmp3lame -ab
	 * 192k out.mp3. A null bitrate gives -acodec copy, which keeps the audio stream as it is.
	 */
	final String[] buildCommand() {
		String[] command = null;
		
		if (inputPath.equals("ACTION_START_MERGE")) {
			// Merge arguments are passed on unchanged from the caller's intent.
			command = mergeArguments;
		} else {
			List<String> cmd = new ArrayList<String>();
			cmd.add("-y");
			cmd.add("-i");
			cmd.add(inputPath); //input file
			cmd.add("-vn"); //ignore video
			cmd.add("-acodec"); //audio codec
			
			if (bitrate != null) {
				cmd.add("libmp3lame");
				if (bitrateType.equals("CBR")) {
					cmd.add("-ab");
				} else {
					cmd.add("-aq");
				}
				cmd.add(bitrate);
			} else {
				cmd.add("copy"); //copy only
			}
			cmd.add(outputPath);
			
			command = cmd.toArray(new String[cmd.size()]);
		}

		return command;
	}
	
	/**
	 * exitValue throws IllegalThreadStateException while the process is still running, and only
	 * then is it destroyed; a null process is ignored.
	 */
	static void destroyProcess(Process pro) {
		if (pro != null) {
			try {
				pro.exitValue();
			} catch (IllegalThreadStateException e) {
				pro.destroy();
			}
		}
	}
}
