package com.norraVik.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.SettingFeedbackActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.FileInfo;
import com.norraVik.message.FeedbackMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.UserAccount;
import com.norraVik.util.DeviceInfo;
import com.zallarix.implayer.R;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.photopicker.PhotoSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback page of the settings: the user writes what went wrong or what they would like, and
 * Send hands it, with who sends it and the device, system and app versions, to the background
 * service as a FeedbackMessage; the service posts it to the feedback address, the setting
 * FEEDBACK_URL (by default R.string.feedback_url). An empty text is refused on the page. Leaving
 * with an unsent text asks first whether to discard it. Up to four pictures go with it, each taken
 * (CameraCaptureActivity, and edited there if wished) or from the device's albums; a tap on one
 * opens it to delete (FeedbackPicDelActivity).
 */
public class SettingFeedbackView extends BaseView {
	private static final int RES_ID = R.layout.setting_feedback_view;

	/** The setting that holds the address the feedback is posted to. */
	public static final String FEEDBACK_URL_KEY = "FEEDBACK_URL";
	private static final String PLATFORM = "android";
	private static final int MAX_PICTURES = 4;

	private SettingFeedbackActivity m_feedbackActivity = null;
	private EditText m_contentEdit = null;
	private ConfirmDialog m_discardDialog = null;

	public SettingFeedbackView() {
		setResID(RES_ID);
	}

