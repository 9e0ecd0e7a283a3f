package com.norraVik.view;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.preference.SettingPreferences;
import com.norraVik.protocol.contact.ClusterListProtocol;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the group (NorGroup) screens share: the account screens' header (back goes back as the
 * back key does), the one layout norgroup_view with its list, the group the intent names, and
 * the requests to the background service (ServerRequestMessage): request sends one and waits for the
 * answer of its command; an answer waited for, about this screen's group, goes to onAnswer, or
 * its error is shown. A screen that follows the list of the user's groups (58) gets it whenever
 * it comes.
 */
public abstract class NorGroupBaseView extends AccountBaseView {
	protected static final int CMD_LIST = ClusterListProtocol.CMD;

	private final int m_titleId;
	private final int m_actionId;
	private int m_rowLayout = android.R.layout.simple_list_item_1;
	/** The group's number id; 0 when the screen is not about one group. */
	protected int m_groupId = 0;
	/** The commands whose answers are awaited, once for each request sent. */
	private final List<Integer> m_waiting = new ArrayList<Integer>();
	/** Whether every list of the user's groups goes to onAnswer. */
	protected boolean m_followList = false;
	protected ListView m_list = null;
	protected ArrayAdapter<String> m_adapter = null;

	protected NorGroupBaseView(int titleId, int actionId) {
		setResID(R.layout.norgroup_view);
		m_titleId = titleId;
		m_actionId = actionId;
	}

	/** The list's rows: a choice layout also sets the list's choice mode. */
	protected void setRowLayout(int rowLayout) {
		m_rowLayout = rowLayout;
	}

	/** Reads the group from the intent's extra key: its hash key ("4_17") or its id ("17"). */
	protected void readGroup(String key) {
		String value = getActivity().getIntent().getStringExtra(key);
		if (HashkeyHelper.getType(value) == HashkeyHelper.TYPE_CLUSTER) {
			m_groupId = HashkeyHelper.getId(value);
		} else if (value != null && value.matches("\\d{1,9}")) {
			m_groupId = Integer.parseInt(value);
		}
	}

	/** The group the screen is about, by its hash key. */
	public void setHashKey(String hashKey) {
		m_groupId = HashkeyHelper.getId(hashKey);
	}

	public String getHashKey() {
		return hashKeyOf(m_groupId);
	}

	public static String hashKeyOf(int groupId) {
		return HashkeyHelper.makeKey(HashkeyHelper.TYPE_CLUSTER, String.valueOf(groupId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(m_titleId, m_actionId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
		m_list = (ListView) m_view.findViewById(R.id.norgroup_list);
		if (m_rowLayout == android.R.layout.simple_list_item_single_choice) {
			m_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else if (m_rowLayout == android.R.layout.simple_list_item_multiple_choice) {
			m_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		m_adapter = new ArrayAdapter<String>(getActivity(), m_rowLayout, new ArrayList<String>());
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItem(position);
			}
		});
		ServerRequestMessage.listen(getActivity(), 0, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				onGroupMessage(msg.getCommand(), msg.getBody());
			}
		});
		return m_view;
	}

	private void onGroupMessage(int cmd, JSONObject body) {
		int id = body.optInt("id", 0);
		boolean wanted = m_waiting.contains(cmd) || (cmd == CMD_LIST && m_followList);
		if (!wanted || (m_groupId != 0 && id != 0 && id != m_groupId)) {
			return;
		}
		m_waiting.remove(Integer.valueOf(cmd));
		if (body.optInt("code", -1) != 0) {
			toast(body.optString("error"));
			return;
		}
		onAnswer(cmd, body);
	}

	/** Asks the background service: the command cmd with this screen's group and the given pairs. */
	protected void request(int cmd, Object... pairs) {
		ServerRequestMessage msg = ServerRequestMessage.create(cmd, getActivity().getActivityKey());
		if (m_groupId != 0) {
			msg.put("id", m_groupId);
		}
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			msg.put((String) pairs[i], pairs[i + 1]);
		}
		m_waiting.add(cmd);
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	/** Whether the answer of cmd is awaited. */
	public boolean isWaiting(int cmd) {
		return m_waiting.contains(cmd);
	}

