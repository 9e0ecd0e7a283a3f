package com.norraVik.activity;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * The voice room's microphone permission: asked each time the room comes to the front; with it
 * the room's voice starts (ensureSpeakerMode), refused the room says why and offers the settings
 * (showPermissionFail). The camera screen's camera and microphone likewise (TakePhotoAndVideoActivity).
 */
public class VoiceCallback {
	public static final int REQUEST_RECORD_AUDIO = 1701;

	public static void checkPermission(AudioRoomActivity act) {
		if (act.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			act.ensureSpeakerMode();
		} else {
			act.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
		}
	}

	public static void onRequestPermissionsResult(AudioRoomActivity act, int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_RECORD_AUDIO) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			act.ensureSpeakerMode();
		} else {
			act.showPermissionFail();
		}
	}

	public static final int REQUEST_CAMERA_AUDIO = 1702;
	private static final String[] CAMERA_AUDIO = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

	/** The camera screen's camera and microphone: with both it records (initRecord), else asks them. */
	public static void requestWithCheck(TakePhotoAndVideoActivity act) {
		if (act.checkSelfPermission(CAMERA_AUDIO[0]) == PackageManager.PERMISSION_GRANTED
				&& act.checkSelfPermission(CAMERA_AUDIO[1]) == PackageManager.PERMISSION_GRANTED) {
			act.initRecord();
		} else {
			act.requestPermissions(CAMERA_AUDIO, REQUEST_CAMERA_AUDIO);
		}
	}

	public static void onRequestPermissionsResult(TakePhotoAndVideoActivity act, int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA_AUDIO) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				act.showPermissionFail();
				return;
			}
		}
		act.initRecord();
	}
}
