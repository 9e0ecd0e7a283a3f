/*
 * Wraps a native audio engine. It loads the engine's shared library, sets the device audio mode
 * and the crash folder, forwards init, call and release requests to native methods, and passes
 * native callbacks on to registered listeners. The usual order is init, then startCall, then
 * pause, resume or stop, then release. Init loads the library, picks and applies the audio mode,
 * prepares folders, starts the engine and pushes device properties; release restores the audio
 * mode saved during init. State shared across these steps includes the static context, the
 * device-info object, the saved and target modes, the uid, the product name and the m_isInit flag.
 * Native code calls the private fromJni methods, which copy buffers before handing them to
 * listeners.
 */
package com.zallarix.audio.audioclient;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.audio.audioclient.AudioDeviceInfo.AudioMode;
import com.zallarix.audio.listener.VoiceEngineExListener;
import com.zallarix.audio.manager.ApiResults;
import com.zallarix.audio.manager.CallStartParams;
import com.zallarix.audio.manager.EngineInitParams;
import com.zallarix.audio.manager.EngineInitParamsLite;
import com.zallarix.audio.manager.ExtendedCallParams;
import com.zallarix.sdk.VersionInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Set;

public class AudioClient {
    private static String TAG = "ALLTAG";

    /**
     * Static, so every instance shares it; constructing another AudioClient replaces the context
     * that detectModetype, writeInfos and startCall use.
     */
    private static Context mContext;

    /**
     * Tag values passed to setCtrlParam. The first carries "KEY:value" property strings and
     * free-form log lines; the second carries the prefixed cell and network summaries.
     */
    public int API_PARAM_WRITE_PROPERTY = 10002;
    public int API_PARAM_BIGDATA_LOG_CELL_INFO = 10003;

    private AudioDeviceInfo mMADM;
    /**
     * former_mt holds the mode read before detectModetype changes it, so release and releaseEx can
     * restore it. target_mt is the mode applied there and later reused by setSpeakerPhoneOnForce.
     */
    private AudioMode former_mt;
    private AudioMode target_mt;
    private int myUid = 0;
    private String product_name = null;
    private int mSendPackCnt;
    private int mRecvPackCnt;

    private VoiceEngineListener voiceEngineListener = null;
    private VoiceEngineExListener voiceEngineExListener = null;

    /**
     * Only the first listener is kept. Once one is set, later calls are ignored, and no shown
     * method clears it.
     */
    public void setVoiceEngineListener(VoiceEngineListener listener) {
        if (voiceEngineListener == null) {
            voiceEngineListener = listener;
        }
    }

    /**
     * Same first-wins rule as the main listener; this one receives only the format-conversion
     * callback.
     */
    public void setVoiceEngineExListener(VoiceEngineExListener listener) {
        if (voiceEngineExListener == null) {
            voiceEngineExListener = listener;
        }
    }

    private int	m_productId  = 0;
    /**
     * Every init variant sets this true even when the native init returns an error, and release
     * and releaseEx set it false; only printLog reads it.
     */
    private boolean m_isInit = false;



    // Callbacks invoked from the native engine.
    private void fromJniReleaseEngine(int productId){
        if(voiceEngineListener != null){
            voiceEngineListener.onEngineReleased(0, productId);
        }
    }

    private void fromJniOnAuthRes(int paramCtx, int authRes){
        if(voiceEngineListener != null){
            voiceEngineListener.onAuthResult(paramCtx, authRes);
        }
    }

    private void fromJniOnHeartbeatRes(int paramCtx, int clientErrorCode, int roomMic){
        if(voiceEngineListener != null){
            voiceEngineListener.onHeartbeat(paramCtx, clientErrorCode, roomMic);
        }
    }

    /**
     * Converts both byte arrays to strings with the platform default charset, over their full
     * length, before passing them on.
     */
    private void fromJniOnPackStatistics(int sendpack, int sendfailed, int recvpack, int lost, byte[] param5, int size5, byte[] param6, int size6){
        if(voiceEngineListener != null){
            String neweqmust = new String(param5);
            String allneweqmust = new String(param6);
            voiceEngineListener.onPackStatistics(sendpack, sendfailed, recvpack, lost,neweqmust, allneweqmust);
        }
    }

