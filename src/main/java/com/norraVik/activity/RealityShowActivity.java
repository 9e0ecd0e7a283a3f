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
		super.setActivityClass(RealityShowActivity.class);
		super.onCreate(savedInstanceState);
		this.setExitFlag(false);

		realityShowView = RealityShowView.newInstance(this);
		this.setCurrentView(realityShowView);
	}

	@Override
	protected boolean onBackKeyPressed()
	{
		this.goBack();
		return true;
	}

	@Override
	public void goBack()
	{
		this.setExitFlag(true);
		this.finishWithAnimation(2);
	}

	/**
	 * Returns null until onCreate has created the view.
	 */
	public KeyedViewList<String, RealityShowItem> getRealityShowCache()
	{
		if (realityShowView != null)
		{
			return realityShowView.getShowItemCache();
		}

		return null;
	}

	@Override
	protected void registerMessageHandlers()
	{
	}
}
