/*
 * Wraps the bound binder as the converter interface, stores it in the activity's mergeProcess and
 * gives the service the result callback. Disconnecting clears mergeProcess again.
 */
package com.elberio.mp3converter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.elberio.utils.ConverterResultStub;
import com.elberio.utils.ConverterStub;

/**
 * Binds the converter service for a merge and registers the merge callback; a merge that is
 * already running gets its progress dialog back.
 */
class MergeServiceConnection implements ServiceConnection {
    final MergeActivity activity;
    private final ConverterResultStub callback;

    MergeServiceConnection(MergeActivity activity, ConverterResultStub callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.mergeProcess = ConverterStub.asInterface(service);
        try {
            // The callback is registered before the running check, so the dialog shown below can
            // receive updates.
            activity.mergeProcess.setCallback(callback);
            // Both conditions must hold: the service reports a merge in progress and the activity
            // knows its output file.
            if (activity.mergeProcess.isRunning() && activity.outputFile != null) {
                activity.showProgressDialog();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.mergeProcess = null;
    }
}
