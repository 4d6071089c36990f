/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.branozo;
// Ad calls that the game process makes on the ad service in the splash process.

public interface ISDKController extends android.os.IInterface
{
  /** Default implementation for ISDKController. */
  public static class Default implements com.branozo.ISDKController
  {
    @Override public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException
    {
    }
    @Override public void init(java.lang.String appKey) throws android.os.RemoteException
    {
    }
    @Override public void loadAd(java.lang.String adId) throws android.os.RemoteException
    {
    }
    @Override public boolean isAdReady() throws android.os.RemoteException
    {
      return false;
    }
    @Override public java.lang.String showAd(java.lang.String placement) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getLoadedNetwork() throws android.os.RemoteException
    {
      return null;
    }
    @Override public boolean isAdProgressError() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAdShowError() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void mainDestroy() throws android.os.RemoteException
    {
    }
    @Override public void registerSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException
    {
    }
    @Override public void unRegisterSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException
    {
    }
    @Override public void callFunction(android.os.Bundle bundle) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.branozo.ISDKController
  {
    private static final java.lang.String DESCRIPTOR = "com.branozo.ISDKController";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.branozo.ISDKController interface,
     * generating a proxy if needed.
     */
    public static com.branozo.ISDKController asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branozo.ISDKController))) {
        return ((com.branozo.ISDKController)iin);
      }
      return new com.branozo.ISDKController.Stub.Proxy(obj);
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
        case TRANSACTION_init:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.init(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loadAd:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.loadAd(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAdReady:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAdReady();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_showAd:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.showAd(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getLoadedNetwork:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getLoadedNetwork();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_isAdProgressError:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAdProgressError();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAdShowError:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAdShowError();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_mainDestroy:
        {
          data.enforceInterface(descriptor);
          this.mainDestroy();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerSDKCallBack:
        {
          data.enforceInterface(descriptor);
          com.branozo.ISDKState _arg0;
          _arg0 = com.branozo.ISDKState.Stub.asInterface(data.readStrongBinder());
          this.registerSDKCallBack(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unRegisterSDKCallBack:
        {
          data.enforceInterface(descriptor);
          com.branozo.ISDKState _arg0;
          _arg0 = com.branozo.ISDKState.Stub.asInterface(data.readStrongBinder());
          this.unRegisterSDKCallBack(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_callFunction:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.callFunction(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branozo.ISDKController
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
      @Override public void init(java.lang.String appKey) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appKey);
          boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().init(appKey);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loadAd(java.lang.String adId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(adId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadAd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().loadAd(adId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAdReady() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAdReady, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAdReady();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String showAd(java.lang.String placement) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(placement);
          boolean _status = mRemote.transact(Stub.TRANSACTION_showAd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().showAd(placement);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getLoadedNetwork() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getLoadedNetwork, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getLoadedNetwork();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAdProgressError() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAdProgressError, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAdProgressError();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAdShowError() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAdShowError, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAdShowError();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void mainDestroy() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_mainDestroy, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().mainDestroy();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((sdkState!=null))?(sdkState.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerSDKCallBack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerSDKCallBack(sdkState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unRegisterSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((sdkState!=null))?(sdkState.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterSDKCallBack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unRegisterSDKCallBack(sdkState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void callFunction(android.os.Bundle bundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_callFunction, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().callFunction(bundle);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.branozo.ISDKController sDefaultImpl;
    }
    static final int TRANSACTION_basicTypes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_loadAd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isAdReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_showAd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getLoadedNetwork = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isAdProgressError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_isAdShowError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_mainDestroy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_registerSDKCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_unRegisterSDKCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_callFunction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    public static boolean setDefaultImpl(com.branozo.ISDKController impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.branozo.ISDKController getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws android.os.RemoteException;
  public void init(java.lang.String appKey) throws android.os.RemoteException;
  public void loadAd(java.lang.String adId) throws android.os.RemoteException;
  public boolean isAdReady() throws android.os.RemoteException;
  public java.lang.String showAd(java.lang.String placement) throws android.os.RemoteException;
  public java.lang.String getLoadedNetwork() throws android.os.RemoteException;
  public boolean isAdProgressError() throws android.os.RemoteException;
  public boolean isAdShowError() throws android.os.RemoteException;
  public void mainDestroy() throws android.os.RemoteException;
  public void registerSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException;
  public void unRegisterSDKCallBack(com.branozo.ISDKState sdkState) throws android.os.RemoteException;
  public void callFunction(android.os.Bundle bundle) throws android.os.RemoteException;
}
