package com.norraVik.message;

import android.os.Bundle;

/** Type 21: what the service tells the web pages, by sub-type: 12 the web disk's key ("key") for its pages. */
public class BundleMessage extends BaseMessage {
	public static final int TYPE = 21;

	private BundleMessage(Bundle data) {
		super(TYPE, data);
	}

	public static BundleMessage parse(Bundle data) {
		return new BundleMessage(data);
	}

	public String getKey() {
		return m_data.getString("key");
	}
}
