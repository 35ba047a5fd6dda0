/*
 * Carries the three install callbacks across a Binder. A receiving object extends Stub and
 * implements the methods, and onTransact unpacks each incoming Parcel by transaction code and
 * calls them. A sender gets an interface from asInterface: the local object itself within the same
 * process, otherwise a Proxy that packs the arguments, calls transact and waits for the reply.
 * Both sides must agree on the descriptor, the transaction codes and the order of the arguments.
 */
package com.lanlaza.nexeditorsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the editor's asset service reports an install: progress while
 * the chunks arrive, then completion or failure, each with the asset index.
 */
public interface INexAssetInstallCallback extends IInterface {
    public static abstract class Stub extends Binder implements INexAssetInstallCallback {
        /**
         * Written as the interface token by every Proxy call, checked by enforceInterface and used
         * as the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.lanlaza.nexeditorsdk.service.INexAssetInstallCallback";

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INexAssetInstallCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: calls go straight to the local object with no parceling.
            if (((iin!=null)&&(iin instanceof INexAssetInstallCallback))) {
                return ((INexAssetInstallCallback)iin);
            }
            // Other process: calls are parceled through a Proxy.
            return new INexAssetInstallCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the standard descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgressInstall:
                {
                    // Throws SecurityException when the caller's interface token does not match
                    // the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order the Proxy writes: asset index, current, total.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.onProgressInstall(_arg0, _arg1, _arg2);
                    // An empty exception header, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallCompleted:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onInstallCompleted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallFailed:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onInstallFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INexAssetInstallCallback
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

            @Override public void onProgressInstall(int assetIndex, int current, int total) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeInt(current);
                    _data.writeInt(total);
                    // Flag 0 makes the call synchronous: it blocks until the other side has
                    // handled it.
                    mRemote.transact(Stub.TRANSACTION_onProgressInstall, _data, _reply, 0);
                    // Rethrows on this side any exception the other side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onInstallCompleted(int assetIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    mRemote.transact(Stub.TRANSACTION_onInstallCompleted, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onInstallFailed(int assetIndex, String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // A null message is allowed; writeString encodes null, and readString on the
                    // receiving side returns it as null.
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onInstallFailed, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Stub and Proxy read these same constants, so the numbering, which counts up from
         * FIRST_CALL_TRANSACTION, must stay the same on both ends.
         */
        static final int TRANSACTION_onProgressInstall = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onInstallCompleted = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInstallFailed = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    void onProgressInstall(int assetIndex, int current, int total) throws RemoteException;
    void onInstallCompleted(int assetIndex) throws RemoteException;
    void onInstallFailed(int assetIndex, String message) throws RemoteException;
}
