/*
 * Each call obtains a data parcel and a reply parcel, writes the interface token and then the
 * arguments, transacts synchronously with flags 0, rethrows any exception the other side wrote
 * into the reply, and recycles both parcels in finally.
 */
package com.elberio.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side proxy that packs callback calls into parcels for ConverterResultStub: code 1 is
 * onProgress, code 2 is onFinished with the int before the string.
 */
class ConverterResultProxy implements IConverterResult {

	private IBinder remote;

	ConverterResultProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public void onFinished(int resultCode, String outputPath) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Must equal the descriptor of the receiving stub.
			data.writeInterfaceToken("com.elberio.utils.IConverterResult");
			data.writeInt(resultCode);
			data.writeString(outputPath);
			remote.transact(2, data, reply, 0);
			// Rethrows an exception written by the other side.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onProgress(int progress) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.elberio.utils.IConverterResult");
			data.writeInt(progress);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		// Returns the wrapped binder itself, so this proxy and its stub share one identity.
		return remote;
	}
}
