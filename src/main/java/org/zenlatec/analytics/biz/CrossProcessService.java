/*
 * Defines the binder contract between the app process and the analytics service. The interface
 * lists the calls, CrossProcessStub unpacks incoming transactions on the service side, and
 * CrossProcessProxy packs calls into Parcels on the caller side. A proxy call writes the interface
 * token and its arguments in a fixed order, sends them under its transaction code and reads the
 * reply. onTransact reads the same fields in the same order and calls the matching method on the
 * stub. Both sides therefore depend on the shared descriptor string, the TRANSACTION codes and the
 * field order, and asInterface hands back the local stub when caller and service share a process.
 */
package org.zenlatec.analytics.biz;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.zenlatec.analytics.AnalyticsCallback;

public interface CrossProcessService extends IInterface
{   
   /**
    * Every method declares RemoteException because a proxy call crosses processes, and the binder
    * can fail or die during it.
    */
   public void sendBundle(Bundle extras) throws RemoteException;
   public void trackPage(String page) throws RemoteException;
   public void untrackPage(String page) throws RemoteException;
   public void setUserId(String userId) throws RemoteException; 
   /**
    * defValue travels to the service with the key, and the implementation decides which value
    * comes back.
    */
   public int queryInt(int key,int defValue) throws RemoteException;
   public void updateInt(int key,int newValue) throws RemoteException;
   /**
    * recordEvent and recordEventNow take the same arguments and use one wire layout. Only the
    * transaction code tells them apart.
    */
   public void recordEvent(String module,int eventId,Bundle data,int pageType,int priority,long time,boolean immediate,boolean persistent) throws RemoteException;
   public void recordEventNow(String module,int eventId,Bundle data,int pageType,int priority,long time,boolean immediate,boolean persistent) throws RemoteException;
   /**
    * Callbacks travel as binder objects, so the service can later call back into the process that
    * registered them.
    */
   public void addListener(AnalyticsCallback callback) throws RemoteException;
   public void removeListener(AnalyticsCallback callback) throws RemoteException;
   public int getVersion() throws RemoteException;
   public void setDebugMode(boolean isDebug) throws RemoteException;
   public long queryLong(int key) throws RemoteException;
   public boolean isFlagSet(int flag) throws RemoteException;
   public boolean isEnabled() throws RemoteException;
   public void setEnabled(boolean isEnable) throws RemoteException;
   public boolean isReady() throws RemoteException;
   
   /**
    * Base class for the service-side implementation. It is the Binder itself, and subclasses
    * supply the interface methods that onTransact dispatches to.
    */
   abstract class CrossProcessStub extends Binder implements CrossProcessService{
      
      public CrossProcessStub() {
           // Registering the descriptor lets queryLocalInterface return this object to callers in
           // the same process.
           attachInterface(this, "org.zenlatec.analytics.biz.ICrossProcessAlex");
       }
      
      /**
       * A null binder gives null. A binder whose local interface is a CrossProcessService is
       * returned directly, so those calls skip marshalling. Any other binder is wrapped in a new
       * proxy.
       */
      public static CrossProcessService asInterface(IBinder binder) {
          if (binder == null)
              return null;

          IInterface iface = binder.queryLocalInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
          if (iface != null && iface instanceof CrossProcessService) {
              return (CrossProcessService) iface;
          }
          return new CrossProcessProxy(binder);
      }

      @Override
      public IBinder asBinder() {
          // The stub is its own binder, so handing it out hands out this object.
          return this;
      }

