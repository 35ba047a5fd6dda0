/*
 * A binder interface written in the AIDL layout, with two calls that return their results later
 * through an IRemoteServiceCallback rather than in the reply parcel. Stub unpacks incoming
 * transactions and calls the implementing methods. Proxy packs a client's calls into parcels. Both
 * sides must use the same descriptor and transaction codes, and must write and read arguments in
 * the same order, or the call reads wrong values or fails the interface check.
 */
package com.lanlaza.sdk.assetstore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {


    void getFeaturedList(String locale, int width, int height, int startRow, IRemoteServiceCallback callback) throws RemoteException;

    void getImage(String url, IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {

        private static final String DESCRIPTOR = "com.lanlaza.sdk.assetstore.IRemoteService";


        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a Proxy. A null binder yields null.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard query for this interface's descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getFeaturedList: {
                    // Checks the token written by writeInterfaceToken; on a mismatch,
                    // enforceInterface throws SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String locale;
                    locale = data.readString();
                    int width;
                    width = data.readInt();
                    int height;
                    height = data.readInt();
                    int startRow;
                    startRow = data.readInt();
                    IRemoteServiceCallback callback;
                    // A null callback written by the proxy comes back as a null binder, and
                    // asInterface then returns null.
                    callback = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    getFeaturedList(locale, width, height, startRow, callback);
                    // Written as soon as the implementation returns; the actual result arrives
                    // later through the callback.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getImage: {
                    data.enforceInterface(DESCRIPTOR);
                    String url;
                    url = data.readString();
                    IRemoteServiceCallback callback;
                    callback = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    getImage(url, callback);
                    reply.writeNoException();
                    break;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        private static class Proxy implements IRemoteService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getFeaturedList(String locale, int width, int height, int startRow, IRemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(locale);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(startRow);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes this a blocking call, but it returns once the service has
                    // queued the work, not when the result is ready.
                    mRemote.transact(Stub.TRANSACTION_getFeaturedList, data, reply, 0);
                    // Rethrows on the client side any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getImage(String url, IRemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_getImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * These codes must match what onTransact switches on; getFeaturedList is
         * FIRST_CALL_TRANSACTION and getImage is one above it.
         */
        static final int TRANSACTION_getFeaturedList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getImage = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

}
