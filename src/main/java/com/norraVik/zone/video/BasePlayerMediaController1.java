/*
 * Builds a FrameLayout control bar that inflates its own buttons, seek bar and time labels, and
 * drives a MediaPlayerControl from clicks, seek-bar drags, touches and keys. It shows itself by
 * adding itself to the anchor view and hides by removing itself. The showing flag is shared with a
 * MediaHandler that hides the bar on message 1 and refreshes progress on message 2. Call
 * setAnchorView before showController, because nothing is added without an anchor. Progress, keys
 * and the handler do nothing until setMediaPlayer supplies a player.
 */
package com.norraVik.zone.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class BasePlayerMediaController1 extends FrameLayout {
	private MediaController.MediaPlayerControl mediaPlayer;
	private Context _context;
	private ViewGroup anchorView;
	private View controllerView;
	private ImageButton pauseButton;
	private ImageButton fullscreenButton;
	private SeekBar seekBar;
	private TextView currentTimeLabel;
	private TextView totalTimeLabel;

	/**
	 * True from the show that adds this view to the anchor until the next hide, so repeated shows
	 * never add it twice.
	 */
	private boolean showing;
	/**
	 * Set while the user drags the seek bar, so the periodic refresh cannot move the thumb under
	 * the finger.
	 */
	private boolean userSeeking;
	private boolean autoHideEnabled;
	private boolean keyControlEnabled;

	/**
	 * The formatter writes into timeBuilder, and formatTime clears it on each call. Both are
	 * created in bindViews.
	 */
	StringBuilder timeBuilder;
	Formatter formatter;

	/**
	 * Holds this controller only through a weak reference, so queued messages do not keep it
	 * alive.
	 */
	private Handler mHandler = new MediaHandler(this);

	public BasePlayerMediaController1(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		controllerView = null;
		this._context = context;
		autoHideEnabled = true;
		keyControlEnabled = true;
	}

	private void initViews() {

	}

	public void onFinishInflate() {
		if (controllerView != null) {
			bindViews(controllerView);
		}
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		Logger.log(String.valueOf(("player:" + player)));
		this.mediaPlayer = player;
		this.updatePlayPauseImage();
	}

	/**
	 * Ignores a null anchor. Any earlier controls are removed and a fresh layout fills this view,
	 * rebinding every view field; the anchor itself is only joined in showController.
	 */
	public void setAnchorView(ViewGroup view) {
		if(view == null) {
			Logger.log("anchor view is null");
			return;
		}
		this.anchorView = view;;

		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.removeAllViews();
		View v = this.createControllerView();
		this.addView(v, (ViewGroup.LayoutParams) frameParams);
	}

	protected View createControllerView() {
		LayoutInflater layoutInflater = (LayoutInflater)this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its size comes from the params given to addView in
		// setAnchorView.
		controllerView = layoutInflater.inflate(R.layout.zone_media_controller, null);

		bindViews(controllerView);
		return controllerView;
	}

	/**
	 * A missing id leaves its field null, and later code checks each field before use. A seek-bar
	 * maximum of 1000 makes progress a per-mille share of the duration.
	 */
	private void bindViews(View view) {
		pauseButton = (ImageButton) view.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}

		fullscreenButton = (ImageButton) view.findViewById(R.id.fullscreen);
		if (fullscreenButton != null) {
			fullscreenButton.requestFocus();
			fullscreenButton.setOnClickListener(fullscreenClickListener);
		}

		seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) seekBar;
				seeker.setOnSeekBarChangeListener(seekBarChangeListener);
			}
			seekBar.setMax(1000);
		}

		totalTimeLabel = (TextView) view.findViewById(androidx.core.R.id.time);
		currentTimeLabel = (TextView) view.findViewById(R.id.time_current);

		timeBuilder = new StringBuilder();
		formatter = new Formatter(timeBuilder, Locale.getDefault());

		this.initViews();
	}

	/**
	 * Only ever disables the button; setEnabled(true) runs this afterwards, so an unsupported
	 * pause stays disabled.
	 */
	private void disablePauseIfUnsupported() {
		if (mediaPlayer == null) {
			return;
		}

		try
		{
			if (pauseButton != null && !mediaPlayer.canPause()) {
				pauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// older players may not implement canPause()
		}
	}

	/**
	 * The timeout is in milliseconds. The bar is attached only on the first call while hidden;
	 * later calls refresh the icon, start a progress refresh and restart the hide timer. For
	 * example, showController(3000) twice, two seconds apart, hides three seconds after the second
	 * call. With a timeout of 0, no hide is queued and any earlier one is kept.
	 */
	public void showController(int timeout) {
		Logger.log(String.valueOf(("timeout:" + timeout + " mShowing:" + showing)));
		if (!showing && anchorView != null) {
			this.updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			disablePauseIfUnsupported();

			// Full width, wrapped height and pinned to the anchor's bottom edge.
			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			anchorView.addView(this, tlp);

			showing = true;
		}

		this.updatePlayPauseImage();
		mHandler.sendEmptyMessage(2);
		Message msg = mHandler.obtainMessage(1);
		if (timeout != 0) {
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Stops the refresh chain, but a queued hide message stays queued. If the view was already
	 * removed, the exception is logged and showing is still cleared.
	 */
	public void hide() {
		Logger.log("");
		if (anchorView == null) {
			return;
		}

		try {
			anchorView.removeView(this);
			mHandler.removeMessages(2);
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		showing = false;
	}

	/**
	 * 3,725,000 ms gives 3725 s, which formats as 1:02:05, while 65,000 ms gives 01:05; hours
	 * appear only when nonzero.
	 */
	private String formatTime(int millis) {
		int seconds = millis / 1000;
		int remainder = seconds % 60;
		int min = seconds / 60 % 60;
		int hours = seconds / 60 / 60;

		timeBuilder.setLength(0);
		if(hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, min, remainder).toString();
		} else {
			return formatter.format("%02d:%02d",min, remainder).toString();
		}
	}

	/**
	 * Returns the position in ms, or 0 when skipped. 1000L forces long math so large positions do
	 * not overflow: position 30,000 with duration 120,000 gives progress 250. Buffer percent is
	 * multiplied by 10 to fit the 0–1000 scale.
	 */
	private int updateProgress() {
		if (mediaPlayer == null || userSeeking) {
			return 0;
		}

		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}

			int percent = mediaPlayer.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}

		if (totalTimeLabel != null) {
			totalTimeLabel.setText(this.formatTime(duration));
		}
		if (currentTimeLabel != null) {
			currentTimeLabel.setText(this.formatTime(position));
		}

		return position;
	}

	/**
	 * Each touch toggles the bar, and every event is consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Logger.log(String.valueOf(("isShowing:" + isShowing())));
		if (isShowing()) {
			Logger.log("call hide");
			hide();
		} else {
			Logger.log("call show");
			showController(3000);
		}
		return true;
	}

	/**
	 * Shows the bar but returns false, so the event is still handled elsewhere.
	 */
	public boolean onTrackballEvent(MotionEvent ev) {
		Logger.log(" call show");
		showController(3000);
		return false;
	}

	// Message 1 hides the controller, message 2 refreshes the progress while playing.
	private static class MediaHandler extends Handler {
		private final WeakReference<BasePlayerMediaController1> controllerRef;

		MediaHandler(BasePlayerMediaController1 controller) {
			controllerRef = new WeakReference(controller);
		}

		/**
		 * Does nothing once the controller is collected or has no player.
		 */
		public void handleMessage(Message msg) {
			BasePlayerMediaController1 controller = (BasePlayerMediaController1) controllerRef.get();
			if (controller == null || controller.mediaPlayer == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				Logger.log("fade_out");
				controller.hide();
				break;
			case 2:
				int pos = controller.updateProgress();
				if (!controller.userSeeking && controller.showing && controller.mediaPlayer.isPlaying()) {
					msg = this.obtainMessage(2);
					// Aligns the next refresh to the next whole second of playback: at pos 12,300
					// the delay is 700 ms.
					sendMessageDelayed(msg, 1000 - pos % 1000);
				}
				break;
			}
		}
	}

	/**
	 * Without a player every key is swallowed. uniqueDown limits actions to the first press, but
	 * repeats and key-ups of the handled keys are still consumed. Volume keys go to the default
	 * dispatch without showing the bar; any other unlisted key shows the bar and is then
	 * dispatched normally.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.log("");
		if (mediaPlayer == null) {
			return true;
		}

		int keyCode = event.getKeyCode();
		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE) {
			// Key code 126 only starts playback when it is paused, and is consumed either way.
			if (keyCode == 126) {
				if (uniqueDown && !mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					this.updatePlayPauseImage();
					Logger.log("call show");
					showController(3000);
				}
				return true;
			} else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
						if (uniqueDown) {
							Logger.log("uniqudown");
							hide();
						}

						return true;
					} else {
						Logger.log("call show");
						showController(3000);
						return super.dispatchKeyEvent(event);
					}
				} else {
					return super.dispatchKeyEvent(event);
				}
			} else {
				// Stop and pause keys both just pause, and only when playing.
				if (uniqueDown && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					this.updatePlayPauseImage();
					Logger.log("call show");
					showController(3000);
				}

				return true;
			}
		} else {
			if (uniqueDown) {
				this.togglePlayPause();
				Logger.log("call show");
				showController(3000);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}

			return true;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the icon from the player's current state, so call it after any start or pause.
	 */
	public void updatePlayPauseImage() {
		if (controllerView == null || pauseButton == null || mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.zone_media_pause);
		} else {
			pauseButton.setImageResource(R.drawable.zone_media_play_list);
		}

	}

	private void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}

		this.updatePlayPauseImage();
	}

	/**
	 * Besides toggling, restarts the three-second hide timer.
	 */
	private OnClickListener pauseClickListener = new OnClickListener() {
		public void onClick(View v) {
			BasePlayerMediaController1.this.togglePlayPause();
			BasePlayerMediaController1.this.showController(3000);
		}
	};

	/**
	 * Pause support is checked after enabling, so a player that cannot pause keeps the button
	 * disabled.
	 */
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}

		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}

		this.disablePauseIfUnsupported();
		super.setEnabled(enabled);
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Shows for 3,600,000 ms so the bar does not hide during the drag, and halts the refresh
		// chain.
		public void onStartTrackingTouch(SeekBar bar) {
			BasePlayerMediaController1.this.showController(3600000);
			userSeeking = true;
			mHandler.removeMessages(2);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (mediaPlayer == null) {
				return;
			}

			if (!fromuser) {
				return;
			}

			// Only user drags seek; setProgress from updateProgress arrives with fromuser false.
			// Progress 250 with duration 120,000 seeks to 30,000 ms, computed in long to avoid
			// overflow.
			long newposition = (long) mediaPlayer.getDuration() * progress / 1000L;
			mediaPlayer.seekTo((int) newposition);
			if (currentTimeLabel != null) {
				currentTimeLabel.setText(formatTime((int) newposition));
			}
		}

		// The flag is cleared first, because updateProgress returns early while it is set. Then
		// the normal three-second timer and the refresh chain restart.
		public void onStopTrackingTouch(SeekBar bar) {
			userSeeking = false;
			updateProgress();
			updatePlayPauseImage();
			BasePlayerMediaController1.this.showController(3000);
			mHandler.sendEmptyMessage(2);

		}
	};

	/**
	 * Seeks 5,000 ms back from the current position; 12,000 becomes 7,000.
	 */
	private OnClickListener rewindClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mediaPlayer == null) {
				return;
			}

			int pos = mediaPlayer.getCurrentPosition();
			pos -= 5000;
			mediaPlayer.seekTo(pos);
			updateProgress();
			BasePlayerMediaController1.this.showController(3000);
		}
	};

	/**
	 * Seeks 15,000 ms ahead of the current position.
	 */
	private OnClickListener forwardClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mediaPlayer == null) {
				return;
			} 
			int pos = mediaPlayer.getCurrentPosition();
			pos += 15000;
			mediaPlayer.seekTo(pos);
			updateProgress();
			BasePlayerMediaController1.this.showController(3000);
		}
	};

	/**
	 * Only re-shows the bar and restarts its hide timer.
	 */
	private OnClickListener fullscreenClickListener = new OnClickListener() {
		public void onClick(View v) {
			BasePlayerMediaController1.this.showController(3000);
		}
	};

}
