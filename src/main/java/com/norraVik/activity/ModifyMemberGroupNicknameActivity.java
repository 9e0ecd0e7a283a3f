/*
 * Edits one member's nickname inside a specific group. The GROUP_ID, MEMBER_ID and GROUP_NICKNAME
 * extras are copied into fields and set on the view before it becomes the content view. Back is
 * forwarded to the view's onBackKeyDown.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.view.ModifyFriendGroupNicknameView;

public class ModifyMemberGroupNicknameActivity extends BaseActivity
{

	private ModifyFriendGroupNicknameView mModifyFriendGroupNicknameView = null; // 修改特定群昵称控制器
	private String mGroupId = null; // 群的 Id
	private String mFriendId = null; // 好友 Id
	private String mCurrentGroupNickname = null; // 当前的群昵称
	private Intent mIntent = null;
	private Bundle mBundle = null;

	public static final String GROUP_NICKNAME = "group_nickname";
	public static final String GROUP_ID = "group_id";
	/**
	 * The constant name and its string differ: the member id travels under the key "friend_id".
	 */
	public static final String MEMBER_ID = "friend_id";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(ModifyMemberGroupNicknameActivity.class);
		setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState);

		mModifyFriendGroupNicknameView = ModifyFriendGroupNicknameView.newModifyFriendGroupNicknameView(this);
		this.mIntent = this.getIntent();
		// The intent must carry extras. Every value is set on the view before setContentView, so
		// the view has the group, the member and the current nickname when it first appears.
		this.mBundle = this.mIntent.getExtras();
		this.mGroupId = this.mBundle.getString(GROUP_ID);
		mModifyFriendGroupNicknameView.setGroupId(this.mGroupId);
		this.mFriendId = this.mBundle.getString(MEMBER_ID);
		this.mModifyFriendGroupNicknameView.setFriendId(mFriendId);
		this.mCurrentGroupNickname = this.mBundle.getString(GROUP_NICKNAME);
		this.mModifyFriendGroupNicknameView.setCurrentGroupNickname(mCurrentGroupNickname);
		setContentView(mModifyFriendGroupNicknameView);
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	protected boolean onBackKeyDown()
	{
		// Back is forwarded only if the view was created, and the key is always reported handled.
		if (this.mModifyFriendGroupNicknameView != null)
		{
			this.mModifyFriendGroupNicknameView.onBackKeyDown();
		}
		return true;
	}
}
