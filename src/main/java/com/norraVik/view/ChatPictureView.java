/*
 * Collects the current chat's image messages from the chat cache each time the screen shows, and
 * lists them through its own adapter in place of the page's text rows. It scrolls to the picture
 * the intent names and opens the tapped one in the preview.
 */
package com.norraVik.view;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.norraVik.activity.ChatPictureActivity;
import com.norraVik.model.ChatMessage;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the chat on screen, one under the other at the width of the screen, from the
 * one the intent names ("id", the message's id) on.
 */
public class ChatPictureView extends ChatPageView {
	/**
	 * Image messages in chat order; the adapter and the tap handler both index into it, so list
	 * positions match it.
	 */
	private final List<ChatMessage> m_pictures = new ArrayList<ChatMessage>();

	public ChatPictureView() {
		super(R.string.chat_picture_title);
	}

	public static ChatPictureView newChatPictureView(ChatPictureActivity act) {
		ChatPictureView view = new ChatPictureView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected ListAdapter createAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return m_pictures.size();
			}

			@Override
			public ChatMessage getItem(int position) {
				return m_pictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reused rows are ImageViews this adapter made, so the cast holds; the layout is
				// set again on each bind.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// With the width matching the list and the height wrapping, adjusting bounds keeps
				// each picture's proportions.
				image.setAdjustViewBounds(true);
				image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return image;
			}
		};
	}

	@Override
	public void onShow() {
		super.onShow();
		String hashKey = getActivity().getMainApp().getDbManager().getCurrentHashKey();
		m_pictures.clear();
		int first = 0;
		for (ChatMessage msg : getActivity().getMainApp().getChatCache().getMessages(hashKey)) {
			if (msg.getKind() == ChatMessage.KIND_IMAGE) {
				// The last match wins, and no match leaves the first picture. For text, image A,
				// text, image B with B's id, the list is A, B and first is 1.
				if (msg.getId().equals(getActivity().getIntent().getStringExtra("id"))) {
					first = m_pictures.size();
				}
				m_pictures.add(msg);
			}
		}
		((BaseAdapter) m_list.getAdapter()).notifyDataSetChanged();
		m_list.setSelection(first);
	}

	/** A tap opens the chat's pictures one at a time, zoomable, from the one tapped. */
	@Override
	protected void onItemClick(int position) {
		java.util.ArrayList<String> files = new java.util.ArrayList<String>();
		for (ChatMessage msg : m_pictures) {
			files.add(msg.getPath());
		}
		com.norraVik.activity.ActivityNavigator.switchToChatPicturePreview(getActivity(), m_pictures.get(position).getId(),
				getActivity().getMainApp().getDbManager().getCurrentHashKey(), getActivity().getTitle().toString(), position, files);
	}
}
