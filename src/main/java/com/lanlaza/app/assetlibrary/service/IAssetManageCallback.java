/*
 * Binder interface that carries install status callbacks for an id (started, progress, finished,
 * failed) across processes. Callers turn an IBinder into this interface with Stub.asInterface and
 * get either the local implementation or a Proxy. Each Proxy method writes the interface token and
 * its arguments into a Parcel and sends them under a numbered transaction code. Stub.onTransact
 * reads them back in the same order and calls the matching abstract method, which implementers
 * supply by extending Stub.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssetManageCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAssetManageCallback {
        /**
         * Interface token that every Proxy call writes and enforceInterface checks; both ends must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetManageCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // in-process callers of asInterface get the object itself and not a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanlaza.app.assetlibrary.service.IAssetManageCallback interface,
         * generating a proxy if needed.
         */
        public static IAssetManageCallback asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // A matching local interface means the binder lives in this process, so calls go
            // straight to it without Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IAssetManageCallback))) {
                return ((IAssetManageCallback)iin);
            }
            return new IAssetManageCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the descriptor query with this interface's token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInstallStarted:
                {
                    // Rejects the call when the token at the start of the Parcel does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onInstallStarted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallFinished:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onInstallFinished(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallProgress:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    // Arguments are read in the order onInstallProgress in Proxy writes them (id,
                    // progress, total); reordering either side would swap the values.
                    _arg2 = data.readInt();
                    this.onInstallProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallFailed:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onInstallFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAssetManageCallback
        {
            /**
             * Handle to the remote binder; every Proxy call goes through its transact.
             */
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

            @Override public void onInstallStarted(int id) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    // Flags 0 makes this a blocking two-way call, so the caller waits until the
                    // remote onInstallStarted returns.
                    mRemote.transact(Stub.TRANSACTION_onInstallStarted, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply; on success Stub
                    // writes no exception.
                    _reply.readException();
                }
                finally {
                    // Both Parcels come from Parcel.obtain, so they are recycled in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onInstallFinished(int id) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_onInstallFinished, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onInstallProgress(int id, int progress, int total) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeInt(progress);
                    _data.writeInt(total);
                    // The three ints are written in the order the Stub reads them for
                    // TRANSACTION_onInstallProgress.
                    mRemote.transact(Stub.TRANSACTION_onInstallProgress, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onInstallFailed(int id, String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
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
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and Stub and Proxy both use these
         * constants, so each method needs its own number and both ends must agree on it.
         */
        static final int TRANSACTION_onInstallStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onInstallFinished = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInstallProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onInstallFailed = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    void onInstallStarted(int id) throws RemoteException;
    void onInstallFinished(int id)  throws RemoteException;
    /**
     * progress and total are passed through as given; nothing here checks their range or their
     * relation to each other.
     */
    void onInstallProgress(int id, int progress, int total) throws RemoteException;
    void onInstallFailed(int id, String message) throws RemoteException;
}
