/*
 * The feed's text stays in the edit field, while its pictures live in the zone manager's shared
 * send list. That list is cleared when the view is created, then filled from a draft, the photo
 * picker or the camera. When a draft is being edited, creation asks the background process for the
 * drafts, and a handler fills in the matching one. onShow rebuilds the thumbnail row from the
 * shared list, so each change to the list is followed by onShow. send builds either a resend
 * request or a post request, adds the video if there is one, and leaves without waiting for a
 * reply.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.facebook.frescoutil.ZoneThumbnailView;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneAtSelectActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.AtUserList;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.CameraCaptureHelper;
import com.norraVik.misc.DensityUtil;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.bar.ZoneSendFeedBar;
import com.norraVik.zone.data.ZoneDraftController;
import com.norraVik.zone.helper.FeedTypeHelper;
import com.norraVik.zone.show.ZoneManager;
import com.photopicker.PhotoSelector;
import com.zallarix.videomodule.playViewGroup.PlayVideoView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writing a feed: its text (faces, @ of friends), up to MAX_PICS pictures from the photo picker
 * or the camera (TakePhotoAndVideoActivity), and a video the camera recorded, played back here
 * (PlayVideoView); a picture tapped opens it to delete. Send posts it to the list it was
 * written for (a faction's zone posts to the faction) and closes: the list shows it when the
 * server has it, the drafts keep it when it fails. Written from a draft, it sends the draft again.
 */
public class ZoneSendFeedView extends BaseView implements ZoneSendFeedBar.ZoneSendFeedBarCallback {
	/**
	 * The picker is asked for at most the pictures still free, and addPics stops adding at this
	 * count.
	 */
	public static final int MAX_PICS = 9;

	private ZoneCommentEditText m_text = null;
	private ZoneSendFeedBar m_bar = null;
	/**
	 * Chooses two things: whether creation loads a draft, and whether send asks for a resend
	 * instead of a new post.
	 */
	private boolean m_isDraft = false;
	/**
	 * Together with m_draftType, picks which entry of the returned drafts is shown.
	 */
	private int m_draftId = -1;
	private int m_draftType = 0;
	/**
	 * Either empty or a type and an id joined by '_'; send reads the faction id from it.
	 */
	private String m_listHashKey = "";
	/**
	 * Set in onCreateView and launched by transToAtActivity; it stays null until the view is
	 * created.
	 */
	private ActivityResultLauncher<Intent> m_atSelect = null;
	/**
	 * Null means no video; send checks it both for the empty test and for adding "video".
	 */
	private String m_video = null;

	public ZoneSendFeedView() {
		setResID(R.layout.zone_send_feed);
	}

	public static ZoneSendFeedView newZoneFeedsNewsView(BaseActivity act) {
		ZoneSendFeedView view = new ZoneSendFeedView();
		view.setActivity(act);
		return view;
	}

	public void setIsDraft(boolean isDraft) {
		m_isDraft = isDraft;
	}

	/** The kind of the draft edited (ZoneDraftController.DRAFT_FEED here). */
	public void setDraftListType(int type) {
		m_draftType = type;
	}

	public void setDraftId(int id) {
		m_draftId = id;
	}

	public void setFeedListHashkey(String listHashKey) {
		// Null is stored as "", so FeedTypeHelper and the substring in send never get null.
		m_listHashKey = listHashKey != null ? listHashKey : "";
	}

