package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraVik.activity.EShowActivity;
import com.norraVik.widget.EshowWebView;
import com.norraVik.widget.bar.TitleBar;
import com.zallarix.implayer.R;

/**
 * The e-show: the web host's show page ("/eshow") in an EshowWebView, whose pages may pick a
 * picture to show; the header's title is the page's. Back goes a page back, then leaves.
 */
public class EShowView extends BaseView {
	private EshowWebView m_web = null;

	public EShowView() {
		setResID(R.layout.eshow);
	}

	public static EShowView newEShowView(EShowActivity act) {
		EShowView view = new EShowView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final TitleBar bar = new TitleBar(m_view);
		bar.setTitle(getActivity().getString(R.string.eshow_title));
		bar.setCloseVisible(false);
		bar.setRightBtnVisible(false);
		bar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EShowActivity) getActivity()).backToActivity();
			}
		});
		m_web = (EshowWebView) m_view.findViewById(R.id.eshow_web);
		m_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (view.getTitle() != null && !view.getTitle().isEmpty()) {
					bar.setTitle(view.getTitle());
				}
			}
		});
		m_web.loadUrl(getActivity().getMainApp().getWebHost() + "/eshow");
		return m_view;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		m_web.onActivityResult(requestCode, resultCode, intent);
	}

	/** Goes a page back; true when there is none, so the screen may close. */
	public boolean onBack() {
		if (m_web.canGoBack()) {
			m_web.goBack();
			return false;
		}
		return true;
	}
}
