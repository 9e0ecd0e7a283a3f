/*
 * Shows the chat-message report screen and offers two static entry points that build a ReportInfo
 * from user data and navigate to the report activity. Pressing back goes through confirmExit,
 * which sets the exiting flag. When the activity is destroyed, onFinishCleanup clears the shared
 * audio player and calls the view's onExit only if that flag is set. It always releases the view's
 * resources and stops the sound player.
 */
package com.norraVik.activity;

import android.os.Bundle;

import com.norraVik.misc.CCAudioPlayer;
import com.norraVik.misc.Logger;
import com.norraVik.model.ReportInfo;
import com.norraVik.model.UserInfo;
import com.norraVik.view.ReportChatMsgView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ReportChatMsgActivity extends SwipeBackActivity {
	private ReportChatMsgView reportView;
	/**
	 * Set only by confirmExit, and read in onFinishCleanup to decide whether the shared audio
	 * player is also cleared.
	 */
	private boolean exiting;

	public ReportChatMsgActivity() {
		this.exiting = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(ReportChatMsgActivity.class);
		super.onCreate(savedInstanceState);
		this.reportView = ReportChatMsgView.newInstance(this);
		setContentView(this.reportView);
		setBackAnimation(false);
	}

	public void onResume() {
		super.onResume();
		this.reportView.onResumeView();
	}

	protected void registerBackGroundMsgHandlers() {

	}

	protected boolean onBackKeyDown() {
		confirmExit();
		return true;
	}

	public void confirmExit() {
		// The back animation is off while the screen is shown and is turned on only for this exit.
		setBackAnimation(true);
		this.exiting = true;
		switchToLastActivity(0);
	}

	@Override
	protected void onDestroy() {
		onFinishCleanup();
		super.onDestroy();
	}

	protected void onFinishCleanup()
	{
		// Only when the user left via back: release audio owned by this screen
		if (this.exiting) {
			getMainApp().getAudioPlayer().clear();
			this.reportView.onExit();
		}

		this.reportView.releaseResources();
		getMainApp().getSoundPlayer().stop();
	}

	public CCAudioPlayer getAudioService() {
		return getMainApp().getAudioPlayer();
	}

	/**
	 * Both the object id and the hash key come from the same user, and reportFrom is passed
	 * through unchanged; a null activity or user only logs an error and navigates nowhere.
	 */
	public static void switchToReport(BaseActivity activity, UserInfo user, int reportFrom) {
		if ((activity != null) && (user != null)) {
			String id = user.getIdString();
			String hashKey = user.getHashKey();

			ReportInfo info = ReportInfo.create(reportFrom);
			info.setObjectId(id);
			info.setObjectHashKey(hashKey);

			ActivityNavigator.switchToReportActivity(activity, info);
		} else {
			Logger.error("ReportChatMsgActivity switchToReportActivity null");
		}
	}

	/**
	 * Unlike switchToReport, the object id comes from friend while the hash key and related id
	 * come from activityConfig, and the report origin is fixed at 5.
	 */
	public static void switchToReportFromMsgs(BaseActivity activity, UserInfo friend, UserInfo activityConfig) {
		if ((activity != null) && (friend != null) && (activityConfig != null)) {
			String id = friend.getIdString();
			String hashKey = activityConfig.getHashKey();

			ReportInfo info = ReportInfo.create(5);
			info.setObjectId(id);
			info.setObjectHashKey(hashKey);
			info.setRelatedId(activityConfig.getIdString());

			ActivityNavigator.switchToReportActivity(activity, info);
		} else {
			Logger.error("ReportChatMsgActivity switchToReportActivity null");
		}
	}
}
