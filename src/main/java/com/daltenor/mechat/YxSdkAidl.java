/*
 * Declares a one-method Binder interface for calls across processes. A remote caller sends
 * transaction code 1, and the local Stub then runs start(). Stub registers itself under
 * DESCRIPTOR, so asking it for the local interface returns the same object.
 */
package com.daltenor.mechat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description: 多进程通信
 */
public interface YxSdkAidl extends IInterface {
    void start() throws RemoteException;

    abstract class Stub extends Binder implements YxSdkAidl {
        private static final String DESCRIPTOR = "com.daltenor.mechat.YxSdkAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Code 1 is the only custom transaction. The descriptor is checked before start()
                // runs, so a parcel written for another interface is rejected first.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
