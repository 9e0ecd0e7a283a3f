/*
 * Shows male and female as two checkable items and loads the current value through the background
 * service. A change is sent only when the chosen value differs from the one shown. The handler
 * registered in newInstance receives both load replies and the answer to a save. onCreateView
 * finds the two items before it sends the load request, so showSex has its views by the time the
 * reply arrives.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.widget.dialog.item.CCDialogMenuItem;
import com.zallarix.implayer.R;

/**
 * Chooses the sex: the current one (from the profile the background service loads) is checked;
 * choosing the other sends it (SetInfoMessage sub-type 2) and the screen closes once the server
 * kept it.
 */
public class SexSelectView extends AccountBaseView {
	private static final int RES_ID = R.layout.sex_select;

	private CCDialogMenuItem m_maleView = null;
	private CCDialogMenuItem m_femaleView = null;
	/**
	 * Stays SEX_UNSET until a load reply arrives, so a tap before then always sends a request.
	 */
	private int m_sex = SetInfoMessage.SEX_UNSET;

	public SexSelectView() {
		setResID(RES_ID);
	}

	public static SexSelectView newInstance(BaseActivity act) {
		final SexSelectView view = new SexSelectView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				// A load reply is applied only when it is OK and no save is pending, so it cannot
				// undo a choice being saved.
				if (info.getSubType() == SetInfoMessage.SUB_LOAD && info.isOk() && !view.isSaving()) {
					view.showSex(info.getSex());
				} else if (view.answered(info)) {
					view.showSex(info.getSex());
					view.getActivity().onBackActivity();
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.sex_select_title, 0);
		m_maleView = (CCDialogMenuItem) m_view.findViewById(R.id.sex_select_male);
		m_femaleView = (CCDialogMenuItem) m_view.findViewById(R.id.sex_select_female);
		m_maleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(SetInfoMessage.SEX_MALE);
			}
		});
		m_femaleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(SetInfoMessage.SEX_FEMALE);
			}
		});
		// Sent only after both items are found, because the reply handler calls showSex, which
		// sets their checked state.
		getActivity().sendMessageToBackGroundProcess(SetInfoMessage.create(SetInfoMessage.SUB_LOAD));
		return m_view;
	}

	private void showSex(int sex) {
		m_sex = sex;
		m_maleView.setChecked(sex == SetInfoMessage.SEX_MALE);
		m_femaleView.setChecked(sex == SetInfoMessage.SEX_FEMALE);
	}

	private void choose(int sex) {
		if (isSaving()) {
			return;
		}
		// Choosing the sex already shown leaves the screen without contacting the server.
		if (sex == m_sex) {
			getActivity().onBackActivity();
			return;
		}
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_SEX);
		msg.setSex(sex);
		sendRequest(msg);
	}
}
