package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.WebViewActivity;
import com.norraVik.widget.bar.TitleBar;
import com.zallarix.implayer.R;

/**
 * The help on web pages that cannot be shown (WebViewActivity, opened from their error page): the
 * local page HELP_PAGE, whose links go on in the view; back goes a page back, then leaves.
 */
public class WebPageView extends BaseView {
	public static final String HELP_PAGE = "file:///android_asset/web/help.html";

	private WebView m_web = null;

	public WebPageView() {
		setResID(R.layout.web_page);
	}

	public static WebPageView newInstance(BaseActivity act) {
		WebPageView view = new WebPageView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TitleBar bar = new TitleBar(m_view);
		bar.setTitle(getActivity().getString(R.string.web_help_title));
		bar.setCloseVisible(false);
		bar.setRightBtnVisible(false);
		bar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WebViewActivity) getActivity()).refreshIfReady();
			}
		});
		m_web = (WebView) m_view.findViewById(R.id.web_page);
		m_web.setWebViewClient(new WebViewClient());
		m_web.loadUrl(HELP_PAGE);
		return m_view;
	}

	/** Goes a page back; true when there is none, so the screen may close. */
	public boolean canExit() {
		if (m_web.canGoBack()) {
			m_web.goBack();
			return false;
		}
		return true;
	}
}