    private void fromJniOnWavePlayEnd(String sPlayer){
        if(voiceEngineListener != null){
            voiceEngineListener.onWavePlayEnd(sPlayer);
        }
    }
    /**
     * Copies the first len bytes into a new array so the listener gets its own buffer. len must
     * not exceed the source length, or the copy loop throws ArrayIndexOutOfBoundsException.
     */
    private void fromJniOnRecordData(byte[] bsfeature, int len){
        if(voiceEngineListener != null){
            byte[] bsNewFeature = new byte[len];
            for(int i=0; i<len; ++i){
                bsNewFeature[i] = bsfeature[i];
            }

            voiceEngineListener.onRecordData(bsNewFeature, len);
        }
    }

    private void fromJniRecordCall(int fromuid, byte[] bDataArray, int len, int iCodecType){
        if(voiceEngineListener != null ){
            byte[] bNewDataArray = new byte[len];
            for(int i=0; i<len; ++i){
                bNewDataArray[i] = bDataArray[i];
            }
            voiceEngineListener.onRecordCall(fromuid, bNewDataArray, len, iCodecType);
        }
    }

    private void fromJniOnNetworkTrafic(int dummy, int[] roomIdListArry, int[] flowList, int sizeOfArry){
        if(voiceEngineListener != null){
            voiceEngineListener.onNetworkTraffic(dummy, roomIdListArry, flowList, sizeOfArry);
        }
    }

    private void fromJniOppNetMonitor(int iAppId, int iRate, int iRoomId, float fLevel){
        if(voiceEngineListener != null){
            voiceEngineListener.onOppNetMonitor(iAppId, iRate, iRoomId, fLevel);
        }
    }

    private void fromJniSpeakingLevelStatus(int iLabel, int[] iUidList, float[] fLevelList, int iSize){
        if(voiceEngineListener != null){
            voiceEngineListener.onSpeakingLevelStatus(iLabel, iUidList, fLevelList, iSize);
        }
    }

    private void fromJniOnAudioPacketRxStatus(int iStatus, int ihRaTime){
        if(voiceEngineListener != null){
            voiceEngineListener.onAudioPacketRxStatus(iStatus, ihRaTime);
        }
    }

    private void fromJniUserData(int iTag, int iType, byte[] bsfeatureString, int len){
        if(voiceEngineListener != null){
            byte[] bsNewFeatureString = new byte[len];
            for(int i=0; i<len; ++i){
                bsNewFeatureString[i] = bsfeatureString[i];
            }
            voiceEngineListener.onUserData(iTag, iType, bsNewFeatureString, len);
        }
    }

    private void fromJniVoiceRecordStatus(int iTag){
        if(voiceEngineListener != null){
            voiceEngineListener.onVoiceRecordStatus(iTag);
        }
    }

    private void fromJniRequestStatus(int iTag, int iHttpCode, int iParam, String sRespData){
        if(voiceEngineListener != null){
            voiceEngineListener.onRequestStatus(iTag, iHttpCode, iParam, sRespData);
        }
    }

    /**
     * Unlike the other byte callbacks, this one also skips the call when respData is null.
     */
    private void fromJniConvertDyaCallback(int iParam, int iHttpCode, byte[] respData, int len){
        if(voiceEngineExListener != null && respData != null){
            byte[] bsNewData = new byte[len];
            for(int i=0; i<len; ++i){
                bsNewData[i] = respData[i];
            }
            voiceEngineExListener.onConvertDyaCallback(iParam, iHttpCode, bsNewData, len);
        }
	}

    public AudioClient(Context cxt) {
        mContext = cxt;
    }

