/*
 * Edits the user's own nickname. The current nickname arrives as the NICK_NAME extra and is passed
 * to the view before display. Back goes to the view's onBackKeyDown, and the menu key is consumed
 * without action.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ModifyNickNameView;

public class ModifyNickNameActivity extends BaseActivity
{

	ModifyNickNameView m_modifyNickNameView = null;

	public static final String NICK_NAME = "nick_name";
	Intent _intent;
	Bundle _bundle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ModifyNickNameActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);

		m_modifyNickNameView = ModifyNickNameView.newModifyNickNameView(this);
		_intent = this.getIntent();
		_bundle = _intent.getExtras();
		// The caller must supply extras; a missing NICK_NAME key gives null as the old nickname.
		final String nickName = _bundle.getString(ModifyNickNameActivity.NICK_NAME);
		m_modifyNickNameView.setOldNickName(nickName);

		setContentView(m_modifyNickNameView);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	protected boolean onBackKeyDown()
	{
		if (m_modifyNickNameView != null)
		{
			m_modifyNickNameView.onBackKeyDown();
		}
		return true;
	}

	@Override
	protected boolean OnMenuKeyDown()
	{
		return true;
	}

	@Override
	protected void onBaseStop()
	{

	}

	@Override
	protected void onBasePause()
	{

	}
}
