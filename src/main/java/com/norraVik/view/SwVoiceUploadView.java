package com.norraVik.view;

import android.util.Base64;
import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploading a song sung (the recording in "file", the song and its "duration"): its title, and the
 * role it is sung as (the row opens the role choice, which comes back as the selected id); the
 * server keeps it among the user's works (command 1342), and My songs shows them. An empty title
 * is refused here.
 */
public class SwVoiceUploadView extends ContactBaseView {
	private String m_role = "";
	private String m_photo = "";
	private String m_file = null;
	private String m_song = null;
	private int m_duration = 0;

	public SwVoiceUploadView() {
		super(R.layout.contacts_edit, R.string.sw_voice_upload);
	}

	public static SwVoiceUploadView newInstance(BaseActivity act) {
		SwVoiceUploadView view = new SwVoiceUploadView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		m_file = getActivity().getIntent().getStringExtra("file");
		m_song = getActivity().getIntent().getStringExtra("song");
		m_duration = getActivity().getIntent().getIntExtra("duration", 0);
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.sw_voice_upload));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		showRole();
	}

	public void setSelectId(String id) {
		m_role = id;
		showRole();
	}

	/** The cover picture chosen for the work. */
	public void setSelectPhoto(String photo) {
		m_photo = photo;
	}

	private void showRole() {
		List<Row> rows = new ArrayList<Row>();
		rows.add(new Row(getActivity().getString(R.string.sw_voice_role, m_role.isEmpty() ? getActivity().getString(R.string.sw_voice_no_role) : m_role), null));
		setRows(rows, R.string.sw_voice_no_role);
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToSwVoiceUploadSelectRoleActivity(getActivity());
	}

	private void upload() {
		String title = getText(R.id.contacts_edit_text);
		if (title.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.sw_voice_title_empty));
			return;
		}
		try {
			String voice = Base64.encodeToString(Files.readAllBytes(Paths.get(m_file)), Base64.NO_WRAP);
			request(SwVoiceMyWorksView.CMD_SONG, "op", "upload", "title", title, "role", m_role, "song", m_song,
					"duration", m_duration, "cover", m_photo, "voice", voice);
		} catch (IOException | RuntimeException e) {
			getActivity().showToast(getActivity().getString(R.string.sw_voice_no_recording));
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == SwVoiceMyWorksView.CMD_SONG && checkOk(msg) && getActivity().getActivityKey().equals(msg.getTo())) {
			getActivity().showToast(getActivity().getString(R.string.sw_voice_uploaded));
			ActivityNavigator.switchToSwVoiceMyWorksActivity(getActivity());
		}
	}
}
