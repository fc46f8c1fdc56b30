/*
 * Defines a Binder interface with a single onEvent(event, extra) call, plus the stub and proxy
 * pair that carries it between processes. The proxy writes the interface token and both strings,
 * sends transaction 1 and waits for the reply. The stub's onTransact checks the token, reads the
 * strings in the same order and calls the local onEvent. asInterface returns the local object when
 * the binder lives in this process and a proxy otherwise.
 */
package com.ralnenix.service.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAudioPlayListener extends IInterface {
    void onEvent(String event, String extra) throws RemoteException;

    /**
     * Subclasses supply onEvent; an instance is the binder object handed to the other process.
     */
    public abstract class AudioPlayListenerStub extends Binder implements IAudioPlayListener {
        private static class AudioPlayListenerProxy implements IAudioPlayListener {
            private IBinder mRemote;

            AudioPlayListenerProxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onEvent(String event, String extra) throws RemoteException {
                // Both parcels come from the platform pool and go back in finally, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.IAudioPlayListener");
                    data.writeString(event);
                    data.writeString(extra);
                    // Flag 0 makes the call synchronous, so the caller blocks until the remote
                    // onEvent returns.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }


        public static IAudioPlayListener asInterface(IBinder binder) {
            IAudioPlayListener listener;
            if(binder == null) {
                listener = null;
            }
            else {
                // Non-null only when the binder was created in this process under this descriptor.
                IInterface local = binder.queryLocalInterface("com.ralnenix.service.audio.IAudioPlayListener");
                if(local == null || !(local instanceof IAudioPlayListener)) {
                    listener = new AudioPlayListenerProxy(binder);
                }
                else {
                    listener = ((IAudioPlayListener)local);
                }
            }

            return listener;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch(code) {
                case 1: {
                    // Throws SecurityException when the token the proxy wrote does not match this
                    // descriptor.
                    data.enforceInterface("com.ralnenix.service.audio.IAudioPlayListener");
                    // Java evaluates arguments left to right, so event is read before extra,
                    // matching the proxy's write order.
                    this.onEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case IBinder.INTERFACE_TRANSACTION: {
                    // interface descriptor query
                    reply.writeString("com.ralnenix.service.audio.IAudioPlayListener");
                    break;
                }
                default: {
                    // Other codes fall through to Binder's default handling, which reports false
                    // for codes it does not recognise.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return handled;
        }
    }

}
