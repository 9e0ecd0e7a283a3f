package softencoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.zallarix.record.camera.audio.AudioEncoder;
import com.zallarix.record.camera.video.VideoEncoder;
import com.zallarix.record.util.EncodedFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the native soft encoders libAenc (AAC) behind AudioEncoder and libVenc/libyuv2
 * (x264) behind VideoEncoder, which are not rebuilt here: Robolectric shadows named in
 * src/test/resources/robolectric.properties, under which the libraries are not loaded.
 */
public class SoftEncoders {
	/** AAC: the PCM given is encoded by the platform's AAC encoder (MediaCodec), its frames returned together. */
	@Implements(value = AudioEncoder.class, isInAndroidSdk = false)
	public static class Audio {
		private static MediaCodec s_codec = null;

		@Implementation
		protected static int initEncoder() {
			try {
				MediaFormat format = MediaFormat.createAudioFormat(AudioEncoder.ACODEC, AudioEncoder.ASAMPLERATE, 1);
				format.setInteger(MediaFormat.KEY_BIT_RATE, AudioEncoder.ABITRATE);
				s_codec = MediaCodec.createEncoderByType(AudioEncoder.ACODEC);
				s_codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				s_codec.start();
				return 0;
			} catch (IOException | RuntimeException e) {
				s_codec = null;
				return -1;
			}
		}

		@Implementation
		protected static byte[] encode(byte[] src, int srcSize) {
			if (s_codec == null || srcSize <= 0) {
				return null;
			}
			ByteArrayOutputStream aac = new ByteArrayOutputStream();
			EncodedFrame.encode(s_codec, src, srcSize, 0, (buffer, frame) -> {
				byte[] data = new byte[frame.info.size];
				buffer.position(frame.info.offset);
				buffer.get(data);
				aac.write(data, 0, data.length);
				frame.release();
			});
			return aac.size() > 0 ? aac.toByteArray() : null;
		}

		@Implementation
		protected static int closeEncoder() {
			if (s_codec != null) {
				s_codec.release();
				s_codec = null;
			}
			return 0;
		}
	}

	/**
	 * x264: the program encodes video with MediaCodec (DefaultVideoEncoder); the soft encoder's
	 * settings it still passes (size, rate, GOP, bitrate, preset) answer as Robolectric answers a
	 * native method that is not shadowed.
	 */
	@Implements(value = VideoEncoder.class, isInAndroidSdk = false)
	public static class Video {
	}
}
