/*
 * Inflates a panel for emoticons and follows the soft keyboard through the OnSoftPop and
 * OnSoftClose callbacks of AutoHeightLayout. When the keyboard opens, it stores the keyboard
 * height in dip and sizes the panel to that height in pixels, then hides the panel. When the
 * keyboard closes, it collapses the panel to zero height unless the panel is marked visible. The
 * optional EmoBarListener is told about each show, hide and keyboard close.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallarix.implayer.R;
import com.norraVik.misc.Logger;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.widget.bar.zone.Utils;

public class WebViewEmoKeyboardBar extends AutoHeightLayout{

	private LinearLayout emoLayout;
	private EmoBarListener clickListener;
	/**
	 * Recorded by changeEmoVisible. OnSoftClose reads it to decide whether the panel keeps its
	 * height once the keyboard is gone.
	 */
	private boolean emoVisible = false;

	public WebViewEmoKeyboardBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mAutoViewHeight = Utils.readSpKeyboardHeight(context, 200);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bar_webvew_emotion_keyboard, this);
		emoLayout = (LinearLayout) findViewById(R.id.webview_emo_layout);
	}

	public void setEmotionBarClickImpl(EmoBarListener clickImpl) {
		this.clickListener = clickImpl;
	}

	/**
	 * The view's visibility is set only when it differs, but the listener is notified and the flag
	 * is updated on every call.
	 */
	private void changeEmoVisible(boolean visible) {
		Logger.log("changeEmoKeyboardVisible");
		if(visible) {
			if(this.emoLayout.getVisibility() != View.VISIBLE) {
				this.emoLayout.setVisibility(View.VISIBLE);
			}
			if(this.clickListener != null) {
				this.clickListener.onEmoShown();
			}
			emoVisible = true;
		}
		else {
			if(this.emoLayout.getVisibility() != View.GONE) {
				this.emoLayout.setVisibility(View.GONE);
			}
			if(this.clickListener != null) {
				this.clickListener.onEmoHidden();
			}
			emoVisible = false;
		}
	}

	@Override
	public void OnSoftPop(int height) {
		this.saveKeyboardHeight(height);
		this.setEmoLayoutHeight(height);
		this.changeEmoVisible(false);
	}

	@Override
	public void OnSoftClose(int height) {
		// A visible panel keeps the keyboard's height so it fills the space the keyboard left;
		// otherwise it shrinks to 0.
		if (!emoVisible) {
			this.setEmoLayoutHeight(0);
		}

		if(this.clickListener != null) {
			this.clickListener.onSoftClosed();
		}
	}

	private void saveKeyboardHeight(int hardHeight) {
		int sysheight = Utils.px2dip(getContext(), hardHeight);
		// Only a positive dip value that differs from the current one is kept and persisted, so a
		// 0 leaves the saved height alone.
		if (sysheight > 0 && sysheight != mAutoViewHeight) {
			mAutoViewHeight = sysheight;
			Utils.setDefKeyboardHeight(getContext(), this.mAutoViewHeight);
		}
	}

	private void setEmoLayoutHeight(int height) {
		Logger.logFormat("height = %d", height);
		ViewGroup.LayoutParams lp = this.emoLayout.getLayoutParams();
		lp.height = height;
		this.emoLayout.setLayoutParams(lp);
	}

	public interface EmoBarListener {
		public void onEmoShown();
		public void onEmoHidden();
		public void onSoftClosed();
	}

}
