package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norraVik.activity.NetSpeedTestSingleActivity;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetSpeedTester;
import com.zallarix.implayer.R;

/**
 * The speed test of one server, the one the opening intent names by its key (NetSpeedTester's
 * TARGET_IM, _IMAGE or _VOICE): its name and address, and the result of a measure that starts
 * when the screen first shows and again on the button. Leaving the screen stops a running test.
 */
public class NetSpeedTestSingleView extends NetSpeedTestBaseView {
	private static final int RES_ID = R.layout.net_speed_test_single_view;

	private String m_key = null;
	private TextView m_nameText = null;
	private TextView m_addressText = null;
	private TextView m_resultText = null;
	private Button m_againButton = null;

	public NetSpeedTestSingleView() {
		super(RES_ID, R.id.speed_test_single_again, R.id.speed_test_single_back);
	}

	public static NetSpeedTestSingleView create(NetSpeedTestSingleActivity act) {
		NetSpeedTestSingleView view = new NetSpeedTestSingleView();
		view.setActivity(act);
		return view;
	}

	/** The server to test (the intent's "key"); null or an unknown key shows that it is unknown. */
	public void setKey(String key) {
		m_key = key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_nameText = (TextView) m_view.findViewById(R.id.speed_test_single_name);
		m_addressText = (TextView) m_view.findViewById(R.id.speed_test_single_address);
		m_resultText = (TextView) m_view.findViewById(R.id.speed_test_single_result);
		m_againButton = (Button) m_view.findViewById(R.id.speed_test_single_again);
		return m_view;
	}

	/** Measures the server again; a test still running is stopped first. */
	@Override
	public void startTest() {
		stopTest();
		final NetSpeedTester.Target target = NetSpeedTester.getTarget(getActivity(),
				getActivity().getMainApp().getDataStore(), m_key);
		final NetSpeedTester tester = new NetSpeedTester();
		m_tester = tester;
		if (target == null) {
			m_nameText.setText(getActivity().getString(R.string.speed_test_unknown_target, String.valueOf(m_key)));
			m_addressText.setText("");
			m_resultText.setText("");
			m_againButton.setEnabled(false);
			return;
		}
		m_nameText.setText(target.nameResId);
		m_addressText.setText(target.address);
		m_resultText.setText(R.string.speed_test_running);
		m_running = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final NetSpeedTester.Result result = tester.measure(target);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(tester, result);
					}
				});
			}
		}, "NetSpeedTestSingle");
		thread.setDaemon(true);
		thread.start();
	}

	private void showResult(NetSpeedTester tester, NetSpeedTester.Result result) {
		if (!isCurrent(tester)) {
			return;
		}
		m_running = false;
		Logger.info("NetSpeedTestSingleView: " + m_key + " " + (result.isOk() ? result.avgMs + " ms" : result.error));
		m_resultText.setText(result.describe(getActivity()));
	}

	@Override
	protected void showStopped() {
		m_resultText.setText(R.string.speed_test_stopped);
	}
}
