/*
 * Previews photos in one of four modes chosen by the PREVIEW_TYPE extra: album selection, a
 * just-taken photo, or two chat types that share one setup. onCreate builds the matching view. For
 * the chat types it first sends the file list to the background process and locks portrait when
 * auto-rotate is off. onBackKeyDown switches on the same stored type to return to the album, the
 * chat, or the previous activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.norraVik.message.ActivityMessage;
import com.norraVik.view.PhotoPreviewView;
import com.norraVik.view.PhotoPreviewFromChatView;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {

	/**
	 * Preview types read from PREVIEW_TYPE. TYPE_CHAT_SELCET and TYPE_CHAT_PICTURE share creation
	 * code but leave differently on back.
	 */
	public static final int TYPE_PHOTO_SELECT = 0;
	public static final int TYPE_CHAT_SELCET = 1;
	public static final int TYPE_TAKE_PHOTO = 2;
	public static final int TYPE_CHAT_PICTURE = 3;

	public static final String IMAGES = "images";
	public static final String IMAGE_POSITION = "image_index";
	public static final String IMAGE_PREVIEW_OPT = "preview_opt";

	public static final String CHAT_NAME = "chat_name";
	public static final String CHAT_HASH_KEY = "chat_hash_key";
	public static final String LIST_FN = "list_fn";
	public static final String SELECT_PHOTO_FN = "select_fn";
	public static final String MSG_FINGER_PRINT = "finger_print";
	public static final String MSG_INDEX = "msg_index";
	public static final String PREVIEW_TYPE = "preview_type";
	public static final String STATE_POSITION = "STATE_POSITION";

	private PhotoPreviewView m_previewView = null;
	private PhotoPreviewFromChatView m_previewViewFromChat = null;

	/**
	 * Chat hash key and name, set only for the take-photo and chat types. Back navigation uses
	 * them to reopen that chat.
	 */
	private String m_hashKey = "";
	private String m_name = "";
	private Intent _intent;
	private Bundle _bundle;
	/**
	 * The preview type from the intent, kept because onBackKeyDown switches on it too.
	 */
	private int m_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		preCreate(PhotoPreviewActivity.class);
		setReleaseOnSwitchOut(false);
		super.onCreate(savedInstanceState);
		_intent = this.getIntent();
		_bundle = _intent.getExtras();
		// Bundle.getInt yields 0 when the extra is absent, which selects TYPE_PHOTO_SELECT. A
		// value outside 0 to 3 matches no case, so no content view is set.
		m_type = _bundle.getInt(PREVIEW_TYPE);
		switch (m_type) {
		case TYPE_PHOTO_SELECT:
			m_previewView = PhotoPreviewView.newPhotoPreviewView(this, TYPE_PHOTO_SELECT, _bundle.getInt(IMAGE_POSITION),
					_bundle.getInt(IMAGE_PREVIEW_OPT));
			setContentView(m_previewView);
			break;

		case TYPE_TAKE_PHOTO:
			m_hashKey = _bundle.getString(CHAT_HASH_KEY);
			m_name = _bundle.getString(CHAT_NAME);
			// A just-taken photo always starts at position 0 with option 0.
			m_previewView = PhotoPreviewView.newPhotoPreviewView(this, TYPE_TAKE_PHOTO, 0, 0);
			setContentView(m_previewView);
			break;

		// With no break, chat-picture falls into the chat-select branch. That branch tests m_type
		// again to pass the right type to the view.
		case TYPE_CHAT_PICTURE:
		
		case TYPE_CHAT_SELCET:
			Log.d("dev", "TYPE_CHAT_SELCET or TYPE_CHAT_PICTURE");
			String fingerPrint = _bundle.getString(MSG_FINGER_PRINT);
			String selectFn = _bundle.getString(SELECT_PHOTO_FN);
			m_hashKey = _bundle.getString(PhotoPreviewActivity.CHAT_HASH_KEY);
			m_name = _bundle.getString(PhotoPreviewActivity.CHAT_NAME);
			int _msgIndex = _bundle.getInt(PhotoPreviewActivity.MSG_INDEX);
			Log.d("dev", "PhotoPreviewActivity _msgIndex:" + _msgIndex);
			ArrayList<String> listFn = _bundle.getStringArrayList(LIST_FN);
			// The file list, tagged with the chat hash key, goes to the background process before
			// the view is built.
			ActivityMessage message = ActivityMessage.newFileListMessage(m_hashKey);
			message.setFileList(listFn);
			sendMessageToBackGroundProcess(message);
			try {
				// The system auto-rotate setting decides the orientation: 0 (off) locks portrait
				// and 1 (on) leaves it free. Any other value builds no view and sets no content.
				int oritation = android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
				switch (oritation) {
				// 自动旋转关闭时固定为竖屏
				case 0:
					if (m_type == TYPE_CHAT_PICTURE) {
						m_previewViewFromChat = PhotoPreviewFromChatView.newPhotoPreviewView(this, fingerPrint, selectFn, m_hashKey, m_name, _msgIndex, TYPE_CHAT_PICTURE);
					} else {
						m_previewViewFromChat = PhotoPreviewFromChatView.newPhotoPreviewView(this, fingerPrint, selectFn, m_hashKey, m_name, _msgIndex, TYPE_CHAT_SELCET);
					}
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					m_previewViewFromChat.setListFn(listFn);
					setContentView(m_previewViewFromChat);
					break;
				case 1:
					if (m_type == TYPE_CHAT_PICTURE) {
						m_previewViewFromChat = PhotoPreviewFromChatView.newPhotoPreviewView(this, fingerPrint, selectFn, m_hashKey, m_name, _msgIndex, TYPE_CHAT_PICTURE);
					} else {
						m_previewViewFromChat = PhotoPreviewFromChatView.newPhotoPreviewView(this, fingerPrint, selectFn, m_hashKey, m_name, _msgIndex, TYPE_CHAT_SELCET);
					}
					m_previewViewFromChat.setListFn(listFn);
					setContentView(m_previewViewFromChat);
					break;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				// If the setting is missing, the view is built with m_type directly and no
				// orientation is requested.
				m_previewViewFromChat = PhotoPreviewFromChatView.newPhotoPreviewView(this, fingerPrint, selectFn, m_hashKey, m_name, _msgIndex, m_type);
				m_previewViewFromChat.setListFn(listFn);
				setContentView(m_previewViewFromChat);
			}
			break;
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers() {

	}

	@Override
	protected boolean onBackKeyDown() {
		// Release on switch-out is turned off before every exit path.
		this.setReleaseOnSwitchOut(false);
		// Chat select and take photo both reopen the chat by hash key and name, then close this
		// screen with the value 0. Chat picture switches back with 2, and photo select returns to
		// the album.
		switch (m_type) {
		case TYPE_CHAT_SELCET:
			ActivityNavigator.switchToChatActivity(this, m_hashKey, m_name);
			ActivityNavigator.finishActivity(this, 0);
			break;

		case TYPE_CHAT_PICTURE:
			this.switchToLastActivity(2);
			break;

		case TYPE_PHOTO_SELECT:
			ActivityNavigator.switchToPhotoAlbumActivity(this);
			break;

		case TYPE_TAKE_PHOTO:
			ActivityNavigator.switchToChatActivity(this, m_hashKey, m_name);
			ActivityNavigator.finishActivity(this, 0);
			break;
		}
		// The key counts as handled even for an unknown type, where nothing else happens.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onBasePause() {
	}
	
	@Override
	protected void onBaseStop() {
	}

}
