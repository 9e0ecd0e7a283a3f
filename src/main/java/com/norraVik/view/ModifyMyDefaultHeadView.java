/*
 * Lets the user pick one default head in a single-choice list and save it through the background
 * service. The factory registers one SetInfoMessage handler. A SUB_LOAD reply, asked for on each
 * onShow, checks the current head; a SUB_HEAD reply closes the screen on success or shows its
 * error. m_picked holds the tapped position until it is saved or given up, and isChoose lets back
 * ask first through showGiveUpHintDialog.
 */
package com.norraVik.view;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norraVik.activity.ModifyMyDefaultHeadActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import java.util.Arrays;

/**
 * My head among the default heads (R.array.norgroup_heads, the colours of
 * R.array.norgroup_head_colors): mine is checked as the server keeps it; a tap shows the one
 * picked, Save sends it (SetInfoMessage sub-type 5) and the screen closes once the server took
 * it. Back with a head picked and not saved asks whether to give it up.
 */
public class ModifyMyDefaultHeadView extends ChatPageView {
	/**
	 * -1 means nothing picked since opening or since the last save or give-up.
	 */
	private int m_picked = -1;

	private ModifyMyDefaultHeadView() {
		super(R.string.my_default_head_title);
	}

	public static ModifyMyDefaultHeadView newGroupView(final ModifyMyDefaultHeadActivity act) {
		final ModifyMyDefaultHeadView view = new ModifyMyDefaultHeadView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				// A negative head checks nothing, which leaves the list unchecked.
				if (info.getSubType() == SetInfoMessage.SUB_LOAD && info.isOk() && info.getHead() >= 0) {
					// Only checks the server's head and leaves m_picked alone, so the current head
					// alone never counts as unsaved.
					view.m_list.setItemChecked(info.getHead(), true);
				} else if (info.getSubType() == SetInfoMessage.SUB_HEAD && info.isOk()) {
					act.showToast(act.getResourceString(R.string.account_saved));
					// Cleared before leaving, so isChoose is false and back does not ask.
					view.m_picked = -1;
					act.onBackActivity();
				} else if (info.getSubType() == SetInfoMessage.SUB_HEAD) {
					act.showToast(info.getError());
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// List positions match both the heads array and the colours array, and a position is sent
		// as the head number.
		setItems(Arrays.asList(getActivity().getResources().getStringArray(R.array.norgroup_heads)), R.string.photo_none);
		showAction(R.string.account_save);
		return m_view;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Asks for the current head every time the screen shows.
		getActivity().sendMessageToBackGroundProcess(SetInfoMessage.create(SetInfoMessage.SUB_LOAD));
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_SINGLE;
	}

	@Override
	protected void onItemClick(int position) {
		m_picked = position;
		// A TypedArray must be recycled after use; getColor falls back to 0 if the array has no
		// colour at that position, and position 2 takes the third colour.
		TypedArray colors = getActivity().getResources().obtainTypedArray(R.array.norgroup_head_colors);
		showText(m_adapter.getItem(position));
		m_text.setBackgroundColor(colors.getColor(position, 0));
		colors.recycle();
	}

	@Override
	protected void onAction() {
		// Save with nothing picked shows a hint and sends nothing.
		if (m_picked < 0) {
			toast(R.string.my_default_head_none);
			return;
		}
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_HEAD);
		msg.setHead(m_picked);
		getActivity().sendMessageToBackGroundProcess(msg);
	}

	/** Whether a head is picked and not saved. */
	public boolean isChoose() {
		return m_picked >= 0;
	}

	public void showGiveUpHintDialog() {
		new ConfirmDialog(getActivity(), getActivity().getResourceString(R.string.my_default_head_title),
				getActivity().getResourceString(R.string.norgroup_give_up), getActivity().getResourceString(R.string.norgroup_give_up_yes),
				getActivity().getResourceString(R.string.norgroup_give_up_no), new DialogListener() {
					@Override
					public void onConfirm() {
						// The pick is dropped before leaving, so nothing unsaved remains.
						m_picked = -1;
						getActivity().onBackActivity();
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}
}
