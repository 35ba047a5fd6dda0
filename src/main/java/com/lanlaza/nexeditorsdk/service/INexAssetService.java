/*
 * Carries five asset-service calls across a Binder. A caller gets an INexAssetService from
 * asInterface. That is the service object itself when it lives in the same process, and otherwise
 * a Proxy that writes each call's arguments into a Parcel and sends it under a fixed transaction
 * code. On the service side, Stub.onTransact reads the arguments back in the same order, calls the
 * matching abstract method and replies with only a no-exception marker. Nothing is returned as a
 * value: four calls carry a callback binder through which the service can answer, and
 * saveAssetInfoData carries none.
 */
package com.lanlaza.nexeditorsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the editor's asset service, bound with the action
 * com.lanlaza.nexeditorsdk.service.bind: the installed list, the install (connectInstaller, then the
 * file as Base64 chunks through sendAssetData), uninstall, and featured lists and thumbnails
 * (saveAssetInfoData).
 */
public interface INexAssetService extends IInterface {
    public static abstract class Stub extends Binder implements INexAssetService {
        /**
         * The Proxy writes this token at the head of every parcel, and enforceInterface in
         * onTransact checks it, so both sides must use the same string. It is also the key under
         * which attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "com.lanlaza.nexeditorsdk.service.INexAssetService";

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface find it again through
         * queryLocalInterface and skip the Parcel round trip within one process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local implementation when queryLocalInterface
         * finds one of the right type. Otherwise it wraps the binder in a new Proxy on each call,
         * so two calls on the same remote binder give two distinct Proxy objects.
         */
        public static INexAssetService asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof INexAssetService))) {
                return ((INexAssetService)iin);
            }
            return new INexAssetService.Stub.Proxy(obj);
        }

        /**
         * The Stub is its own binder, so this object is what writeStrongBinder sends when a Stub
         * is passed to another process.
         */
        @Override public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case checks the interface token first, then reads the arguments in exactly the
         * order the Proxy wrote them. Parcel reads are positional, so one mismatch would shift
         * every later value. Codes not listed here fall through to Binder's own handling.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION is answered with the descriptor alone and carries no
                // interface token to check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_loadInstalledAssetList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null callback here, because
                    // asInterface returns null for null.
                    INexAssetDataCallback _arg0 = INexAssetDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.loadInstalledAssetList(_arg0);
                    // The reply holds only the no-exception marker that the Proxy's readException
                    // expects; no result value follows.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectInstaller:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    INexAssetConnectionCallback _arg3 = INexAssetConnectionCallback.Stub.asInterface(data.readStrongBinder());
                    this.connectInstaller(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendAssetData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    // The total travels as a long while the chunk size is an int, so the total can
                    // exceed the int range that bounds dataSize.
                    long _arg3 = data.readLong();
                    INexAssetInstallCallback _arg4 = INexAssetInstallCallback.Stub.asInterface(data.readStrongBinder());
                    this.sendAssetData(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uninstallAsset:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    INexAssetUninstallCallback _arg1 = INexAssetUninstallCallback.Stub.asInterface(data.readStrongBinder());
                    this.uninstallAsset(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveAssetInfoData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.saveAssetInfoData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side form of a service in another process. Every method writes the token and
         * arguments, makes a two-way transaction and rethrows any exception the remote side
         * recorded in the reply.
         */
        private static class Proxy implements INexAssetService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                // Returns the wrapped remote binder, so the proxy can be passed on to yet another
                // process as that same binder.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void loadInstalledAssetList(INexAssetDataCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here; the
                    // receiving Stub turns it back into null.
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    // Flags 0 make this a two-way call, so the caller's thread waits until the
                    // service's onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_loadInstalledAssetList, _data, _reply, 0);
                    // readException rethrows an exception the service wrote into the reply; after
                    // writeNoException it simply returns.
                    _reply.readException();
                }
                finally {
                    // Both parcels come from Parcel.obtain's pool and are returned on every path,
                    // including when transact throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void connectInstaller(int assetIndex, String thumbnail, String assetInfo, INexAssetConnectionCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here, int then two Strings then the binder, must match the
                    // reads in the TRANSACTION_connectInstaller case.
                    _data.writeInt(assetIndex);
                    _data.writeString(thumbnail);
                    _data.writeString(assetInfo);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_connectInstaller, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void sendAssetData(int assetIndex, String data, int dataSize, long totalSize, INexAssetInstallCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    // A chunk travels as a String, and the int and long that follow must be read
                    // back after it in this order.
                    _data.writeString(data);
                    _data.writeInt(dataSize);
                    _data.writeLong(totalSize);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_sendAssetData, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void uninstallAsset(int assetIndex, INexAssetUninstallCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(assetIndex);
                    _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_uninstallAsset, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void saveAssetInfoData(int index, int infoType, String data) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(infoType);
                    _data.writeString(data);
                    // No callback is sent for this call, so the caller learns only whether the
                    // transaction itself raised an exception.
                    mRemote.transact(Stub.TRANSACTION_saveAssetInfoData, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order. Both sides compare
         * the raw integers, so renumbering them breaks any peer built with the old numbers.
         */
        static final int TRANSACTION_loadInstalledAssetList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_connectInstaller = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendAssetData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_uninstallAsset = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_saveAssetInfoData = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    void loadInstalledAssetList(INexAssetDataCallback callback) throws RemoteException;
    void connectInstaller(int assetIndex, String thumbnail, String assetInfo, INexAssetConnectionCallback callback) throws RemoteException;
    void sendAssetData(int assetIndex, String data, int dataSize, long totalSize, INexAssetInstallCallback callback) throws RemoteException;
    void uninstallAsset(int assetIndex, INexAssetUninstallCallback callback) throws RemoteException;
    void saveAssetInfoData(int index, int infoType, String data) throws RemoteException;
}
