package com.zallarix.record.camera.video;

import com.zallarix.record.util.EncodedFrame;
import com.zallarix.record.util.EncoderFormat;
import com.norraVik.misc.Logger;

import java.nio.ByteBuffer;

/**
 * Configuration lives in static fields, so every encoder instance shares it, and a change affects
 * the next start().
 */
public abstract class VideoEncoder {
	public interface EncodedFrameCallback {
		void onFrame(ByteBuffer buffer, EncodedFrame.FrameHandle frame);
	}

	static {
		System.loadLibrary("yuv2");
		System.loadLibrary("Venc");
	}

	private static final String TAG = "VideoEncoder";
	public static final String VCODEC = "video/avc";

	public static String x264Preset = "ultrafast";
	public static int vFramerate = 24;
	/**
	 * At the default 24 fps, a GOP of 48 frames puts a keyframe every 2 seconds.
	 */
	public static final int VGOP = 48;
	public static int vPortraitWidth = 720;
	public static int vPortraitHeight = 1280;
	public static int vLandscapeWidth = 1280;
	public static int vLandscapeHeight = 720;
	public static int vOutWidth = vPortraitWidth;
	public static int vOutHeight = vPortraitHeight;
	/**
	 * 1200 * 1024 = 1228800 bits per second.
	 */
	public static int vBitrate = 1200 * 1024; // bps

	protected int vOrientation;

	private EncodedFrameCallback mCallBack;

	public static VideoEncoder createEncoder() {
		VideoEncoder encoder;
		encoder = new DefaultVideoEncoder();
		return encoder;
	}

	public EncoderFormat start(int orientation, int inputWidth, int inputHeight) {
		vOrientation = orientation;
		// At 0 or 180 degrees the input size is used as is. At 90 or 270 it is swapped, so a
		// 720x1280 input gives a 1280x720 output.
		if (orientation % 180 == 0) {
			setPortraitResolution(inputWidth, inputHeight);
		} else {
			setLandscapeResolution(inputHeight, inputWidth);
		}
		// The native encoder is given size, fps, GOP, bitrate and preset before doStart, in that
		// order.
		setEncoderResolution(vOutWidth, vOutHeight);
		setEncoderFps(vFramerate);
		setEncoderGop(VGOP);
		setEncoderBitrate(vBitrate);
		setEncoderPreset(x264Preset);
		Logger.logWithTag(TAG, "start");
		return doStart();
	}

	protected abstract EncoderFormat doStart();

	public void stop() {

	}

	/**
	 * Stores the size plus its swapped counterpart. The landscape height equals outWidth because
	 * vPortraitWidth was just set to it.
	 */
	public void setPortraitResolution(int outWidth, int outHeight) {
		vOutWidth = outWidth;
		vOutHeight = outHeight;
		vPortraitWidth = outWidth;
		vPortraitHeight = outHeight;
		vLandscapeWidth = outHeight;
		vLandscapeHeight = vPortraitWidth;
	}

	public void setLandscapeResolution(int outWidth, int outHeight) {
		vOutWidth = outWidth;
		vOutHeight = outHeight;
		vLandscapeWidth = outWidth;
		vLandscapeHeight = outHeight;
		vPortraitWidth = outHeight;
		vPortraitHeight = vLandscapeWidth;
	}

	public void setCallBack(EncodedFrameCallback callBack) {
		mCallBack = callBack;
	}

	/**
	 * Bitrate is kbps times 1024, so 1000 becomes 1024000 bps. It takes effect on the next
	 * start().
	 */
	public void configure(int bitrateInKbps, int fps) {
		vFramerate = fps;
		vBitrate = bitrateInKbps * 1024;
		x264Preset = "ultrafast"; // fast, superfast, ultrafast
	}

	protected void onSoftEncodedData(int size, long ts, boolean isKey){

	}

	/**
	 * With a callback, the frame is handed over for the callback to release. Without one it is
	 * released here.
	 */
	protected void onEncodedAnnexbFrame(ByteBuffer es, EncodedFrame.FrameHandle frame) {
		if (null != mCallBack) {
			mCallBack.onFrame(es, frame);
		} else {
			frame.release();
		}
	}

	public abstract void onProcessedFrame(byte[] data, int width, int height, long timeStamp, int colorFormat, boolean flip);

	protected native boolean openSoftEncoder();
	protected native int NV21SoftEncode(byte[] data, byte[] dstBuf, int dstWidth, int dstHeight, boolean flip, int orientation, long timeStamp);
	protected native byte[] RGBAToI420(byte[] data, int width, int height, boolean flip, int orientation);
	protected native byte[] RGBAToNV12(byte[] data, int width, int height, boolean flip, int orientation);
	protected native int RGBASoftEncode(byte[] data, int dstWidth, int dstHeight, boolean flip, int orientation, long timeStamp);
	protected native void closeSoftEncoder(byte[] dstBuf);

	protected native void setEncoderResolution(int outWidth, int outHeight);

	protected native void setEncoderFps(int fps);

	protected native void setEncoderGop(int gop);

	protected native void setEncoderBitrate(int bitrate);

	protected native void setEncoderPreset(String preset);
}
