/*
 * Carries the two uninstall outcomes over a Binder with the same Stub and Proxy scheme as the
 * asset service. asInterface picks the local object or a Proxy. The Proxy parcels the asset index,
 * and on failure the message, under one of two transaction codes. Stub.onTransact reads them back
 * and calls onUninstallCompleted or onUninstallFailed. Both calls are two-way, so the sender
 * blocks until the receiver's method returns.
 */
package com.lanlaza.nexeditorsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that reports the outcome of an uninstall with the asset index.
 */
public interface INexAssetUninstallCallback extends IInterface {
    public static abstract class Stub extends Binder implements INexAssetUninstallCallback {
        /**
         * Must equal the token the Proxy writes; enforceInterface in onTransact rejects a parcel
         * carrying any other.
         */
        private static final String DESCRIPTOR = "com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out; a local object is returned as is, a remote one wrapped in a fresh
         * Proxy.
         */
        public static INexAssetUninstallCallback asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof INexAssetUninstallCallback))) {
                return ((INexAssetUninstallCallback)iin);
            }
            return new INexAssetUninstallCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        /**
         * Anything other than the interface query and the two outcome codes is left to Binder's
         * default handling.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUninstallCompleted:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onUninstallCompleted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUninstallFailed:
                {
                    // The index is read before the message, mirroring the Proxy's write order for
                    // onUninstallFailed.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onUninstallFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INexAssetUninstallCallback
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

            @Override public void onUninstallCompleted(int assetIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // Blocks until the receiver has handled the call, so a slow
                    // onUninstallCompleted holds up the sender's thread.
                    mRemote.transact(Stub.TRANSACTION_onUninstallCompleted, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onUninstallFailed(int assetIndex, String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // A null message is written as a null string, and readString on the receiving
                    // side gives null back.
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onUninstallFailed, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Completed is FIRST_CALL_TRANSACTION and failed the next code; both ends must agree on
         * these numbers.
         */
        static final int TRANSACTION_onUninstallCompleted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUninstallFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onUninstallCompleted(int assetIndex) throws RemoteException;
    void onUninstallFailed(int assetIndex, String message) throws RemoteException;
}
