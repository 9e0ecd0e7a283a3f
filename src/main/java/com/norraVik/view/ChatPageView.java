package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ChatTextMessage;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat area's pages (layout chat_page): the settings header, whose back acts as the
 * back key, a line of text, an input field, a list of texts (the empty text in its place when it
 * has none) and an action button. A page shows the parts it uses; the list's choice mode says
 * whether a tap picks a row or checks it. The background service's chat answers reach
 * onChatAnswer once a page registers for them.
 */
public abstract class ChatPageView extends SettingBaseView {
	protected TextView m_text = null;
	protected EditText m_edit = null;
	protected ListView m_list = null;
	protected TextView m_empty = null;
	protected Button m_action = null;
	protected ArrayAdapter<String> m_adapter = null;

	protected ChatPageView(int titleId) {
		super(R.layout.chat_page, titleId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.settings_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressBack();
			}
		});
		m_text = (TextView) m_view.findViewById(R.id.chat_page_text);
		m_edit = (EditText) m_view.findViewById(R.id.chat_page_edit);
		m_list = (ListView) m_view.findViewById(R.id.chat_page_list);
		m_empty = (TextView) m_view.findViewById(R.id.chat_page_empty);
		m_action = (Button) m_view.findViewById(R.id.chat_page_action);
		int mode = getChoiceMode();
		m_list.setChoiceMode(mode);
		int row = mode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
				: mode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_1;
		m_adapter = new ArrayAdapter<String>(getActivity(), row, new ArrayList<String>());
		m_list.setAdapter(createAdapter());
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatPageView.this.onItemClick(position);
			}
		});
		m_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
		return m_view;
	}

	/** Leaves the page as the back key does. */
	protected void pressBack() {
		BaseRoleListView.pressBack(getActivity());
	}

	/** The list's adapter; the texts set by setItems unless a page shows other rows. */
	protected ListAdapter createAdapter() {
		return m_adapter;
	}

	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_NONE;
	}

	/** Shows the texts in the list, checks cleared; emptyId the text shown when there are none. */
	protected void setItems(List<String> items, int emptyId) {
		m_list.clearChoices();
		m_adapter.clear();
		m_adapter.addAll(items);
		m_empty.setText(emptyId);
		m_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The positions checked, in list order. */
	protected List<Integer> getChecked() {
		List<Integer> checked = new ArrayList<Integer>();
		SparseBooleanArray states = m_list.getCheckedItemPositions();
		for (int i = 0; states != null && i < m_list.getCount(); i++) {
			if (states.get(i)) {
				checked.add(i);
			}
		}
		return checked;
	}

	protected void showText(CharSequence text) {
		m_text.setText(text);
		m_text.setVisibility(View.VISIBLE);
	}

	protected void showAction(int textId) {
		m_action.setText(textId);
		m_action.setVisibility(View.VISIBLE);
	}

	protected void onItemClick(int position) {
	}

	protected void onAction() {
	}

	/** From now on the service's chat answers to this page's screen reach onChatAnswer. */
	protected void registerChatAnswers() {
		getActivity().registerBackGroundMsgHandler(ChatTextMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				onChatAnswer(ChatTextMessage.parse(msg.getData()));
			}
		});
	}

	protected void onChatAnswer(ChatTextMessage msg) {
	}

	/** A report's answer (SUB_REPORT): a failure is shown; true when the server has the report, which is said. */
	protected boolean isReportSent(ChatTextMessage msg) {
		if (msg.getSubType() != ChatTextMessage.SUB_REPORT) {
			return false;
		} else if (msg.getError().length() > 0) {
			toast(R.string.chat_report_failed, msg.getError());
			return false;
		}
		toast(R.string.chat_report_sent);
		return true;
	}

	protected void send(ChatTextMessage msg) {
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	protected void toast(int resId, Object... args) {
		getActivity().showToast(getActivity().getString(resId, args));
	}
}