	private ArrayList<String> pics() {
		return getActivity().getMainApp().getZoneManager().getSendPics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final BaseActivity act = getActivity();
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(R.string.zone_send_title);
		m_view.findViewById(R.id.contacts_back).setOnClickListener(v -> BaseRoleListView.pressBack(act));
		TextView send = (TextView) m_view.findViewById(R.id.contacts_action);
		send.setText(R.string.zone_send);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(v -> send());
		m_text = (ZoneCommentEditText) m_view.findViewById(R.id.zone_send_text);
		m_bar = (ZoneSendFeedBar) m_view.findViewById(R.id.zone_send_bar);
		m_bar.attach(act, m_text);
		m_bar.setZoneCommentBarFeedListCallback(this);
		// Only RESULT_OK with data replaces the @ users; a cancelled pick leaves them as they
		// were.
		m_atSelect = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
				m_bar.setAtUsers(AtUserList.parse(result.getData().getExtras()));
			}
		});
		// Drops pictures left by an earlier writing, so a new feed starts with none and a draft
		// starts with only its own.
		pics().clear();
		if (m_isDraft) {
			act.registerBackGroundMsgHandler(ServerRequestMessage.TYPE, new BackGroundCore.MessageHandler() {
				@Override
				public void handle(Message msg) {
					ServerRequestMessage reply = ServerRequestMessage.parse(msg.getData());
					// A reply counts only if it is addressed to this activity's key and its op is
					// "drafts"; replies for other screens or other ops are ignored.
					if (act.getActivityKey().equals(reply.getTo()) && "drafts".equals(reply.getBody().optString("op"))) {
						showDraft(reply.getBody().optJSONArray("drafts"));
					}
				}
			});
			// Sent with this activity's key as the sender, which is the "to" matched in the
			// handler above.
			act.sendMessageToBackGroundProcess(ServerRequestMessage.create(ZoneProtocol.CMD, act.getActivityKey(), "op", "drafts"));
		}
		return m_view;
	}

	private void showDraft(JSONArray drafts) {
		// A null array skips the loop, so the view stays empty.
		for (int i = 0; drafts != null && i < drafts.length(); i++) {
			ZoneDraftController draft = new ZoneDraftController(drafts.optJSONObject(i));
			// Both the id and the type must match; a draft with the same id but another type is
			// skipped.
			if (draft.getDraftId() == m_draftId && draft.getDraftType() == m_draftType) {
				m_text.setText(draft.getText());
				pics().clear();
				pics().addAll(draft.getPics());
				// A faction of 12 gives TYPE_FACTION + "_12"; a faction of 0, or none, keeps the
				// key set before.
				m_listHashKey = draft.getJson().optInt("faction") != 0
						? ZoneManager.TYPE_FACTION + "_" + draft.getJson().optInt("faction") : m_listHashKey;
				onShow();
			}
		}
	}

	/** The pictures chosen, each opening its page to delete it. */
	@Override
	public void onShow() {
		LinearLayout row = (LinearLayout) m_view.findViewById(R.id.zone_send_pics);
		// Clearing first stops the thumbnails from doubling on each redraw.
		row.removeAllViews();
		int size = DensityUtil.dpToPx(64, getActivity());
		for (int i = 0; i < pics().size(); i++) {
			// Each thumbnail keeps its position at drawing time; after a deletion the next redraw
			// numbers them again.
			final int index = i;
			ZoneThumbnailView pic = new ZoneThumbnailView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = DensityUtil.dpToPx(4, getActivity());
			row.addView(pic, params);
			pic.setImageUrl("file://" + pics().get(i));
			pic.setOnClickListener(v -> ActivityNavigator.switchToZoneSendFeedPicDelActivity(getActivity(), index));
		}
	}

	private void send() {
		BaseActivity act = getActivity();
		String text = m_text.getSendingText().trim();
		// Text made only of spaces counts as empty because of the trim.
		if (text.isEmpty() && pics().isEmpty() && m_video == null) {
			act.showToast(act.getString(R.string.zone_send_empty));
			return;
		}
		// For a faction list the id is the part after the first '_', so a key ending in "_12"
		// gives 12; every other list type gives 0.
		int faction = FeedTypeHelper.getType(m_listHashKey) == ZoneManager.TYPE_FACTION
				? Integer.parseInt(m_listHashKey.substring(m_listHashKey.indexOf('_') + 1)) : 0;
		// A resend sends the draft id with the text and the pictures but no faction; a new post
		// sends the faction.
		ServerRequestMessage post = m_isDraft
				? ServerRequestMessage.create(ZoneProtocol.CMD, "", "op", "resend", "draft", m_draftId, "text", text, "pics", new JSONArray(pics()))
				: ServerRequestMessage.create(ZoneProtocol.CMD, "", "op", "post", "text", text, "pics", new JSONArray(pics()), "faction", faction);
		act.sendMessageToBackGroundProcess(m_video != null ? post.put("video", m_video) : post);
		// The screen closes as soon as the request is handed to the background process.
		act.onBackActivity();
	}

	private void addPics(List<String> paths) {
		for (String path : paths) {
			// The check runs before each add: with 7 pictures and 4 paths, 2 are added, then the
			// toast shows and the rest are dropped.
			if (pics().size() >= MAX_PICS) {
				getActivity().showToast(getActivity().getString(R.string.zone_send_too_many, MAX_PICS));
				break;
			}
			pics().add(path);
		}
		// Redraws even when nothing was added.
		onShow();
	}

	/** Back closes the tools first, then the screen. */
	public void onBackKeyDown() {
		// handleBackPressed returns false when the bar has nothing open, and only then does the
		// screen close.
		if (!m_bar.handleBackPressed()) {
			getActivity().onBackActivity();
		}
	}

	@Override
	public void onClickPic() {
		// Asks for the remaining count, MAX_PICS minus the pictures already chosen; for example, 9
		// - 7 = 2.
		ActivityNavigator.openPhotoPicker(getActivity(), new PhotoSelector(0, MAX_PICS - pics().size(), null, new PhotoSelector.Callback() {
			@Override
			public void onHandleSuccess(BaseActivity picker, List<String> paths) {
				addPics(paths);
				// The picker closes only on success; on failure it stays open and shows the error.
				picker.finish();
			}

			@Override
			public void onHandleFailure(BaseActivity picker, String error) {
				picker.showToast(error);
			}
		}));
	}

	/** The camera: a photo joins the pictures, a video becomes the feed's (its cover the video's name as .jpg). */
	@Override
	public void onClickPhoto() {
		ActivityNavigator.openPhotoAndVideo(getActivity(), new CameraCaptureHelper(new CameraCaptureHelper.ResultCallback() {
			@Override
			public void onPhotoResult(BaseActivity camera, CameraCaptureHelper.PhotoResult result) {
				// A null path adds nothing, but the camera still switches back.
				if (result.path != null) {
					addPics(Collections.singletonList(result.path));
				}
				ActivityNavigator.switchBackToZoneSendFeed(camera);
			}

			@Override
			public void onVideoResult(BaseActivity camera, CameraCaptureHelper.VideoResult result) {
				// A new video replaces an earlier one; the cover for "/a/clip.mp4" is taken as
				// "/a/clip.jpg".
				m_video = result.path;
				PlayVideoView video = (PlayVideoView) m_view.findViewById(R.id.zone_send_video);
				video.setVisibility(View.VISIBLE);
				video.setVideo(m_video, m_video.substring(0, m_video.lastIndexOf('.')) + ".jpg");
				video.setPlayListener(() -> onBackKeyDown());
				ActivityNavigator.switchBackToZoneSendFeed(camera);
			}

			@Override
			public void onFailure(BaseActivity camera, String reason) {
				ActivityNavigator.switchBackToZoneSendFeed(camera);
			}
		}));
	}

	@Override
	public void transToAtActivity() {
		// Tells the @ picker whether the feed comes from a draft or is new.
		m_atSelect.launch(new Intent(getActivity(), ZoneAtSelectActivity.class).putExtra(ZoneAtSelectActivity.FEED_AT_TYPE,
				m_isDraft ? ZoneAtSelectActivity.FEED_AT_TYPE_SEND_DRAFT : ZoneAtSelectActivity.FEED_AT_TYPE_SEND_FEED));
	}

	@Override
	public void afterHideAllView() {
	}
}
