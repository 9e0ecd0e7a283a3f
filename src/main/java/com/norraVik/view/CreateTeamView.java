/*
 * Adds a faction row and a location row to the temporary-group create screen. Each row is filled
 * by a picker activity whose result comes back through one callback shared by both launchers.
 * Called with a key, setTeamHashKey turns the screen into an editor: it hides the friends list and
 * asks the server for the group's info. onReply then fills the name and rows from the "info"
 * answer before passing every reply on to the parent. Save sends an "edit" or a "create" request
 * built by request(), and onSaved either goes back or opens the new group's information.
 */
package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norraVik.activity.CreateTeamActivity;
import com.norraVik.activity.FactionSelectActivity;
import com.norraVik.activity.RecruitmentLocationActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a team, or edits the team of the key given (as its owner): its name, the faction it
 * belongs to (picked in FactionSelectActivity), its recruitment location (picked in
 * RecruitmentLocationActivity) and, when created, the friends invited (none needed). Editing
 * shows the team as the server holds it and goes back to its information once saved.
 */
public class CreateTeamView extends CreateTmpGroupView {
	/**
	 * Null while creating; once setTeamHashKey gives a key, request and onSaved take the edit
	 * path.
	 */
	private String m_teamHashKey = null;
	/**
	 * Stays 0 until a faction is picked or the server's info gives one, and is sent as it stands
	 * in both requests.
	 */
	private int m_faction = 0;
	/**
	 * Shown on the faction row; when it is empty, orNone shows the "none" text instead.
	 */
	private String m_factionName = "";
	/**
	 * Shown on the location row and sent in both requests; empty shows "none".
	 */
	private String m_location = "";
	private ActivityResultLauncher<Intent> m_selectFaction = null;
	private ActivityResultLauncher<Intent> m_selectLocation = null;

	/**
	 * Both launchers are registered here because registerForActivityResult must be called before
	 * the activity is started, not later in onCreateView.
	 */
	public static CreateTeamView create(CreateTeamActivity act) {
		final CreateTeamView view = init(new CreateTeamView(), act);
		// The callback tells the two pickers apart by the extras: a result holding the location
		// extra sets the location, and any other OK result is taken as a faction.
		ActivityResultCallback<ActivityResult> picked = new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				Intent data = result.getData();
				// A cancelled pick or one with no data leaves the earlier values and rows
				// unchanged.
				if (result.getResultCode() != Activity.RESULT_OK || data == null) {
					return;
				}
				if (data.hasExtra(LocationPickerView.KEY_LOCATION)) {
					view.m_location = data.getStringExtra(LocationPickerView.KEY_LOCATION);
				} else {
					// A result without the id extra gives faction 0.
					view.m_faction = data.getIntExtra(FactionListView.KEY_FACTION_ID, 0);
					view.m_factionName = data.getStringExtra(FactionListView.KEY_FACTION_NAME);
				}
				view.showRows();
			}
		};
		view.m_selectFaction = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), picked);
		view.m_selectLocation = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), picked);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super has inflated the layout, so the rows exist and show the current values,
		// which is "none" at first.
		showRows();
		m_view.findViewById(R.id.cogroup_create_faction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_selectFaction.launch(new Intent(m_act, FactionSelectActivity.class));
			}
		});
		m_view.findViewById(R.id.cogroup_create_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_selectLocation.launch(new Intent(m_act, RecruitmentLocationActivity.class));
			}
		});
		return m_view;
	}

	/** The team to edit; null creates one. */
	public void setTeamHashKey(String teamHashKey) {
		m_teamHashKey = teamHashKey;
		// With null the screen stays in create mode and nothing is requested.
		if (teamHashKey != null) {
			((TextView) m_view.findViewById(R.id.account_head_title)).setText(R.string.team_edit_title);
			m_view.findViewById(R.id.cogroup_create_friends).setVisibility(View.GONE);
			// The answer comes back through the listener that init registered and is handled by
			// the "info" branch of onReply.
			ServerRequestMessage.send(m_act, GuildProtocol.CMD_COGROUP, "op", "info", "id", HashkeyHelper.getId(teamHashKey));
		}
	}

	private void showRows() {
		String none = m_act.getString(R.string.cogroup_none);
		setRow(R.id.cogroup_create_faction, m_act.getString(R.string.cogroup_faction, CoGroupInfoView.orNone(m_factionName, none)));
		setRow(R.id.cogroup_create_location, m_act.getString(R.string.cogroup_location, CoGroupInfoView.orNone(m_location, none)));
	}

	@Override
	protected int getTitleId() {
		return R.string.team_create_title;
	}

	@Override
	protected boolean needsMembers() {
		// A team can be created without inviting any friend.
		return false;
	}

	@Override
	protected Object[] request(String name, JSONArray members) {
		if (m_teamHashKey != null) {
			// The edit request carries no kind and no members, because the friends list is hidden
			// while editing.
			return new Object[] { "op", "edit", "id", HashkeyHelper.getId(m_teamHashKey), "name", name, "faction", m_faction, "location", m_location };
		}
		return new Object[] { "op", "create", "kind", "team", "name", name, "members", members, "faction", m_faction, "location", m_location };
	}

	@Override
	protected void onReply(JSONObject body) {
		JSONObject team = body.optJSONObject("group");
		// Only an "info" answer that holds a group fills the fields; the parent's onReply skips
		// "info" answers, so this does not count as a save.
		if ("info".equals(body.optString("op")) && team != null) {
			m_name.setText(team.optString("name"));
			m_faction = team.optInt("faction");
			m_factionName = team.optString("factionName");
			m_location = team.optString("location");
			showRows();
		}
		// Every reply is passed on, so the parent still sees the answer to a save.
		super.onReply(body);
	}

	@Override
	protected void onSaved(JSONObject group) {
		if (m_teamHashKey != null) {
			// After an edit the screen goes back to where it came from, instead of opening the
			// group's information again.
			BaseRoleListView.pressBack(m_act);
		} else {
			super.onSaved(group);
		}
	}
}
