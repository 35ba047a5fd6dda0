/*
 * Defines a Binder interface whose single call, onLoadAssetDatas, passes one String across
 * processes. It uses the same two-sided pattern as the int callback. Proxy marshals the token and
 * the string, then sends them synchronously as FIRST_CALL_TRANSACTION. Stub.onTransact verifies
 * the token, unpacks the string and hands it to the local implementation. asInterface chooses
 * between the direct local object and a Proxy.
 */
package com.lanlaza.nexeditorsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface INexAssetDataCallback
  extends IInterface
{
  public abstract void onLoadAssetDatas(String assetData)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements INexAssetDataCallback
  {
    /**
     * Must match on both sides; enforceInterface rejects parcels carrying any other token.
     */
    private static final String DESCRIPTOR = "com.lanlaza.nexeditorsdk.service.INexAssetDataCallback";
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    public static INexAssetDataCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // The instanceof check ensures a binder registered under this descriptor is used directly
      // only if it implements this interface.
      if ((localInterface != null) && ((localInterface instanceof INexAssetDataCallback))) {
        return (INexAssetDataCallback)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case FIRST_CALL_TRANSACTION: 
        data.enforceInterface(DESCRIPTOR);
        // A null passed to Proxy arrives here as null, because Parcel writes and reads a null
        // String symmetrically.
        onLoadAssetDatas(data.readString());
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION: // interface descriptor query
        reply.writeString(DESCRIPTOR);
        break;
      default: 
        // Codes other than FIRST_CALL_TRANSACTION and INTERFACE_TRANSACTION go to Binder, which
        // reports them as unhandled.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    private static class Proxy
      implements INexAssetDataCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      public void onLoadAssetDatas(String assetData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(assetData);
          this.mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
          // Rethrows on the caller's side any exception the receiver wrote into reply.
          reply.readException();
          return;
        }
        finally
        {
          // Reached on every path, so neither obtained Parcel leaks when the transaction fails.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
