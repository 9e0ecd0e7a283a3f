package com.zallarix.zm.authmainsdk.modelmsg;

import android.os.Bundle;

/** The media a game shares through the SDK; each kind (a web page: ZMWebpageObject) is an IMediaObject. */
public final class ZMMediaMessage {
	public interface IMediaObject {
		boolean checkArgs();

		void serialize(Bundle bundle);

		int type();

		void unserialize(Bundle bundle);
	}
}
