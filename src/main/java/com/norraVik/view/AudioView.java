package com.norraVik.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.core.MainApp;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.data.Draft;
import com.norraVik.file.FileItem;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.misc.FileSelector;
import com.norraVik.misc.Logger;
import com.norraVik.model.ChatMessage;
import com.norraVik.objects.AudioRoomHelper;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.util.DateUtils;
import com.norraVik.data.span.GifSpan;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.widget.bar.ChatFootBar;
import com.norraVik.widget.bar.ChatResizeLayout;
import com.norraVik.widget.bar.ToolItem;
import com.norraVik.widget.bar.ToolsPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The chat screen: the chat's name as title, its messages (from the app's chat cache, for the
 * chat the session info has on screen) and the input foot bar (ChatFootBar), whose text is the
 * chat's draft. The message of a voice being played is marked in the list while the animation
 * runs; the faces of a text show in it, the animated ones playing.
 *
 * A text or voice message sent goes to the background service (ChatTextMessage); the row of an own message says
 * "Sending" until the server's ack, and "Not sent" when it failed. The service's messages reach
 * onChatTextMessage: those that arrive are kept in the chat cache and shown when they are of the
 * chat on screen; on opening, the screen asks the service for the messages it holds of the chat.
 *
 * The chat is the one the intent names (ActivityNavigator.KEY_HASHKEY, KEY_CHAT_NAME); without
 * one in the intent, the one the session info still has. It is a chat with a user or a group
 * chat (each message of another member with its sender's name), on the background chosen for it.
 * Pictures show as such (a tap opens the chat's pictures), files by name, voice clips by length
 * (a tap plays one), merged messages by title and abstract (a tap opens them); a long press
 * forwards a message, puts a voice clip in words or adds a picture to the user's emoticons. The
 * header opens the chat's settings; the foot bar's tools send pictures (the picker, the camera),
 * @ a group's member, and, as the chat adds them, files, the user's own emoticons and the
 * full-screen input.
 */
public class AudioView extends BaseView {
	private static final int RES_ID = R.layout.chat;

	private TextView m_title = null;
	private ListView m_list = null;
	private ChatFootBar m_foot = null;
	/** Whether the soft keyboard is up over the chat. */
	private boolean m_softInput = false;
	/** Moves the animated faces of the rows on screen on, while there are any. */
	private final Runnable m_gifTicker = new Runnable() {
		@Override
		public void run() {
			boolean playing = false;
			for (int i = 0; i < m_list.getChildCount(); i++) {
				playing |= GifSpan.advance((TextView) m_list.getChildAt(i).findViewById(R.id.chat_item_content));
			}
			if (playing) {
				m_list.postDelayed(this, 100);
			}
		}
	};
	private final MessageAdapter m_adapter = new MessageAdapter();

	private String m_hashKey = null;
	private String m_chatName = null;
	/** Id of the message whose voice is playing, or null. */
	private String m_playingId = null;

	public AudioView() {
		super();
		setResID(RES_ID);
	}

	public static AudioView newChatView(BaseActivity act) {
		AudioView view = new AudioView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_title = (TextView) m_view.findViewById(R.id.chat_title);
		m_list = (ListView) m_view.findViewById(R.id.chat_list);
		m_list.setAdapter(m_adapter);
		m_view.findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		m_foot = (ChatFootBar) m_view.findViewById(R.id.chat_foot_bar);
		m_foot.attach(getActivity(), this);
		// The chat's root tells the bar of the keyboard (below); the bar's own sizes are no sign of it.
		m_foot.setOnResizeListener(null);
		m_view.findViewById(R.id.chat_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTool(R.id.chat_setting);
			}
		});
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage(m_adapter.getItem(position));
			}
		});
		m_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showMessageMenu(view, m_adapter.getItem(position));
				return true;
			}
		});
		// The friends and groups, for the chat's name and its settings.
		getMainApp().getFriendManager().attach(getActivity(), null);
		((ChatResizeLayout) m_view).setOnResizeListener(new ChatResizeLayout.ResizeListener() {
			@Override
			public void onKeyboardShow(int h) {
				m_softInput = true;
				m_foot.OnSoftPop(h);
				jumpToLast();
			}

			@Override
			public void onKeyboardHide(int h) {
				m_softInput = false;
				m_foot.OnSoftClose(h);
			}

			@Override
			public void onSoftHeightChanged(int h) {
				m_foot.OnSoftChanegHeight(h);
			}
		});
		return m_view;
	}

	/**
	 * The chat's own tools in the foot bar's tools, after its picture, camera and @: a file, the
	 * web disk (a user's or a group's chat), the user's own emoticons, the full-screen input, and a
	 * voice call (a user's chat) or the voice room (a group's that has one).
	 */
	private void addTools() {
		int voice = HashkeyHelper.getType(m_hashKey) == HashkeyHelper.TYPE_USER ? R.string.voice_call_title
				: AudioRoomHelper.roomKeyOf(m_hashKey) != null ? R.string.audio_room_open : 0;
		// the web disk is shared with the chat's user or its group's members
		int type = HashkeyHelper.getType(m_hashKey);
		int webDisk = type == HashkeyHelper.TYPE_USER || type == HashkeyHelper.TYPE_CLUSTER ? R.string.chat_tool_webdisk : 0;
		int[][] tools = { { R.string.chat_tool_file, R.drawable.new_tool_file }, { webDisk, R.drawable.new_tool_file },
				{ R.string.chat_tool_emoticons, R.drawable.new_face }, { R.string.chat_tool_full, R.drawable.new_write },
				{ voice, R.drawable.new_tool_voice } };
		for (final int[] tool : tools) {
			if (tool[0] == 0) {
				continue;
			}
			m_foot.addTool(new ToolItem(getActivity().getString(tool[0]), tool[1], new ToolsPager.OnItemClickListener() {
				@Override
				public void onItemClick(ToolItem item) {
					onTool(tool[0]);
				}
			}));
		}
	}

	/** The header's settings and the chat's own tools. */
	private void onTool(int id) {
		final BaseActivity act = getActivity();
		final String hashKey = m_hashKey;
		if (hashKey == null) {
			return;
		}
		if (id == R.id.chat_setting) {
			ActivityNavigator.switchToChatSettingActivity(act, 0, hashKey);
		} else if (id == R.string.chat_tool_webdisk) {
			ActivityNavigator.switchToWebFileListActivity(act, hashKey);
		} else if (id == R.string.chat_tool_emoticons) {
			ActivityNavigator.switchToEmotionCollectActivity(act);
		} else if (id == R.string.chat_tool_full) {
			ActivityNavigator.switchToChatLiveSendActivity(act);
		} else if (id == R.string.voice_call_title) {
			ActivityNavigator.switchToVoipActivity(act, hashKey);
		} else if (id == R.string.audio_room_open) {
			ActivityNavigator.switchToAudioRoomActivity(act, AudioRoomHelper.roomKeyOf(hashKey));
		} else {
			ActivityNavigator.switchToSelectFileActivity(act, new FileSelector(new FileSelector.Callback() {
				@Override
				public void onHandleSuccess(BaseActivity fileAct, List<FileItem> files, boolean multiSelect) {
					for (FileItem file : files) {
						sendToChat(fileAct, hashKey, ChatMessage.KIND_FILE, file.getName(), file.getPath());
					}
					fileAct.switchToLastActivity(0);
				}

				@Override
				public void onHandleFailure(BaseActivity fileAct, String reason) {
					fileAct.switchToLastActivity(0);
				}
			}));
		}
	}

	/** A tap on a message: a picture opens the chat's pictures, merged messages their detail, a voice clip plays, a text's link opens. */
	private void openMessage(final ChatMessage msg) {
		if (msg.getKind() == ChatMessage.KIND_IMAGE) {
			ActivityNavigator.switchToChatPictureActivity(getActivity(), msg.getId());
		} else if (msg.getKind() == ChatMessage.KIND_MERGE) {
			ActivityNavigator.switchToMergeMsgDetailActivity(getActivity(), msg.getName(), msg.getContent(), msg.getExtra());
		} else if (msg.getKind() == ChatMessage.KIND_TEXT) {
			ActivityNavigator.openLink(getActivity(), msg.getContent());
		} else if (msg.getKind() == ChatMessage.KIND_VOICE) {
			// A tap on the clip playing stops it; its end stops the mark (MainApp.onAudioPlayComplete).
			getMainApp().getAudioPlayer().playAudio(msg.getPath(), msg.getId());
			startAudioAnimation(getMainApp().getAudioPlayer().isPlaying() ? msg : null);
		}
	}

	/** A long press on a message: forward it, or for a voice clip put it in words. */
	private void showMessageMenu(View row, final ChatMessage msg) {
		PopupMenu menu = new PopupMenu(getActivity(), row);
		menu.getMenu().add(0, R.string.chat_forward_title, 0, R.string.chat_forward_title);
		if (msg.getKind() == ChatMessage.KIND_VOICE) {
			menu.getMenu().add(0, R.string.chat_translate_title, 0, R.string.chat_translate_title);
		}
		if (msg.getKind() == ChatMessage.KIND_IMAGE) {
			menu.getMenu().add(0, R.string.chat_emo_add, 0, R.string.chat_emo_add);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.string.chat_emo_add) {
					ActivityNavigator.switchToCustomEmoPreviewActivity(getActivity(), msg.getPath());
				} else if (item.getItemId() == R.string.chat_translate_title) {
					ActivityNavigator.switchToTranslateAudioActivity(getActivity(), m_hashKey, msg.getId());
				} else {
					ActivityNavigator.switchToTransponderSelectActivity(getActivity(), m_hashKey, msg.getId(),
							msg.getKind() == ChatMessage.KIND_IMAGE ? msg.getPath() : null);
				}
				return true;
			}
		});
		menu.show();
	}

	public ChatFootBar getChatFoot() {
		return m_foot;
	}

	/**
	 * Takes the chat from the intent (or the session info), makes it the session's current chat
	 * when it is not yet, and shows its name and its cached messages, scrolled to the last.
	 */
	public void initByLocalData() {
		ChatSessionInfo info = getMainApp().getDbManager();
		Intent intent = getActivity().getIntent();
		String hashKey = intent.getStringExtra(ActivityNavigator.KEY_HASHKEY);
		String name = intent.getStringExtra(ActivityNavigator.KEY_CHAT_NAME);
		if (hashKey == null) {
			hashKey = info.getCurrentHashKey();
		}
		if (hashKey == null) {
			Logger.warn("AudioView: no chat to show");
			return;
		}
		// A new session id only when the chat changes or the last opening was cleared.
		if (!hashKey.equals(info.getCurrentHashKey()) || info.getSessionId() == 0) {
			info.setCurrent(hashKey);
		}
		m_hashKey = hashKey;
		m_chatName = getChatName(getActivity(), hashKey, name);
		m_title.setText(m_chatName);
		// The foot bar's tools for this chat: @ only in a group's.
		m_foot.initTools();
		addTools();
		m_foot.setChatObjectType(HashkeyHelper.getType(hashKey));
		m_list.setBackground(ChatBackgroundSettingView.loadBackground(getActivity(), getMainApp(), hashKey));

		m_adapter.setMessages(getMainApp().getChatCache().getMessages(hashKey));
		jumpToLast();
		getActivity().sendMessageToBackGroundProcess(ChatTextMessage.create(ChatTextMessage.SUB_LOAD, hashKey));
	}

	/**
	 * What the background service says about the chat messages: one sent (the server has it) or
	 * not sent, ones that arrived, or the ones it holds of the chat the screen opened. Messages
	 * of any chat are kept in the chat cache; those of the chat on screen are shown.
	 */
	public void onChatTextMessage(ChatTextMessage msg) {
		String hashKey = msg.getHashKey();
		if (hashKey == null || (msg.getMessageCount() == 0 && msg.getSubType() != ChatTextMessage.SUB_CLEAR)) {
			return;
		}
		switch (msg.getSubType()) {
			case ChatTextMessage.SUB_SENT:
			case ChatTextMessage.SUB_FAILED: {
				ChatMessage answered = msg.getMessage(0);
				ChatMessage own = m_adapter.find(answered.getId());
				if (own == null) {
					own = getMainApp().getChatCache().getMessage(hashKey, answered.getId());
				}
				if (own != null) {
					own.setSendState(answered.getSendState());
					m_adapter.notifyDataSetChanged();
				}
				if (msg.getSubType() == ChatTextMessage.SUB_FAILED && hashKey.equals(m_hashKey)) {
					getActivity().showToast(getActivity().getString(R.string.chat_send_failed, msg.getError()));
				}
				break;
			}
			case ChatTextMessage.SUB_RECEIVED:
			case ChatTextMessage.SUB_HISTORY: {
				boolean onScreen = hashKey.equals(m_hashKey);
				for (int i = 0; i < msg.getMessageCount(); i++) {
					ChatMessage arrived = msg.getMessage(i);
					arrived.setRead(onScreen);
					getMainApp().getChatCache().addMessage(hashKey, arrived);
					if (onScreen && m_adapter.find(arrived.getId()) == null) {
						m_adapter.add(arrived);
					}
				}
				if (onScreen) {
					jumpToLast();
				}
				if (onScreen && msg.getSubType() == ChatTextMessage.SUB_RECEIVED
						&& getMainApp().getActivityController().getCurrentActivity() == getActivity()) {
					// seen as it came: not unread in the recent chats
					getActivity().sendMessageToBackGroundProcess(ChatTextMessage.create(ChatTextMessage.SUB_READ, hashKey));
				}
				break;
			}
			case ChatTextMessage.SUB_CLEAR:
				getMainApp().getChatCache().remove(hashKey);
				if (hashKey.equals(m_hashKey)) {
					m_adapter.setMessages(new ArrayList<ChatMessage>());
				}
				break;
			default:
				break;
		}
	}

	/** The chat's name: a group's current one the screens know, else the one given, else the friend's, else its key. */
	public static String getChatName(BaseActivity act, String hashKey, String name) {
		String group = act.getMainApp().getGroupManager().getGroups().get(hashKey);
		if (group != null && group.length() > 0) {
			name = group;
		}
		if (name == null || name.length() == 0) {
			name = act.getMainApp().getFriendManager().getFriends().get(hashKey);
		}
		return name == null || name.length() == 0 ? hashKey : name;
	}

	/**
	 * After a stop the keyboard and the panel are gone: the footer starts closed again, its
	 * buttons matching its text.
	 */
	public void initDataOfFooter() {
		m_foot.resetToKeyboard();
	}

	/** Closes the foot bar's panel (faces, tools, voice); false when none was open. */
	public boolean closeFootFunctionView() {
		if (m_foot.isToolsShowing()) {
			m_foot.hidePanel();
			return true;
		}
		return false;
	}

	public String getChatObjHashKey() {
		return m_hashKey;
	}

	public boolean isShowSoftInput() {
		return m_softInput;
	}

	/** A panel of height opens under the list (up) or closes: the last message stays in sight. */
	public void smoothScrollList(boolean up, int height) {
		if (up) {
			jumpToLast(true);
		}
	}

	public Draft getDraft() {
		return m_foot.getDraft();
	}

	public void setDraft(Draft draft) {
		m_foot.setDraft(draft);
	}

	/** The screen is paused: the keyboard goes down and no voice stays marked as playing. */
	public void onLeave() {
		m_foot.closeInput();
		m_list.removeCallbacks(m_gifTicker);
		getMainApp().getAudioPlayer().clear();
		stopAudioAnimation();
	}

	/** Marks msg's row as playing; any other row loses the mark. */
	public void startAudioAnimation(ChatMessage msg) {
		m_playingId = msg == null ? null : msg.getId();
		m_adapter.notifyDataSetChanged();
	}

	public void stopAudioAnimation() {
		if (m_playingId != null) {
			m_playingId = null;
			m_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends a message of the foot bar (text, voice) to the chat on screen: it is shown at once and
	 * handed to the background service, which delivers it.
	 */
	public void send(ChatMessage msg) {
		if (m_hashKey == null) {
			return;
		}
		msg.setFromSelf(true);
		m_adapter.add(send(getActivity(), m_hashKey, msg));
		jumpToLast();
	}

	/**
	 * Sends a message from any screen to the chat hashKey: a text (content), or a picture, file or
	 * voice clip at path (a file's name the content). It is kept in the chat cache, where the chat
	 * screen finds it, and handed to the background service, which delivers it.
	 */
	public static ChatMessage sendToChat(BaseActivity act, String hashKey, int kind, String content, String path) {
		ChatMessage msg = new ChatMessage(UUID.randomUUID().toString(), System.currentTimeMillis());
		msg.setKind(kind);
		msg.setContent(content);
		msg.setPath(path);
		msg.setFromSelf(true);
		return send(act, hashKey, msg);
	}

	private static ChatMessage send(BaseActivity act, String hashKey, ChatMessage msg) {
		msg.setRead(true);
		msg.setSendState(ChatMessage.SEND_PENDING);
		act.getMainApp().getChatCache().addMessage(hashKey, msg);
		act.sendMessageToBackGroundProcess(ChatTextMessage.createSend(hashKey, msg));
		return msg;
	}

	private void jumpToLast() {
		jumpToLast(false);
	}

	/** Shows the last message, scrolling to it when smooth. */
	public void jumpToLast(boolean smooth) {
		if (m_adapter.getCount() == 0) {
			return;
		}
		if (smooth) {
			m_list.smoothScrollToPosition(m_adapter.getCount() - 1);
		} else {
			m_list.setSelection(m_adapter.getCount() - 1);
		}
	}

	private void goBack() {
		if (getActivity() instanceof ChatActivity) {
			((ChatActivity) getActivity()).backToActivity();
		} else {
			getActivity().onBackActivity();
		}
	}

	private MainApp getMainApp() {
		return getActivity().getMainApp();
	}

	/** What a message's row says: its text, a file's name, a voice clip's length, merged messages' title and abstract. */
	private CharSequence getText(ChatMessage msg) {
		switch (msg.getKind()) {
			case ChatMessage.KIND_FILE:
				return getActivity().getString(R.string.chat_preview_file, msg.getContent());
			case ChatMessage.KIND_VOICE:
				return getActivity().getString(R.string.chat_voice, msg.getExtra());
			case ChatMessage.KIND_MERGE:
				return getActivity().getString(R.string.chat_preview_merge, msg.getName()) + "\n" + msg.getContent();
			default:
				return FaceTextBuilder.toSpanned(getMainApp(), msg.getContent());
		}
	}

	/**
	 * The rows of the message list, oldest first: time, text (own messages on the right), the
	 * send state of an own message and the playing mark.
	 */
	private class MessageAdapter extends BaseAdapter {
		private final List<ChatMessage> m_messages = new ArrayList<ChatMessage>();

		void setMessages(List<ChatMessage> messages) {
			m_messages.clear();
			m_messages.addAll(messages);
			sortByTime();
			notifyDataSetChanged();
		}

		void add(ChatMessage msg) {
			m_messages.add(msg);
			sortByTime();
			notifyDataSetChanged();
		}

		/** The shown message with id, or null. */
		ChatMessage find(String id) {
			for (ChatMessage msg : m_messages) {
				if (msg.getId() != null && msg.getId().equals(id)) {
					return msg;
				}
			}
			return null;
		}

		private void sortByTime() {
			Collections.sort(m_messages, new Comparator<ChatMessage>() {
				@Override
				public int compare(ChatMessage a, ChatMessage b) {
					return Long.compare(a.getTime(), b.getTime());
				}
			});
		}

		@Override
		public int getCount() {
			return m_messages.size();
		}

		@Override
		public ChatMessage getItem(int position) {
			return m_messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
			}
			ChatMessage msg = getItem(position);
			boolean self = msg.isFromSelf();
			((LinearLayout) row).setGravity(self ? Gravity.RIGHT : Gravity.LEFT);

			TextView time = (TextView) row.findViewById(R.id.chat_item_time);
			time.setText(DateUtils.format(msg.getTime(), "HH:mm"));

			TextView sender = (TextView) row.findViewById(R.id.chat_item_sender);
			sender.setText(msg.getSender());
			sender.setVisibility(msg.getSender() != null ? View.VISIBLE : View.GONE);
			ImageView image = (ImageView) row.findViewById(R.id.chat_item_image);
			boolean picture = msg.getKind() == ChatMessage.KIND_IMAGE;
			image.setImageBitmap(picture ? BitmapFactory.decodeFile(msg.getPath()) : null);
			image.setVisibility(picture ? View.VISIBLE : View.GONE);

			TextView content = (TextView) row.findViewById(R.id.chat_item_content);
			content.setText(getText(msg));
			m_list.removeCallbacks(m_gifTicker);
			m_list.postDelayed(m_gifTicker, 100);
			content.setVisibility(picture ? View.GONE : View.VISIBLE);
			content.setBackgroundResource(self ? R.drawable.chat_bubble_self : R.drawable.chat_bubble_other);

			TextView state = (TextView) row.findViewById(R.id.chat_item_state);
			int sendState = self ? msg.getSendState() : ChatMessage.SEND_OK;
			state.setVisibility(sendState == ChatMessage.SEND_OK ? View.GONE : View.VISIBLE);
			state.setText(sendState == ChatMessage.SEND_FAILED ? R.string.chat_state_failed : R.string.chat_state_sending);

			View audio = row.findViewById(R.id.chat_item_audio);
			audio.setVisibility(msg.getId() != null && msg.getId().equals(m_playingId) ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
