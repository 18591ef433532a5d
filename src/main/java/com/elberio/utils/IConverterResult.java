package com.elberio.utils;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from the service to its client.
 */
public interface IConverterResult extends IInterface {
	
	/** Called after convert process done.
	 */
	public void onFinished(int resultCode, String outputPath) throws RemoteException;
	
	/** Called after convert process has make some progression.
	 * 
	 * @param progress progress percentage
	 */
	public void onProgress(int progress) throws RemoteException;
}
