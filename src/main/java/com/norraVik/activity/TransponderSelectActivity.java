/*
 * Hosts the view for choosing recipients when a message is forwarded, batch sent, pushed as a
 * reminder, or a web file is forwarded. onCreate builds the TransponderSelectView once. onStart
 * then reads the launching intent on every start, stores the activity type and passes the extras
 * for that type to the view, always setting the type before the data. The back path checks the
 * activity controller's last activity name: if it is ChatActivity, the chat for the stored hashkey
 * is reopened; otherwise the app returns to the previous activity.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.norraVik.view.TransponderSelectView;

/**
 * [或者群成员界面-转发到-按人选择]界面activity
 */
public class TransponderSelectActivity
extends BaseActivity
{
	/**
	 * Created in onCreate; processIntent writes to it from onStart, so it relies on onCreate
	 * having run first.
	 */
	private TransponderSelectView m_transponderSelectView = null;

	// 1 批量转发
	/**
	 * 转发类型,(转发或者批量转发)
	 */
	public static final String ACTIVITY_TYPE = "actType";

	/**
	 * 为批量发送时的发送数据时标记
	 */
	public static final int TYPE_BATCH_SEND = 1;
	
	/**
	 * 为单条转发时的发送数据时标记
	 */
	public static final int TYPE_TRANSPOND = 0;

	/**
	 * <pre>
	 * 原消息的fingerPrint
	 * </pre>
	 */
	public static final String FINGERPRINT = "fingerPrint";
	private String m_fingerPrint = null;

	/**
	 * 原消息所在聊天窗口的hashkey
	 */
	public static final String HASHKEY = "hashkey";
	/**
	 * Assigned only for TYPE_TRANSPOND and TYPE_TRANSPOND_WEBFILE and stays null in the batch and
	 * remind modes; onBackActivity passes it to openChat.
	 */
	private String m_hashkey = null;

	/**
	 * <pre>
	 * 发送的消息内容
	 * 为批量发送时的intent.putExtra的key
	 * </pre>
	 */
	public static final String BATCHSENDTEXT = "sendText";

	/**
	 * 单条消息为图片时的发送数据的标记,标记的是当前要发送的图片是哪张
	 */
	public static final String IMAGEURL = "imageFilePath", ISTRANSPONDONEIMAGE = "isTranspondOneImage";
	
	// 2 推送至群
	public static final String SELECTED = "selected";
	/**
	 * ACTIVITY_TYPE value for the push-to-group mode, in which processIntent reads a String array
	 * stored under SELECTED.
	 */
	public static final int TYPE_REMIND_SEND = 2;
	
	/**
	 * Key of the web file ID, read only when the type is TYPE_TRANSPOND_WEBFILE.
	 */
	public static final String WEBFILEID = "webFileID";
	public static final int TYPE_TRANSPOND_WEBFILE = 3;
	
	// 消息类型
	private int m_actType = TYPE_BATCH_SEND;

	/* (non-Javadoc)
	 * @see com.norraVik.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		preCreate(TransponderSelectActivity.class);

		super.onCreate(bundle);

		setReleaseOnSwitchOut(true);

		// 切换成新的布局
		m_transponderSelectView = TransponderSelectView.newTransponderSelectView(this);
		setContentView(m_transponderSelectView);
	}

	/* (non-Javadoc)
	 * @see com.norraVik.activity.BaseActivity#onStart()
	 */
	@Override
	public void onStart()
	{
		// 1. 处理Activity之间传递过来的数据
		processIntent();

		// 2. 生命周期
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see com.norraVik.activity.BaseActivity#onBackKeyDown()
	 */
	@Override
	protected boolean onBackKeyDown()
	{
		onBackActivity();

		return true;
	}

	/* (non-Javadoc)
	 * @see com.norraVik.activity.BaseActivity#registerBackGroundMsgHandlers()
	 */
	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	/* (non-Javadoc)
	 * @see com.norraVik.activity.BaseActivity#onBackActivity()
	 */
	@Override
	public void onBackActivity()
	{
		String top = getMainApp().getActivityController().getLastActivityName();
		// A null last-activity name falls through to switchToLastActivity(0); only an exact match
		// with ChatActivity's class name reopens the chat.
		if(top != null && top.equals(ChatActivity.class.getName())){
			ActivityNavigator.openChat(TransponderSelectActivity.this, m_hashkey, "");
		}else{
			switchToLastActivity(0);
		}
	}
	
	/**
	 * Public entry that hands the chosen entries to ActivityNavigator to open the remind detail
	 * screen.
	 */
	public void onBackToRemindDetailActivity(KeyedViewList<String, String> selected){
		ActivityNavigator.navigateToRemindDetail(TransponderSelectActivity.this, selected);
	}

	/**
	 * 1. 处理Activity之间传递过来的数据
	 */
	private void processIntent()
	{
		// A missing ACTIVITY_TYPE extra defaults to TYPE_BATCH_SEND. The type reaches the view
		// before any type-specific data, and a value such as 7 matches no branch, so the view gets
		// only the type.
		m_actType = getIntent().getIntExtra(ACTIVITY_TYPE, TYPE_BATCH_SEND);
		m_transponderSelectView.setActType(m_actType);

		if (m_actType == TYPE_TRANSPOND)
		{
			m_hashkey = getIntent().getStringExtra(HASHKEY);
			m_fingerPrint = getIntent().getStringExtra(FINGERPRINT);
			boolean bIsOneImage = getIntent().getBooleanExtra(ISTRANSPONDONEIMAGE, false);//是否转发单独的图片消息
			String imageUrl = getIntent().getStringExtra(IMAGEURL);//转发单独的图片消息时的图片url

			m_transponderSelectView.setHashkey(m_hashkey);
			m_transponderSelectView.setFingerPrint(m_fingerPrint);
			// The flag and the path travel together; with the flag false the path can be null.
			m_transponderSelectView.setImageUrl(bIsOneImage, imageUrl);

			Logger.info("TransponderSelectAct, processIntent, type=" + m_actType + ", hk=" + m_hashkey
					+ ", fp=" + m_fingerPrint+", isOneImg="+bIsOneImage+", imgurl="+imageUrl);

		}
		else if (m_actType == TYPE_BATCH_SEND)
		{
			String sendText = getIntent().getStringExtra(BATCHSENDTEXT);
			m_transponderSelectView.setSendText(sendText);

			Logger.info("TransponderSelectAct, processIntent, type=" + m_actType + ", text=" + sendText);

		}
		else if(m_actType == TYPE_REMIND_SEND){
			String[] selected = getIntent().getStringArrayExtra(SELECTED);
			// A missing array leaves the view's selection untouched instead of passing null.
			if(selected != null){
				m_transponderSelectView.setSelected(selected);
			}
		}
		else if (m_actType == TYPE_TRANSPOND_WEBFILE)
		{
			// Web file forwarding reuses the hashkey and fingerPrint keys of single forwarding and
			// adds the file ID; unlike the first two branches it logs nothing.
			m_hashkey = getIntent().getStringExtra(HASHKEY);
			m_fingerPrint = getIntent().getStringExtra(FINGERPRINT);
			String webFileID = getIntent().getStringExtra(WEBFILEID);
			
			m_transponderSelectView.setHashkey(m_hashkey);
			m_transponderSelectView.setFingerPrint(m_fingerPrint);
			m_transponderSelectView.setWebFileID(webFileID);
		}
	}

	@Override
	protected void onBasePause(){}

	@Override
	protected void onBaseStop(){}

	public int getActivityType(){
		return m_actType;
	}

}
