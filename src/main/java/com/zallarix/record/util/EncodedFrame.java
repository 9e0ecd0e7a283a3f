package com.zallarix.record.util;

import android.media.MediaCodec;

import com.zallarix.record.camera.video.VideoEncoder;

import java.nio.ByteBuffer;

/** Encoding through a MediaCodec: the frames it gives, each held (FrameHandle) until written. */
public class EncodedFrame {
	/** An encoded frame in the codec's output buffer (info: where and when), released once used. */
	public static class FrameHandle {
		public final MediaCodec.BufferInfo info;
		private final MediaCodec m_codec;
		private final int m_index;

		FrameHandle(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
			m_codec = codec;
			m_index = index;
			this.info = info;
		}

		public void release() {
			m_codec.releaseOutputBuffer(m_index, false);
		}
	}

	/**
	 * Queues size bytes of data (a frame, at timeUs) in pieces the codec's input buffers take, and
	 * hands each frame it gives to out; what finds no input buffer is dropped.
	 */
	public static void encode(MediaCodec codec, byte[] data, int size, long timeUs, VideoEncoder.EncodedFrameCallback out) {
		for (int offset = 0; offset < size;) {
			int index = codec.dequeueInputBuffer(10000);
			if (index < 0) {
				return;
			}
			ByteBuffer input = codec.getInputBuffer(index);
			input.clear();
			int length = Math.min(size - offset, input.remaining());
			input.put(data, offset, length);
			codec.queueInputBuffer(index, 0, length, timeUs, 0);
			offset += length;
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			for (int got; (got = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER;) {
				if (got >= 0) {
					out.onFrame(codec.getOutputBuffer(got), new FrameHandle(codec, got, info));
					info = new MediaCodec.BufferInfo();
				}
			}
		}
	}
}
