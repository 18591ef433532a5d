/*
 * Client-side IConverter that packs each call into a Parcel and sends it across the IBinder.
 * ConverterStub.asInterface returns it when the binder is not a local object.
 */
package com.elberio.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ConverterProxy implements IConverter {

	private IBinder remote;
	
	ConverterProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public int getPid() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken("com.elberio.utils.IConverter");
			// Transaction codes 1 getPid, 2 setCallback and 3 isRunning must match the cases in
			// ConverterStub.onTransact.
			remote.transact(1, data, reply, 0);
			// Rethrows any exception the service side wrote into the reply, before the result is
			// read.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void setCallback(IConverterResult callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.elberio.utils.IConverter");
			// A null callback is sent as a null binder, which the stub turns back into a null
			// callback.
			_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean isRunning() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result;
		try {
			data.writeInterfaceToken("com.elberio.utils.IConverter");
			remote.transact(3, data, reply, 0);
			reply.readException();
			// Booleans travel as ints: 1 for true and 0 for false.
			result = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

}
