package com.zallarix.audio.audioclient;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The device as the voice engine's log describes it (maker, model, system, memory, CPU, network
 * address) and the system's audio mode, which the engine sets for a call and puts back after it.
 * The model lists name devices that need a mode of their own; none is known here.
 */
public class AudioDeviceInfo {
	public enum AudioMode {
		MODE_NORMAL(AudioManager.MODE_NORMAL),
		MODE_IN_CALL(AudioManager.MODE_IN_CALL),
		MODE_IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);

		private final int m_value;

		AudioMode(int value) {
			m_value = value;
		}

		public int getValue() {
			return m_value;
		}
	}

	public static final String[] IN_CALL_MODELS = {};
	public static final String[] IN_COMMUNICATION_MODELS = {};
	public static final String[] NORMAL_MODELS = {};

	private static AudioDeviceInfo s_instance = null;

	private final AudioManager m_audioManager;
	private final ActivityManager m_activityManager;
	public boolean logEnabled = false;
	public String manufacturer = Build.MANUFACTURER;
	public String model = Build.MODEL;
	public String version = Build.VERSION.RELEASE;
	public String cpuName = Build.HARDWARE;
	public String memory = "";
	public String mac = "";
	public String ip = "";
	public String board = Build.BOARD;
	public String device = Build.DEVICE;
	public String display = Build.DISPLAY;
	public String hardware = Build.HARDWARE;
	public String id = Build.ID;
	public String product = Build.PRODUCT;
	public String radio = "";
	public long maxCpuFreq = 0;
	public long minCpuFreq = 0;
	public List<String> cpuAbis = new ArrayList<String>();

	private AudioDeviceInfo(Context context) {
		m_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		m_activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static synchronized AudioDeviceInfo getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new AudioDeviceInfo(context);
		}
		return s_instance;
	}

	/** Reads the memory, the ABIs, the radio and the network address (the MAC address is not readable on Android). */
	public void collectInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		m_activityManager.getMemoryInfo(info);
		memory = String.format(java.util.Locale.US, "%.1f", info.totalMem / (1024.0 * 1024 * 1024));
		cpuAbis = Arrays.asList(Build.SUPPORTED_ABIS);
		radio = String.valueOf(Build.getRadioVersion());
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						ip = address.getHostAddress();
					}
				}
			}
		} catch (SocketException | NullPointerException e) {
			ip = "";
		}
	}

	public AudioMode getAudioMode() {
		for (AudioMode mode : AudioMode.values()) {
			if (mode.getValue() == m_audioManager.getMode()) {
				return mode;
			}
		}
		return AudioMode.MODE_NORMAL;
	}

	public void setAudioMode(AudioMode mode) {
		m_audioManager.setMode(mode.getValue());
	}
}
