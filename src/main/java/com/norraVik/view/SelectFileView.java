package com.norraVik.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import com.norraVik.activity.SelectFileActivity;
import com.norraVik.file.FileFolder;
import com.norraVik.file.FileItem;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of the device's shared folders to pick (name and size), once the activity has found
 * them, a folder at a time (a tap on its name picks another). A tap checks or unchecks a file (the activity's selection keeps them in the order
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

	/** The activity has found the files: the first folder's are shown, a tap on its name picks another. */
	public void onDataLoaded() {
		showFiles();
		if (!m_act.getFolders().isEmpty()) {
			showText(m_act.getFolders().get(0).getName());
			m_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickFolder();
				}
			});
		}
		m_act.setMultiSelect(true);
		showAction(R.string.chat_send);
	}

	/** The activity's files, those picked (in any folder) checked. */
	private void showFiles() {
		List<String> rows = new ArrayList<String>();
		for (FileItem file : m_act.getFiles()) {
			rows.add(file.getName() + "  " + Formatter.formatShortFileSize(m_act, file.getSize()));
		}
		setItems(rows, R.string.chat_file_empty);
		for (int i = 0; i < rows.size(); i++) {
			m_list.setItemChecked(i, m_act.getFilePosition(m_act.getFiles().get(i).getPath()) > 0);
		}
	}

	private void pickFolder() {
		final List<FileFolder> folders = m_act.getFolders();
		String[] names = new String[folders.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = folders.get(i).getName() + " (" + folders.get(i).getFiles().size() + ")";
		}
		new AlertDialog.Builder(m_act).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_act.getFiles().clear();
				m_act.getFiles().addAll(folders.get(which).getFiles());
				showText(folders.get(which).getName());
				showFiles();
			}
		}).show();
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
