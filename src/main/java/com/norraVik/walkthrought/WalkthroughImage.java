package com.norraVik.walkthrought;

import java.io.Serializable;

/** A picture of a walkthrough page: its small and its original address. */
public class WalkthroughImage implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String smallUrl;
	public final String originUrl;

	public WalkthroughImage(String smallUrl, String originUrl) {
		this.smallUrl = smallUrl;
		this.originUrl = originUrl;
	}
}
