/*
 * Edits the remark a user keeps for a friend. The friend's hashkey and current remark come in as
 * extras and are passed to the view before display. Back is handed to the view's own
 * onBackKeyDown, and the menu key is consumed with no action.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ModifyFriendRemarkView;

public class ModifyFriendRemarkActivity extends BaseActivity
{

	ModifyFriendRemarkView m_modifyNickNameView = null;

	public static final String REMARK = "remark";
	public static final String FRIEND_HASHKEY = "hashkey";
	Intent _intent;
	Bundle _bundle;
	/**
	 * The "" default is always overwritten in onCreate by the FRIEND_HASHKEY extra, which is null
	 * if the caller did not set it.
	 */
	private String m_hashkey = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ModifyFriendRemarkActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);

		m_modifyNickNameView = ModifyFriendRemarkView.newModifyFriendRemarkView(this);
		_intent = this.getIntent();
		_bundle = _intent.getExtras();
		m_hashkey = _bundle.getString(ModifyFriendRemarkActivity.FRIEND_HASHKEY);
		final String remark = _bundle.getString(ModifyFriendRemarkActivity.REMARK);
		m_modifyNickNameView.setHashkey(m_hashkey);
		m_modifyNickNameView.setOldRemark(remark);
		setContentView(m_modifyNickNameView);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	protected boolean onBackKeyDown()
	{
		// Back is forwarded only when the view exists, and the key is reported handled either way.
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
