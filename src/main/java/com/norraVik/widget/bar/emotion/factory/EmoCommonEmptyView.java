/*
 * Shows the placeholder for an emotion set that cannot be used yet: a name, a preview image, a
 * hint line, and either a download link or a progress bar. bind must run before the other methods,
 * because they read the app object and set id it stores. Once a state callback is attached, its
 * per-package state and progress decide which download control shows and what value the bar has. A
 * tap on the download link updates that callback and the UI at once, then sends the download
 * request through the app.
 */
package com.norraVik.widget.bar.emotion.factory;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.core.MainApp;
import com.norraVik.misc.Logger;
import com.norraVik.misc.TraceLogger;
import com.norraVik.message.MessageBuilder;
import com.norraVik.util.image.ImageLoader;
import com.norraVik.widget.bar.emotion.model.EmotionPageSet;
import com.norraVik.widget.bar.emotion.callback.EmotionStateCallback;

public class EmoCommonEmptyView extends RelativeLayout {

	private LayoutInflater inflater = null;
	private TextView nameText = null;
	private TextView buyHintText = null;
	private ImageView showImage = null;
	private TextView downloadText = null;
	private ProgressBar downloadProgress = null;
	private MainApp mainApp = null;
	private int emoSetId;
	private EmotionStateCallback stateCallback = null;

	public EmoCommonEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater.inflate(R.layout.chat_common_emotion_unauthorized, this);
		this.nameText = (TextView) findViewById(R.id.tv_name);
		this.buyHintText = (TextView) findViewById(R.id.tv_buy_hint);
		this.showImage = (ImageView) findViewById(R.id.iv_show);
		this.downloadText = (TextView) findViewById(R.id.tv_download);
		this.downloadProgress = (ProgressBar) findViewById(R.id.pb_downloading);
	}

	/**
	 * Calling this again with another id re-evaluates the view for that id and attaches a fresh
	 * download listener.
	 */
	public void bind(MainApp mainApp, int emoSetId) {
		this.mainApp = mainApp;
		this.emoSetId = emoSetId;
		refreshAvailability();
		setDownloadClickListener();
	}

	public void setName(String name) {
		this.nameText.setText(name);
	}

	// -----------------public function---------------

	public void setImgShow(String uriStr) {
		// A null or empty string leaves the current image as it is; the context comes from the app
		// object, so bind must have run.
		if (!TextUtils.isEmpty(uriStr)) {
			ImageLoader.load(mainApp.getAppContext(), showImage, Uri.parse(uriStr));
		}
	}

	private void setDownloadClickListener() {
		this.downloadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any network state other than 3 shows an error toast and returns before any state
				// or UI change.
				if (mainApp.getNetworkManager().getNetworkState() != 3) {
					mainApp.getViewManager().getToastHelper().show(mainApp.getString(R.string.net_error_please_check));
					return;
				}
				// Built with the same arguments as in updateUiByState and updateProgress, so all
				// three read and write the same callback entry.
				String packcetId = EmotionPageSet.buildPackageId(3, emoSetId);
				if (stateCallback != null) {
					stateCallback.setState(packcetId, 2);
					stateCallback.setProgress(packcetId, 0);
				}
				// 立即显示下载
				downloadText.setVisibility(View.GONE);
				// Resetting to 0 before the bar appears keeps a value left from an earlier
				// download from showing.
				downloadProgress.setProgress(0);
				downloadProgress.setVisibility(View.VISIBLE);
				// The request carries command 7, sub-command 1, and the set id in integer slot 0.
				MessageBuilder messageBuilder = MessageBuilder.create(7);
				messageBuilder.setSubCmd(1);
				messageBuilder.setInt(0, emoSetId);
				mainApp.sendMessage(messageBuilder);
			}
		});
	}

	public void refreshAvailability() {
		EmotionPageSet curAuthorizedEmotionPageSet = this.mainApp.getEmotionFG().getPageSet(emoSetId);
		boolean isAuthorized = curAuthorizedEmotionPageSet != null ? curAuthorizedEmotionPageSet.isAuthorized() : false;
		// A missing or unauthorized set shows the buy hint. An authorized set that is not
		// available for the current object shows the unavailable hint. Both hint cases hide the
		// two download controls. Only an authorized, available set hides the hint and hands the
		// controls to updateUiByState.
		if (isAuthorized) {
			TraceLogger.trace((Object) ("mMainApp.getEmotionFG().isAvailableForCurObj(mEmoSetId) =" + mainApp.getEmotionFG().isAvailableForCurObj(emoSetId)));
			if (mainApp.getEmotionFG().isAvailableForCurObj(emoSetId)) {
				this.buyHintText.setVisibility(View.GONE);
				updateUiByState();
			} else {
				this.buyHintText.setVisibility(View.VISIBLE);
				this.downloadProgress.setVisibility(View.GONE);
				this.downloadText.setVisibility(View.GONE);
				this.buyHintText.setText(this.mainApp.getString(R.string.this_faction_is_unavailable));
			}
		} else {
			this.buyHintText.setText(mainApp.getString(R.string.please_buy_emo_common_in_game));
			this.buyHintText.setVisibility(View.VISIBLE);
			this.downloadProgress.setVisibility(View.GONE);
			this.downloadText.setVisibility(View.GONE);
		}
	}

	public void setEmotionStateChangeCallBack(EmotionStateCallback stateCallback) {
		this.stateCallback = stateCallback;
		// Applies the callback's current state and progress at once, so a view created during a
		// download shows the bar at its present value.
		updateUiByState();
		updateProgress();
	}

	private void updateUiByState() {
		// Does nothing until a callback is attached. It also does nothing for an unavailable set,
		// leaving the hint as refreshAvailability set it.
		if (stateCallback == null || downloadProgress == null) {
			return;
		}
		boolean isAvailable = this.mainApp.getEmotionFG().isAvailableForCurObj(emoSetId);
		if (!isAvailable) {
			return;
		}
		if (buyHintText != null) {
			buyHintText.setVisibility(View.GONE);
		}
		String packageId = EmotionPageSet.buildPackageId(3, emoSetId);
		int curState = stateCallback.getState(packageId);
		// State 0 shows the download link, and states 1 and 2 show the progress bar; any other
		// state only hides the bar and leaves the link as it was.
		switch (curState) {
		case 0:
			downloadText.setVisibility(View.VISIBLE);
			downloadProgress.setVisibility(View.GONE);
			break;
		case 1:
			downloadText.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.VISIBLE);
			break;
		case 2:
			downloadText.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.VISIBLE);
			break;
		default:
			downloadProgress.setVisibility(View.GONE);
			break;
		}
		Logger.debug("updateUIByState: " + downloadText.getVisibility() + " - " + downloadProgress.getVisibility());
	}

	public void updateProgress() {
		if (downloadProgress == null || stateCallback == null) {
			return;
		}
		String packageId = EmotionPageSet.buildPackageId(3, emoSetId);
		Logger.debug("updateStateAndProgress: " + packageId + " - " + stateCallback.getProgress(packageId) + " - " + stateCallback.getState(packageId));
		downloadProgress.setProgress(stateCallback.getProgress(packageId));
	}
}
