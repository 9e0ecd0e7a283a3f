/*
 * Shows a friend's details in a FriendDetailView and decides where the back action leads. On every
 * onResume, parseIntent reads the intent extras and passes the friend's hash key to the view, plus
 * the extra info for system-message entries. It also records whether the page was opened from a
 * chat. onBackActivity then uses the recorded source: zone entries reopen the zone, a chat below
 * this page is returned to, and anything else goes back to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.util.Log;

import com.norraVik.view.FriendDetailView;

public class FriendDetailActivity extends BaseActivity {
	/**
	 * Read from the IS_FROM_CHAT extra; when true, the CHAT_HASHKEY and CHAT_NAME extras name the
	 * chat to return to on back.
	 */
	private boolean m_isFromChat=false;	//判断详情界面是否跳转到聊天界面
	public static String DETAIL_HASHKEY="detail_hashkey";
	public static String CHAT_NAME="chat_name";
	public static String CHAT_HASHKEY="chat_hashkey";
	public static String IS_FROM_CHAT="is_from_chat";
	/**
	 * Read with IS_FROM_DEAFULT as the fallback; only IS_FROM_SYS_MSG is passed on to the view,
	 * while IS_FROM_ZONE_SOMEONE only changes the back target.
	 */
	public static final String IS_FROM_WHERE = "is_from_where";//table详情请求的来源：默认；好友申请的系统消息；
	public static final int IS_FROM_DEAFULT = 0;//默认
	public static final int IS_FROM_SYS_MSG = 1;// 表示系统消息
	public static final int IS_FROM_ZONE_SOMEONE = 2; // 表示从别人里进来
	public static String ADDITIONAL_INFO = "additional_info"; // 详情额外信息

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(FriendDetailActivity.class);
		super.onCreate(savedInstanceState_);
		this.setReleaseOnSwitchOut(false);
	    // Built in onCreate because parseIntent, run later from onResume, writes into this view.
	    m_friendDetailView=FriendDetailView.newFriendDetailView(this);
		this.setContentView(m_friendDetailView);
	}
		
	FriendDetailView m_friendDetailView=null;
	private String m_chatActivityHashkey=null;	//记录最近的chatActivity的hashKey
	private String m_chatActivityName= null;	//记录最近的chatActivity的titleName
	private int m_isFromWhere = IS_FROM_DEAFULT;
	private String m_additionalInfo = ""; // 详情额外信息

	private void parseIntent()
	{
		String hashKey=getIntent().getStringExtra(FriendDetailActivity.DETAIL_HASHKEY);
		m_isFromChat=getIntent().getBooleanExtra(IS_FROM_CHAT, false);
		this.m_friendDetailView.setHashKey(hashKey);//set好友的hashKey
		// The chat fields are only overwritten when the extra is true; otherwise they keep their
		// earlier values.
		if(m_isFromChat)
		{		
		  m_chatActivityHashkey=getIntent().getStringExtra(CHAT_HASHKEY);
		  m_chatActivityName=getIntent().getStringExtra(CHAT_NAME);
		}
		
		this.m_isFromWhere = getIntent().getIntExtra(IS_FROM_WHERE, IS_FROM_DEAFULT);
		if(this.m_isFromWhere == IS_FROM_SYS_MSG) {
			m_friendDetailView.setIsFromWhere(m_isFromWhere);
			this.m_additionalInfo = getIntent().getStringExtra(FriendDetailActivity.ADDITIONAL_INFO);
			m_friendDetailView.setAdditionalInfo(m_additionalInfo);
		}
		Log.d("abc", "FriendDetailActivity DETAIL_HASHKEY:" + hashKey);
		Log.d("abc", "FriendDetailActivity CHAT_HASHKEY:" + m_chatActivityHashkey);
		Log.d("abc", "FriendDetailActivity CHAT_NAME:" + m_chatActivityName);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}
	

	@Override
	protected void onBasePause() {
	}

	@Override
	protected void onBaseStop() {
		
	}

	@Override
	protected void onPause()
	{
	  super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// Extras are read and applied to the view again on every resume, before super.onResume
		// runs.
		this.parseIntent();

		super.onResume();
	}

	@Override
	protected boolean onBackKeyDown()
	{	
		m_friendDetailView.onBackKeyDown();
		return true;
	}
	
	public FriendDetailView getFriendDetailView()
	{
		return m_friendDetailView;
	}

	@Override
	public void onBackActivity() {
		this.setReleaseOnSwitchOut(true); // 回栈前需要先启释放标识

		if(this.m_isFromWhere == IS_FROM_ZONE_SOMEONE) {
			ActivityNavigator.startZoneActivity(this, this.m_friendDetailView.getHashKey());
		} else {
			String topActivityClsName = this.getMainApp().getActivityController().getLastActivityName();
			// Example: with ChatActivity last and IS_FROM_CHAT true, back returns to the chat
			// named by CHAT_HASHKEY; with IS_FROM_CHAT false, it opens a chat using the view's
			// hash key and name.
			if (topActivityClsName != null && topActivityClsName.equals(ChatActivity.class.getName())) { // 查看聊天成员时，默认是从聊天界面过来的
				if(m_isFromChat) {
					ActivityNavigator.switchToChatActivity(this,m_chatActivityHashkey, m_chatActivityName);
				} else {
					ActivityNavigator.switchToChatActivity(this, m_friendDetailView.getHashKey(), m_friendDetailView.getName());
				}
			} else {
				this.switchToLastActivity(0);
			}
		}
	}
}
