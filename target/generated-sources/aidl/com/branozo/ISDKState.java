/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.branozo;
// Ad events that the ad service sends back to the game process.

public interface ISDKState extends android.os.IInterface
{
  /** Default implementation for ISDKState. */
  public static class Default implements com.branozo.ISDKState
  {
    @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException
    {
    }
    @Override public void OnAdInited() throws android.os.RemoteException
    {
    }
    @Override public void OnAdLoaded(boolean success, java.lang.String msg) throws android.os.RemoteException
    {
    }
    @Override public void OnAdShowed() throws android.os.RemoteException
    {
    }
    @Override public void OnAdShowFailed(java.lang.String message) throws android.os.RemoteException
    {
    }
    @Override public void OnAdClosed() throws android.os.RemoteException
    {
    }
    @Override public void OnAdClicked() throws android.os.RemoteException
    {
    }
    @Override public void OnAdRewarded(java.lang.String label, int amount) throws android.os.RemoteException
    {
    }
    @Override public void OnAdEarned(java.lang.String precision, double revenue, int source, java.lang.String sdkName) throws android.os.RemoteException
    {
    }
    @Override public void OnAdTimeOut() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.branozo.ISDKState
  {
    private static final java.lang.String DESCRIPTOR = "com.branozo.ISDKState";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.branozo.ISDKState interface,
     * generating a proxy if needed.
     */
    public static com.branozo.ISDKState asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branozo.ISDKState))) {
        return ((com.branozo.ISDKState)iin);
      }
      return new com.branozo.ISDKState.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_basicTypes:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          float _arg3;
          _arg3 = data.readFloat();
          double _arg4;
          _arg4 = data.readDouble();
          java.lang.String _arg5;
          _arg5 = data.readString();
          this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdInited:
        {
          data.enforceInterface(descriptor);
          this.OnAdInited();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdLoaded:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.OnAdLoaded(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdShowed:
        {
          data.enforceInterface(descriptor);
          this.OnAdShowed();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdShowFailed:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.OnAdShowFailed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdClosed:
        {
          data.enforceInterface(descriptor);
          this.OnAdClosed();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdClicked:
        {
          data.enforceInterface(descriptor);
          this.OnAdClicked();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdRewarded:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.OnAdRewarded(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdEarned:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          double _arg1;
          _arg1 = data.readDouble();
          int _arg2;
          _arg2 = data.readInt();
          java.lang.String _arg3;
          _arg3 = data.readString();
          this.OnAdEarned(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OnAdTimeOut:
        {
          data.enforceInterface(descriptor);
          this.OnAdTimeOut();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branozo.ISDKState
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(anInt);
          _data.writeLong(aLong);
          _data.writeInt(((aBoolean)?(1):(0)));
          _data.writeFloat(aFloat);
          _data.writeDouble(aDouble);
          _data.writeString(aString);
          boolean _status = mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdInited() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdInited, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdInited();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdLoaded(boolean success, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((success)?(1):(0)));
          _data.writeString(msg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdLoaded, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdLoaded(success, msg);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdShowed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdShowed, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdShowed();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdShowFailed(java.lang.String message) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdShowFailed, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdShowFailed(message);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdClosed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdClosed, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdClosed();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdClicked() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdClicked, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdClicked();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdRewarded(java.lang.String label, int amount) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(label);
          _data.writeInt(amount);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdRewarded, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdRewarded(label, amount);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdEarned(java.lang.String precision, double revenue, int source, java.lang.String sdkName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(precision);
          _data.writeDouble(revenue);
          _data.writeInt(source);
          _data.writeString(sdkName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdEarned, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdEarned(precision, revenue, source, sdkName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OnAdTimeOut() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OnAdTimeOut, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OnAdTimeOut();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.branozo.ISDKState sDefaultImpl;
    }
    static final int TRANSACTION_basicTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_OnAdInited = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_OnAdLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_OnAdShowed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_OnAdShowFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_OnAdClosed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_OnAdClicked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_OnAdRewarded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_OnAdEarned = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_OnAdTimeOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    public static boolean setDefaultImpl(com.branozo.ISDKState impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.branozo.ISDKState getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;
  public void OnAdInited() throws android.os.RemoteException;
  public void OnAdLoaded(boolean success, java.lang.String msg) throws android.os.RemoteException;
  public void OnAdShowed() throws android.os.RemoteException;
  public void OnAdShowFailed(java.lang.String message) throws android.os.RemoteException;
  public void OnAdClosed() throws android.os.RemoteException;
  public void OnAdClicked() throws android.os.RemoteException;
  public void OnAdRewarded(java.lang.String label, int amount) throws android.os.RemoteException;
  public void OnAdEarned(java.lang.String precision, double revenue, int source, java.lang.String sdkName) throws android.os.RemoteException;
  public void OnAdTimeOut() throws android.os.RemoteException;
}
