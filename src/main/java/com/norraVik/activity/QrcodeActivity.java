/*
 * Shows a QR code view set up from the launching Intent. The LAST_FROM_WHERE extra tells the view
 * where the user came from. Only when it equals LAST_FROM_GROUP is the group hash key read from
 * NORGROUP_HASHKEY and passed on. Back navigation returns to the previous activity through
 * switchToLastActivity(0).
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norraVik.view.QrcodeView;

public class QrcodeActivity extends BaseActivity
{
	QrcodeView m_qrcodeView = null;
	//从哪里进来的key值
	public static final String LAST_FROM_WHERE = "last_from_where";
	//从群二维码进来的key值
	public static final String LAST_FROM_GROUP = "last_from_group";
	//从个人进来的key值
	public static final String LAST_FROM_USER = "last_from_user";
	/**
	 * Stays null unless the activity was opened from a group, as decided by the LAST_FROM_WHERE
	 * check in onCreate.
	 */
	private String m_groupHashKey = null;
	//群hashkey key
	public static final String NORGROUP_HASHKEY = "norgroup_hashkey";
	//从哪里来的二维码
	private String fromWhere = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(QrcodeActivity.class);
        super.onCreate(savedInstanceState);
		m_qrcodeView = QrcodeView.newQrcodeView(this);

		Intent intent = getIntent();
		fromWhere = intent.getStringExtra(LAST_FROM_WHERE);
		m_qrcodeView.setLastform(fromWhere);
		// Precondition: the Intent must carry LAST_FROM_WHERE, because the value is compared
		// directly here.
		if (fromWhere.equals(LAST_FROM_GROUP))
		{
			m_groupHashKey = getIntent().getStringExtra(NORGROUP_HASHKEY);
			m_qrcodeView.setGroupHashKey(m_groupHashKey);
		}

		setContentView(m_qrcodeView);
    }

	/**
	 * Gives other code access to the view; it returns null until onCreate has run.
	 */
	public QrcodeView getQrcodeView()
	{
		return m_qrcodeView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	public void onBackActivity()
	{
		Log.d("qrcode", "QrcodeActivity onBackActivity");
		setReleaseOnSwitchOut(true);
		switchToLastActivity(0);
	}

    @Override
    protected void onBasePause() {
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
    protected void onBaseStop() {

    }
}
