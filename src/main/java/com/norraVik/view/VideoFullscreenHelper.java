/*
 * Lays a live video over the activity's whole window in landscape and takes it down again. The
 * constructor inflates the live layout, gives the controller one route holding one channel named
 * by the title, adds the layout to the window's decor view, plays the url and asks for landscape;
 * show is the way to get an instance. Back, and the controller's back and full-screen toggle
 * through onBackPressed, calls release(true), which stops the video, removes the layout, clears
 * m_shown and asks for portrait.
 */
package com.norraVik.view;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norraVik.activity.BaseActivity;
import com.norraVik.videoplayer.WebViewLiveController;
import com.norraVik.videoplayer.WebViewLiveParentView;
import com.norraVik.videoplayer.WebViewLiveVideoView;
import com.zallarix.implayer.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A community page's live video (w2cPlayLive) over the whole screen, in landscape, under the live
 * controls (WebViewLiveController); back (or the controls' back) closes it and the page shows again.
 */
public class VideoFullscreenHelper {
	private final BaseActivity m_act;
	private final WebViewLiveParentView m_root;
	private final WebViewLiveVideoView m_video;
	/**
	 * True from the start because the constructor shows the video at once; only release sets it,
	 * to false, so an instance shows its video once.
	 */
	private boolean m_shown = true;

	private VideoFullscreenHelper(BaseActivity act, String url, String title) {
		m_act = act;
		m_root = (WebViewLiveParentView) LayoutInflater.from(act).inflate(R.layout.community_live, null);
		m_video = (WebViewLiveVideoView) m_root.findViewById(R.id.community_live_video);
		WebViewLiveController controller = new WebViewLiveController(act);
		controller.setLiveTitle(title);
		// One route from a string resource maps to a one-item channel list holding the title, and
		// the indexes 0, 0 pick that only entry.
		List<String> routes = Collections.singletonList(act.getString(R.string.community_live_route));
		HashMap<String, List<String>> channels = new HashMap<String, List<String>>();
		channels.put(routes.get(0), Collections.singletonList(title));
		controller.setChannelData(channels, routes, 0, 0);
		controller.setMediaControllerListener(new WebViewLiveController.ControllerListener() {
			// Leaving full screen closes the whole overlay, as there is no smaller view of the
			// video here.
			public void toggleFullScreen() {
				onBackPressed();
			}

			public void onBackClicked() {
				onBackPressed();
			}

			public void onDanmakuInputClick() {
			}

			public void onRefresh() {
				// Refresh reloads by setting the video's current path again.
				m_video.setVideoPath(m_video.getVideoPath());
			}

			public boolean shouldStartPlayback() {
				return true;
			}

			public boolean isDanmakuChecked() {
				return false;
			}

			public boolean canSendDanmaku() {
				return false;
			}

			public void onPlayStateChanged() {
			}

			public boolean isDanmakuEnabled() {
				return false;
			}

			public void onSelect(int routeIndex, int channelIndex) {
			}
		});
		controller.setInfoListener(m_video);
		((ViewGroup) act.getWindow().getDecorView()).addView(m_root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		m_video.setMediaController(controller);
		controller.setFullScreen(true);
		// The path is set only after the layout is in the window and the controller is attached in
		// full-screen mode.
		m_video.setVideoPath(url);
		resumeLandscape(true);
	}

	public static VideoFullscreenHelper show(BaseActivity act, String url, String title) {
		return new VideoFullscreenHelper(act, url, title);
	}

	public boolean isFullscreen() {
		return m_shown;
	}

	/** Closes the video when it shows; false when it did not. */
	public boolean onBackPressed() {
		// A second back after the video closed returns false, so the caller handles it itself.
		if (!m_shown) {
			return false;
		}
		release(true);
		return true;
	}

	/** Stops the video; restore: the screen goes back to portrait. */
	public void release(boolean restore) {
		// With restore false the orientation is left to the caller.
		m_video.release();
		((ViewGroup) m_act.getWindow().getDecorView()).removeView(m_root);
		m_shown = false;
		if (restore) {
			resumePortrait(true);
		}
	}

	public void resumeLandscape(boolean force) {
		m_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void resumePortrait(boolean force) {
		m_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
