package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.BaseActivity;

/**
 * What a screen shows, in the manner of a Fragment: the layout set by setResID is inflated in
 * onCreateView into m_view, and the screen's activity passes its lifecycle on.
 */
public class BaseView {
	protected View m_view = null;
	private int m_resID = 0;
	private BaseActivity m_activity = null;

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

	/** Called each time the screen comes to the front. */
	public void onShow() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
