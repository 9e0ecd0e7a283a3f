package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.StartActivity;
import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

/**
 * The ad shown at start (AdActivity, its intent's KEY_AD_ID): the ad's page from the web host
 * ("/ad/<id>") on the whole screen (a GameWebView) and a Skip button counting SECONDS down while
 * the screen shows. A link of the ad opens in AdWebBroswerActivity. Skipped, followed or timed
 * out, the start goes on to where it leads (the screen shown before it, or the login).
 */
public class AdView extends BaseView {
	public static final String KEY_AD_ID = "will_show_ad_id";
	/** The setting naming the ad to show at the next start (empty: none). */
	public static final String AD_ID_KEY = "AD_ID";
	public static final int SECONDS = 3;

	private int m_secondsLeft = SECONDS;
	private boolean m_done = false;
	private TextView m_skip = null;
	private final Runnable m_tick = new Runnable() {
		@Override
		public void run() {
			if (--m_secondsLeft <= 0) {
				goOn();
			} else {
				showSkip();
				m_skip.postDelayed(this, 1000);
			}
		}
	};

	public AdView() {
		setResID(R.layout.ad_view);
	}

	public static AdView newInstance(BaseActivity act) {
		AdView view = new AdView();
		view.setActivity(act);
		return view;
	}

	/** The ad to show at this start, or null: none is set, or one was shown already. */
	public static String getPendingAd(MainApp app) {
		String id = app.getDataStore().getStringValue(AD_ID_KEY, "");
		return id.isEmpty() || app.isSplashShown() ? null : id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final BaseActivity act = getActivity();
		WebView web = (WebView) m_view.findViewById(R.id.ad_web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				goOn();
				ActivityNavigator.openAdWebBrowser(act, url);
				return true;
			}
		});
		web.loadUrl(act.getMainApp().getWebHost() + "/ad/" + act.getIntent().getStringExtra(KEY_AD_ID));
		m_skip = (TextView) m_view.findViewById(R.id.ad_skip);
		m_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		showSkip();
		return m_view;
	}

	private void showSkip() {
		m_skip.setText(getActivity().getString(R.string.ad_skip, m_secondsLeft));
	}

	public void onResumeView() {
		m_skip.removeCallbacks(m_tick);
		m_skip.postDelayed(m_tick, 1000);
	}

	public void onPauseView() {
		m_skip.removeCallbacks(m_tick);
	}

	/** Once: the start goes on (the screen shown before, or the login). */
	private void goOn() {
		if (m_done) {
			return;
		}
		m_done = true;
		m_skip.removeCallbacks(m_tick);
		BaseActivity act = getActivity();
		act.getMainApp().setSplashShown(true);
		BaseActivity previous = act.getMainApp().getActivityController().getPrevious();
		if (previous != null && !(previous instanceof StartActivity)) {
			ActivityNavigator.switchToIntent(act, new Intent(previous.getIntent()).setClass(previous, previous.getClass()));
		} else {
			ActivityNavigator.switchToLoginActivity(act);
		}
	}
}
