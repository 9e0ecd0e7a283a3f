/*
 * Shows XiaoXinCurrentAreaView. Both the back key and onBackActivity return to the previous
 * activity with switchToLastActivity(2). CURRENT_AREA_DIGIT_ID is the intent key other screens use
 * for the current area's digit ID.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.view.XiaoXinCurrentAreaView;

public class XiaoXinCurrentAreaActivity extends BaseActivity
{
	private XiaoXinCurrentAreaView m_xiaoXinCurrentAreaView = null;
	//Intent用到的常量
	public static final String CURRENT_AREA_DIGIT_ID = "current_area_digit_id";//界面间交互时数据传递用的常量，以该常量为key，value为当前地区号码的digit ID

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(XiaoXinCurrentAreaActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);

		m_xiaoXinCurrentAreaView = XiaoXinCurrentAreaView.newXiaoXinCurrentAreaView(this);
		setContentView(m_xiaoXinCurrentAreaView);
	}
	
	/**
	 * 点击设备[返回]键时的事件处理函数<br>
	 * 返回上一个Activity<br>
	 */
	@Override
	protected boolean onBackKeyDown()
	{
		// Passes 2 to switchToLastActivity, unlike the 0 used by the other activities in this
		// package.
		switchToLastActivity(2);
		return true;
	}
	
	/**
	 * 界面[返回]事件<br>
	 */
	@Override
	public void onBackActivity()
	{
		// Sets the release flag again just before leaving, so it is on at switch-out whatever
		// happened to it after onCreate.
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}
	
	/**
	 * (什么都不需要做){@inheritDoc}
	 */
	@Override
	protected void registerBackGroundMsgHandlers()
	{
		
	}
}
