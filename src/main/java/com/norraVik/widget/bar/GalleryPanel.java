package com.norraVik.widget.bar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.norraVik.activity.ChatActivity;
import com.norraVik.core.KeyboardHelper;
import com.norraVik.misc.Logger;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The voice panel of the chat input. Holding its button records a voice message (16-bit mono PCM
 * at 8 kHz, written as a WAV file in the user's audio folder); letting go on the button sends it
 * to the chat on screen with its length in seconds. Letting go off the button sends nothing, nor
 * does a recording shorter than a second. Without the microphone permission it asks for it.
 */
public class GalleryPanel {
	private static final int RATE = 8000;

	private final ChatActivity m_activity;
	private final View m_view;
	private final Button m_button;
	private KeyboardHelper m_keyboardHelper = null;
	private int m_panelHeight = 0;
	private Recorder m_recorder = null;

	public GalleryPanel(ChatActivity activity) {
		m_activity = activity;
		m_view = LayoutInflater.from(activity).inflate(R.layout.chat_record_panel, null);
		m_button = (Button) m_view.findViewById(R.id.btn_hold_to_talk);
		m_button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						start();
						break;
					case MotionEvent.ACTION_UP:
						stop(event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight());
						break;
					case MotionEvent.ACTION_CANCEL:
						stop(false);
						break;
					default:
						break;
				}
				return true;
			}
		});
	}

	public void setKeyboardHelper(KeyboardHelper keyboardHelper) {
		m_keyboardHelper = keyboardHelper;
	}

	/** The height the panel may take (two thirds of the screen); the panel keeps the bar's. */
	public void setPanelHeight(int panelHeight) {
		m_panelHeight = panelHeight;
	}

	public View getView() {
		return m_view;
	}

	private void start() {
		if (m_activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			m_activity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			m_activity.showToast(m_activity.getString(R.string.chat_record_permission));
			return;
		}
		File dir = new File(m_activity.getMainApp().getPathStore().getPath("U_AUD"));
		m_recorder = new Recorder(new File(dir, "voice_" + System.currentTimeMillis() + ".wav"));
		m_recorder.start();
		m_button.setText(R.string.loosen_end);
	}

	private void stop(boolean send) {
		Recorder recorder = m_recorder;
		m_recorder = null;
		m_button.setText(R.string.hold_to_talk);
		if (recorder == null) {
			return;
		}
		long seconds = recorder.finish() / 1000;
		if (!send || seconds < 1 || !recorder.m_written) {
			recorder.m_file.delete();
			if (send && seconds < 1) {
				m_activity.showToast(m_activity.getString(R.string.chat_record_too_short));
			}
			return;
		}
		ChatMessage msg = new ChatMessage(m_activity.getMainApp());
		msg.setKind(ChatMessage.KIND_VOICE);
		msg.setPath(recorder.m_file.getPath());
		msg.setContent(recorder.m_file.getName());
		msg.setExtra(String.valueOf(seconds));
		m_activity.getChatView().send(msg);
	}

	/** Records from the microphone until finish, then writes the WAV file. */
	private static class Recorder extends Thread {
		final File m_file;
		private final long m_start = System.currentTimeMillis();
		private volatile boolean m_running = true;
		volatile boolean m_written = false;

		Recorder(File file) {
			m_file = file;
		}

		/** Stops and writes the file; the milliseconds recorded. */
		long finish() {
			m_running = false;
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return System.currentTimeMillis() - m_start;
		}

		@Override
		public void run() {
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			byte[] buffer = new byte[size];
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				Logger.error("GalleryPanel: cannot open the microphone");
				return;
			}
			record.startRecording();
			while (m_running) {
				int read = record.read(buffer, 0, buffer.length);
				if (read > 0) {
					pcm.write(buffer, 0, read);
				}
			}
			record.stop();
			record.release();
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			header.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
					.putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
					.put("data".getBytes()).putInt(pcm.size());
			try (FileOutputStream out = new FileOutputStream(m_file)) {
				out.write(header.array());
				pcm.writeTo(out);
			} catch (IOException e) {
				Logger.error("GalleryPanel: cannot write " + m_file + ": " + e);
				return;
			}
			m_written = true;
		}
	}
}
