/*
 * Extends MultiWebView so that, while attached to a window, it forwards every network-state change
 * from the app's state manager to NetStateHelper, and it holds at most one pending page tagged
 * with a request id. Both pending-page methods are synchronized on the view, so a save and a take
 * from different threads see the same id and page.
 */
package com.norraVik.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.norraVik.manager.NetStateHelper;
import com.norraVik.net.NetStateCallback;
import com.norraVik.core.MainApp;
import com.norraVik.widget.webview.callback.PendingPage;

public class ZMMultiWebView extends MultiWebView implements NetStateCallback {
	/**
	 * Holds the id and page together; null means nothing is pending. Saving again replaces the
	 * earlier pair.
	 */
	private Pair<Integer, PendingPage> pendingRequest = null;

	public ZMMultiWebView(Context context) {
		super(context);
	}

	public ZMMultiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZMMultiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ZMMultiWebView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ZMMultiWebView(Context context, AttributeSet attrs,
			int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	/** Hears the network's changes while it is shown. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((MainApp) getContext().getApplicationContext()).getNetworkManager().getStateMgr().registerCallback("ZMMultiWebView" + hashCode(), this);
	}

	/**
	 * Uses the same key built from hashCode as the attach step, so the matching registration is
	 * removed.
	 */
	@Override
	protected void onDetachedFromWindow() {
		((MainApp) getContext().getApplicationContext()).getNetworkManager().getStateMgr().unregisterCallback("ZMMultiWebView" + hashCode());
		super.onDetachedFromWindow();
	}

	/**
	 * Only the new state is passed on; the old state is not used.
	 */
	@Override
	public void onNetStateChanged(int oldState, int newState) {
		NetStateHelper.callHandleForNetStateChange(this, newState);
	}

	// Returns the saved page only if it belongs to the given request, and forgets it.
	public synchronized PendingPage takePendingRequest(int reqId) {
		if (this.pendingRequest == null) {
			return null;
		}
		// Unboxes the stored Integer, so ids compare by value. After save(7, p), take(3) returns
		// null and keeps p; take(7) returns p, and a second take(7) returns null.
		if (this.pendingRequest.first != reqId) {
			return null;
		} else {
			PendingPage pp = this.pendingRequest.second;
			this.pendingRequest = null;
			return pp;
		}
	}

	public synchronized void savePendingRequest(int reqId, PendingPage pp) {
		this.pendingRequest = new Pair<Integer, PendingPage>(reqId, pp);
	}
}
