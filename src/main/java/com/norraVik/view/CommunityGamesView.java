package com.norraVik.view;

import com.norraVik.manager.CommunityManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.CommunityGame;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the community's game lists share: the games the server answers to the list's "op" (each
 * its name and introduction), asked each time the list is shown; a tap is the screen's.
 */
public abstract class CommunityGamesView extends ContactBaseView {
	private final String m_op;

	protected CommunityGamesView(int titleId, String op) {
		super(R.layout.contacts_list, titleId);
		m_op = op;
	}

	@Override
	protected void onViewCreated() {
		load();
	}

	/** Asks the list again; keyValues are more of the request's names and values. */
	protected void load(Object... keyValues) {
		Object[] body = new Object[keyValues.length + 2];
		body[0] = "op";
		body[1] = m_op;
		System.arraycopy(keyValues, 0, body, 2, keyValues.length);
		request(CommunityManager.CMD, body);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != CommunityManager.CMD || !getActivity().getActivityKey().equals(msg.getTo()) || !checkOk(msg)) {
			return;
		}
		if (m_op.equals(msg.getBody().optString("op"))) {
			setRows(gameRows(msg.getBody().optJSONArray("games")), R.string.community_games_empty);
		} else {
			onAnswer(msg.getBody());
		}
	}

	/** The answer to another request of the screen's. */
	protected void onAnswer(JSONObject body) {
	}

	protected String rowText(JSONObject game) {
		return game.optString("name") + "\n" + game.optString("intro");
	}

	private List<Row> gameRows(JSONArray games) {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; games != null && i < games.length(); i++) {
			rows.add(new Row(rowText(games.optJSONObject(i)), games.optJSONObject(i)));
		}
		return rows;
	}

	protected CommunityGame game(Row row) {
		return CommunityGame.fromJson(row.data, getActivity().getMainApp().getWebHost());
	}

	protected CommunityManager community() {
		return getActivity().getMainApp().getCommunityManager();
	}
}
