package com.norraVik.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A video of a web page, played by Android's player; its information events reach an IMediaPlayer listener. */
public class WebViewLiveVideoView extends VideoView {
	public WebViewLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
		super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(null, what, extra);
			}
		});
	}
}
