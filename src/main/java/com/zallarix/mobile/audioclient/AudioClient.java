/*
 * Java front end for a native media library loaded in a static block. Its public methods forward
 * to private native calls for init, capture start and stop, mute, echo-cancellation mode and
 * volume. setSpeakerphone is the only method that also uses Android's AudioManager: it switches
 * the speaker and then pushes AEC parameters and the current volume to native code. The
 * constructor keeps the context and a main-looper Handler and deletes mediaSDK.cfg from external
 * storage if it exists.
 */
package com.zallarix.mobile.audioclient;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class AudioClient {
    private int streamType = 0;
    private int aecCoefficient = 157;
    private int noiseLevel = 1;
    private boolean aecmFirstFlag = true;
    private boolean aecmSecondFlag = true;
    /**
     * The two aecm flags and this delay are passed to setAecmParam on every speakerphone change.
     */
    private int aecmDelay = 340;
    private int channelCount = 2;
    private boolean agcEnabled = true;
    private int codecType = 2;
    private int bufferFrames = 40;
    private Context context;
    private Handler handler;
    private OnNetworkTrafic trafficListener;
    private AudioSink sink;

    // Load the native media library
    static {
        try {
            // This runs once when the class loads, before any native method can be called.
            System.loadLibrary("dymediasdk");
            Log.i("ALLTAG", "dymediasdk so load");
        }
        catch(Exception e) {
        }
    }

    public AudioClient(Context context) {
        this.context = context;
        // With a null context no Handler is made, and setSpeakerphone does nothing.
        if(this.context != null) {
            this.handler = new Handler(context.getMainLooper());
        }

        // Remove a leftover SDK config file from external storage
        File file = new File(Environment.getExternalStorageDirectory(), "mediaSDK.cfg");
        if(file.exists()) {
            file.delete();
        }
    }

    public void setNetworkTrafficListener(OnNetworkTrafic listener) {
        this.trafficListener = listener;
    }

    public void setAudioSink(AudioSink audioSink) {
        this.sink = audioSink;
    }

    public void init() {
        this.onInit();
    }

    public void setSystemVolume(int streamVolume, int maxVolume) {
        this.setSystemVol(streamVolume, maxVolume);
    }

    public void applyAecMode(int mode) {
        this.setAecMode(mode);
    }

    /**
     * All arguments are forwarded unchanged to the native onStart.
     */
    public void startCapture(int sampleRate, int channelCount, int bitsPerSample, int frameSize, int bitRate, int codecType, long bufferFrames, int mode, int flag) {
        this.onStart(sampleRate, channelCount, bitsPerSample, frameSize, bitRate, codecType, bufferFrames, mode, flag);
    }

    public void stopCapture() {
        this.onStop();
    }

    public void setSpeakerphone(boolean z) {
        if(this.context != null) {
            Log.d("ALLTAG", "AudioManager set speaker phone " + (z ? "YES" : "NO"));
            // "audio" is the audio service name, and stream type 0 is the voice-call stream used
            // on the next lines.
            AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
            audioManager.setSpeakerphoneOn(z);
            // Native AECM mode is 3 with the speaker on and 1 with it off, and the stored flags
            // and delay go along with it.
            this.setAecmParam((z ? 3 : 1), this.aecmFirstFlag, this.aecmSecondFlag, this.aecmDelay);
            // The current and maximum voice-call volumes are read after the speaker switch and
            // sent to native code.
            this.setSystemVolume(audioManager.getStreamVolume(0), audioManager.getStreamMaxVolume(0));
        }
    }

    public void setMuted(boolean muteFlag) {
        this.onSwitchMute(muteFlag);
    }

    private native void onInit();

    private native void onStart(int sampleRate, int channelCount, int bitsPerSample, int frameSize, int bitRate, int codecType, long bufferFrames, int mode, int flag);

    private native void onStop();

    private native void onSwitchMute(boolean muteFlag);

    private native void setAecMode(int mode);

    private native void setAecmParam(int mode, boolean aecmFirstFlag, boolean aecmSecondFlag, int delay);

    private native void setSystemVol(int streamVolume, int systemVolume);

    /**
     * An interface with no methods. setAudioSink only stores the instance.
     */
    public interface AudioSink {
    }

    /**
     * A callback that takes one traffic value. setNetworkTrafficListener stores it.
     */
    public interface OnNetworkTrafic {
        void onNetworkTrafic(int traffic);
    }
}
