/*
 * Plays voice clips through a single reused MediaPlayer on the music stream and manages audio
 * routing around it. playAudio saves speakerphone and mode, pauses other music while requesting
 * focus, decrypts .dya or .mdya files into the external cache, then prepares, starts and switches
 * on the sensors. The completion listener either plays the next item from the main app's audio
 * queue or, once the queue is empty, resumes music and drops focus. Proximity readings and headset
 * broadcasts switch the output, and the stop paths delete the decrypted copy and restore the saved
 * state.
 */
package com.norraVik.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.zallarix.implayer.R;
import com.norraVik.audio.AudioQueueItem;
import com.norraVik.core.MainApp;
import com.norraVik.util.sensor.CameraSessionHelper;

import java.io.File;
import java.io.IOException;

public class CCAudioPlayer extends BroadcastReceiver {	// 使用系统音量播放音频和音乐
    // 监听听筒和播放类型改变
    public interface PlayModeListener {
        void onPlayModeChanged(boolean isReceiverMode, String changedToText);
    }
    
    public interface PlaybackStateListener {
    	void onPlaybackStateChanged(int playbackState);
    }

    private MainApp mainApp = null;
    private AudioManager audioManager;

    /**
     * Set only when pauseMusic got focus while other music was active; resumeMusic sends its
     * toggle command only in that case.
     */
    private boolean musicPaused = false;
    /**
     * Holds the path passed to the current playAudio call, which uses it to turn a repeat request
     * into a stop; stop paths clear it.
     */
    private String currentAudioUrl = "";
    private String currentFilePath = "";  // 当前播放的audio（解密后的文件路径）缓存路径

    private MediaPlayer mediaPlayer = null;
    private MediaPlayer.OnCompletionListener completinoListener = null;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = null;

    // 听筒播放和扬声器播放
    private AudioSessionHelper audioSession = null;
    private CameraSessionHelper proximitySensor = null;
    private PlayModeListener playModeListener = null;
    private PlaybackStateListener plabackStateListener = null;

    // 播放模式：扬声器播放、听筒播放、耳机插入
    private boolean receiverMode = false;
    // 正在连续播放语音
    private boolean chainPlaying = false;
    // 播放语音时保存的音频状态
    private boolean audioStateSaved = false;
    /**
     * Snapshot taken by saveAudioState; restoreAudioState writes both values back and clears
     * audioStateSaved, so the next clip takes a fresh snapshot.
     */
    private boolean savedSpeakerphone = false;
    private int savedAudioMode = AudioManager.MODE_NORMAL;

    /**
     * The receiver registers itself with the main app for headset plug broadcasts for as long as
     * this player lives.
     */
    public CCAudioPlayer(MainApp _mainApp) {
        mediaPlayer = new MediaPlayer();
        mainApp = _mainApp;
        audioManager = (AudioManager) mainApp.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // A null AudioManager is only logged; the routing methods that check for null then
            // skip their changes.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            Logger.error("CCAudioPlayer: m_amgr initial fail");
        }

