/*
 * Service-side IConverter that answers calls from ConverterService's fields in the service's
 * process and stores the client's callback, which receives progress and results.
 */
package com.elberio.utils;

import android.os.Process;
import android.os.RemoteException;

class ConverterBinder extends ConverterStub {
	
	final ConverterService service;
	
	ConverterBinder(ConverterService service) {
		this.service = service;
	}

	@Override
	public boolean isRunning() throws RemoteException {
		return service.running;
	}

	@Override
	public int getPid() throws RemoteException {
		return Process.myPid();
	}
	
	@Override
	public void setCallback(IConverterResult callback) throws RemoteException {
		service.callback = callback;
	}
}
