/*
 * Wires a CameraManager to a preview SurfaceView and turns preview frames into an MP4 file through
 * a MediaMuxer. startRecord opens the muxer and asks for a picture, which becomes the cover. The
 * first preview frame after that creates both encoders, adds their tracks and starts the muxer,
 * and every later frame is timed from it. Encoded video and AAC samples meet in the synchronized
 * write. finish stops the encoders before the muxer, and failures reach the record view through
 * ActivityCallback.onFail.
 */
package com.zallarix.videomodule.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norraVik.misc.Logger;
import com.norraVik.util.camera.CameraManager;
import com.norraVik.util.camera.PreviewFrameSource;
import com.zallarix.record.camera.audio.AudioEncoder;
import com.zallarix.record.camera.video.VideoEncoder;
import com.zallarix.record.util.EncodedFrame;
import com.zallarix.videomodule.util.ActivityCallback;
import com.zallarix.videomodule.util.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The record view's camera (CameraManager over android.hardware.Camera): its preview on a surface
 * in the container, focus, zoom, flash and the other camera; a photo is the next preview frame. A
 * video is the preview's frames encoded by VideoEncoder and the microphone's sound by AudioEncoder,
 * written to the video's file by a MediaMuxer; its cover (the video's name as .jpg) is its first
 * frame, its length the time from its first frame to its last.
 */
