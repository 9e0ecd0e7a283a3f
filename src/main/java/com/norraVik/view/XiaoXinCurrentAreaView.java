/*
 * Lists the area codes of R.array.account_area_codes and checks the one passed in the intent.
 * Clicking the current code just closes the screen; another code goes to the server as a
 * SetInfoMessage of sub-type SUB_AREA. The background handler registered in the factory gets the
 * SetInfoMessage replies, and when answered accepts one, it records the new area and closes the
 * screen.
 */
package com.norraVik.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.XiaoXinCurrentAreaActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.zallarix.implayer.R;

/**
 * Chooses the current area: the areas with their calling codes (their digit ids), the one the
 * screen was opened with (XiaoXinCurrentAreaActivity.CURRENT_AREA_DIGIT_ID) checked. Choosing
 * another sends its digit id (SetInfoMessage sub-type 4); the screen closes once the server kept
 * it.
 */
public class XiaoXinCurrentAreaView extends AccountBaseView {
	private static final int RES_ID = R.layout.current_area;

	private ListView m_listView = null;
	private String[] m_codes = new String[0];
	private String m_currentCode = null;

	public XiaoXinCurrentAreaView() {
		setResID(RES_ID);
	}

	public static XiaoXinCurrentAreaView newXiaoXinCurrentAreaView(BaseActivity act) {
		final XiaoXinCurrentAreaView view = new XiaoXinCurrentAreaView();
		view.setActivity(act);
		// Registered in the factory, before the view is created, and reaches the view through the
		// final local.
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				if (view.answered(info)) {
					// The kept code is updated before the screen is left.
					view.m_currentCode = info.getArea();
					view.getActivity().onBackActivity();
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.current_area_title, 0);
		Resources res = getActivity().getResources();
		m_codes = res.getStringArray(R.array.account_area_codes);
		// Items stay parallel to m_codes, so a clicked position indexes m_codes directly.
		String[] items = new String[m_codes.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = areaText(res, m_codes[i]);
		}
		m_currentCode = getActivity().getIntent().getStringExtra(XiaoXinCurrentAreaActivity.CURRENT_AREA_DIGIT_ID);
		m_listView = (ListView) m_view.findViewById(R.id.current_area_list);
		m_listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.account_list_item,
				R.id.account_list_item_text, items));
		int current = indexOf(m_codes, m_currentCode);
		// When the intent's code is not in the list, no row is checked.
		if (current >= 0) {
			m_listView.setItemChecked(current, true);
		}
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(m_codes[position]);
			}
		});
		return m_view;
	}

	private void choose(String code) {
		// While a request is being saved, further clicks are ignored.
		if (isSaving()) {
			return;
		}
		// A null current code never equals a listed code, so any choice then sends a request.
		if (code.equals(m_currentCode)) {
			getActivity().onBackActivity();
			return;
		}
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_AREA);
		msg.setArea(code);
		sendRequest(msg);
	}
}
