/*
 * Defines a Binder interface that carries one int result between processes through a single call,
 * onConnectionCompleted. Stub is the receiving side: asInterface hands back the local object when
 * the binder lives in the same process, and otherwise wraps the binder in a Proxy. Proxy writes
 * the interface token and the int into a Parcel and sends it as FIRST_CALL_TRANSACTION.
 * Stub.onTransact checks the token, reads the int and calls the implementation. Both sides must
 * use the same descriptor, transaction code and field order.
 */
package com.lanlaza.nexeditorsdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INexAssetConnectionCallback
  extends IInterface
{
  public abstract void onConnectionCompleted(int result)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements INexAssetConnectionCallback
  {
    /**
     * Token that Proxy writes and Stub checks; if the two differ, enforceInterface throws.
     */
    private static final String DESCRIPTOR = "com.lanlaza.nexeditorsdk.service.INexAssetConnectionCallback";
    
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface in the same process returns
      // it directly.
      attachInterface(this, DESCRIPTOR);
    }
    
    public static INexAssetConnectionCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // Same-process case: calls go straight to the object with no Parcel marshalling.
      if ((localInterface != null) && ((localInterface instanceof INexAssetConnectionCallback))) {
        return (INexAssetConnectionCallback)localInterface;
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
        // Consumes the token first, so the readInt that follows lines up with the order Proxy
        // wrote in.
        data.enforceInterface(DESCRIPTOR);
        onConnectionCompleted(data.readInt());
        // Records success so that Proxy's readException returns normally.
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION: // interface descriptor query
        reply.writeString(DESCRIPTOR);
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    private static class Proxy
      implements INexAssetConnectionCallback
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
      
      public void onConnectionCompleted(int result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(result);
          // Flags of 0 make the call synchronous, blocking until the remote side has filled reply.
          this.mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both pooled parcels even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
