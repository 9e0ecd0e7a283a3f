package com.norraVik.view;

import com.norraVik.activity.FactionSendNewsActivity;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

/**
 * Sends a news item to a faction (the intent's "hashKey"): the faction's feed keeps it and its
 * members online are told at once. Back sends it too; with nothing written, back just leaves.
 */
public class FactionSendNewsView extends GuildTextEditView {
	public FactionSendNewsView() {
		super(R.string.faction_send_news_title, GuildProtocol.CMD_FACTION, "news");
	}

	public static FactionSendNewsView create(FactionSendNewsActivity act) {
		FactionSendNewsView view = new FactionSendNewsView();
		view.setActivity(act);
		view.setGroupKey(act.getIntent().getStringExtra("hashKey"));
		view.listen();
		return view;
	}

	public void sendNews() {
		save();
	}
}
