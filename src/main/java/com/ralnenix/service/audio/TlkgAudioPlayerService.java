/*
 * Defines a Binder interface for remote audio control: data source, stop, pause, seek, looping,
 * mute, volume, balance, speed, equalizer and a listener, plus byte-buffer calls to encode,
 * decode, mix and write PCM. Each proxy method writes the interface token and then its arguments,
 * sends a fixed transaction code from 1 to 17, and reads back any exception and the result. The
 * stub's onTransact matches the same code, reads the arguments in the same order and calls the
 * subclass. Encode, decode and mix also send the buffer back, so the caller's array receives
 * whatever the service left in its copy.
 */
package com.ralnenix.service.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TlkgAudioPlayerService extends IInterface {
    int decodePcm(byte[] buffer, int length) throws RemoteException;

    int encodePcm(byte[] buffer, int length) throws RemoteException;

    int getDuration() throws RemoteException;

    int getPosition() throws RemoteException;

    int mixPcm(byte[] buffer, int length) throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void setBalance(int left, int right) throws RemoteException;

    void setDataSource(String path, String extra) throws RemoteException;

    void setEqualizer(int mode, int[] bands, int[] gains) throws RemoteException;

    void setListener(IAudioPlayListener listener) throws RemoteException;

    void setLooping(boolean looping) throws RemoteException;

    void setMute(boolean mute) throws RemoteException;

    void setPaused(boolean paused) throws RemoteException;

    void setSpeed(int speed) throws RemoteException;

    void setVolume(int left, int right) throws RemoteException;

    void stop() throws RemoteException;

    int writePcm(byte[] buffer, int length) throws RemoteException;

    /**
     * Subclasses implement the seventeen service methods; the transaction codes used in onTransact
     * must stay in step with those the proxy sends.
     */
    public abstract class TlkgAudioPlayerServiceStub extends Binder implements TlkgAudioPlayerService {
        private static class TlkgAudioPlayerServiceProxy implements TlkgAudioPlayerService {
            /**
             * The remote binder every call is sent through; asBinder returns it, so the proxy can
             * itself be passed on.
             */
            private IBinder mRemote;

            TlkgAudioPlayerServiceProxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int decodePcm(byte[] buffer, int length) throws RemoteException {
                // Both parcels are pooled and are recycled in finally whether transact succeeds or
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // The array is written as its length followed by its bytes; a null array is
                    // written as length -1.
                    data.writeByteArray(buffer);
                    data.writeInt(length);
                    // Code 2 maps to decodePcm in onTransact; flag 0 waits for the reply.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // The reply holds the int result first and the array second, the same order
                    // the stub writes them.
                    result = reply.readInt();
                    // Copies the returned bytes into the caller's buffer in place; Parcel throws
                    // if the returned length differs from buffer.length.
                    reply.readByteArray(buffer);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int encodePcm(byte[] buffer, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeByteArray(buffer);
                    data.writeInt(length);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    // Overwrites the caller's array with the service's copy after encoding.
                    reply.readByteArray(buffer);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // Returning inside try still runs finally, so the parcels are recycled after
                    // readInt has produced the value.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int mixPcm(byte[] buffer, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeByteArray(buffer);
                    data.writeInt(length);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    // As with the other buffer calls, the lengths must match or Parcel throws.
                    reply.readByteArray(buffer);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(position);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setBalance(int left, int right) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(left);
                    data.writeInt(right);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setDataSource(String path, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeString(path);
                    data.writeString(extra);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setEqualizer(int mode, int[] bands, int[] gains) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(mode);
                    // A null array is written as -1, so createIntArray on the stub side yields
                    // null for it.
                    data.writeIntArray(bands);
                    data.writeIntArray(gains);
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setListener(IAudioPlayListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // A null listener sends a null binder, which the stub's asInterface turns back
                    // into null.
                    IBinder binder = null;
                    if(listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setLooping(boolean looping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(looping ? 1 : 0);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setMute(boolean mute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(mute ? 1 : 0);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setPaused(boolean paused) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(paused ? 1 : 0);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setSpeed(int speed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(speed);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setVolume(int left, int right) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeInt(left);
                    data.writeInt(right);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public int writePcm(byte[] buffer, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    data.writeByteArray(buffer);
                    data.writeInt(length);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * Returns null for a null binder, the in-process implementation when one is registered
         * under this descriptor, and otherwise a new proxy.
         */
        public static TlkgAudioPlayerService asInterface(IBinder binder) {
            TlkgAudioPlayerService service;
            if(binder == null) {
                service = null;
            }
            else {
                // Finds the object only if it was created in this process; a binder from another
                // process yields null here.
                IInterface local = binder.queryLocalInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                if(local == null || !(local instanceof TlkgAudioPlayerService)) {
                    service = new TlkgAudioPlayerServiceProxy(binder);
                }
                else {
                    service = ((TlkgAudioPlayerService)local);
                }
            }

            return service;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch(code) {
                case 1: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // createByteArray makes a new array from the parcel, so the implementation
                    // works on its own copy and never on the caller's memory.
                    byte[] buffer = data.createByteArray();
                    // The array is read before the length, matching the proxy's write order.
                    int result = this.encodePcm(buffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    // Sends the possibly modified copy back; the proxy copies it into the caller's
                    // array.
                    reply.writeByteArray(buffer);
                    break;
                }
                case 2: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    byte[] buffer = data.createByteArray();
                    int result = this.decodePcm(buffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(buffer);
                    break;
                }
                case 3: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    byte[] buffer = data.createByteArray();
                    int result = this.mixPcm(buffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(buffer);
                    break;
                }
                case 4: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // Left-to-right argument evaluation keeps path before extra, matching the
                    // proxy.
                    this.setDataSource(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case 5: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    int result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 6: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // The array is passed straight in and is not written back, so changes the
                    // implementation makes stay on this side.
                    int result = this.writePcm(data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 7: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.stop();
                    reply.writeNoException();
                    break;
                }
                case 8: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    int result = this.getPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 9: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // Any nonzero int counts as true; the proxy only ever sends 1 or 0.
                    this.setLooping(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                case 10: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.setMute(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                case 11: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.seekTo(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 12: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // Evaluation order keeps left before right, as setVolume wrote them.
                    this.setVolume(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 13: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.setBalance(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 14: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.setSpeed(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 15: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    this.setPaused(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                case 16: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // The mode int is read first, then the two arrays in their written order; each
                    // array may be null.
                    this.setEqualizer(data.readInt(), data.createIntArray(), data.createIntArray());
                    reply.writeNoException();
                    break;
                }
                case 17: {
                    data.enforceInterface("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    // Converts the received binder back into a listener; a listener from another
                    // process becomes an AudioPlayListenerProxy whose onEvent calls travel back
                    // over IPC.
                    this.setListener(IAudioPlayListener.AudioPlayListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                // Answers a descriptor query with the interface name alone, without a no-exception
                // header.
                case IBinder.INTERFACE_TRANSACTION: {
                    // interface descriptor query
                    reply.writeString("com.ralnenix.service.audio.TlkgAudioPlayerService");
                    break;
                }
                default: {
                    // Codes outside 1 to 17 go to Binder's default handling, which reports false
                    // for codes it does not recognise.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return handled;
        }
    }

}