	/** The service's successful answer of a command this screen waits for (or follows). */
	protected abstract void onAnswer(int cmd, JSONObject body);

	/** The header's action. */
	protected void onAction() {
	}

	/** A tap on the list's row at position. */
	protected void onItem(int position) {
	}

	/** The header's back: the screen's back key. */
	@Override
	protected void onHeadBack() {
		BaseRoleListView.pressBack(getActivity());
	}

	/** Shows the rows, or emptyId's text in the list's place when there are none. */
	protected void showRows(List<String> rows, int emptyId) {
		m_adapter.clear();
		m_adapter.addAll(rows);
		boolean empty = rows.isEmpty();
		m_list.setVisibility(empty ? View.GONE : View.VISIBLE);
		TextView emptyText = (TextView) m_view.findViewById(R.id.norgroup_empty);
		if (emptyId != 0) {
			emptyText.setText(emptyId);
		}
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** The rows of labels, each with its value after it ("Name: raid"); no value, the label alone. */
	protected List<String> menuRows(int[] labelIds, String... values) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < labelIds.length; i++) {
			String label = getActivity().getResourceString(labelIds[i]);
			rows.add(i < values.length && values[i] != null ? label + ": " + values[i] : label);
		}
		return rows;
	}

	/** The view of that id, made visible. */
	protected View show(int id) {
		View view = m_view.findViewById(id);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	protected void setInfo(String text) {
		((TextView) show(R.id.norgroup_info)).setText(text);
	}

	/** Shows the group's default head (the colour of its index in R.array.norgroup_head_colors). */
	protected void showHead(int head) {
		TypedArray colors = getActivity().getResources().obtainTypedArray(R.array.norgroup_head_colors);
		show(R.id.norgroup_head).setBackgroundColor(colors.getColor(Math.max(0, Math.min(head, colors.length() - 1)), 0));
		colors.recycle();
	}

	/** Shows the group's head and what the server tells of it (see the stand-in's group entry). */
	protected void showGroup(JSONObject group) {
		String intro = group.optString("intro");
		showHead(group.optInt("head"));
		setInfo(getActivity().getString(R.string.norgroup_info_text, group.optString("name"), group.optInt("id"),
				itemOf(R.array.norgroup_classifies, group.optInt("classify")), group.optJSONArray("members").length(),
				itemOf(R.array.norgroup_verify_types, group.optInt("verifyType")),
				intro.isEmpty() ? getActivity().getResourceString(R.string.norgroup_no_intro) : intro));
	}

	/** Asks whether to give up the changes made; yes leaves the screen. */
	protected ConfirmDialog showGiveUpDialog() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), getActivity().getResourceString(m_titleId),
				getActivity().getResourceString(R.string.norgroup_give_up), getActivity().getResourceString(R.string.norgroup_give_up_yes),
				getActivity().getResourceString(R.string.norgroup_give_up_no), new DialogListener() {
					@Override
					public void onConfirm() {
						getActivity().switchToLastActivity(2);
					}

					@Override
					public void onCancel() {
					}
				});
		dialog.show();
		return dialog;
	}

	/** Whether the chat's messages give notices, as the user set it (MsgHintSettingActivity): on or off. */
	protected String noticeText(String hashKey) {
		boolean quiet = new SettingPreferences(getActivity().getMainApp()).getMsgMode(hashKey) == SettingPreferences.MSG_MODE_NO_NOTICE;
		return getActivity().getResourceString(quiet ? R.string.norgroup_notice_off : R.string.norgroup_notice_on);
	}

	/** The item at index of a string array; "" outside it. */
	protected String itemOf(int arrayId, int index) {
		String[] items = getActivity().getResources().getStringArray(arrayId);
		return index >= 0 && index < items.length ? items[index] : "";
	}

	/** Each object of the array's field name, as text. */
	protected static List<String> fieldOf(JSONArray array, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			values.add(array.optJSONObject(i).optString(name));
		}
		return values;
	}
}