    public int init(EngineInitParams initParams) {
        // The library must be loaded first, because detectModetype and every later step call
        // native methods.
        loadDyMediaSDK(initParams.getSoPath());

        detectModetype();

        int nRet =0;
        // The uid and product name are stored before generateLogFile runs, because it reads both
        // to register the crash path.
        myUid = initParams.getUid();
        product_name = initParams.getProductName();
        generateLogFile(initParams.getLogDir());
        int iVadOpen = initParams.getVad();
        Log.d(TAG, "vad " + iVadOpen);
        // The native init receives, in this order: the uid, product name, VAD flag, network type,
        // engine type, mode, log directory, port, then the sample rate, channel and frame values.
        nRet = onInit(myUid, product_name, initParams.getVad(), initParams.getNetType(), initParams.getEngineType(),
                initParams.getMode(), initParams.getLogDir(), initParams.getPort(), initParams.getSampleRate(), initParams.getChannels(), initParams.getFrameMs());
        // Device properties are pushed after the native init returns, and m_isInit becomes true
        // whatever nRet is.
        writeInfos();
        m_isInit = true;
        return nRet;
    }

    /**
     * Lighter variant. It does the same loading, mode detection and folder setup, but the native
     * call takes no VAD flag and no sample rate, channel or frame values.
     */
    public int init(EngineInitParamsLite initParams) {
        loadDyMediaSDK(initParams.getSoPath());

        detectModetype();

        int nRet =0;
        myUid = initParams.getUid();
        product_name = initParams.getProductName();
        generateLogFile(initParams.getLogDir());
        nRet = onInit2(initParams.getUid(), product_name, initParams.getLogDir(), initParams.getNetType(), initParams.getEngineType(),
                initParams.getMode(), initParams.getPort());
        writeInfos();
        m_isInit = true;
        return nRet;
    }

