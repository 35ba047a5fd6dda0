/*
 * Binder contract for passing one int status from a sync-up back to a listener, possibly in
 * another process. A listener subclasses Stub and implements onComplete. The sender wraps the
 * IBinder it received with Stub.asInterface, which returns the local object when both sides share
 * a process and otherwise a Proxy that marshals the call. Proxy writes the interface token and
 * then the int, and onTransact checks the token before it reads the int, so both sides must keep
 * that order.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that reports the status of a sync-up: 1 when it is done, -1 when init failed.
 */
public interface IAssetServiceStatusCallback extends IInterface {
    public static abstract class Stub extends Binder implements IAssetServiceStatusCallback {
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface find it through
            // queryLocalInterface and skip the Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAssetServiceStatusCallback asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAssetServiceStatusCallback))) {
                return ((IAssetServiceStatusCallback)iin);
            }
            return new IAssetServiceStatusCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // The framework's descriptor query is answered with DESCRIPTOR and needs no token
                // check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onComplete:
                {
                    // Throws SecurityException when the caller wrote a different interface token,
                    // so a mismatched client is rejected before its int is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAssetServiceStatusCallback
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

            @Override public void onComplete(int status) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Flags 0 make this a two-way call that waits for the reply; readException
                    // then rethrows any exception the listener reported.
                    mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    // Parcels come from a pool, so both are returned in the finally block even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onComplete = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onComplete(int status) throws RemoteException;
}
