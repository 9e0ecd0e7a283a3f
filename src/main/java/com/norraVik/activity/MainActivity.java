/*
 * Hosts the app's main screen. onCreate consumes any launch extras, which may forward to the
 * remind-detail screen, then builds the MainView and registers this activity with the session,
 * chat and notification managers. Later launches arrive through onNewIntent, where a PAGE extra
 * selects a page on the existing view. onStart and onResume keep the application's destroyed flag
 * cleared, and onStart rebinds the remote service each time. The recent view's weather
 * notification gets true on resume and false in onBasePause, while back sends the app to the
 * background and finish first dismisses any pending uninstall prompt.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.util.PackageUtil;
import com.norraVik.misc.Logger;
import com.norraVik.view.MainView;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;

public class MainActivity extends BaseActivity {

	/**
	 * Extra key read by onNewIntent; its int value goes straight to MainView.onClick as the page
	 * to show.
	 */
	public static final String INIT_PAGE = "PAGE";

	static final int SLIDING_MENU_OFFSET = 190;
	MainView m_mainView = null; //落地页管理控制器

	public MainView getMainView() {
		return m_mainView;
	}
    /**
     * Stays null until showUninstallDialog builds a dialog, and is set back to null if showing it
     * throws; closeUninstallDialog checks for null before dismissing.
     */
    ConfirmDialog m_uninstallOldVersionDialog = null;//通知用户卸载老版本dialog

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(MainActivity.class);
		super.onCreate(savedInstanceState);

		// Extras are handled before the view is built, and clearing them afterwards means later
		// getIntent() calls no longer see them.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			this.checkBundleInfo(b);
			getIntent().replaceExtras((Bundle)null);
		}

		m_mainView = MainView.newMainView(this);
		this.setContentView(m_mainView);

		getMainApp().getSessionManager().setMainActivity(this);
		getMainApp().getChatManager().setMainActivity(this);
		getMainApp().getNotificationManager().setMainActivity(this);
	}

	//当activity不是第一次创建时，不执行 onCreate，而是执行 onNewIntent
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Logger.debug("MainActivity : onNewIntent");
		Bundle extras = intent.getExtras();
		if (extras != null){
			// Bundle.getInt returns 0 when PAGE is absent, so extras without it still switch to
			// page 0; only an explicit -1 leaves the current page alone.
			int page = extras.getInt(INIT_PAGE);
			if(page != -1){
				m_mainView.onClick(page);
			}
			intent.replaceExtras((Bundle)null);
		}
		// setIntent makes later getIntent() calls return this intent, whose extras have already
		// been cleared.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置 Activity 未销毁
		getMainApp().setActivityDestroyed(false);
        getMainApp().getRemoteServiceConnector().bindRemoteService(this); // 再次绑定RemoteService
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 设置 Activity 未销毁
		getMainApp().setActivityDestroyed(false);
        // The true notification is sent only while the recent view is showing; onBasePause sends
        // the matching false under the same check.
        if(m_mainView.isShowingRec())
            m_mainView.notifyBGweatherInRecentView(true);
	}

	@Override
	public void finish() {
        closeUninstallDialog();
		super.finish();
	}

	@Override
	protected boolean onBackKeyDown() {
		// Back is routed to goBackground instead of a navigation call like the other screens use,
		// and the key is reported handled.
		goBackground();
		return true;
	}

	@Override
	protected boolean OnMenuKeyDown()
	{
	    // The extra menu appears only on page 0; on any other page the key is consumed with no
	    // action.
	    if(m_mainView.getCurrentPage() == 0)
        {
            this.m_mainView.showMoreMenu();
        }
        
		return true;
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	/**
	 * Returns true only when the bundle's NotifyRemindDetail flag is true, after the whole bundle
	 * has been handed to the remind-detail activity. A null bundle or a missing flag gives false,
	 * and onCreate ignores the result.
	 */
	public boolean checkBundleInfo(Bundle b) {
		boolean b_jump = false;
		if (b != null) {
			boolean isRemindDetailAct = b.getBoolean("NotifyRemindDetail", false);
			Logger.debug("MainActivity : isRemindDetailAct = " + isRemindDetailAct);
			if (isRemindDetailAct) {
				ActivityNavigator.switchToRemindDetailActivity(this, b);
				b_jump = true;
			}
		}

		return b_jump;
	}

	@Override
	protected void onBaseStop() {

	}
	@Override
	protected void onBasePause() {
		if(m_mainView.isShowingRec())
			m_mainView.notifyBGweatherInRecentView(false);
	}

    /**
     * Looks for the older client's package and prompts the user to uninstall it only if it is
     * installed.
     */
    private void oldCCUnintall(){
        //判断手机是否安装有旧版客户端com.duoyicc 如果存在徐弹出提醒框卸载该app
        boolean isInstall = PackageUtil.isAppInstalled(this, "com.duoyicc");
        if(isInstall){
            showUninstallDialog();
        }
    }

    private void showUninstallDialog(){
        Logger.info("旧版存在 卸载dialog");
        m_uninstallOldVersionDialog = new ConfirmDialog(this,
                getResourceString(R.string.metion),
                getResourceString(R.string.metion_uninstall_old_version),
                getResourceString(R.string.uninstall),
                getResourceString(R.string.cancel),
                new DialogListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm opens the system uninstall screen for that package through
                        // ACTION_DELETE and a package: URI; cancel does nothing.
                        Uri packageUri = Uri.parse("package:com.duoyicc");
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_DELETE, packageUri);
                        startActivity(uninstallIntent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // If show throws, the trace is printed and the field is cleared so that
        // closeUninstallDialog skips it.
        try {
            m_uninstallOldVersionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            m_uninstallOldVersionDialog = null;
        }
    }

    /**
     * Called from finish. It does nothing when no dialog was built or showing it failed.
     */
    public void closeUninstallDialog(){
        if(m_uninstallOldVersionDialog != null){
            m_uninstallOldVersionDialog.dismiss();
        }
    }

    /**
     * 仅两种可能，显示或不显示，因此不需要对显示的个数处理
     */
    public void showRedPointOnContactsTabForRecommendFriends(boolean isShow) {
         m_mainView.showRedPointOnContactsTabForRecommendFriends(isShow);
    }
}
