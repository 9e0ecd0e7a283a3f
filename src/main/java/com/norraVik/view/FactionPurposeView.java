package com.norraVik.view;

import com.norraVik.activity.FactionPurposeActivity;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

/** A faction's purpose (the intent's "hashKey" names the faction): its leader may change it. */
public class FactionPurposeView extends GuildTextEditView {
	public FactionPurposeView() {
		super(R.string.faction_purpose_title, GuildProtocol.CMD_FACTION, "purpose");
	}

	public static FactionPurposeView newFactionPurposeView(FactionPurposeActivity act) {
		FactionPurposeView view = new FactionPurposeView();
		view.setActivity(act);
		view.setGroupKey(act.getIntent().getStringExtra("hashKey"));
		view.listen();
		return view;
	}

	public void setFactionPurpose(String purpose) {
		setOldText(purpose);
	}
}
