package com.norraVik.view;

import android.view.View;
import android.widget.Button;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.Logger;
import com.norraVik.objects.LyricInfo;
import com.norraVik.widget.LyricListView;
import com.zallarix.implayer.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Singing a song (its name in "song", its lyrics in assets/lyrics/<song>.lrc): Start records the
 * voice through the voice engine while the lyrics follow the time sung (a countdown before the
 * first line); Finish keeps the recording and opens the audition. Back drops a recording running.
 */
public class SwVoiceSingingView extends ContactBaseView implements LyricListView.LyricViewChangeListener {
	private static final int TICK_MS = 100;

	private LyricListView m_lyrics = null;
	private String m_song = null;
	private File m_file = null;
	private boolean m_recording = false;

	public SwVoiceSingingView() {
		super(R.layout.sw_voice_singing, R.string.sw_voice_singing);
	}

	public static SwVoiceSingingView newInstance(BaseActivity act) {
		SwVoiceSingingView view = new SwVoiceSingingView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		m_song = getActivity().getIntent().getStringExtra("song");
		setTitle(m_song);
		m_lyrics = (LyricListView) m_view.findViewById(R.id.sw_voice_lyrics);
		m_lyrics.setLyricViewChangeListener(this);
		try (InputStream in = getActivity().getAssets().open(SwVoiceMyWorksView.LYRICS + "/" + m_song + ".lrc")) {
			m_lyrics.setLyricObject(LyricInfo.parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (IOException | RuntimeException e) {
			Logger.warn("SwVoiceSingingView: no lyrics of " + m_song + ": " + e);
		}
		m_view.findViewById(R.id.sw_voice_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_recording) {
					finish();
				} else {
					start();
				}
			}
		});
	}

	private void start() {
		m_file = new File(getActivity().getCacheDir(), "sing_" + System.currentTimeMillis() + ".wav");
		m_recording = true;
		m_lyrics.setInit(true);
		m_lyrics.setFirstPlay(true);
		m_lyrics.setCanScrollTopAndDown(false);
		((Button) m_view.findViewById(R.id.sw_voice_record)).setText(R.string.sw_voice_finish);
		getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
			engine.startRecordVoice(m_file.getPath(), "", "", 0, 0);
			tick();
		});
	}

	/** Follows the time sung while recording. */
	private void tick() {
		if (!m_recording) {
			return;
		}
		getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
			int ms = engine.getRecordVoicePos();
			m_lyrics.setCurrentTimeMillis(ms);
			setHint(getActivity().getString(R.string.sw_voice_time, ms / 60000, ms / 1000 % 60));
		});
		getActivity().postDelay(this::tick, TICK_MS);
	}

	private void finish() {
		m_recording = false;
		getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
			int ms = engine.getRecordVoicePos();
			engine.stopRecordVoice();
			ActivityNavigator.switchToSwVoiceAuditionActivity(getActivity(), m_file.getPath(), m_song, ms);
		});
	}

	/** Back: a recording running is dropped, and the screen closes. */
	public boolean handleBack() {
		if (m_recording) {
			m_recording = false;
			getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
				engine.stopRecordVoice();
				m_file.delete();
			});
		}
		getActivity().switchToLastActivity(2);
		return true;
	}

	@Override
	public void onUserScrollStart() {
	}

	@Override
	public void onSeekRequested(int lineNumber, int seekPosition, boolean seekEnd) {
		// a recording goes on in time: there is nothing to seek
	}

	@Override
	public boolean isPlaying() {
		return m_recording;
	}
}