      @Override
     public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
         throws RemoteException {
        
        // Each case first checks the token the proxy wrote and then reads the arguments in the
        // proxy's order. It then calls the method and writes the no-exception marker before any
        // result, so the proxy's readException and result read line up.
        switch(code){
             case IBinder.INTERFACE_TRANSACTION:{
                // Answers descriptor queries with the same string that attachInterface and every
                // token check use.
                reply.writeString("org.zenlatec.analytics.biz.ICrossProcessAlex");
                return true;
             }
             case TRANSACTION_trackPage: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                String page=data.readString();
                this.trackPage(page);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_recordEvent: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                String module=data.readString();
                int eventId=data.readInt();
                Bundle extras=null;
                // A leading int marks whether a Bundle follows: 1 and then the bundle, or 0 for
                // null. Any non-zero value counts as present.
                if (0!=data.readInt()) {
                    extras=android.os.Bundle.CREATOR.createFromParcel(data);
                 }
                // Fields after the bundle are read in proxy order: pageType, priority, time as a
                // long, then immediate and persistent. Booleans travel as ints, and any non-zero
                // value reads as true.
                int pageType=data.readInt();
                int priority=data.readInt();
                long time=data.readLong();
                boolean immediate=(0!=data.readInt());
                boolean persistent=(0!=data.readInt());
                this.recordEvent(module,eventId,extras,pageType,priority,time,immediate,persistent);
                reply.writeNoException();
                return true;
             }
             // Uses the same layout as recordEvent. Code 3 routes it to recordEventNow instead.
             case TRANSACTION_recordEventNow: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                String module=data.readString();
                int eventId=data.readInt();
                Bundle extras=null;
                if (0!=data.readInt()) {
                    extras=android.os.Bundle.CREATOR.createFromParcel(data);
                 }
                int pageType=data.readInt();
                int priority=data.readInt();
                long time=data.readLong();
                boolean immediate=(0!=data.readInt());
                boolean persistent=(0!=data.readInt());
                this.recordEventNow(module,eventId,extras,pageType,priority,time,immediate,persistent);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_untrackPage: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                String page=data.readString();
                this.untrackPage(page);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_setUserId: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                String userId=data.readString();
                this.setUserId(userId);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_queryInt: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                // Reads key and then defValue, matching the proxy. Both are ints, so swapping the
                // order would swap the arguments without any error.
                int key=data.readInt();
                int defValue=data.readInt();
                int _result=this.queryInt(key,defValue);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
             }
             case TRANSACTION_getVersion: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                int _result=this.getVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
             }
             case TRANSACTION_addListener: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                AnalyticsCallback callback;
                // The strong binder read here becomes an AnalyticsCallback through
                // CallbackStub.asInterface before addListener is called.
                callback=AnalyticsCallback.CallbackStub.asInterface(data.readStrongBinder());
                this.addListener(callback);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_removeListener: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                AnalyticsCallback callback;
                // Converts the binder the same way as addListener, so removal receives a callback
                // built from the binder the caller sent.
                callback=AnalyticsCallback.CallbackStub.asInterface(data.readStrongBinder());
                this.removeListener(callback);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_sendBundle:{
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                Bundle extras=null;
                // Uses the same presence marker as recordEvent, so a bundle sent as null reaches
                // sendBundle as null.
                if (0!=data.readInt()) {
                    extras=android.os.Bundle.CREATOR.createFromParcel(data);
                 }
                this.sendBundle(extras);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_updateInt:{
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                int key=data.readInt();
                int newValue=data.readInt();
                this.updateInt(key,newValue);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_queryLong: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                int key=data.readInt();
                long _result=this.queryLong(key);
                reply.writeNoException();
                // The result is written as a long, so the proxy must read it with readLong and not
                // readInt.
                reply.writeLong(_result);
                return true;
             }
             case TRANSACTION_isFlagSet: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                int flag=data.readInt();
                boolean _result=this.isFlagSet(flag);
                reply.writeNoException();
                // Booleans go back as 1 or 0, and the proxy treats any non-zero value as true.
                reply.writeInt(_result?1:0);
                return true;
             }
             case TRANSACTION_setDebugMode: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                // The flag arrives as an int: zero is false and anything else is true.
                boolean isDebug=(0!=data.readInt());
                this.setDebugMode(isDebug);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_isEnabled: {
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                boolean _result=this.isEnabled();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                return true;
             }
             case TRANSACTION_setEnabled:{
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                boolean isEnable=(0!=data.readInt());
                this.setEnabled(isEnable);
                reply.writeNoException();
                return true;
             }
             case TRANSACTION_isReady:{
                data.enforceInterface("org.zenlatec.analytics.biz.ICrossProcessAlex");
                boolean _result=this.isReady();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                return true;
             }
         }

        // Codes not handled above go to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
      }
   
      /**
       * Caller-side implementation. Each method obtains a request and a reply Parcel, writes the
       * token and arguments, and calls transact with flags 0, which blocks until the reply
       * arrives. readException then rethrows any error reported in the reply, the result is read
       * if there is one, and both Parcels are recycled in finally even when transact throws.
       */
      private static final class CrossProcessProxy implements CrossProcessService
      {
         /**
          * The binder of the service, through which every call is sent.
          */
         private IBinder remote;
         CrossProcessProxy(IBinder remote) {
             this.remote = remote;
         }
         
         @Override
         public IBinder asBinder()
         {
            // Returns the remote binder, not the proxy, so passing it on gives out the service
            // binder itself.
            return remote;
         }
         @Override
         public int getVersion() throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               remote.transact(TRANSACTION_getVersion, data, reply, 0);
               reply.readException();
               // The result is read only after readException, in the order the stub writes them.
               _result = reply.readInt();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
         @Override
         public int queryInt(int key, int defValue) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            int _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeInt(key);
               // Written as key and then defValue, the order in which the stub's queryInt case
               // reads them.
               data.writeInt(defValue);
               remote.transact(TRANSACTION_queryInt, data, reply, 0);
               reply.readException();
               _result = reply.readInt();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
         @Override
         public long queryLong(int key) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            long _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeInt(key);
               remote.transact(TRANSACTION_queryLong, data, reply, 0);
               reply.readException();
               // Read as a long, matching the stub's writeLong.
               _result = reply.readLong();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
         @Override
         public void updateInt(int key, int newValue) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeInt(key);
               data.writeInt(newValue);
               remote.transact(TRANSACTION_updateInt, data, reply, 0);
               // updateInt returns nothing, but the reply is still checked for a reported
               // exception.
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            
         }
         @Override
         public void sendBundle(Bundle extras) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // Writes the marker 1 and then the bundle, or only 0 for null. The stub's
               // sendBundle case reads this back.
               if (extras!=null) {
                   data.writeInt(1);
                   extras.writeToParcel(data, 0);
                }
                else {
                   data.writeInt(0);
                }
               remote.transact(TRANSACTION_sendBundle, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
         }
         @Override
         public void trackPage(String page) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // trackPage and untrackPage each send only the page string, under different codes.
               data.writeString(page);
               remote.transact(TRANSACTION_trackPage, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            
         }
         @Override
         public void untrackPage(String page) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeString(page);
               remote.transact(TRANSACTION_untrackPage, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
         }
         @Override
         public void recordEvent(String module, int eventId, Bundle extras, int pageType, int priority, long time, boolean immediate, boolean persistent) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeString(module);
               data.writeInt(eventId);
               if (extras!=null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               }
               else {
                  data.writeInt(0);
               }
               // The fields after the bundle must match the stub: pageType, priority, time as a
               // long, then the two booleans as 1 or 0.
               data.writeInt(pageType);
               data.writeInt(priority);
               data.writeLong(time);
               data.writeInt((immediate?1:0));
               data.writeInt((persistent?1:0));
               remote.transact(TRANSACTION_recordEvent, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
         }
         @Override
         public void recordEventNow(String module, int eventId, Bundle extras, int pageType, int priority, long time, boolean immediate, boolean persistent) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeString(module);
               data.writeInt(eventId);
               if (extras!=null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               }
               else {
                  data.writeInt(0);
               }
               data.writeInt(pageType);
               data.writeInt(priority);
               data.writeLong(time);
               data.writeInt((immediate?1:0));
               data.writeInt((persistent?1:0));
               // This transaction code is the only difference from recordEvent.
               remote.transact(TRANSACTION_recordEventNow, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
         }
         @Override
         public void setDebugMode(boolean isDebug) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // The boolean goes as 1 or 0 and is read back as non-zero is true.
               data.writeInt((isDebug?1:0));
               remote.transact(TRANSACTION_setDebugMode, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            
         }
         @Override
         public void addListener(AnalyticsCallback callback) throws RemoteException
         {
            Parcel _data=Parcel.obtain();
            Parcel _reply=Parcel.obtain();
            try {
               _data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // A null callback is sent as a null binder. Otherwise the callback's binder is
               // sent, so the service can call into this process.
               _data.writeStrongBinder((callback!=null)?(callback.asBinder()):null);
               remote.transact(TRANSACTION_addListener, _data, _reply, 0);
               _reply.readException();
            }
            finally {
               _reply.recycle();
               _data.recycle();
            }
         }
         @Override
         public void removeListener(AnalyticsCallback callback) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // Sends the binder obtained through asBinder, as addListener does for the same
               // callback.
               data.writeStrongBinder((callback!=null)?(callback.asBinder()):null);
               remote.transact(TRANSACTION_removeListener, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
         }
         @Override
         public boolean isFlagSet(int flag) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            boolean _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               data.writeInt(flag);
               remote.transact(TRANSACTION_isFlagSet, data, reply, 0);
               reply.readException();
               // Any non-zero int read back is true.
               _result = (0!=reply.readInt());
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
         @Override
         public void setUserId(String userId) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // The user id is sent as a single string.
               data.writeString(userId);
               remote.transact(TRANSACTION_setUserId, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            
         }
         @Override
         public void setEnabled(boolean isEnable) throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               // The flag goes as 1 or 0, which the stub's setEnabled case reads as non-zero is
               // true.
               data.writeInt((isEnable?1:0));
               remote.transact(TRANSACTION_setEnabled, data, reply, 0);
               reply.readException();
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            
         }
         @Override
         public boolean isEnabled() throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            boolean _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               remote.transact(TRANSACTION_isEnabled, data, reply, 0);
               reply.readException();
               // Read as non-zero is true, matching the 1 or 0 the stub writes.
               _result = (0!=reply.readInt());
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
         
         @Override
         public boolean isReady() throws RemoteException
         {
            Parcel data=Parcel.obtain();
            Parcel reply=Parcel.obtain();
            boolean _result;
            try {
               data.writeInterfaceToken("org.zenlatec.analytics.biz.ICrossProcessAlex");
               remote.transact(TRANSACTION_isReady, data, reply, 0);
               reply.readException();
               // Same boolean reading as isEnabled, under its own code.
               _result = (0!=reply.readInt());
            }
            finally {
               reply.recycle();
               data.recycle();
            }
            return _result;
         }
      }
   }
   
   /**
    * There is one code per interface method, covering 1 to 17 with no gaps or repeats. The proxy
    * and the stub both use them, so a value can change only when both sides change together. The
    * lowest code, 1, equals IBinder.FIRST_CALL_TRANSACTION.
    */
   static final int TRANSACTION_trackPage=1;
   static final int TRANSACTION_untrackPage=4;
   static final int TRANSACTION_setUserId=5;
   static final int TRANSACTION_queryInt=6;
   static final int TRANSACTION_recordEvent=2;
   static final int TRANSACTION_recordEventNow=3;
   static final int TRANSACTION_addListener=8;
   static final int TRANSACTION_removeListener=9;
   static final int TRANSACTION_getVersion=7;
   static final int TRANSACTION_setDebugMode=14;
   static final int TRANSACTION_sendBundle=10;
   static final int TRANSACTION_updateInt=11;
   static final int TRANSACTION_queryLong=12;
   static final int TRANSACTION_isFlagSet=13;
   static final int TRANSACTION_isEnabled=15;
   /**
    * isReady uses 17 and setEnabled uses 16; these declarations do not follow numeric order.
    */
   static final int TRANSACTION_isReady=17;
   static final int TRANSACTION_setEnabled=16;
   
   }
