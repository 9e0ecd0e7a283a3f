package com.norraVik.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.frescoutil.ZoneThumbnailView;
import com.norraVik.activity.BaseActivity;
import com.norraVik.preference.SettingPreferences;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

/**
 * A zone feed's video over its cover. It starts by itself on Wi-Fi, or on a mobile network when
 * the video setting says always; else Play starts it: after asking (the default setting), or not
 * at all when the setting is Wi-Fi only.
 */
public class ZoneVideoView extends BaseView {
	private String m_videoUrl = null;
	private String m_coverUrl = null;
	private VideoView m_player = null;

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
		m_player = (VideoView) m_view.findViewById(R.id.zone_video_player);
		if (m_coverUrl != null) {
			((ZoneThumbnailView) m_view.findViewById(R.id.zone_video_cover)).setImageUrl(m_coverUrl);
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
		m_view.findViewById(R.id.zone_video_cover).setVisibility(View.GONE);
		m_view.findViewById(R.id.zone_video_play).setVisibility(View.GONE);
		m_player.setVideoURI(Uri.parse(m_videoUrl));
		m_player.start();
	}

	public void stopPlayback() {
		m_player.stopPlayback();
	}

	/** Back has nothing of its own to close here. */
	public boolean handleBack() {
		return false;
	}
}
