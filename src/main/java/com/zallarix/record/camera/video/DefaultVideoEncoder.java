/*
 * Creates, configures and starts a MediaCodec encoder in doStart, feeds each processed frame to it
 * through EncodedFrame.encode, and stops and releases it in stop. doStart returns the format even
 * when no encoder could be made; m_codec then stays null and frames are dropped.
 */
package com.zallarix.record.camera.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.norraVik.misc.Logger;
import com.zallarix.record.util.EncodedFrame;
import com.zallarix.record.util.EncoderFormat;

import java.io.IOException;

/** The recorder's video encoder: the device's H.264 encoder (MediaCodec), fed the camera's NV21 frames. */
class DefaultVideoEncoder extends VideoEncoder {
	private MediaCodec m_codec = null;

	@Override
	protected EncoderFormat doStart() {
		EncoderFormat format = EncoderFormat.create(VCODEC, vOutWidth, vOutHeight);
		format.setParam(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setParam(MediaFormat.KEY_BIT_RATE, vBitrate);
		format.setParam(MediaFormat.KEY_FRAME_RATE, vFramerate);
		// The I-frame interval is in seconds and uses integer division. For example, a VGOP of 60
		// at 30 fps gives 2, and a VGOP below vFramerate gives 0.
		format.setParam(MediaFormat.KEY_I_FRAME_INTERVAL, VGOP / vFramerate);
		try {
			m_codec = MediaCodec.createEncoderByType(VCODEC);
			m_codec.configure(format.getFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			m_codec.start();
		} catch (IOException | RuntimeException e) {
			Logger.warn("DefaultVideoEncoder, no encoder: " + e);
			// If configure or start fails, the half-made codec is released, and null then marks it
			// absent for the other methods.
			if (m_codec != null) {
				m_codec.release();
			}
			m_codec = null;
		}
		return format;
	}

	@Override
	public void onProcessedFrame(byte[] data, int width, int height, long timeStamp, int colorFormat, boolean flip) {
		if (m_codec != null) {
			EncodedFrame.encode(m_codec, data, data.length, timeStamp, this::onEncodedAnnexbFrame);
		}
	}

	@Override
	public void stop() {
		if (m_codec != null) {
			m_codec.stop();
			m_codec.release();
			m_codec = null;
		}
	}
}