    /**
     * Collects device details and sends each one to the engine as a separate "KEY:value" property.
     * It then sends two tab-separated summaries under the second tag.
     */
    private void writeInfos() {
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "JAVA_VERSION:" + VersionInfo.VERSION);
        mMADM = AudioDeviceInfo.getInstance(mContext);
        mMADM.collectInfo();
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MANUFACTURER:" + mMADM.manufacturer);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MODEL:" + mMADM.model);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "VERSION:" + mMADM.version);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "CPUNAME:" + mMADM.cpuName);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MEMORY:" + mMADM.memory + "G");
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MAC:" + mMADM.mac);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "IP:" + mMADM.ip);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "BOARD:" + mMADM.board);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "DEVICE:" + mMADM.device);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "DISPLAY:" + mMADM.display);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "HARDWARE:" + mMADM.hardware);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "ID:" + mMADM.id);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "PRODUCT:" + mMADM.product);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "RADIO:" + mMADM.radio);
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MAXCPUFREQ:" + mMADM.maxCpuFreq + "KHZ");
        setCtrlParam(API_PARAM_WRITE_PROPERTY, "MINCPUFREQ:" + mMADM.minCpuFreq + "KHZ");
        // ABIs are numbered from 1, so a device reporting two ABIs produces "CPUABIS1:..." and
        // "CPUABIS2:...".
        for (int i = 0; i < mMADM.cpuAbis.size(); i++) {
            setCtrlParam(API_PARAM_WRITE_PROPERTY, "CPUABIS" + (i + 1) + ":" + (String) mMADM.cpuAbis.get(i));
        }
        String cellInfo = "IMEI:null\tMAN:" + mMADM.manufacturer + "\tMODEL:" + mMADM.model
                + "\tVER:" + mMADM.version + "\tCPU:" + mMADM.cpuName + "\tMEM:" + mMADM.memory + "G";
        setCtrlParam(API_PARAM_BIGDATA_LOG_CELL_INFO, "111|" + cellInfo);
        String netInfo = "MAC:" + mMADM.mac + "\tIP:" + mMADM.ip;
        setCtrlParam(API_PARAM_BIGDATA_LOG_CELL_INFO, "116|" + netInfo);
    }

    public int startCall(CallStartParams callStartParams) {
        // A missing context is only logged and reported to the engine; the call still goes ahead.
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            setCtrlParam(API_PARAM_WRITE_PROPERTY, "Context is NULL");
        }

        // Rejects only when the address string is empty and the port is also 0. For example, ips
        // "" with port 0 returns -3, while ips "" with port 5000 goes on to the native start.
        // getIps must not return null.
        if ((callStartParams.getIps().length() <= 0) && (callStartParams.getPort() == 0)) {
            Log.e(TAG, "set ips error");
            return -3;
        }

        // Send and receive types are narrowed to char, which keeps the low 16 bits, so 65537 would
        // arrive as 1.
        return onStart(callStartParams.getCallId(), (char)callStartParams.getSendType(), (char)callStartParams.getRecvType(), callStartParams.getRoomId(),
                callStartParams.getRoomName(), callStartParams.getUserName(),callStartParams.getFlags(),
                callStartParams.getMode(), callStartParams.getTimeout(), callStartParams.getIps(), callStartParams.getPort(), callStartParams.getIpv6(), callStartParams.getExtra());
    }

    /**
     * Same address check as the basic variant, but it also passes bitrate, sample rate, channels
     * and frame length. It checks the context only after the native start has run.
     */
    public int startCall(ExtendedCallParams extParams) {
        if ((extParams.getIps().length() <= 0) && (extParams.getPort() == 0)) {
            Log.e(TAG, "set ips error");
            return -3;
        }

        int nRc = onStart2(extParams.getCallId(), (char)extParams.getSendType(), (char)extParams.getRecvType(), extParams.getRoomId(),
                extParams.getBitrate(), extParams.getSampleRate(), extParams.getChannels(), extParams.getFrameMs(),
                extParams.getRoomName(), extParams.getUserName(), extParams.getTimeout(), extParams.getMode(), extParams.getFlags(),
                extParams.getIps(), extParams.getPort(), extParams.getIpv6(), extParams.getExtra());


        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            setCtrlParam(API_PARAM_WRITE_PROPERTY, "Context is NULL");
        }
        return nRc;
    }

    public int pauseCall() {
        return onPause();
    }

    public int resumeCall() {
        return onResume();
    }

    public int stopCall(int fromUid) {
        return onStop(fromUid);
    }

    /**
     * Restores the mode saved by detectModetype before releasing the engine. If no init ran, mMADM
     * is null and the mode is left as it is.
     */
    public int release() {
        if (mMADM != null) {
            mMADM.setAudioMode(former_mt);
        }
        m_isInit = false;
        return onRelease();
    }

    /**
     * Returns -2 before any init. Otherwise it forwards the text as a property and returns 0,
     * whatever setCtrlParam returns.
     */
    public int printLog(String str) {
        if (m_isInit == false) {
            return -2;
        }

        setCtrlParam(API_PARAM_WRITE_PROPERTY, str);
        return 0;
    }

    /**
     * Creates the log root, its audiolib subfolder and a crash folder, then registers the crash
     * folder with the engine. A null root returns the invalid-directory code and skips all of
     * this, including setCrashPath.
     */
    private int generateLogFile(String sRootDir) {
        ApiResults.ResultCodes errcode = null;
        int returnCode;
        // The enum constants are static, so reading them through the null-valued errcode does not
        // dereference it.
        returnCode = errcode.API_RES_OK.getValue();

        if (sRootDir == null) {
            returnCode = errcode.API_RES_LOG_DIR_INVALID.getValue();
        }

        if (returnCode == errcode.API_RES_OK.getValue()) {
            File rootDir = new File(sRootDir);
            // mkdirs reports failure by returning false rather than throwing. So the "not exist"
            // log fires whenever the folder was missing beforehand, whether or not it was then
            // created, and the result code stays OK.
            if (!rootDir.exists()) {
                try {
                    rootDir.mkdirs();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                Log.e(TAG, "root_dir not exist");
            }

            File crashDir;
            File audioLibDir = new File(rootDir, "audiolib");
            if (!audioLibDir.exists()) {
                try {
                    audioLibDir.mkdirs();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                Log.e(TAG, "audiolib_dir not exist");
            }

            // For product "m2sw" the crash folder goes at the external storage root when it is
            // mounted, and in the data directory otherwise; every other product uses
            // <root>/audiolib/crash. product_name must be non-null here.
            if (this.product_name.equals("m2sw")) {
                File sdcardDir;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sdcardDir = Environment.getExternalStorageDirectory();
                } else {
                    sdcardDir = Environment.getDataDirectory();
                }

                File audioCrashDir = new File(sdcardDir, "crash");
                crashDir = audioCrashDir;
            } else {
                File audioCrashDir = new File(audioLibDir, "crash");
                crashDir = audioCrashDir;
            }

            if (!crashDir.exists()) {
                try {
                    crashDir.mkdirs();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            this.setCrashPath(crashDir.getPath(), this.product_name, myUid);
        }
        return returnCode;
    }

    /**
     * Neither loads the native library nor prepares folders, so the library must already be
     * loaded. m_isInit is set before the native call and stays true even if that call fails.
     */
    public int initEx(int engineType, String productName, String libPath,
                      String preRecord, String preUpload, int mID, int mFactor) {
        detectModetype();
        m_isInit = true;
        return InitEx(engineType, productName, libPath, preRecord, preUpload, mID, mFactor);
    }

    /**
     * Mirrors release: it restores the saved mode and clears m_isInit before the native teardown.
     */
    public int releaseEx() {
        if (mMADM != null) {
            mMADM.setAudioMode(former_mt);
        }
        m_isInit = false;
        return ReleaseEx();
    }

    // Picks the audio mode for this device from the model lists and manufacturer, then applies it.
    private void detectModetype() {
        mMADM = AudioDeviceInfo.getInstance(mContext);
        final String deviceName = android.os.Build.MODEL;
        former_mt = mMADM.getAudioMode();
        target_mt = AudioMode.MODE_IN_COMMUNICATION;
        Log.d(TAG, "Device name: " + deviceName + ", first mode: " + former_mt.toString() + "!");

        // The lists are checked in order, so a model present in both the in-call and normal lists
        // gets MODE_IN_CALL. A model in no list keeps MODE_IN_COMMUNICATION unless the
        // manufacturer checks below apply.
        if (Arrays.asList(AudioDeviceInfo.IN_CALL_MODELS).contains(deviceName)) {
            target_mt = AudioMode.MODE_IN_CALL;
        } else if (Arrays.asList(AudioDeviceInfo.IN_COMMUNICATION_MODELS).contains(deviceName)) {
            target_mt = AudioMode.MODE_IN_COMMUNICATION;
        } else if (Arrays.asList(AudioDeviceInfo.NORMAL_MODELS).contains(deviceName)) {
            target_mt = AudioMode.MODE_NORMAL;
        } else if (mMADM.logEnabled) {
            if (mMADM.manufacturer.compareTo("Xiaomi") == 0
                    || mMADM.manufacturer.compareTo("Meizu") == 0) {
                target_mt = AudioMode.MODE_IN_COMMUNICATION;
            } else if (mMADM.manufacturer.compareTo("5656") == 0
                    || mMADM.manufacturer.compareTo("454545") == 0) {
                target_mt = AudioMode.MODE_NORMAL;
            } else if (mMADM.manufacturer.compareTo("456000") == 0
                    || mMADM.manufacturer.compareTo("123000") == 0) {
                target_mt = AudioMode.MODE_IN_CALL;
            }
        }
        // The chosen mode is applied at once, before the engine is initialised.
        mMADM.setAudioMode(target_mt);

        if (mMADM.logEnabled) {
            Log.d(TAG, "Manufacturer:" + mMADM.manufacturer + ", Device name:" + deviceName + ", former_mt:" + former_mt.toString() + ", target_mt:" + target_mt.toString() + "!");
            // Sent to the engine as a property. During init this runs after the library load, so
            // the native method is available.
            setCtrlParam(API_PARAM_WRITE_PROPERTY, "Informations:Manufacturer:" + mMADM.manufacturer + ", Device name:" + deviceName + ", former_mt:" + former_mt.toString() + ", target_mt:" + target_mt.toString() + "!");
        }
    }

    /**
     * Calls AudioSystem.setForceUse through reflection. The first argument is target_mt's value
     * and the second is 1 or 3 depending on state. Every reflection failure is printed and not
     * rethrown.
     */
    private void setSpeakerPhoneOnForce(boolean state) {
        try {
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
            if (state) {
                setForceUse.invoke(null, target_mt.getValue(), 1);
            } else {
                setForceUse.invoke(null, target_mt.getValue(), 3);
            }
            Log.d(TAG, "setSpeakerPhoneOnForce " + (state ? "Yes" : "No"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that finds a thread by name and appends its stack to the file at crashDir. It
     * falls back to the main looper thread when the tag is empty or matches nothing, and treats
     * crashDir as a file path opened in append mode.
     */
    public static void dumpJavaStack(String tag, String crashDir) {
        Log.d(TAG, "dumpJavaStack threadName: " + tag + ", dumpFilePath: " + crashDir);

        Thread thread = null;
        if (!TextUtils.isEmpty(tag)) {
            thread = getJavaThread(tag);
        }
        if (thread == null) {
            thread = Looper.getMainLooper().getThread();
        }

        StackTraceElement[] sts = thread.getStackTrace();
        if (sts != null) {
            StringBuilder crashBuilder = new StringBuilder();
            crashBuilder.append("backtrace: (java)\n");
            for (int i = 0; i < sts.length; i++) {
                crashBuilder.append("    #");
                // The pattern "00" gives at least two digits, so frame 3 prints "#03" and frame
                // 100 prints "#100".
                crashBuilder.append(new DecimalFormat("00").format(i));
                crashBuilder.append(" ");
                crashBuilder.append(sts[i].getClassName());
                crashBuilder.append("(");
                crashBuilder.append(sts[i].getMethodName());
                crashBuilder.append(":");
                crashBuilder.append(sts[i].getLineNumber());
                crashBuilder.append(")\n");
            }

            FileWriter crashWriter = null;
            try {
                // Append mode keeps earlier dumps in the same file, and the finally block closes
                // the writer even when the write fails.
                crashWriter = new FileWriter(crashDir, true);
                crashWriter.write(crashBuilder.toString());
                crashWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (crashWriter != null) {
                    try {
                        crashWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks each thread for an exact name match or a name that starts with the given text, and
     * returns the first hit in the set's iteration order. That order is unspecified, so searching
     * "Audio" may return a thread named "Audio-1" even when one named exactly "Audio" exists.
     */
    private static Thread getJavaThread(String mThreadName) {
        if (!TextUtils.isEmpty(mThreadName)) {
            Set<Thread> set = Thread.getAllStackTraces().keySet();
            for (Thread t : set) {
                if (TextUtils.equals(t.getName(), mThreadName)) {
                    return t;
                }

                if (!TextUtils.isEmpty(t.getName()) && t.getName().startsWith(mThreadName)) {
                    return t;
                }
            }
        }

        return null;
    }

    /**
     * Tries the explicit path only if it contains the expected library file name and the file
     * exists. Otherwise, or if loading that file fails, it falls back to the system library
     * search.
     */
    private void loadDyMediaSDK(String soFilePath) {
        Log.i(TAG, "start loadDyMediaSDK:" + soFilePath);
        boolean bLoadSoFailed = true;
        if (soFilePath != null && soFilePath.contains("libdymediaengine.so")) {
            File soFile = new File(soFilePath);
            if (soFile.exists()) {
                try {
                    System.load(soFilePath);
                    bLoadSoFailed = false;
                } catch (Exception | UnsatisfiedLinkError ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }
        if (bLoadSoFailed) {
            // Only Exception is caught here, so an UnsatisfiedLinkError from the fallback
            // propagates out to init.
            try {
                System.loadLibrary("dymediaengine");
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
        Log.i(TAG, "finished loadDyMediaSDK:" + (bLoadSoFailed ? "default" : soFilePath));
    }

    private native int onInit(int engineType, String productName, int libPath, int preRecord, int preUpload, int mID, String mFactor, int port, int sample_rate, int channels, int frame_ms);

    private native int onInit2(int engineType, String productName, String libPath, int preRecord, int preUpload, int mID, int mFactor);

    private native int onStart(int fromuid, char encodeType, char audioCount, int roomId, String sGUID, String extra, int nCliSvrTimeout,
                               int iEncType
, int iKilliPC , String sIpAddr, int port, String ipsAdd, int extra1);

    private native int onStart2(int fromuid, char encodeType, char audioCount, int iRoomId, int iBitRate ,
                                int iSampleRates , int iChannels , int iFrameMs , String strGUID,String strExtra,
                                int nSvrTimeOut , int iRespCount , int nEncFlag ,
                                String strIpAddr, int nPort, String sParam, int nCondition );

    private native int onStop(int fromUid);

    private native int onPause();

    private native int onResume();

    public native int adjustPlayerVol(float playVol, int voicePlayerId, int useTime);

    public native int adjustMicVol(float micVol,int paramCtx);

    public native int enablePlay(boolean op,int voicePlayerId, int useTime);

    public native int enableMic(boolean op,int paramCtx);

    public native String querySpeakers(int paramCtx);

    public native float getMicVolLevel(int paramCtx);

    private native int onRelease();

    public native int InitEx(int engineType, String productName, String libPath, String preRecord, String preUpload, int mID, int mFactor);

    public native int ReleaseEx();

    public native float RecordAudioVolume(int flags);

    public native int RecordAudio(int maxms, int flags);

    public native String StopRecordAudio();

    public native int PlayAudio(String url, int repeat, String key);

    public native float PlayAudioVolume(String key, int vol);

    public native int AudioDuration(String key);

    public native int GetAudioPlayPos(String key);

    public native int SetAudioPlayPos(String key, int pos);

    public native int StopPlayAudio(String key);

    public native int IsAudioPlaying(String key);

    public native int IsAudioRecording();

    public native int UploadAudio(int nType, String fileurl, int id, String backurl, String reserve);

    public native int DownloadAudio(int nType, int id, String backurl);

    public native int PlayAudioFromFile(String filePath, int setUpPlayBack);

    public native int startRecordCall(int seq, String serverAddr, int voiceChat, int compress);

    public native int stopRecordCall(int seq);

    public native int startRecordData(float periodMs);

    public native int stopRecordData();

    public native int  AdjustPlayVolume(float playVol,float playSpeed);

    /**
     * generateLogFile calls this with the crash folder, the product name and the uid.
     */
    private native void    setCrashPath(String sPath, String version, int appId);

    public native int AdjustRecordVoiceMode(int voiceMode, int vmExtValue);

    public native int AdjustSoundEffect(int soundEffect);

    public native int StartRecordVoice(String absolutePath, String backurl,String reserve, int param, int autoRec);
    public native int StopRecordVoice();
    public native int PauseRecordVoice(int bPause);

    public native int PlayVoice(String sUrl, String backurl, int playparam1, int timeAdv);
    public native int StopPlayVoice();
    public native int PausePlayVoice(int bPause);
    public native int UploadVoice(int type, String absolutePath, int param, String backurl,String reserve);
    public native int DownloadVoice(int type, int param, String backurl);
    public native int GetPlayVoicePos();
    public native int GetRecordVoicePos();
    /**
     * Shared channel for properties and log lines. writeInfos, printLog, detectModetype and
     * startCall all send strings through it with a numeric tag.
     */
    public native int setCtrlParam(int tag, String val);
    public native String getCtrlParam(int tag, String reserve );
    public native int AdjustPlayVoicePos(int msPos);
    public native int AdjustRecordVoicePos(int msPos);

    public native int AdjustAudioPlayVol(float playVol);
    public native int AdjustAudioRecordVol(float recVol);

    public native int SetAudioMix(int func,int mixVol,int bVip,String reservestr);
    public native int GetAudioMixState(int reserve);

    public native int MixVoice(String srcFile, String mixFile, int param1, int param2, String outFile);

    public native int RecordAndPlay();
    public native int StopRecordPlay();
    public native int IsAudioRecordAndPlaying();

    public native int PausePlayAudio(String strFile,boolean pause);
    public native int ConvertDyaFormat(String strFile,int nFormat,String retFilePath,int bitrate, int samplerate);
    public native int playWav(AssetManager assets,String strFile,float vol,int looptimes);
    public native int stopWav();
    public native int pauseWav(boolean paused);
}
