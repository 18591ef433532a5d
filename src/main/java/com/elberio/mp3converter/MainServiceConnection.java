/*
 * Connects the main activity to the converter service. On connect it wraps the binder with
 * ConverterStub.asInterface, stores the result on the activity and registers the result callback.
 * If the service reports a job already running, the activity either reattaches its progress
 * display, when it has both source and target files, or toasts that work is still in progress and
 * finishes. On disconnect the stored service is cleared.
 */
package com.elberio.mp3converter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.elberio.utils.AudioUtils;
import com.elberio.utils.ConverterResultStub;
import com.elberio.utils.ConverterStub;
import com.trungpt.mp3converter.R;

public class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    private ConverterResultStub callback;
    public MainServiceConnection(MainActivity activity, ConverterResultStub callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.converterService = ConverterStub.asInterface(service);
        try {
            activity.converterService.setCallback(callback);
            if (activity.converterService.isRunning()) {
                // Attaching progress needs both files; if either is null, the activity closes
                // after the toast.
                if (activity.sourceFile == null || activity.targetFile == null) {
                    AudioUtils.showToast(activity, activity.getString(R.string.msg_still_progress));
                    activity.finish();
                } else {
                    activity.attachProgress();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // This is called when the connection to the service has been
        // unexpectedly disconnected.
        activity.converterService = null;
    }
}
