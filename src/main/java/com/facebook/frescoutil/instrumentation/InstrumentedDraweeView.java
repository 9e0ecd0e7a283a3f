/*
 * A Fresco drawee view whose one listener stamps the uptime when a request is submitted. When the
 * final image or a failure arrives, it logs the milliseconds since then under the request id, and
 * both outcomes read that same stamp.
 */
package com.facebook.frescoutil.instrumentation;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A SimpleDraweeView that measures its own loads: getListener() gives the controller listener
 * (ConfigConstants.getDraweeController sets it) that logs how long each request took until its
 * image, or its failure, arrived.
 */
public class InstrumentedDraweeView extends SimpleDraweeView {
	private static final String TAG = "InstrumentedDraweeView";

	private final ControllerListener<ImageInfo> mListener = new BaseControllerListener<ImageInfo>() {
		// One stamp for every request this listener hears: each onSubmit overwrites it, so a
		// logged time counts from the latest submit.
		private long mSubmitTime = 0;

		@Override
		public void onSubmit(String id, Object callerContext) {
			// Uptime is monotonic, so a change of the wall clock cannot skew the difference.
			mSubmitTime = SystemClock.uptimeMillis();
		}

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			// A submit at 1000 and an image at 1250 log "done in 250 ms, 640x480"; a null
			// imageInfo drops the size part.
			Log.d(TAG, "request " + id + " done in " + (SystemClock.uptimeMillis() - mSubmitTime) + " ms"
					+ (imageInfo != null ? ", " + imageInfo.getWidth() + "x" + imageInfo.getHeight() : ""));
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			// The throwable is printed through its toString, which gives its class and message.
			Log.d(TAG, "request " + id + " failed after " + (SystemClock.uptimeMillis() - mSubmitTime) + " ms: " + throwable);
		}
	};

	public InstrumentedDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public InstrumentedDraweeView(Context context) {
		super(context);
	}

	public InstrumentedDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InstrumentedDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the same instance on every call, so all its users share the single stamp.
	 */
	public ControllerListener<ImageInfo> getListener() {
		return mListener;
	}
}
