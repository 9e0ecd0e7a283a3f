/*
 * Sign-in screen built on a LoginView, which also shows force-update dialogs on resume. m_isOnStop
 * records whether the page is stopped: it is cleared in onResume, set in onBaseStop and read
 * through isActivityOnStop.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.LoginView;

public class LoginActivity extends BaseActivity {
	/** Told when a visitor who was sent here to sign in has signed in (ActivityNavigator.openLogin). */
	public interface LoginListener {
		void onUserLogin(BaseActivity activity);

		boolean isAddEvent();
	}

	/**
	 * Static, so one pending listener is shared by all LoginActivity instances.
	 */
	static LoginListener s_pendingListener = null;

	/**
	 * Delay given to postDelay before the first force-update dialog.
	 */
	private final int SPLASH_TIME = 200;
	private boolean m_isOnStop = false;
	private boolean m_isOnceShowForceUpdate = false; // 是否已经show过强制弹窗

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(LoginActivity.class);
		this.setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState_);
		
		m_view = LoginView.newLoginView(this);
		this.setContentView(m_view);
		
	}

	LoginView m_view = null;

	@Override
	protected void registerBackGroundMsgHandlers() {
		
	}
	
	public void setRelease(boolean isRelease) {
		setReleaseOnSwitchOut(isRelease);
	}

	@Override
	protected void onStart() {
		super.onNoLoginStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		m_isOnStop = false;
		
		// The first resume with a forced update shows the force dialog after the delay; the shown
		// flag is set inside the runnable, and later resumes show the delay dialog at once.
		if (getMainApp().getUpdateManager().isForceUpdate() && !m_isOnceShowForceUpdate) { // 弹出强制弹窗
			this.postDelay(new Runnable() {
				@Override
				public void run() {
					m_view.showForceUpdateDialog();
					m_isOnceShowForceUpdate = true;
				}
			}, SPLASH_TIME);
		} else if (getMainApp().getUpdateManager().isForceUpdate()) { // 已强制更新过, 重弹DelayDialog
			m_view.showDelayDialog();
		}
	}


	@Override
	protected boolean onBackKeyDown() {
		this.setReleaseOnSwitchOut(true); // 最先进入的界面, 返回时直接退出应用, 现置释放标识
		// Returns false, unlike the other pages here, after setting the release flag.
		return false;
	}

	@Override
	protected boolean OnMenuKeyDown() {
		return true;
	}
	
	public boolean isActivityOnStop() {
		return m_isOnStop;
	}

	@Override
	protected void onBasePause() {
		
	}

	@Override
	protected void onBaseStop() {
		m_isOnStop = true;
	}

}
