/*
 * Defines the cross-process contract of the asset manage service and both ends of its Binder
 * wiring. A caller gets an IAssetManageService from asInterface. In the service's own process that
 * is the Stub itself, and calls are plain method calls. In any other process it is a Proxy that
 * packs each call's arguments into a Parcel, sends them under a numbered transaction code and
 * unpacks the reply. On the service side, Stub.onTransact reads the same arguments in the same
 * order, calls the matching method and writes the result back, so both ends must agree on codes,
 * argument order and encoding.
 */
package com.lanlaza.app.assetlibrary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.download.IDownloadCallback;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.nexeditorsdk.service.INexAssetDataCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback;

/**
 * Binder interface of the asset manage service (bound with com.lanlaza.app.assetstore.bind):
 * install, download and update queries, download and cancel, uninstall, the installed list,
 * callback registration and sync-up. Downloads are keyed by their destination path.
 */
public interface IAssetManageService extends IInterface {
    /**
     * Service implementations extend this class and supply the interface methods. Calls from other
     * processes arrive through onTransact on a Binder thread.
     */
    public static abstract class Stub extends Binder implements IAssetManageService {
        /**
         * Interface token written at the start of every request and checked by enforceInterface.
         * It is also the key for attachInterface and queryLocalInterface, so it must be identical
         * on both ends.
         */
        private static final String DESCRIPTOR = "com.lanlaza.app.assetlibrary.service.IAssetManageService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub when the binder lives in this process.
         * Otherwise it wraps the binder in a new Proxy, so each call with a remote binder creates
         * a fresh Proxy.
         */
        public static IAssetManageService asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a local object that really implements this interface is returned directly;
            // anything else is wrapped in a Proxy.
            if (((iin!=null)&&(iin instanceof IAssetManageService))) {
                return ((IAssetManageService)iin);
            }
            return new IAssetManageService.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        /**
         * Decodes one incoming call. Each case checks the token, reads the arguments in the order
         * the Proxy wrote them, runs the method, then writes the no-exception marker followed by
         * any result. Returning true tells Binder the code was handled.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query without a token check by writing
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isInstalledAsset:
                {
                    // Throws SecurityException if the request does not start with DESCRIPTOR's
                    // token, so a call meant for another interface is never decoded as this one.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.isInstalledAsset(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, true as 1 and false as 0. The Proxy treats any
                    // non-zero value as true, so a reply of 1 reads back as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_isInstallingAsset:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.isInstallingAsset(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_isDownloadingFile:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = this.isDownloadingFile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_hasUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a parcelable follows: 0 means null, and any other
                    // value means the object's fields come next and are read by its CREATOR.
                    StoreAssetInfoImp _arg0 = (0!=data.readInt()) ? StoreAssetInfoImp.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.hasUpdate(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_uninstallAsset:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    // Turns the received binder back into a callback interface the service can
                    // call; a null binder was sent when the caller passed no callback.
                    INexAssetUninstallCallback _arg4 = INexAssetUninstallCallback.Stub.asInterface(data.readStrongBinder());
                    this.uninstallAsset(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // Void methods still write the no-exception marker, because the Proxy always
                    // calls readException on the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadInstalledAssetList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    INexAssetDataCallback _arg0 = INexAssetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.loadInstalledAssetList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_download:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same presence flag as hasUpdate, so a null DownloadInfo reaches
                    // download as null.
                    DownloadInfo _arg0 = (0!=data.readInt()) ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    this.download(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.cancelDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadPercent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.getDownloadPercent(_arg0);
                    reply.writeNoException();
                    // The int the service returns goes back as is, with no range check on either
                    // side.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerAssetManageCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IAssetManageCallback _arg0 = IAssetManageCallback.Stub.asInterface(data.readStrongBinder());
                    // The service's answer goes back as 1 or 0, following the boolean encoding
                    // used throughout.
                    boolean _result = this.registerAssetManageCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterAssetManageCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IAssetManageCallback _arg0 = IAssetManageCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterAssetManageCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_registerDownloadCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadCallback _arg0 = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerDownloadCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterDownloadCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadCallback _arg0 = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.unregisterDownloadCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_startSyncUp:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the protocol object first and the callback binder second, the order in
                    // which startSyncUp's Proxy writes them.
                    SDKIntentProtocol _arg0 = (0!=data.readInt()) ? SDKIntentProtocol.CREATOR.createFromParcel(data) : null;
                    IAssetServiceStatusCallback _arg1 = IAssetServiceStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.startSyncUp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not define fall through to Binder's own handling of
            // framework codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process. Every method
         * takes two Parcels from the pool, writes the token and arguments, transacts, rethrows any
         * remote exception, reads the result, and recycles both Parcels in finally.
         */
        private static class Proxy implements IAssetManageService
        {
            /**
             * Binder reference to the remote Stub; every call goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                // Returns the remote binder rather than this object, so passing the proxy to
                // another call forwards the service's real binder.
                return mRemote;
            }

            /**
             * Not part of the interface; reports the descriptor this proxy writes as its token.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public boolean isInstalledAsset(int assetIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // Flag 0 makes this a blocking two-way call: the calling thread waits until
                    // the service's onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_isInstalledAsset, _data, _reply, 0);
                    // Throws the exception the service side wrote into the reply, if there is one;
                    // the result int is read only after this passes.
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    // Recycled in finally, so the pooled Parcels are returned even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean isInstallingAsset(int assetIndex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    mRemote.transact(Stub.TRANSACTION_isInstallingAsset, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean isDownloadingFile(String destinationPath) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The destination path is the only argument; a null path is sent as a null
                    // string.
                    _data.writeString(destinationPath);
                    mRemote.transact(Stub.TRANSACTION_isDownloadingFile, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean hasUpdate(StoreAssetInfoImp assetInfo) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object's fields, or just 0 for null, matching the flag
                    // that onTransact checks.
                    if ((assetInfo!=null)) {
                        _data.writeInt(1);
                        // Flag 0 is the plain write mode, as opposed to
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        assetInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_hasUpdate, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public void uninstallAsset(int assetIndex, String assetName, String assetType, String fromName, INexAssetUninstallCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order must match the reads in the uninstallAsset case: index, name,
                    // type, source name, then the callback binder.
                    _data.writeInt(assetIndex);
                    _data.writeString(assetName);
                    _data.writeString(assetType);
                    _data.writeString(fromName);
                    // Only the callback's binder crosses processes; a null callback sends a null
                    // binder.
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_uninstallAsset, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void loadInstalledAssetList(INexAssetDataCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_loadInstalledAssetList, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void download(DownloadInfo downloadInfo) throws RemoteException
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
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void cancelDownload(String destinationPath) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destinationPath);
                    mRemote.transact(Stub.TRANSACTION_cancelDownload, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public int getDownloadPercent(String destinationPath) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(destinationPath);
                    mRemote.transact(Stub.TRANSACTION_getDownloadPercent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean registerAssetManageCallback(IAssetManageCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Registration and unregistration each send only the callback's binder and
                    // read back a boolean.
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_registerAssetManageCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterAssetManageCallback(IAssetManageCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterAssetManageCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean registerDownloadCallback(IDownloadCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_registerDownloadCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public boolean unregisterDownloadCallback(IDownloadCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterDownloadCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public void startSyncUp(SDKIntentProtocol protocol, IAssetServiceStatusCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The protocol goes first behind a presence flag, then the callback binder;
                    // onTransact reads them in that order.
                    if ((protocol!=null)) {
                        _data.writeInt(1);
                        protocol.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_startSyncUp, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from IBinder.FIRST_CALL_TRANSACTION, which is 1, so isInstalledAsset is 1
         * and startSyncUp is 14. Client and service must use the same numbers, so renumbering or
         * inserting a code breaks calls between sides that differ.
         */
        static final int TRANSACTION_isInstalledAsset = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isInstallingAsset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isDownloadingFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_hasUpdate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_uninstallAsset = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_loadInstalledAssetList = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_download = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelDownload = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getDownloadPercent = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerAssetManageCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_unregisterAssetManageCallback = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerDownloadCallback = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterDownloadCallback = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_startSyncUp = (IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Each method throws RemoteException when it is called through a Proxy and the remote process
     * dies or the transaction fails.
     */
    boolean isInstalledAsset(int assetIndex) throws RemoteException;
    boolean isInstallingAsset(int assetIndex) throws RemoteException;
    boolean isDownloadingFile(String destinationPath) throws RemoteException;
    boolean hasUpdate(StoreAssetInfoImp assetInfo) throws RemoteException;
    /**
     * Void methods get nothing back in the reply beyond success or a thrown exception.
     */
    void uninstallAsset(int assetIndex, String assetName, String assetType, String fromName, INexAssetUninstallCallback callback) throws RemoteException;
    void loadInstalledAssetList(INexAssetDataCallback callback) throws RemoteException;
    void download(DownloadInfo downloadInfo) throws RemoteException;
    void cancelDownload(String destinationPath) throws RemoteException;
    /**
     * Takes the same destination path as isDownloadingFile and cancelDownload.
     */
    int getDownloadPercent(String destinationPath) throws RemoteException;
    boolean registerAssetManageCallback(IAssetManageCallback callback) throws RemoteException;
    boolean unregisterAssetManageCallback(IAssetManageCallback callback) throws RemoteException;
    boolean registerDownloadCallback(IDownloadCallback callback) throws RemoteException;
    boolean unregisterDownloadCallback(IDownloadCallback callback) throws RemoteException;
    void startSyncUp(SDKIntentProtocol protocol, IAssetServiceStatusCallback callback) throws RemoteException;
}
