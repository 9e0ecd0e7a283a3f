/*
 * Fills the list with the fixed choices in single-choice mode and wires the save button to send.
 * The feedback text is formatted from a string resource using the kind ("single" here, or a
 * subclass's own), the intent's "hashkey", the checked choice and the typed words. It is handed to
 * SettingFeedbackView.send, then a toast is shown and the screen goes back through
 * switchToLastActivity(2).
 */
package com.norraVik.view.audio;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norraVik.view.ContactBaseView;
import com.norraVik.view.SettingFeedbackView;
import com.zallarix.implayer.R;

/**
 * How the voice of a call was (the call's user in "hashkey"): one of the choices, and words if
 * the user likes; Send posts it as feedback (as the settings' feedback is). Without a choice it
 * says to pick one.
 */
public class AudioFeedbackView extends ContactBaseView {
	/**
	 * Goes into the feedback text, so it shows which kind of talk the voice was rated for.
	 */
	private final String m_kind;
	private ListView m_choices = null;

	public AudioFeedbackView() {
		this(R.string.audio_feedback_title, "single");
	}

	protected AudioFeedbackView(int titleId, String kind) {
		super(R.layout.contacts_edit, titleId);
		m_kind = kind;
	}

	@Override
	protected void onViewCreated() {
		m_choices = (ListView) m_view.findViewById(R.id.contacts_list);
		m_choices.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
				getActivity().getResources().getStringArray(R.array.audio_feedback_choices)));
		m_choices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With no item listener, a tap only changes the checked row, which send reads later.
		m_choices.setOnItemClickListener(null);
		setText(R.id.contacts_edit_hint, getActivity().getString(R.string.audio_feedback_hint));
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.audio_feedback_send));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		int choice = m_choices.getCheckedItemPosition();
		// INVALID_POSITION means no row is checked, so nothing is sent.
		if (choice == ListView.INVALID_POSITION) {
			getActivity().showToast(getActivity().getString(R.string.audio_feedback_pick));
			return;
		}
		SettingFeedbackView.send(getActivity(), getActivity().getString(R.string.audio_feedback_content, m_kind,
				getActivity().getIntent().getStringExtra("hashkey"), m_choices.getItemAtPosition(choice), getText(R.id.contacts_edit_text)));
		// The toast shows right after handing off, without waiting for any reply.
		getActivity().showToast(getActivity().getString(R.string.feedback_sent));
		handleBackKey();
	}

	public void setTitleBarVisible(boolean visible) {
		m_view.findViewById(R.id.contacts_title).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void handleBackKey() {
		getActivity().switchToLastActivity(2);
	}
}
