/*
 * Shows the refresh_loading drawable and spins it with rotate_refresh_anim: startRotate starts the
 * endless rotation, stopRotate clears it, and release drops the animation reference.
 */
package com.sw.library.widget.friendrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zallarix.implayer.R;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;

public class RotateRefreshImageView extends ImageView{
	
	private Animation rotateAnimation;

	public RotateRefreshImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

        initAnimation();
	}

	public RotateRefreshImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

        initAnimation();
	}

	public RotateRefreshImageView(Context context) {
		super(context);

        initAnimation();
	}
	
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		
		// Requests a 23 dp square; inside FriendRefreshView these params are converted on addView,
		// and the icon's bounds are set directly in onLayout.
		int actualWidth = DensityUtil.dpToPx(23.0F, getContext());
		setLayoutParams(new ViewGroup.LayoutParams(actualWidth,
				actualWidth));
		
		setImageResource(R.drawable.refresh_loading);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh_anim);
		
		// Restarting without end at a constant linear speed makes the spin loop with no pause or
		// easing at the seam.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}
	
	/**
	 * 开始旋转刷新动画
	 */
	public void startRotate(){
        Logger.debug("RotateRefreshImageView startRotate");
		startAnimation(rotateAnimation);
	}
	
	/**
	 * 停止旋转刷新动画
	 */
	public void stopRotate(){
        Logger.debug("RotateRefreshImageView stopRotate");
		clearAnimation();
	}

	/**
	 * 释放动画引用
	 */
	public void release(){
		
		Logger.debug("RotateRefreshImageView clean");
		
		// After release, startRotate must not be called again, since it would pass the null
		// animation to startAnimation.
		rotateAnimation = null;
		
	}

}
