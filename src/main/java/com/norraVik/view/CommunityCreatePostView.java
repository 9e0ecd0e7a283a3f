package com.norraVik.view;

import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.CommunityManager;
import com.norraVik.manager.module.BigFileCache;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.CommunityGame;
import com.zallarix.implayer.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A community post: its game (the community's unless another is chosen), the role it is written
 * as, the friends it names, the text, up to nine pictures from the albums (mode 2, which come back
 * here); Send gives it to the server, which shows it on the game's page. A forum post
 * (ForumCreateNewPostView) also needs a title.
 */
public class CommunityCreatePostView extends ContactBaseView implements Observer {
	private static final int MAX_PICS = 9;
	private static final int SELECT_MODE = 2;

	private final List<String> m_pics = new ArrayList<String>();

	public CommunityCreatePostView() {
		this(R.string.community_post_title);
	}

	protected CommunityCreatePostView(int titleId) {
		super(R.layout.community_post, titleId);
	}

	public static CommunityCreatePostView create(BaseActivity act) {
		CommunityCreatePostView view = new CommunityCreatePostView();
		view.setActivity(act);
		return view;
	}

	/** Whether the post is the forum's (it has a title). */
	protected boolean isForum() {
		return false;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.community_post_send);
		m_view.findViewById(R.id.community_post_subject).setVisibility(isForum() ? View.VISIBLE : View.GONE);
		m_view.findViewById(R.id.community_post_game).setOnClickListener(v -> ActivityNavigator.openCommunitySelectGame(getActivity()));
		m_view.findViewById(R.id.community_post_role).setOnClickListener(v -> ActivityNavigator.openCommunitySelectRole(getActivity()));
		m_view.findViewById(R.id.community_post_at).setOnClickListener(v -> {
			String[] role = community().getPostRole();
			ActivityNavigator.openSelectFriend(getActivity(), role == null ? null : role[0]);
		});
		m_view.findViewById(R.id.community_post_pics).setOnClickListener(v -> {
			if (m_pics.size() >= MAX_PICS) {
				getActivity().showToast(getActivity().getString(R.string.community_post_pics_full));
			} else {
				ActivityNavigator.openPhotoAlbum(getActivity(), SELECT_MODE, MAX_PICS - m_pics.size(), 0, null, null);
			}
		});
		community().addObserver(this);
		refresh();
	}

	private CommunityManager community() {
		return getActivity().getMainApp().getCommunityManager();
	}

	/** Back from the albums: the pictures picked there are the post's. */
	@Override
	public void onShow() {
		BigFileCache cache = getActivity().getMainApp().getContactCache();
		if (m_view != null && cache.getSelectMode() == SELECT_MODE) {
			for (String pic : cache.getDonePhotos()) {
				if (m_pics.size() < MAX_PICS && !m_pics.contains(pic)) {
					m_pics.add(pic);
				}
			}
			cache.setSelectMode(-1);
			refresh();
		}
	}

	@Override
	public void update(Observable o, Object key) {
		if (m_view != null) {
			refresh();
		}
	}

	private void refresh() {
		CommunityGame game = community().getPostGame();
		String[] role = community().getPostRole();
		StringBuilder names = new StringBuilder();
		for (UserInfo friend : community().getSelectedFriends()) {
			names.append(" @").append(friend.getName());
		}
		setText(R.id.community_post_game, getActivity().getString(R.string.community_post_game,
				game == null ? getActivity().getString(R.string.community_post_none) : game.getName()));
		setText(R.id.community_post_role, getActivity().getString(R.string.community_post_role,
				role == null ? getActivity().getString(R.string.community_post_none) : role[1]));
		setText(R.id.community_post_at, getActivity().getString(R.string.community_post_at, names.toString().trim()));
		setText(R.id.community_post_pics, getActivity().getString(R.string.community_post_pics, m_pics.size(), MAX_PICS));
	}

	/** Send: a post needs its game and its text (and a forum post its title). */
	@Override
	protected void onAction() {
		CommunityGame game = community().getPostGame();
		String title = getText(R.id.community_post_subject);
		String text = getText(R.id.community_post_text);
		if (game == null) {
			getActivity().showToast(getActivity().getString(R.string.community_post_no_game));
		} else if (isForum() && title.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.community_post_no_subject));
		} else if (text.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.community_post_empty));
		} else {
			JSONArray at = new JSONArray();
			for (UserInfo friend : community().getSelectedFriends()) {
				at.put(friend.getHashKey());
			}
			String[] role = community().getPostRole();
			request(CommunityManager.CMD, "op", "post", "game", game.getGameId(), "forum", isForum(), "title", title, "text", text,
					"topic", community().getTopic(), "role", role == null ? "" : role[0], "at", at, "pics", new JSONArray(m_pics));
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == CommunityManager.CMD && "post".equals(msg.getBody().optString("op"))
				&& getActivity().getActivityKey().equals(msg.getTo()) && checkOk(msg)) {
			getActivity().showToast(getActivity().getString(R.string.community_post_sent));
			closeView(true);
		}
	}

	/** Closes the screen; what the post was given is forgotten (sent: it is on its page now). */
	public void closeView(boolean sent) {
		community().deleteObserver(this);
		community().clearPost();
		getActivity().switchToLastActivity(0);
	}
}
