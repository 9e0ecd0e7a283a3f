package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface (the library is not served): the information events
 * a player reports (buffering started, ended) as Android's MediaPlayer numbers them.
 */
public interface IMediaPlayer {
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}
