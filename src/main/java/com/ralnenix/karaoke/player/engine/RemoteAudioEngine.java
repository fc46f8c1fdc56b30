/*
 * AudioEngine implemented over a bound audio service. onServiceConnected stores the service
 * interface, and each engine call is forwarded to one service method. Several calls map to
 * differently named methods: setRecording goes to setLooping, syncAv to stop, and setSyncEnabled
 * to setPaused. Calls catch RemoteException, print it and return a fallback: -1 for PCM transfers
 * and stop, false for seekTo, and 0 for position. Only stop checks for a missing service, so the
 * other calls need the connection to be established first.
 */
package com.ralnenix.karaoke.player.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralnenix.service.audio.TlkgAudioPlayerService;

public class RemoteAudioEngine implements AudioEngine {
    private TlkgAudioPlayerService service;
    ConnectListener connectListener;
    boolean connected = false;
    /**
     * The connect listener is notified once and then cleared, so it must be set again to hear a
     * later connection. connected stays true afterwards.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = TlkgAudioPlayerService.TlkgAudioPlayerServiceStub.asInterface(binder);
            if (connectListener != null) {
                connectListener.onReady(true);
                Log.e("pdev==1=", "isBind=2= onServiceConnected----");
                connectListener = null;
            }
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Leaves service and connected as they were.
            Log.e("pdev==1=", "isBind=2= onServiceConnected----");
        }
    };

    private RemoteAudioEngine() {

    }

    static RemoteAudioEngine instance;

    public static RemoteAudioEngine getInstance() {
        if (instance == null) {
            instance = new RemoteAudioEngine();
        }
        return instance;
    }

    private TlkgAudioPlayerService getService() {
        return service;
    }

    /**
     * Sends key and pass to setDataSource. authorized is set only when that call returns without a
     * RemoteException.
     */
    @Override
    public void authorize(int session, String key, String pass) {
        try {
            getService().setDataSource(key, pass);
            authorized = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean authorized;

    @Override
    public void setRecording(boolean startRecording) {
        try {
            // The flag is passed on to the service as is.
            getService().setLooping(startRecording);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int initPlay() {
        return 0;
    }

    /**
     * Not part of AudioEngine, so callers reach it through getInstance. out and in are passed to
     * setBalance unchanged.
     */
    public void setMixerPath(int out, int in) {
        try {
            getService().setBalance(out, in);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's encodePcm result. ScoringPlayer treats a return of 0 as a filled
     * buffer.
     */
    @Override
    public int getMicBuffer(byte[] bytes, int length) {
        try {
            return getService().encodePcm(bytes, length);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int putAccompany(byte[] audio, int length) {
        try {
            return getService().writePcm(audio, length);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clears authorized and returns the service's getDuration value. It returns -1 when there is
     * no service or the remote call fails.
     */
    @Override
    public int stop() {
        try {
            if (getService() == null) {
                return -1;
            }
            authorized = false;
            return getService().getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void setVolume(int left, int right) {
        try {
            getService().setVolume(left, right);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * enabled is passed straight to setMute.
     */
    @Override
    public void setAccompanyEnabled(boolean enabled) {
        try {
            getService().setMute(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean seekTo(int position) {
        try {
            getService().seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
        // True only when the remote call returned normally.
        return true;
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        try {
            getService().setPaused(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncAv() {
        try {
            getService().stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's getPosition value, or 0 on a remote failure. A caller cannot tell that
     * fallback apart from a real position of 0.
     */
    @Override
    public int getPlayPosition() {
        try {
            return getService().getPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    public static interface ConnectListener {
        void onReady(boolean state);
    }
}
