/*
 * Hosts a RealityShowView and exposes that view's item cache through getRealityShowCache. Back
 * turns the release flag on and returns to the last activity with argument 2, not the 0 that most
 * sibling screens pass.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.misc.KeyedViewList;
import com.norraVik.realityshow.model.RealityShowItem;
import com.norraVik.view.RealityShowView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class RealityShowActivity extends SwipeBackActivity
{
	private RealityShowView realityShowView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(RealityShowActivity.class);
		super.onCreate(savedInstanceState);
		this.setReleaseOnSwitchOut(false);

		realityShowView = RealityShowView.newInstance(this);
		this.setContentView(realityShowView);
	}

	@Override
	protected boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity()
	{
		this.setReleaseOnSwitchOut(true);
		this.switchToLastActivity(2);
	}

	public KeyedViewList<String, RealityShowItem> getRealityShowCache()
	{
		// Null only before onCreate has built the view.
		if (realityShowView != null)
		{
			return realityShowView.getShowItemCache();
		}

		return null;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
	}
}
