/*
 * Lets one process report download events to another through a Binder. The sender calls the
 * interface on a Proxy, which writes the DESCRIPTOR token and the arguments into a Parcel and
 * transacts with a numbered code; the receiving Stub's onTransact reads them back in the same
 * order and calls its own implementation. DownloadInfo and DownloadError cross as Parcelables,
 * each preceded by a 1 or 0 flag for null. Each call waits for the receiver's reply, and an
 * exception the receiver writes into the reply is rethrown by the proxy.
 */
package com.lanlaza.app.assetlibrary.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the asset manage service reports each download's start,
 * progress, completion, cancel and failure.
 */
public interface IDownloadCallback extends IInterface {
    public static abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Written first in every call and checked by enforceInterface on receipt; sender and
         * receiver must use the same string or the call is refused.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.download.IDownloadCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface given this binder in the same
            // process returns the object itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder holding a local IDownloadCallback gives that object, so calls
         * stay plain method calls; any other binder is wrapped in a Proxy that marshals each call.
         */
        public static IDownloadCallback asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IDownloadCallback))) {
                return ((IDownloadCallback)iin);
            }
            return new IDownloadCallback.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        /**
         * Every case checks the token, reads the arguments in the order the matching Proxy method
         * wrote them, calls the implementation and writes an empty exception header so the
         * caller's readException returns normally.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's interface query with the descriptor; no token check is
                // made for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadStarted:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the sender passed null; otherwise the DownloadInfo fields
                    // follow in the order its writeToParcel wrote them.
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    this.onDownloadStarted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.onDownloadProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadCompleted:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    this.onDownloadCompleted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadCanceled:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    this.onDownloadCanceled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadFailed:
                {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    // The error has its own null flag, read only after the whole DownloadInfo,
                    // matching the order the Proxy's onDownloadFailed writes them.
                    DownloadError _arg1 = (0!=data.readInt()) ? DownloadError.CREATOR.createFromParcel(data) : null;
                    this.onDownloadFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not handle, such as the framework's other built-in ones,
            // go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the callback lives in another process; it holds the remote binder and turns
         * each call into one transaction.
         */
        private static class Proxy implements IDownloadCallback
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

            /**
             * Gives the same token the proxy writes into every call.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void onDownloadStarted(DownloadInfo downloadInfo) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the receiver's enforceInterface reads it before
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downloadInfo!=null)) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call: the thread blocks until the receiver's
                    // onTransact returns, and readException then rethrows any exception written
                    // into the reply.
                    mRemote.transact(Stub.TRANSACTION_onDownloadStarted, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onDownloadProgress(DownloadInfo downloadInfo, int progress, int total) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downloadInfo!=null)) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Written after the DownloadInfo, matching the order onTransact reads _arg1
                    // and _arg2; progress and total are sent as given, with no range check.
                    _data.writeInt(progress);
                    _data.writeInt(total);
                    mRemote.transact(Stub.TRANSACTION_onDownloadProgress, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onDownloadCompleted(DownloadInfo downloadInfo) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downloadInfo!=null)) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDownloadCompleted, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onDownloadCanceled(DownloadInfo downloadInfo) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downloadInfo!=null)) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDownloadCanceled, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void onDownloadFailed(DownloadInfo downloadInfo, DownloadError error) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((downloadInfo!=null)) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // A null error is sent as a 0 flag, so the receiver gets onDownloadFailed with
                    // a null error rather than an exception.
                    if ((error!=null)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDownloadFailed, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at IBinder.FIRST_CALL_TRANSACTION and go up by one per method; the Proxy's
         * transact calls and onTransact's switch both use these constants, so each method's code
         * must be the same on both ends.
         */
        static final int TRANSACTION_onDownloadStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDownloadProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDownloadCompleted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDownloadCanceled = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDownloadFailed = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * Each method may throw RemoteException when called through a Proxy whose binder has died or
     * whose receiver reported an exception.
     */
    void onDownloadStarted(DownloadInfo downloadInfo) throws RemoteException;
    void onDownloadProgress(DownloadInfo downloadInfo, int progress, int total) throws RemoteException;
    void onDownloadCompleted(DownloadInfo downloadInfo) throws RemoteException;
    void onDownloadCanceled(DownloadInfo downloadInfo) throws RemoteException;
    void onDownloadFailed(DownloadInfo downloadInfo, DownloadError error) throws RemoteException;
}
