package com.norraVik.widget.outTimeLayout;

/** Hears an OutTimeLayout's rounds: a click may start one, which ends by confirmStamp, a second click or the timeout. */
public interface OutTimeListener {
	boolean canStart();

	void onStart(int clickStamp);

	void onActive();

	void onIdle();

	void onCancel();

	void onTimeout();
}