public class MediaCodecRecorder implements SurfaceHolder.Callback, PreviewFrameSource.PreviewFrameCallback,
		PreviewFrameSource.CaptureCallback, VideoEncoder.EncodedFrameCallback, AudioEncoder.AudioCallback {
	private static final int ERROR_NO_CAMERA = 0x100;
	private static final int ERROR_NO_MICROPHONE = 0x200;
	private static final int ERROR_VIDEO_FAIL = 0x302;

	private final Context m_context;
	private final ActivityCallback m_callback;
	private final CameraManager m_camera;
	private final SurfaceView m_preview;
	private String m_photoPath = null;
	private String m_videoPath = null;
	/**
	 * This flag is read by the frame and audio callbacks, which may run on other threads; volatile
	 * makes a stop visible to them.
	 */
	private volatile boolean m_recording = false;
	private MediaMuxer m_muxer = null;
	private VideoEncoder m_videoEncoder = null;
	private AudioEncoder m_audioEncoder = null;
	private int m_videoTrack = -1;
	private int m_audioTrack = -1;
	/**
	 * It stays -1 until the first recorded frame starts the muxer. It is then the zero of every
	 * video and audio timestamp and the gate for writing samples.
	 */
	private volatile long m_firstFrame = -1;
	private long m_lastFrame = -1;
	private int m_duration = 0;

	public MediaCodecRecorder(Context context, RelativeLayout container, ActivityCallback callback) {
		m_context = context;
		m_callback = callback;
		m_camera = new CameraManager(context);
		m_camera.setCaptureCallback(this);
		m_camera.setPreviewFrameCallback(this);
		m_preview = new SurfaceView(context);
		// Index 0 puts the preview first in the container, so views added earlier draw over it.
		container.addView(m_preview, 0, new RelativeLayout.LayoutParams(-1, -1));
		m_preview.getHolder().addCallback(this);
	}

	public void initCamera() {
		m_camera.openCamera(m_camera.getCameraId());
		m_camera.startPreview();
	}

	public void resume() {
		initCamera();
	}

	public void pause() {
		m_camera.release();
	}

	public void stopPreview() {
		m_camera.stopPreview();
	}

	public void setPreviewVisibility(int visibility) {
		m_preview.setVisibility(visibility);
	}

	public void switchCamera() {
		m_camera.switchCamera();
		m_camera.startPreview();
	}

	/** The record view's flash modes (0 off, 1 auto, 3 on) as the camera's (0 off, 1 auto, 2 on). */
	public void setFlashMode(int mode) {
		m_camera.setFlashMode(Math.min(mode, 2));
	}

	public void zoom(boolean in) {
		m_camera.zoom(in);
	}

	public void focus(int x, int y) {
		if (m_camera.isFocusEnabled()) {
			m_callback.onFocusChanged(x, y);
			m_camera.focusAt(x, y, (success, camera) -> m_callback.onFocusResult(success));
		}
	}

	public void setSavePath(String imgPath, String imgName, String videoName, String videoDir) {
		m_photoPath = imgPath + imgName;
		m_videoPath = videoDir + videoName;
	}

	public String getPhotoPath() {
		return m_photoPath;
	}

	public String getVideoPath() {
		return m_videoPath;
	}

	public String getCoverPath() {
		// The last extension of the video path is replaced, so "/d/v.mp4" gives "/d/v.jpg".
		return m_videoPath == null ? null : m_videoPath.substring(0, m_videoPath.lastIndexOf('.')) + ".jpg";
	}

	public int getVideoDuration() {
		return m_duration;
	}

	public int getVideoWidth() {
		return VideoEncoder.vOutWidth;
	}

	public int getVideoHeight() {
		return VideoEncoder.vOutHeight;
	}

	public void takePicture() {
		m_camera.takePicture();
	}

	@Override
	public void onTakePictureFinished(Bitmap bitmap) {
		bitmap = CameraManager.rotateBitmap(bitmap, m_camera.getDisplayRotation(m_context), m_camera.getCameraId());
		// While recording, this is the picture startRecord asked for and is saved as the cover;
		// otherwise it goes to the record view as a photo.
		if (m_recording) {
			FileUtils.saveBitmap(bitmap, getCoverPath());
		} else {
			m_callback.onPhotoCaptured(bitmap);
		}
	}

	@Override
	public void onError(int type, boolean resetPreview) {
		// Only type 2 is reported; other camera errors are ignored here.
		if (type == 2) {
			m_callback.onFail(ERROR_NO_CAMERA);
		}
	}

	/** Starts a video; the encoders start with its first frame, the cover is taken from it. */
	public void startRecord() {
		// Recording needs isFocusEnabled to be true; otherwise it fails with the no-camera code
		// before any file is opened.
		if (!m_camera.isFocusEnabled()) {
			m_callback.onFail(ERROR_NO_CAMERA);
			return;
		}
		try {
			m_muxer = new MediaMuxer(m_videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException | RuntimeException e) {
			Logger.warn("MediaCodecRecorder, " + m_videoPath + ": " + e);
			m_callback.onFail(ERROR_VIDEO_FAIL);
			return;
		}
		// This is reset before m_recording is set, so the next frame sets up fresh encoders
		// instead of reusing the last video's start.
		m_firstFrame = -1;
		m_recording = true;
		m_camera.takePicture();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		if (!m_recording) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Setup happens on the first frame because addTrack needs each encoder's format, and every
		// track must be added before the muxer starts.
		if (m_firstFrame < 0) {
			m_videoEncoder = VideoEncoder.createEncoder();
			m_videoEncoder.setCallBack(this);
			m_audioEncoder = new AudioEncoder();
			m_audioEncoder.setCallBack(this);
			// This is the same lock write holds, so no sample reaches the muxer before start and
			// m_firstFrame are both done.
			synchronized (this) {
				m_videoTrack = m_muxer.addTrack(m_videoEncoder.start(0, width, height).getFormat());
				m_audioTrack = m_muxer.addTrack(m_audioEncoder.start().getFormat());
				m_muxer.setOrientationHint(m_camera.getDisplayRotation(m_context));
				m_muxer.start();
				m_firstFrame = now;
			}
		}
		m_lastFrame = now;
		// Timestamps are in microseconds from the first frame, so a frame 40 ms later gets 40000.
		// The last argument is true for the front camera.
		m_videoEncoder.onProcessedFrame(data, width, height, (now - m_firstFrame) * 1000, ImageFormat.NV21,
				m_camera.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	@Override
	public void onFrame(ByteBuffer buffer, EncodedFrame.FrameHandle frame) {
		write(m_videoTrack, buffer, frame.info);
		// The output buffer goes back to the codec only after the muxer has taken the sample.
		frame.release();
	}

	@Override
	public void onPcmData(byte[] src, int srcSize) {
		// The fields are copied to locals once, since finish may clear them on another thread
		// between the check and the use.
		AudioEncoder encoder = m_audioEncoder;
		long first = m_firstFrame;
		if (m_recording && encoder != null && first >= 0) {
			encoder.encodeAACFrame(src, srcSize, (SystemClock.uptimeMillis() - first) * 1000);
		}
	}

	@Override
	public void onAacFrame(byte[] aacBuffer, long timeStamp) {
		// Each AAC frame becomes one sample with offset 0, its whole length, its own timestamp and
		// no flags.
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		info.set(0, aacBuffer.length, timeStamp, 0);
		write(m_audioTrack, ByteBuffer.wrap(aacBuffer), info);
	}

	@Override
	public void onAudioError() {
		m_callback.onFail(ERROR_NO_MICROPHONE);
	}

	private synchronized void write(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
		// Samples that arrive before the muxer starts or after finish clears m_recording are
		// dropped.
		if (m_recording && m_firstFrame >= 0) {
			m_muxer.writeSampleData(track, buffer, info);
		}
	}

	/** Ends the video; the record view hears its file and length. */
	public void stopRecord() {
		if (m_recording) {
			finish();
			m_callback.onRecordFinished(m_videoPath, m_duration);
		}
	}

	/** Ends the video and deletes it. */
	public void resetRecord() {
		if (m_recording) {
			finish();
			FileUtils.delete(m_videoPath);
			FileUtils.delete(getCoverPath());
		}
	}

	private void finish() {
		// Both encoders are created together with the video one first, so a set m_audioEncoder
		// means m_videoEncoder is set too.
		if (m_audioEncoder != null) {
			m_audioEncoder.stop();
			m_videoEncoder.stop();
		}
		synchronized (this) {
			m_recording = false;
			// MediaMuxer.stop is only valid after start, which happens with the first frame; with
			// no frames the muxer is only released.
			if (m_firstFrame >= 0) {
				m_muxer.stop();
			}
			m_muxer.release();
			m_muxer = null;
		}
		// The length is in ms from the first frame to the last. For example, frames at uptime 1000
		// and 4500 give 3500, and the result is 0 when no frame came.
		m_duration = m_firstFrame >= 0 ? (int) (m_lastFrame - m_firstFrame) : 0;
		m_audioEncoder = null;
		m_videoEncoder = null;
	}

	public void release() {
		// A video still being recorded is discarded, with its cover, before the camera is
		// released.
		resetRecord();
		m_camera.release();
		((ViewGroup) m_preview.getParent()).removeView(m_preview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is handed over and marked ready before startPreview, which runs again each
		// time the surface is recreated.
		m_camera.setSurfaceHolder(holder);
		m_camera.setSurfaceReady(true);
		m_camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the ready flag is cleared here; the camera stays open until pause or release.
		m_camera.setSurfaceReady(false);
	}
}
