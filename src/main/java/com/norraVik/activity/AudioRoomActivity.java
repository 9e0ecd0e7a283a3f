/*
 * Hosts a voice room. The view class is chosen from the room parsed out of the "hashkey" intent
 * extra, and the view is rebuilt on each new intent. Each onStart checks the audio permission
 * through VoiceCallback. On denial a dialog offers the settings screen or leaves, quitting the
 * room first when its mode is 0. ensureSpeakerMode starts audio once, moving the mode from 0 to 1.
 * The activity also holds a speaker count that its views can read, set and reset.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zallarix.implayer.R;
import com.norraVik.manager.audio.AudioRoomManager;
import com.norraVik.misc.Logger;
import com.norraVik.objects.AudioRoomHelper;
import com.norraVik.objects.AudioRoomInfo;
import com.norraVik.view.AudioRoomBaseView;
import com.norraVik.view.AudioRoomView;
import com.norraVik.view.GroupAudioRoomView;
import com.norraVik.view.PrivateAudioRoomView;
import com.norraVik.view.audio.MultiAudioRoomView;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;

public class AudioRoomActivity extends BaseActivity {
	/**
	 * Replaced by each initRoomView call. It is null until a room type matches a case.
	 */
	private AudioRoomBaseView	roomView;
	/**
	 * Assigned only after initRoomView returns in onCreate, so it is null while the first room
	 * view is being built.
	 */
	private AudioRoomManager	audioManager;
	/**
	 * A plain holder with no bounds check. It starts at 0 and resetSpeakerCount returns it to 0.
	 */
	private int speakerCount = 0;

	@Override
	public void onCreate(Bundle arg0) {
		preCreate(AudioRoomActivity.class);
		super.onCreate(arg0);

		// Unlike the other screens, onBackActivity here never turns release on. Only
		// showRoomInviteView does so before switching.
		setReleaseOnSwitchOut(false);

		initRoomView();

		this.audioManager = getMainApp().getAudioRoomManager();

	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity() {
		switchToLastActivity(2);
	}

	public void showRoomInviteView() {
		setReleaseOnSwitchOut(true);
		switchToLastActivity(2);
	}

	@Override
	public void finish() {
		super.finish();
		// Overrides the default finish animation: no enter animation, and the closing window fades
		// out.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	public void setRoomViewVisible(boolean show) {
		if (roomView != null) {
			roomView.setRoomVisible(show);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Builds the view again from getIntent(), which also registers the sub-activity names
		// again.
		initRoomView();

	}

	public void ensureSpeakerMode() {
		// Only mode 0 starts audio, and it then sets mode 1. A second call with mode 1 does
		// nothing.
		if (this.audioManager.getRoomState().getMode() == 0) {
			this.audioManager.startAudio();
			this.audioManager.getRoomState().setMode(1);
		}
	}

	public void showPermissionFail() {
		Logger.logWithTag("tag_permission", "AudioRoom checkPermissionFail");
		ConfirmDialog.show(this,//
				getResourceString(R.string.permission_request),//
				getResourceString(R.string.permission_audio_fail_tip),//
				getResourceString(R.string.to_setting),//
				getResourceString(R.string.cancel),//
				new DialogListener() {
					@Override
					public void onConfirm() {
						ActivityNavigator.openAppSettings(AudioRoomActivity.this);
					}

					@Override
					public void onCancel() {
						// Cancelling quits the room only while its mode is still 0, then leaves
						// through onBackActivity.
						if (AudioRoomActivity.this.audioManager.getRoomState().getMode() == 0) {
							AudioRoomActivity.this.audioManager.quitRoom();
						}
						onBackActivity();
					}
				}, false);
		return;
	}



	private void initRoomView() {
		// These six audio screens are registered with the activity controller on every
		// initRoomView call.
		getMainApp().getActivityController().addSubActivityNames(AudioUserAndUserRoleActivity.class.getName(),
				AudioSponsorSearchAllActivity.class.getName(), AudioSelectGroupActivity.class.getName(),
				AudioSelectFriendActivity.class.getName(), AudioSelectRoleActivity.class.getName(),
				AudioRoomAllSpeakMemActivity.class.getName());
		Intent intent = getIntent();
		AudioRoomInfo	room = AudioRoomHelper.parseRoom(intent.getStringExtra("hashkey"));
		Logger.logWithTag("tag_audio", "m_type " + room.type);
		// Types 1, 2 and 12 map to AudioRoomView, 3 to the private view, 8 to the group view, and
		// 108 to MultiAudioRoomView. Any other type leaves roomView as it was before the switch.
		switch (room.type) {
		case 1:
		case 2:
			roomView = AudioRoomView.newInstance(this);
			break;
		case 3:
			roomView = PrivateAudioRoomView.newInstance(this);
			break;
		case 12:
			roomView = AudioRoomView.newInstance(this);
			break;
		case 8:
			roomView = GroupAudioRoomView.newInstance(this);
			break;
		case 108: // 多人对话
			roomView = MultiAudioRoomView.newInstance(this);
			break;
		default:
			break;
		}

		setContentView(roomView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each focus gain refreshes the layout and then the speakers, but only once a room view
		// exists.
		if (hasFocus && roomView != null) {
			roomView.refreshLayout();
			roomView.refreshSpeakers();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded to VoiceCallback after the base class has handled it.
		VoiceCallback.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The check runs on every start, so it repeats when the user returns from the settings
		// screen.
		VoiceCallback.checkPermission(this);
	}

	public int getSpeakerCount() {
		return speakerCount;
	}

	public void setSpeakerCount(int speakerCount) {
		this.speakerCount = speakerCount;
	}

	public void resetSpeakerCount(){
		this.speakerCount = 0;
	}
}
