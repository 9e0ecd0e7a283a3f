package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.net.NetSpeedTester;

/**
 * Base of the speed test views: the layout's again button starts a new test and its back button
 * stops a running one and goes back; the first test starts when the screen first shows, and
 * leaving the screen stops a running test.
 */
public abstract class NetSpeedTestBaseView extends BaseView {
	private final int m_againId;
	private final int m_backId;
	/** The tester of the running (or last) test; null before the first. */
	protected NetSpeedTester m_tester = null;
	/** A test runs whose results are not all shown yet. */
	protected boolean m_running = false;

	protected NetSpeedTestBaseView(int resId, int againId, int backId) {
		setResID(resId);
		m_againId = againId;
		m_backId = backId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(m_againId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTest();
			}
		});
		m_view.findViewById(m_backId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopTest();
				getActivity().onBackActivity();
			}
		});
		return m_view;
	}

	@Override
	public void onShow() {
		if (m_tester == null) {
			startTest();
		}
	}

	/** Starts a test; a test still running is stopped first. */
	public abstract void startTest();

	/** Stops a running test (showStopped marks it on the screen); its results are not shown. */
	public void stopTest() {
		if (m_tester != null) {
			m_tester.stop();
		}
		if (m_running) {
			m_running = false;
			showStopped();
		}
	}

	/** Shows that the running test stopped before it had every result. */
	protected abstract void showStopped();

	/** Whether a result of tester belongs to the test on the screen (not stopped, not replaced). */
	protected boolean isCurrent(NetSpeedTester tester) {
		return tester == m_tester && !tester.isStopped();
	}

	@Override
	public void onDestroy() {
		stopTest();
	}
}
