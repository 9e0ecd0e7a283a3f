package com.norraVik.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.norraVik.core.BackGroundCore;
import com.norraVik.core.MainApp;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.NotifyMessage;
import com.norraVik.message.ProcessMessage;
import com.norraVik.view.BaseView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every screen. A screen names its class in preCreate before super.onCreate, shows a
 * BaseView through setContentView, and talks to the background service through
 * sendMessageToBackGroundProcess; the answers reach the handlers it registers in
 * registerBackGroundMsgHandlers, by message type.
 */
public abstract class BaseActivity extends FragmentActivity {
	private static final AtomicInteger s_keyCount = new AtomicInteger(0);

	private String m_className = null;
	/** This screen's key, "A" and a number given once per instance (see getActivityKey). */
	private final String m_activityKey = "A" + s_keyCount.incrementAndGet();
	private boolean m_releaseOnSwitchOut = false;
	private boolean m_backAnimation = true;
	private BaseView m_currentView = null;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final SparseArray<BackGroundCore.MessageHandler> m_msgHandlers = new SparseArray<BackGroundCore.MessageHandler>();
	private final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A kick-out (notice 3) leaves this process without a signed-in account; the screen in
			// front shows why and opens the login screen.
			if (msg.what == NotifyMessage.TYPE && NotifyMessage.parse(msg.getData()).getSubType() == 3) {
				getMainApp().clearCurrentUser();
				if (getMainApp().getActivityController().getCurrentActivity() == BaseActivity.this) {
					showToast(NotifyMessage.parse(msg.getData()).getError());
					signedOut();
				}
			}
			BackGroundCore.MessageHandler handler = m_msgHandlers.get(msg.what);
			if (handler != null) {
				handler.handle(msg);
			}
		}
	});

	/** The account is out (signed out or put out): the login screen takes the place of every screen. */
	public void signedOut() {
		getMainApp().clearCurrentUser();
		setReleaseOnSwitchOut(true);
		ActivityNavigator.switchToLoginActivity(this, true);
	}

	/** Names the screen; called before super.onCreate. */
	protected void preCreate(Class<?> cls) {
		m_className = cls.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFullScreen()) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (m_className == null) {
			m_className = getClass().getName();
		}
		registerBackGroundMsgHandlers();
		sendMessageToBackGroundProcess(ProcessMessage.create(0, android.os.Process.myPid(), m_className));
	}

	protected abstract void registerBackGroundMsgHandlers();

	/** A screen that covers the status bar too says so. */
	protected boolean isFullScreen() {
		return false;
	}

	public void registerBackGroundMsgHandler(int type, BackGroundCore.MessageHandler handler) {
		m_msgHandlers.put(type, handler);
	}

	public void sendMessageToBackGroundProcess(BaseMessage msg) {
		getMainApp().getRemoteServiceConnector().send(msg, m_messenger);
	}

	public MainApp getMainApp() {
		return (MainApp) getApplication();
	}

	public String getClassName() {
		return m_className;
	}

	/**
	 * A key that names this screen instance and no other for the life of the process, e.g. "A3";
	 * callbacks registered for the screen are filed under it.
	 */
	public String getActivityKey() {
		return m_activityKey;
	}

	public String getResourceString(int resId) {
		return getResources().getString(resId);
	}

	/** When set, the screen is finished as soon as another screen opens over it. */
	public void setReleaseOnSwitchOut(boolean release) {
		m_releaseOnSwitchOut = release;
	}

	public boolean isReleaseOnSwitchOut() {
		return m_releaseOnSwitchOut;
	}

	public void setContentView(BaseView view) {
		view.setActivity(this);
		setContentView(view.onCreateView(getLayoutInflater(), null, null));
		m_currentView = view;
	}

	public BaseView getCurrentView() {
		return m_currentView;
	}

	@Override
	protected void onStart() {
		onNoLoginStart();
	}

	/** onStart for the screens that come before sign-in. */
	protected void onNoLoginStart() {
		super.onStart();
		getMainApp().updateForeground(m_className, true, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMainApp().getActivityController().setCurrent(this);
		if (m_currentView != null) {
			m_currentView.onShow();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_currentView != null) {
			m_currentView.onPause();
		}
		onBasePause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onBaseStop();
		getMainApp().updateForeground(m_className, false, this);
	}

	@Override
	protected void onDestroy() {
		if (m_currentView != null) {
			m_currentView.onDestroy();
		}
		sendMessageToBackGroundProcess(ProcessMessage.create(1, android.os.Process.myPid(), m_className));
		getMainApp().getActivityController().remove(this);
		super.onDestroy();
	}

	protected void onBasePause() {
	}

	protected void onBaseStop() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyDown()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && OnMenuKeyDown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A screen opened again takes the new intent as its own (getIntent). */
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/** Returns true when the back key is consumed. */
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	protected boolean OnMenuKeyDown() {
		return false;
	}

	public void onBackActivity() {
		switchToLastActivity(0);
	}

	/** Closes this screen, which shows the one under it, with the given switch animation. */
	public void switchToLastActivity(int animType) {
		finish();
		ActivityNavigator.applySwitchAnimation(this, m_backAnimation ? animType : 0);
	}

	/** Closes this screen with that result for the screen that started it. */
	public void finishWithResult(int resultCode) {
		setResult(resultCode);
		switchToLastActivity(0);
	}

	/** Whether closing this screen animates as switchToLastActivity is told (on unless set off). */
	public void setBackAnimation(boolean on) {
		m_backAnimation = on;
	}

	public void finishFadeOut() {
		finish();
		ActivityNavigator.applySwitchAnimation(this, 1);
	}

	/** Moves the whole program to the background, keeping its screens. */
	public void goBackground() {
		moveTaskToBack(true);
	}

	public void postDelay(Runnable runnable, long delayMillis) {
		m_handler.postDelayed(runnable, delayMillis);
	}

	/** Shows the keyboard for the view, which takes the focus. */
	public void showSoftInput(View view) {
		view.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	/** Shows the text a short while; from any thread. */
	public void showToast(String text) {
		runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
	}

	/** Takes the soft keyboard of view down. */
	public void closeSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Puts the soft keyboard up for view once the view has focus (after the current layout). */
	public void showSoftInputDelay(final View view) {
		view.requestFocus();
		postDelay(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);
	}
}
