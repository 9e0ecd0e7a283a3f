package com.norraVik.widget.cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The keyboard and panel switch library's panel (not served): the layout in the keyboard's place. */
public class KPSwitchPanelLinearLayout extends LinearLayout {
	public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
