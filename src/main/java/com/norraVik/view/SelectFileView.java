package com.norraVik.view;

import android.text.format.Formatter;
import android.widget.ListView;

import com.norraVik.activity.SelectFileActivity;
import com.norraVik.file.FileItem;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of the device's shared folders to pick (name and size), once the activity has found
 * them. A tap checks or unchecks a file (the activity's selection keeps them in the order
 * picked); "Send" hands the picked ones to the one who asked for files.
 */
public class SelectFileView extends ChatPageView {
	private SelectFileActivity m_act = null;

	public SelectFileView() {
		super(R.string.chat_file_title);
	}

	public static SelectFileView newInstance(SelectFileActivity act) {
		SelectFileView view = new SelectFileView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_MULTIPLE;
	}

	/** The activity has found the files. */
	public void onDataLoaded() {
		List<String> rows = new ArrayList<String>();
		for (FileItem file : m_act.getFiles()) {
			rows.add(file.getName() + "  " + Formatter.formatShortFileSize(m_act, file.getSize()));
		}
		setItems(rows, R.string.chat_file_empty);
		if (!m_act.getFolders().isEmpty()) {
			showText(m_act.getFolders().get(0).getName());
		}
		m_act.setMultiSelect(true);
		showAction(R.string.chat_send);
	}

	@Override
	protected void onItemClick(int position) {
		FileItem file = m_act.getFiles().get(position);
		if (m_list.isItemChecked(position)) {
			m_act.getSelection().put(file.getPath(), file);
		} else {
			m_act.getSelection().remove(file.getPath());
		}
	}

	@Override
	protected void onAction() {
		if (m_act.getSelection().size() == 0) {
			toast(R.string.chat_file_none);
			return;
		}
		m_act.deliverResult(m_act.getSelection().values());
	}

	/** Back leaves the screen: nothing of the view's own to close first. */
	public boolean handleBack() {
		return false;
	}
}
