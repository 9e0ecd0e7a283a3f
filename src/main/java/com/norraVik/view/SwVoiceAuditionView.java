/*
 * Plays back a recorded song through the audio room manager's engine, with the effect and volume
 * picked on screen, and leads on to the upload or back to singing. m_playing is the state these
 * methods share. onButton starts playback and tick, tick reads the play position every TICK_MS
 * until it reaches the intent's duration, and stopPlaying ends playback. show draws the position
 * and the Listen or Stop label from that flag.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/**
 * Listening to a song just sung (the recording in "file", the song and its "duration"): Listen
 * plays it through the voice engine with the sound effect and volume chosen, Upload goes on to
 * the upload, Sing again (as back) stops the playing and goes back to sing.
 */
public class SwVoiceAuditionView extends ContactBaseView {
	private static final int[] EFFECTS = { R.id.sw_voice_effect_none, R.id.sw_voice_effect_echo, R.id.sw_voice_effect_hall };
	private static final int TICK_MS = 200;

	private boolean m_playing = false;

	public SwVoiceAuditionView() {
		super(R.layout.sw_voice_audition, R.string.sw_voice_audition);
	}

	public static SwVoiceAuditionView newInstance(BaseActivity act) {
		SwVoiceAuditionView view = new SwVoiceAuditionView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setTitle(getActivity().getIntent().getStringExtra("song"));
		for (int id : new int[] { R.id.sw_voice_play, R.id.sw_voice_upload, R.id.sw_voice_again }) {
			m_view.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton(v.getId());
				}
			});
		}
		((RadioGroup) m_view.findViewById(R.id.sw_voice_effects)).setOnCheckedChangeListener((group, checkedId) -> {
			// An effect's index in EFFECTS is the number given to the engine, so checking the echo
			// button passes 1.
			for (int i = 0; i < EFFECTS.length; i++) {
				final int effect = i;
				if (EFFECTS[i] == checkedId) {
					getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> engine.adjustSoundEffect(effect));
				}
			}
		});
		((SeekBar) m_view.findViewById(R.id.sw_voice_volume)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Progress becomes a fraction, so 50 gives 0.5; the second argument stays 1.
				getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> engine.adjustPlayVolume(progress / 100f, 1f));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		show(0);
	}

	private void onButton(int id) {
		final String file = getActivity().getIntent().getStringExtra("file");
		// Read before stopPlaying clears it, so the play button toggles: a tap while playing only
		// stops, and a tap while idle starts.
		boolean wasPlaying = m_playing;
		stopPlaying();
		if (id == R.id.sw_voice_upload) {
			ActivityNavigator.switchToSwVoiceUploadActivity(getActivity(), file, getActivity().getIntent().getStringExtra("song"),
					getActivity().getIntent().getIntExtra("duration", 0));
		} else if (id == R.id.sw_voice_again) {
			handleBack();
		} else if (!wasPlaying) {
			getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
				// Playing counts as started only when playVoice returns 0; tick still runs once on
				// failure, which sets the label back.
				m_playing = engine.playVoice(file, "", 0, 0) == 0;
				tick();
			});
		}
	}

	/** Follows the playing until the recording's end. */
	private void tick() {
		getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> {
			int ms = engine.getPlayVoicePos();
			// Playing ends once the position reaches the duration; with no duration extra the
			// duration is 0, so the first tick ends it.
			m_playing &= ms < getActivity().getIntent().getIntExtra("duration", 0);
			show(ms);
		});
		if (m_playing) {
			// A new tick is posted only while m_playing holds, so stopPlaying or the end of the
			// recording stops the polling.
			getActivity().postDelay(this::tick, TICK_MS);
		}
	}

	private void show(int ms) {
		int duration = getActivity().getIntent().getIntExtra("duration", 0);
		// Seconds come from integer division, so 12500 ms shows as 12.
		setHint(getActivity().getString(R.string.sw_voice_played, ms / 1000, duration / 1000));
		((Button) m_view.findViewById(R.id.sw_voice_play)).setText(m_playing ? R.string.sw_voice_stop : R.string.sw_voice_listen);
	}

	private void stopPlaying() {
		if (m_playing) {
			m_playing = false;
			getActivity().getMainApp().getAudioRoomManager().withEngine(engine -> engine.stopPlayVoice());
			show(0);
		}
	}

	/** Back: the playing stops and the screen closes. */
	public boolean handleBack() {
		stopPlaying();
		getActivity().switchToLastActivity(2);
		return true;
	}
}
