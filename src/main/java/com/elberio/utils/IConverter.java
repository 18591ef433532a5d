package com.elberio.utils;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for querying and observing the converter service.
 */
public interface IConverter extends IInterface {
	
	/**
	 * Check whether a conversion is running.
	 */
	boolean isRunning() throws RemoteException;
	
	/**
	 * Get service process id.
	 */
	int getPid() throws RemoteException;
	
	/**
	 * Register the callback receiving progress and results.
	 */
	void setCallback(IConverterResult callback) throws RemoteException;
}
