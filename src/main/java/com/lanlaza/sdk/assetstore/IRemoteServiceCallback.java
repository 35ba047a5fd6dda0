/*
 * Delivers a single Bundle result across a Binder. The Proxy writes a presence flag followed by
 * the Bundle's contents. Stub.onTransact reads the flag to decide between rebuilding the Bundle
 * and passing null to onResult. Local callers get the Stub itself from asInterface and skip the
 * parcel entirely.
 */
package com.lanlaza.sdk.assetstore;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that hands a remote store result (a Bundle, null on failure) back to the caller.
 */
public interface IRemoteServiceCallback extends IInterface {
    public static abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.lanlaza.sdk.assetstore.IRemoteServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local callback when one is registered under DESCRIPTOR, and
         * otherwise a new Proxy.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IRemoteServiceCallback))) {
                return ((IRemoteServiceCallback)iin);
            }
            return new IRemoteServiceCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means the sender had a null Bundle. Any nonzero value means a
                    // Bundle follows, and Bundle.CREATOR reads it from the next parcel position.
                    Bundle result = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onResult(result);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteServiceCallback
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void onResult(Bundle result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writing 1 before the contents and 0 alone for null keeps the reader in step,
                    // since writeToParcel cannot express a null Bundle by itself.
                    if ((result!=null)) {
                        _data.writeInt(1);
                        // Flags 0 because the Bundle is an argument, not a return value.
                        result.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Two-way transaction: the caller waits until onResult has run on the
                    // receiving side and any exception is reported back.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onResult(Bundle result) throws RemoteException;
}
