package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.BaseActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a screen shows, in the manner of a Fragment: the layout set by setResID is inflated in
 * onCreateView into m_view, and the screen's activity passes its lifecycle on.
 */
public class BaseView {
	private static final AtomicInteger s_keyCount = new AtomicInteger(0);

	protected View m_view = null;
	private int m_resID = 0;
	private BaseActivity m_activity = null;
	/** This view's key, "V" and a number given once per instance (see getViewKey). */
	private final String m_viewKey = "V" + s_keyCount.incrementAndGet();

	public void setResID(int resID) {
		m_resID = resID;
	}

	public void setActivity(BaseActivity act) {
		m_activity = act;
	}

	public BaseActivity getActivity() {
		return m_activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_view = inflater.inflate(m_resID, container, false);
		return m_view;
	}

	public View getView() {
		return m_view;
	}

	/**
	 * A key that names this view instance and no other for the life of the process, e.g. "V2";
	 * callbacks registered for the view are filed under it.
	 */
	public String getViewKey() {
		return m_viewKey;
	}

	/** Called each time the screen comes to the front. */
	public void onShow() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
