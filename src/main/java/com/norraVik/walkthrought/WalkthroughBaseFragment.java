package com.norraVik.walkthrought;

import androidx.fragment.app.Fragment;

/**
 * A walkthrough page of a pager (WalkthroughViewPager): it loads its page only once it is shown
 * to the user, and its web view is filed under its own key (getRefreshTarget).
 */
public abstract class WalkthroughBaseFragment extends Fragment {
	private boolean m_requested = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		requestIfShown();
	}

	@Override
	public void onResume() {
		super.onResume();
		requestIfShown();
	}

	private void requestIfShown() {
		if (!m_requested && getUserVisibleHint() && getView() != null) {
			m_requested = loadRequestedUrl();
		}
	}

	/** Loads the page; false when it has none to load yet. */
	protected abstract boolean loadRequestedUrl();

	/** The key the page's web view is filed under. */
	protected String getRefreshTarget() {
		return "F" + System.identityHashCode(this);
	}
}