        // 监听耳机插入，拔出动作
        _mainApp.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        initListeners();


    }
    
    private void startSensors() {
        if(audioSession == null) {
    		audioSession = new AudioSessionHelper(mainApp.getApplicationContext(), 32);
        }
        audioSession.start();
        
        if (proximitySensor == null) {
        	proximitySensor = new CameraSessionHelper(mainApp.getApplicationContext());
        	// The distance listener is attached only when the helper is created; clear drops the
        	// helper, so the next start creates and wires a new one.
        	registerProximityListener();
        }
        proximitySensor.start();
    }
    
    private void stopSensors() {
    	if (audioSession != null) {
    		audioSession.stop();
    	}
    	if (proximitySensor != null) {
    		proximitySensor.stop();
    	}
    }

    /**
     * 初始化播放监听器
     */
    private void initListeners() {
        completinoListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.log("CCAudioPlayer: onComplete");
                Logger.info("播放完毕");
                mainApp.onAudioPlayComplete();
                // Sensors, saved state and the decrypted copy are cleaned up before the next clip
                // starts, so each clip gets its own file and snapshot.
                stopSensors();
                restoreAudioState();
                deleteDecryptedFile();

                // Example: with queue [A, B], A is marked played and started, then removed,
                // leaving [B] for the next completion.
                if (mainApp.getAudioPlayQueue().size() > 0) {
                    String nextAudioUrl = ((AudioQueueItem) mainApp.getAudioPlayQueue().get(0)).getAudioKey();
                    mainApp.setPlayingAudio((AudioQueueItem) mainApp.getAudioPlayQueue().get(0));
                    mainApp.markAudioPlayed((AudioQueueItem) mainApp.getAudioPlayQueue().get(0));
                    // chainPlaying makes playAudio keep the previous clip's receiver or speaker
                    // choice instead of the app's earpiece setting.
                    chainPlaying = true;
                    applySpeakerMode(receiverMode);
                    playAudio(mainApp.getAudioPath(nextAudioUrl), nextAudioUrl);
                    mainApp.getAudioPlayQueue().remove(0);
                } else {
                    resumeMusic();
                    audioManager.abandonAudioFocus(focusChangeListener);
                    currentAudioUrl = "";
                    chainPlaying = false;
                }
            }
        };


        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                if (mediaPlayer == null) {
                    Logger.error("CCAudioPlayer - onAudioFocusChange: media player is null");
                    return;
                }
                Logger.debug("CCAudioPlayer - onAudioFocusChange: " + focusChange);

                // Both transient and permanent focus loss stop playback fully; gains and duck
                // requests are ignored.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                	stopPlaying();

                }
            }
        };
    }

    /**
     * 靠近听筒时切换到听筒播放，远离听筒时切换到扬声器播放
     */
    private void registerProximityListener() {
        proximitySensor.setDistanceListener(new CameraSessionHelper.DistanceListener() {

            public void onDistanceChanged(float f) {
                // While the app forces earpiece mode, distance readings change nothing.
                if (mainApp.isEarpieceModeEnabled()) {
                    return;
                }

                // Readings below 1 count as near. Example: 0 in speaker mode switches to receiver
                // and notifies; 5 in speaker mode returns early, so the listener fires only on an
                // actual change.
                if (f < 1) {
                    if (receiverMode) {
                        return;
                    }
                    switchToReceiver();
                    if (playModeListener != null) {
                        playModeListener.onPlayModeChanged(true,
                                mainApp.getString(R.string.headbar_play_mode_change_to_receiver));
                    }
                } else {
                    if (!receiverMode) {
                        return;
                    }
                    switchToSpeaker();
                    if (playModeListener != null) {
                        playModeListener.onPlayModeChanged(false,
                                mainApp.getString(R.string.headbar_play_mode_change_to_speaker));
                    }
                }
            }
        });
    }

    /**
     * 播放音频
     */
    public void playAudio(String audioFilePath, String audioFileKey) {
        Logger.log("CCAudioPlayer: playAudio " + isPlaying());
        Logger.info("playAudio " + isPlaying());
        
        Logger.logWithTag("audio_debug", "isPlaying? = " + isPlaying());

        // The playing clip is stopped and its sensors, state, focus and decrypted copy are cleaned
        // up before anything new starts, so only one clip plays at a time.
        if (isPlaying()) {
        
            mediaPlayer.stop();
            stopSensors();
            restoreAudioState();

            releaseAudioFocus();
            deleteDecryptedFile();

            // Example: if clip X is playing and X is requested again, playback stops and nothing
            // restarts, so a second tap acts as a stop.
            if (currentAudioUrl.equals(audioFilePath)) {
                Logger.error("第二次点击同一语音播放");
                currentAudioUrl = "";
                deleteDecryptedFile();
                return;
            }
        }

        // Saving only when no snapshot exists keeps the routing from before playback, not a state
        // this player already changed.
        if (!audioStateSaved) {
            audioStateSaved = true;
            saveAudioState();
        }

        pauseMusic();

        // currentFilePath stays empty unless a decrypted copy is made for .dya or .mdya files.
        currentAudioUrl = audioFilePath;
        // Cleared so cleanup for this clip cannot reach the previous clip's decrypted file.
        currentFilePath = "";

        // reset puts the player back into the idle state that setDataSource needs after an earlier
        // stop or completion.
        mediaPlayer.reset();

        Logger.logFormat("audio 原始路径 = %s", audioFilePath);

        //解密
        if (audioFilePath.endsWith(".dya")) {
            Logger.debug("audio play audio file " + audioFilePath);
            
            File decryptedFile = AudioDecryptor.decryptDya(audioFilePath, mainApp.getApplicationContext().getExternalCacheDir(), audioFileKey);
            // A null result goes through abortPlayback, which resumes music and restores routing;
            // no sensors have started at this point.
            if (decryptedFile == null) {
                Logger.debug("录音文件解密失败");
                abortPlayback();
                return;
            }

            currentFilePath = decryptedFile.getAbsolutePath();
        } else if (audioFilePath.endsWith(".mdya")) {
            Logger.debug("CCAudioPlayer.playAudio: decrypt mdya");

            File decryptedFile = AudioDecryptor.decryptMdya(audioFilePath, mainApp.getApplicationContext().getExternalCacheDir());
            if (decryptedFile == null) {
                Logger.debug("录音文件mdya解密失败");
                abortPlayback();
                return;
            }

            currentFilePath = decryptedFile.getAbsolutePath();
        }

        Logger.logFormat("decryptPath = %s", currentFilePath);

        try {
            // The decrypted copy is played when one was made; otherwise the original path is used.
            mediaPlayer.setDataSource(TextUtils.isEmpty(currentFilePath) ? audioFilePath : currentFilePath);
            mediaPlayer.setOnCompletionListener(completinoListener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until ready; each of the three exceptions unwinds the same way as a
            // decryption failure.
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            Logger.warnException("CCAudioPlayer", e);
            abortPlayback();
            return;
        } catch (IllegalStateException e) {
            Logger.warnException("CCAudioPlayer", e);
            abortPlayback();
            return;
        } catch (IOException e) {
            Logger.warnException("CCAudioPlayer", e);
            abortPlayback();
            return;
        }

        // 设置音频播放模式，此时正处于播放同一个聊天的语音队列中需使用上一次聊天语音的输出设备
        if (chainPlaying) {
            applySpeakerMode(receiverMode);
        } else {
            applySpeakerMode(mainApp.isEarpieceModeEnabled());
        }

        // 开始播放
        mediaPlayer.start();
        // Sensors start only after playback has started.
        startSensors();
    }

    /**
     * 音频播放完毕恢复音乐
     */
    public void resumeMusic() {
        Logger.log("CCAudioPlayer - continuePlay: ");

        // Undoes only a pause that this player caused.
        if (musicPaused) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "togglepause");
            mainApp.sendBroadcast(i);
            audioManager.abandonAudioFocus(focusChangeListener);
            musicPaused = false;
        }
    }

    /**
     * 暂停音乐
     */
    private void pauseMusic() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");

        // 获取是否请求音频焦点成功
        int audioFocusResult = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // The pause broadcast below goes out whether or not musicPaused was set.
        if (audioManager != null && audioManager.isMusicActive() && (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
            musicPaused = true;
        }
        mainApp.sendBroadcast(intent);
    }

    /**
     * These two request and abandon focus with no listener, apart from the playback path, which
     * passes focusChangeListener.
     */
    public int requestAudioFocus() {
        return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public int abandonAudioFocus() {
        return audioManager.abandonAudioFocus(null);
    }

    /**
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void stopPlaying() {
        Logger.log("CCAudioPlayer: stopPlaying");
        Logger.info("m_player = " + mediaPlayer.isPlaying());
        // With the path cleared, a later playAudio for the same clip starts it rather than
        // treating it as a repeat.
        currentAudioUrl = "";
        mediaPlayer.stop();
        releaseAudioFocus();
        deleteDecryptedFile(); // 停止播放后删除解密后的文件
        restoreAudioState();
        stopSensors();
        chainPlaying = false;
    }

    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(focusChangeListener);
        // Every focus release, including the one before switching clips, notifies the
        // playback-state listener.
        if (plabackStateListener != null) {
        	plabackStateListener.onPlaybackStateChanged(2);
        }
    }

    private void deleteDecryptedFile() {    // 删除解密后的文件
        if (!TextUtils.isEmpty(currentFilePath)) {
            File decryptedFile = new File(currentFilePath);
            // isFile skips a path that is already gone, so the second delete that playAudio can
            // trigger does nothing.
            if (decryptedFile.isFile()) {
            	if (!decryptedFile.delete()) {
            		Logger.error("CCAudioPlayer delete file failed");
            	}
            }
        }
    }

    /**
     * Used for failures before playback starts; unlike stopPlaying it resumes paused music and
     * neither stops sensors nor notifies the state listener.
     */
    private void abortPlayback() {
        currentAudioUrl = "";
        chainPlaying = false;
        deleteDecryptedFile();
        resumeMusic();
        audioManager.abandonAudioFocus(focusChangeListener);
        restoreAudioState();
    }

    public void clear() {
        Logger.log("CCAudioPlayer - clear:");
        if (isPlaying()) {
            stopPlaying();
        }

        playModeListener = null;
        // After clear the sensor helpers are recreated on the next clip, but the play-mode
        // listener has to be set again.
        proximitySensor = null;
        if (audioSession != null) {
        	audioSession.release();
        }
        audioSession = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The headset broadcast's state extra is 1 when plugged and 0 when unplugged; a
            // missing extra reads as 0.
            int micAvailable = intent.getIntExtra("state", 0);
            Logger.logWithTag("audio_debug", "headset state = " + micAvailable);
            // Plugging in only turns the speakerphone off and leaves receiverMode unchanged;
            // unplugging during playback reapplies the current mode, and unplugging while idle
            // does nothing.
            if (micAvailable == 1) {
                // 耳机插入
                switchToEarpiece();
            } else if (micAvailable == 0 && isPlaying()) {
                // 耳机拔出
                applySpeakerMode(receiverMode);
            }
        }
    }

    public void saveAudioState() {
        if (audioManager != null) {
            // 保存
            savedSpeakerphone = audioManager.isSpeakerphoneOn();
            savedAudioMode = audioManager.getMode();
        }
    }

    public void restoreAudioState() {
        if (audioManager != null) {
            // 恢复
            audioManager.setSpeakerphoneOn(savedSpeakerphone);
            audioManager.setMode(savedAudioMode);
        }
        audioStateSaved = false;
    }

    /**
     * 设置音频播放模式
     */
    private void applySpeakerMode(boolean isReceiver) {
        if (isReceiver) {
            // 听筒播放
            switchToReceiver();
        } else {
            // 扬声器播放
            switchToSpeaker();
        }
    }

    /**
     * 切换到扬声器播放
     */
    public void switchToSpeaker() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        receiverMode = false;
    }

    /**
     * 切换到使用其他设备播放（耳机或蓝牙）
     */
    public void switchToEarpiece() {
        if (audioManager != null) {
            // Mode and receiverMode are left untouched, so a later applySpeakerMode restores the
            // earlier choice.
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * 切换到听筒播放
     */
    public void switchToReceiver() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            // MODE_IN_COMMUNICATION is available from API 11; older systems use MODE_IN_CALL
            // instead.
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        receiverMode = true;
    }

    public void setPlayModeListener(PlayModeListener listener) {
        playModeListener = listener;
    }
    
    public void setPlaybackStateListener(PlaybackStateListener listener) {
    	plabackStateListener = listener;
    }

}
