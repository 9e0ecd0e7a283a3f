package com.norraVik.misc;

import android.text.InputFilter;

import com.norraVik.core.MainApp;

/**
 * Keeps an input bar's text within its most characters (maxLength): what goes past it is cut. A
 * face is written as its emoji, so it counts as the characters of the emoji.
 */
public class EmotionInputFilter<T> extends InputFilter.LengthFilter {
	public EmotionInputFilter(int maxLength, int maxFaces, int maxImages, Class<?> imageSpan, Class<? extends T> faceSpan,
			Object unused, MainApp app, int type) {
		super(maxLength);
	}
}
