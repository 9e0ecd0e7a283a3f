package com.zallarix.record.camera.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.zallarix.record.util.EncoderFormat;
import com.norraVik.misc.Logger;

/**
 * AudioEncoder AAC SoftEncoder
 * 采用AudioRecord获取音频pcm裸数据，通过native库软编码aac
 */

public class AudioEncoder implements Runnable{
    private static final boolean AAC_DUMP_DEBUG = false;
    private static final boolean PCM_DUMP_DEBUG = true;
    private static final String TAG = "AudioEncoder";
    public static final String ACODEC = "audio/mp4a-latm";
    /**
     * 8000 Hz is used both for capture and for the reported encoder format.
     */
    public static final int ASAMPLERATE = 8000;
    public static int aChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 128 * 1024 = 131072 bits per second.
     */
    public static final int ABITRATE = 128*1024;

    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mSampleRateHz = ASAMPLERATE; //音频采样率
    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT; //PCM编码格式
    private int buffSize=1024*2;
    private Thread mAudioRecordGetThread; //采集pcm音频线程
    private AudioRecord mAudioRecord; //录音对象
    private volatile boolean isRecoding=false;
    private AudioCallback mCallBack;

    static {
        // Loaded once with the class. initEncoder, encode and closeEncoder are bound to this
        // library.
        System.loadLibrary("Aenc"); //soft encode lib
    }

    @Override
    public void run() {
        // Runs on the capture thread started by start(). The native encoder is initialised before
        // recording begins.
        initEncoder();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        int BufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateHz ,mChannelConfig, mAudioFormat);
        // Rounds the buffer up to a multiple of buffSize (2048). For example, a minimum of 3000
        // leaves 952, so it becomes 3000 + 2048 - 952 = 4096.
        int reminderSize =BufferSizeInBytes%buffSize;
        Logger.logWithTag(TAG, "BufferSizeInBytes:"+BufferSizeInBytes+" reminderSize:"+reminderSize);
        if(0!=reminderSize){
            BufferSizeInBytes = BufferSizeInBytes+buffSize-reminderSize;
        }
        Logger.logWithTag(TAG, "AudioSource:"+mAudioSource+" SampleRateHz:"+mSampleRateHz+" ChannelConfig:"+mChannelConfig+" AudioFormat:"+mAudioFormat+" BufferSizeInBytes:"+BufferSizeInBytes);
        try{
            // A rejected configuration is reported through onAudioError and ends the thread.
            mAudioRecord = new AudioRecord(mAudioSource, mSampleRateHz ,mChannelConfig, mAudioFormat, BufferSizeInBytes);
        }catch(IllegalArgumentException e) {
            Logger.warnException(TAG + ": Audio permission denied!", e);
            closeEncoder();
            if(mCallBack != null) mCallBack.onAudioError();
            return;
        }
        try{
            mAudioRecord.startRecording();
        }catch(IllegalStateException e) {
            Logger.warnException(TAG + ": Audio permission denied!", e);
            mAudioRecord.release();
            closeEncoder();
            if(mCallBack != null) mCallBack.onAudioError();
            return;
        }
        // Catches a recorder that started without throwing but is not actually recording.
        if(mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Logger.logWithTag(TAG, "Audio permission denied!");
            mAudioRecord.release();
            closeEncoder();
            if(mCallBack != null) mCallBack.onAudioError();
            return ;
        }
        Logger.logWithTag(TAG, "runing"); //初始化完成，开始采集
        int readSize = -3;
        byte[] pcmBuffer=new byte[BufferSizeInBytes];
        // stop() clears isRecoding from another thread, so the loop ends after the current read
        // returns.
        while(isRecoding){
            readSize = mAudioRecord.read(pcmBuffer, 0, BufferSizeInBytes);
            // -3 is AudioRecord.ERROR_INVALID_OPERATION; the loop waits 20 ms and reads again.
            // Every other result, including other negative codes, is passed to onPcmData.
            if(-3!=readSize){
                if(mCallBack != null)
                    mCallBack.onPcmData(pcmBuffer, readSize);
            } else {
                try {
                    Thread.sleep(20);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        // Release happens only after the loop ends, then the native encoder is closed.
        mAudioRecord.stop();
        mAudioRecord.release();
        closeEncoder();
        mAudioRecordGetThread = null;
    }

    /**
     * AAC软编码
     * @param pcmBuffer
     * @param readSize
     * @param timeStamp
     */
    public void encodeAACFrame(byte[] pcmBuffer, final int readSize, long timeStamp) {
        byte[] aacBuffer = encode(pcmBuffer, readSize);//软编码
        // A null result from the native encoder delivers no frame.
        if(null!=aacBuffer) {
            if(mCallBack != null) {
                mCallBack.onAacFrame(aacBuffer, timeStamp);
            }
        }
    }

    public void setCallBack(AudioCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * 启动采集
     */
    public EncoderFormat start(){
        // Set before the thread starts so the read loop does not exit at once.
        isRecoding=true;
        //配置音频编码参数
        int kbitRate=ABITRATE;
        int channels=1;
        // The channel count in the format follows the static aChannelConfig, while capture uses
        // mChannelConfig.
        if(aChannelConfig==AudioFormat.CHANNEL_IN_STEREO){
            channels=2;
        }
        EncoderFormat format = EncoderFormat.create(ACODEC, ASAMPLERATE, channels);
        format.setParam(MediaFormat.KEY_BIT_RATE, kbitRate);
        format.setParam(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        Logger.logWithTag(TAG, "startRecoder");

        mAudioRecordGetThread = new Thread(this);
        mAudioRecordGetThread.start();
        return format;
    }

    /**
     * 结束采集
     */
    public void stop(){
        isRecoding = false;
    }

    /**
     * onPcmData and onAudioError run on the capture thread. onAacFrame runs on whichever thread
     * calls encodeAACFrame.
     */
    public interface AudioCallback {
        public void onPcmData(byte[] src, int srcSize);
        public void onAacFrame(byte[] aacBuffer, long timeStamp);
        public void onAudioError();
    }

    private static native int initEncoder();
    private static native byte[] encode(byte[] src, int srcSize);
    private static native int closeEncoder();
}
