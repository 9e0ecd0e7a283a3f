package com.norraVik.view;

import com.norraVik.activity.ModifyNorgroupDefaultHeadActivity;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/**
 * Picks a group's default head among R.array.norgroup_heads: a tap shows it, Save keeps it; back
 * with a head picked and not saved asks whether to give it up.
 */
public class ModifyNorgroupDefaultHeadView extends NorGroupFieldView {
	private int m_picked = -1;

	private ModifyNorgroupDefaultHeadView() {
		super(R.string.norgroup_head, "head", R.array.norgroup_heads, 0);
	}

	public static ModifyNorgroupDefaultHeadView newModifyNorgroupDefaultHeadView(ModifyNorgroupDefaultHeadActivity act) {
		ModifyNorgroupDefaultHeadView view = new ModifyNorgroupDefaultHeadView();
		view.setActivity(act);
		return view;
	}

	public void setHashkey(String hashKey) {
		m_groupId = HashkeyHelper.getId(hashKey);
	}

	@Override
	protected String current(JSONObject group) {
		showHead(group.optInt("head"));
		return super.current(group);
	}

	@Override
	protected void onItem(int position) {
		m_picked = position;
		showHead(position);
		show(R.id.account_head_action);
	}

	@Override
	protected void onAction() {
		save(m_picked);
	}

	/** Whether a head other than the group's is picked and not saved. */
	public boolean isChoose() {
		return m_picked >= 0 && !String.valueOf(m_picked).equals(m_loaded);
	}

	public void showGiveUpHintDialog() {
		showGiveUpDialog();
	}
}
