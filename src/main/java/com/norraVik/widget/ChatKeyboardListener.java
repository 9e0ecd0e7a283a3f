package com.norraVik.widget;

/** Hears the soft keyboard come up or go down over the chat. */
public interface ChatKeyboardListener {
	void onKeyboardChanged(boolean shown);
}