	public static SettingFeedbackView newSettingFeedbackView(SettingFeedbackActivity act) {
		SettingFeedbackView view = new SettingFeedbackView();
		view.setActivity(act);
		view.m_feedbackActivity = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_contentEdit = (EditText) m_view.findViewById(R.id.feedback_content);
		m_view.findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		m_view.findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKeyDown();
			}
		});
		m_view.findViewById(R.id.feedback_add_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPicture();
			}
		});
		return m_view;
	}

	/** Shows the pictures chosen; a tap on one opens it to delete. */
	@Override
	public void onShow() {
		List<String> pictures = FeedbackPicDelView.getPictures(m_feedbackActivity);
		((TextView) m_view.findViewById(R.id.feedback_pictures_text)).setText(
				m_feedbackActivity.getString(R.string.feedback_pictures, pictures.size()));
		LinearLayout row = (LinearLayout) m_view.findViewById(R.id.feedback_pictures);
		row.removeAllViews();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		for (int i = 0; i < pictures.size(); i++) {
			final int index = i;
			ImageView thumb = new ImageView(m_feedbackActivity);
			thumb.setImageBitmap(com.norraVik.misc.ImageSaver.decodeFile(pictures.get(i), options));
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_feedbackActivity.setReleaseOnSwitchOut(false);
					ActivityNavigator.switchToFeedbackPicDelActivity(m_feedbackActivity, index);
				}
			});
			row.addView(thumb, new LinearLayout.LayoutParams(row.getHeight() > 0 ? row.getHeight() : 96, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/** Take a photo or pick from the albums: the pictures join those of the feedback. */
	private void addPicture() {
		final List<String> pictures = FeedbackPicDelView.getPictures(m_feedbackActivity);
		if (pictures.size() >= MAX_PICTURES) {
			m_feedbackActivity.showToast(m_feedbackActivity.getString(R.string.photo_max, MAX_PICTURES));
			return;
		}
		final PhotoSelector selector = new PhotoSelector(0, MAX_PICTURES - pictures.size(), null, new PhotoSelector.Callback() {
			@Override
			public void onHandleSuccess(BaseActivity act, List<String> paths) {
				pictures.addAll(paths);
				ActivityNavigator.switchBackToFeedback(act);
			}

			@Override
			public void onHandleFailure(BaseActivity act, String reason) {
				ActivityNavigator.switchBackToFeedback(act);
			}
		});
		new AlertDialog.Builder(m_feedbackActivity).setItems(R.array.feedback_picture_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_feedbackActivity.setReleaseOnSwitchOut(false);
				if (which == 0) {
					ActivityNavigator.openCamera(m_feedbackActivity, selector);
				} else {
					ActivityNavigator.openPhotoPicker(m_feedbackActivity, selector);
				}
			}
		}).show();
	}

	/** Checks the text and hands the feedback to the background service, then leaves the page. */
	private void sendFeedback() {
		String content = m_contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			m_feedbackActivity.showToast(m_feedbackActivity.getResourceString(R.string.feedback_empty));
			m_contentEdit.requestFocus();
			return;
		}
		send(m_feedbackActivity, content);
		m_contentEdit.setText("");
		m_feedbackActivity.showToast(m_feedbackActivity.getResourceString(R.string.feedback_sent));
		m_feedbackActivity.onBackActivity();
	}

	/** Hands the feedback content, with who sends it and the device, to the background service. */
	public static void send(BaseActivity act, String content) {
		MainApp app = act.getMainApp();
		String url = getFeedbackUrl(app);

		FeedbackMessage msg = FeedbackMessage.create();
		msg.setPassport(getPassport(app));
		msg.setUid(getUid(app));
		msg.setDevName(DeviceInfo.getName(app));
		msg.setSysVersion("Android " + Build.VERSION.RELEASE);
		msg.setAppVersion(getAppVersion(app));
		msg.setContent(content);
		msg.setPlatform(PLATFORM);
		List<String> pictures = FeedbackPicDelView.getPictures(act);
		msg.setPictures(new ArrayList<String>(pictures));
		pictures.clear();
		// The test server's and the live server's address are the same setting.
		msg.setUrls(url, url);
		act.sendMessageToBackGroundProcess(msg);
		Logger.info("SettingFeedbackView: feedback of " + content.length() + " characters sent to " + url);
	}

	/** The back key and the back button: leaves at once, or asks first when a text is unsent. */
	public void onBackKeyDown() {
		if (m_contentEdit == null || m_contentEdit.getText().toString().trim().length() == 0) {
			m_feedbackActivity.onBackActivity();
			return;
		}
		if (m_discardDialog != null && m_discardDialog.isShowing()) {
			return;
		}
		m_discardDialog = new ConfirmDialog(m_feedbackActivity,
				m_feedbackActivity.getResourceString(R.string.feedback_discard_title),
				m_feedbackActivity.getResourceString(R.string.feedback_discard_message),
				m_feedbackActivity.getResourceString(R.string.feedback_discard),
				m_feedbackActivity.getResourceString(R.string.cancel),
				new DialogListener() {
					@Override
					public void onConfirm() {
						m_feedbackActivity.onBackActivity();
					}

					@Override
					public void onCancel() {
						// stays on the page with the text
					}
				});
		m_discardDialog.show();
	}

	private static String getFeedbackUrl(MainApp app) {
		String url = app.getDataStore().getStringValue(FEEDBACK_URL_KEY);
		if (url == null || url.trim().length() == 0) {
			url = app.getString(R.string.feedback_url);
		}
		return url.trim();
	}

	/** The signed-in account's name, or its id when the name is not known; "" when signed out. */
	private static String getPassport(MainApp app) {
		FileInfo info = app.getFileInfo();
		if (info != null && info.getAccount() != null && info.getAccount().length() > 0) {
			return info.getAccount();
		}
		UserAccount user = app.getCurrentUser();
		return (user != null && user.getAccountId() != null) ? user.getAccountId() : "";
	}

	/** The signed-in user's numeric id, -1 when there is none. */
	private static int getUid(MainApp app) {
		UserAccount user = app.getCurrentUser();
		if (user == null || user.getAccountId() == null) {
			return -1;
		}
		try {
			return Integer.parseInt(user.getAccountId());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String getAppVersion(MainApp app) {
		try {
			String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return (version != null) ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void onDestroy() {
		if (m_discardDialog != null) {
			m_discardDialog.dismiss();
		}
	}
}
