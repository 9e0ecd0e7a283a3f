package decryptemo;

import com.norraVik.jni.DecryptEmoJNI;
import com.norraVik.objects.DecryptEmo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stand-in for the native library decryptEmo behind DecryptEmoJNI (registered in
 * robolectric.properties). The emoticon packs it reads are hidden data and no decoder is written:
 * no library is loaded, and reading a pack gives what DecryptEmoJNI.loadEmoticons gives when the
 * native code fails, an empty list.
 */
@Implements(value = DecryptEmoJNI.class, isInAndroidSdk = false)
public class ShadowDecryptEmoJNI {
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	public static ArrayList<DecryptEmo> getEmo(String filePath) {
		return new ArrayList<DecryptEmo>();
	}
}
