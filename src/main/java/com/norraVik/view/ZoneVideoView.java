package com.norraVik.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;

import com.norraVik.activity.BaseActivity;
import com.norraVik.preference.SettingPreferences;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.norraVik.zone.video.BasePlayerMediaController4;
import com.norraVik.zone.video.PlayerVideoView3;
import com.zallarix.implayer.R;

/**
 * A zone feed's video over its cover. It starts by itself on Wi-Fi, or on a mobile network when
 * the video setting says always; else Play starts it: after asking (the default setting), or not
 * at all when the setting is Wi-Fi only. It plays under the detail's controls
 * (BasePlayerMediaController4: back, play and pause, seek, full screen, quality), from where the
 * zone's other player of it left it (MainApp.getZoneVideoManager); a file gone says so.
 */
public class ZoneVideoView extends BaseView {
	private String m_videoUrl = null;
	private String m_coverUrl = null;
	private PlayerVideoView3 m_player = null;
	private BasePlayerMediaController4 m_controller = null;

	public ZoneVideoView() {
		setResID(R.layout.zone_video);
	}

	public static ZoneVideoView create(BaseActivity act) {
		ZoneVideoView view = new ZoneVideoView();
		view.setActivity(act);
		return view;
	}

	public void setVideoUrl(String url) {
		m_videoUrl = url;
	}

	public void setCoverUrl(String url) {
		m_coverUrl = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final BaseActivity act = getActivity();
		m_player = (PlayerVideoView3) m_view.findViewById(R.id.zone_video_player);
		m_controller = new BasePlayerMediaController4(act);
		m_controller.setMediaPlayer(m_player);
		m_controller.setVideoMgr(act.getMainApp().getZoneVideoManager());
		m_controller.setAnchorView((FrameLayout) m_view.findViewById(R.id.zone_video_anchor));
		m_controller.setFullSScreenCallback(new BasePlayerMediaController4.FullScreenCallback() {
			@Override
			public void onFullScreenChanged(boolean full) {
				m_view.findViewById(R.id.zone_video_tip).setVisibility(full ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onBackClick() {
				act.onBackActivity();
			}
		});
		m_controller.setDataSource(m_videoUrl, m_coverUrl);
		m_controller.setVideoQuilty(act.getMainApp().getZoneVideoManager().getQuality(m_videoUrl));
		if (!m_videoUrl.contains("://")) {
			m_controller.hideQualitySpinner();
		}
		m_view.findViewById(R.id.zone_video_play).setOnClickListener(v -> onPlay());
		int mode = new SettingPreferences(getActivity().getMainApp()).getPlayMode();
		if (isOnWifi() || mode == SettingPreferences.PLAY_ALWAYS) {
			play();
		}
		return m_view;
	}

	private boolean isOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void onPlay() {
		BaseActivity act = getActivity();
		int mode = new SettingPreferences(act.getMainApp()).getPlayMode();
		if (isOnWifi() || mode == SettingPreferences.PLAY_ALWAYS) {
			play();
		} else if (mode == SettingPreferences.PLAY_WIFI_ONLY) {
			((TextView) m_view.findViewById(R.id.zone_video_tip)).setText(R.string.zone_video_wifi_only);
		} else {
			ConfirmDialog.show(act, act.getString(R.string.zone_video_play), act.getString(R.string.zone_video_ask),
					act.getString(R.string.ensure), act.getString(R.string.cancel), new DialogListener() {
						@Override
						public void onConfirm() {
							play();
						}

						@Override
						public void onCancel() {
						}
					}, true);
		}
	}

	private void play() {
		m_view.findViewById(R.id.zone_video_play).setVisibility(View.GONE);
		m_controller.play();
	}

	/** Stops the video where it is, for the zone's other player of it. */
	public void stopPlayback() {
		m_controller.pause();
	}

	/** Back leaves the full screen first. */
	public boolean handleBack() {
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			return false;
		}
		m_controller.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}
}
