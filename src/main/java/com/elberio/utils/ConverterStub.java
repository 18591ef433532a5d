/*
 * Service-side base for IConverter that decodes Binder transactions by code and dispatches them to
 * isRunning, getPid or setCallback, writing results into the reply Parcel. ConverterBinder
 * supplies the methods. asInterface gives callers either the local object or a ConverterProxy.
 */
package com.elberio.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConverterStub extends Binder implements IConverter {
	
	public ConverterStub() {
		attachInterface(this, "com.elberio.utils.IConverter");
	}
	
	static public IConverter asInterface(IBinder obj) {
		if ((obj == null)) {
	         return null;
	     }
	     IInterface iin = obj.queryLocalInterface("com.elberio.utils.IConverter");
	     // Callers in the same process get the object itself, so their calls skip parceling.
	     if ((iin != null) && (iin instanceof IConverter)) {
	         return (IConverter) iin;
	     }
	     return new ConverterProxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.elberio.utils.IConverter");
				return true;
				
			case 3: {
				data.enforceInterface("com.elberio.utils.IConverter");
				boolean _result = this.isRunning();
				reply.writeNoException();
				// Written as 1 or 0, the form that ConverterProxy.isRunning reads back.
				reply.writeInt((_result) ? 1 : 0);
				return true;
			}
				
			case 1: {
				data.enforceInterface("com.elberio.utils.IConverter");
				int _result = this.getPid();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
				
			case 2: {
				data.enforceInterface("com.elberio.utils.IConverter");
				// Wraps the incoming binder so that calls on the callback reach the client's
				// receiver; a null binder becomes a null callback.
				this.setCallback(ConverterResultStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
