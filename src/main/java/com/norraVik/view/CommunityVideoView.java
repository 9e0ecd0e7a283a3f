/*
 * Plays one community video full screen. setUrl and setCoverUrl must be called before the view is
 * created, because onCreateView reads both once. It uses them to load the cover with Glide and to
 * give the controller a one-entry URL list. The controller's listener passes back, refresh and
 * channel changes to this view. The cover is hidden once the controller asks whether playback may
 * start.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norraVik.activity.BaseActivity;
import com.norraVik.videoplayer.IjkLiveController;
import com.norraVik.videoplayer.WebViewLiveVideoView;
import com.zallarix.implayer.R;

import java.util.Collections;

/**
 * A community video full screen: its cover until it plays, the video under the live controls
 * (IjkLiveController: play and pause, refresh, lock, back).
 */
public class CommunityVideoView extends BaseView {
	private String m_url = null;
	private String m_coverUrl = null;
	private WebViewLiveVideoView m_video = null;
	private IjkLiveController m_controller = null;

	public CommunityVideoView() {
		setResID(R.layout.community_video);
	}

	public static CommunityVideoView create(BaseActivity act) {
		CommunityVideoView view = new CommunityVideoView();
		view.setActivity(act);
		return view;
	}

	public void setUrl(String url) {
		m_url = url;
	}

	public void setCoverUrl(String coverUrl) {
		m_coverUrl = coverUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final ImageView cover = (ImageView) m_view.findViewById(R.id.community_video_cover);
		if (!TextUtils.isEmpty(m_coverUrl)) {
			Glide.with(getActivity()).load(m_coverUrl).into(cover);
		}
		m_video = (WebViewLiveVideoView) m_view.findViewById(R.id.community_video);
		m_controller = new IjkLiveController(getActivity());
		m_controller.setFullScreen(true);
		// String.valueOf turns a null URL into the text "null", so the list always holds one
		// entry; play still checks the real field.
		m_controller.setUrlList(Collections.singletonList(String.valueOf(m_url)), null, 0);
		m_controller.setInfoListener(m_video);
		m_controller.setMediaControllerListener(new IjkLiveController.MediaControllerListener() {
			@Override
			public void onBackPressed() {
				getActivity().onBackActivity();
			}

			@Override
			public void onChannelSelected(int index) {
				// With a single URL, choosing a channel and refreshing both reload the same path.
				play();
			}

			@Override
			public void onEditClicked() {
			}

			@Override
			public boolean isDanmakuEnabled() {
				return false;
			}

			@Override
			public void onRefresh() {
				play();
			}

			@Override
			public boolean canStartPlayback() {
				// Hiding the cover here keeps it on screen until playback begins. Returning true
				// means this listener never blocks playback.
				cover.setVisibility(View.GONE);
				return true;
			}

			@Override
			public void onPlaybackResumed() {
			}
		});
		m_video.setMediaController(m_controller);
		play();
		return m_view;
	}

	private void play() {
		// With no URL, the controller is put into state -1 instead of loading an empty path.
		if (TextUtils.isEmpty(m_url)) {
			m_controller.changeState(-1);
		} else {
			m_video.setVideoPath(m_url);
		}
	}

	/** Back first hides the controls when they show; false when the screen may close. */
	public boolean handleBackPress() {
		// The controller is null before onCreateView, and then back is never consumed here.
		if (m_controller != null && m_controller.isShowing()) {
			m_controller.hide();
			return true;
		}
		return false;
	}

	public void releasePlayer() {
		// The video is null when the view was never created, and then releasing is skipped.
		if (m_video != null) {
			m_video.release();
		}
	}
}
