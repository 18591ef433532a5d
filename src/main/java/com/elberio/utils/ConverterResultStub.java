/*
 * Receiving side of IConverterResult: a Binder that unpacks incoming transactions and calls the
 * subclass's onProgress or onFinished. asInterface returns the local object when the binder lives
 * in this process and otherwise wraps it in a ConverterResultProxy.
 */
package com.elberio.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConverterResultStub extends Binder implements IConverterResult {
	
	public ConverterResultStub() {
		attachInterface(this, "com.elberio.utils.IConverterResult");
	}
	
	static public IConverterResult asInterface(IBinder obj) {
		if ((obj == null)) {
	         return null;
	     }
	     IInterface iin = obj.queryLocalInterface("com.elberio.utils.IConverterResult");
	     if ((iin != null) && (iin instanceof IConverterResult)) {
	         return (IConverterResult) iin;
	     }
	     return new ConverterResultProxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the framework's query for the interface name.
				reply.writeString("com.elberio.utils.IConverterResult");
				return true;
				
			case 2: {
				data.enforceInterface("com.elberio.utils.IConverterResult");
				// Arguments are read in the order they are written: the result code first, then
				// the output path.
				this.onFinished(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			}
			
			case 1: {
				data.enforceInterface("com.elberio.utils.IConverterResult");
				this.onProgress(data.readInt());
				reply.writeNoException();
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
