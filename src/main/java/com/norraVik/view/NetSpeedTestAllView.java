package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.NetSpeedTestAllActivity;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetSpeedTester;
import com.zallarix.implayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The speed test of every server the program talks to (NetSpeedTester.getTargets): one row per
 * server with its name, address and result. The servers are measured one after the other when the
 * screen first shows and again on the button; a row's click opens the test of that server alone.
 * Leaving the screen stops a running test.
 */
public class NetSpeedTestAllView extends NetSpeedTestBaseView {
	private static final int RES_ID = R.layout.net_speed_test_all_view;

	private LinearLayout m_listLayout = null;
	/** The result text of each server's row, by the server's key. */
	private final Map<String, TextView> m_resultTexts = new HashMap<String, TextView>();

	public NetSpeedTestAllView() {
		super(RES_ID, R.id.speed_test_all_again, R.id.speed_test_all_back);
	}

	public static NetSpeedTestAllView create(NetSpeedTestAllActivity act) {
		NetSpeedTestAllView view = new NetSpeedTestAllView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_listLayout = (LinearLayout) m_view.findViewById(R.id.speed_test_all_list);
		return m_view;
	}

	/** Lists the servers (their addresses may have changed) and measures them one by one. */
	@Override
	public void startTest() {
		stopTest();
		final List<NetSpeedTester.Target> targets = NetSpeedTester.getTargets(getActivity(),
				getActivity().getMainApp().getDataStore());
		showRows(targets);
		final NetSpeedTester tester = new NetSpeedTester();
		m_tester = tester;
		m_running = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (final NetSpeedTester.Target target : targets) {
					if (tester.isStopped()) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRunning(tester, target);
						}
					});
					final NetSpeedTester.Result result = tester.measure(target);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showResult(tester, target, result);
						}
					});
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tester == m_tester) {
							m_running = false;
						}
					}
				});
			}
		}, "NetSpeedTestAll");
		thread.setDaemon(true);
		thread.start();
	}

	private void showRows(List<NetSpeedTester.Target> targets) {
		m_listLayout.removeAllViews();
		m_resultTexts.clear();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final NetSpeedTester.Target target : targets) {
			View row = inflater.inflate(R.layout.net_speed_test_item, m_listLayout, false);
			((TextView) row.findViewById(R.id.speed_test_item_name)).setText(target.nameResId);
			((TextView) row.findViewById(R.id.speed_test_item_address)).setText(target.address);
			TextView result = (TextView) row.findViewById(R.id.speed_test_item_result);
			result.setText(R.string.speed_test_waiting);
			m_resultTexts.put(target.key, result);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopTest();
					ActivityNavigator.switchToNetSpeedTestSingleActivity(getActivity(), target.key);
				}
			});
			m_listLayout.addView(row);
		}
	}

	private void showRunning(NetSpeedTester tester, NetSpeedTester.Target target) {
		if (isCurrent(tester)) {
			m_resultTexts.get(target.key).setText(R.string.speed_test_running);
		}
	}

	private void showResult(NetSpeedTester tester, NetSpeedTester.Target target, NetSpeedTester.Result result) {
		if (!isCurrent(tester)) {
			return;
		}
		Logger.info("NetSpeedTestAllView: " + target.key + " " + (result.isOk() ? result.avgMs + " ms" : result.error));
		m_resultTexts.get(target.key).setText(result.describe(getActivity()));
	}

	/** The servers not measured yet show that the test stopped. */
	@Override
	protected void showStopped() {
		String running = getActivity().getString(R.string.speed_test_running);
		String waiting = getActivity().getString(R.string.speed_test_waiting);
		for (TextView text : m_resultTexts.values()) {
			String shown = text.getText().toString();
			if (shown.equals(running) || shown.equals(waiting)) {
				text.setText(R.string.speed_test_stopped);
			}
		}
	}
}
