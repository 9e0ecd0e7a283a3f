package com.norraVik.widget.bar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zallarix.implayer.R;
import com.norraVik.data.Draft;
import com.norraVik.misc.Logger;

/**
 * The chat screen's plain input footer: a text field, a send button and a tool button that opens
 * the function panel under it. It works on the views of the chat layout (chat_foot and
 * chat_function) and stands in for the full ChatFootBar (faces, recording, photo and tool pagers),
 * which comes with its own area.
 *
 * Modes as in ChatFootBar: -1 nothing open, 0 typing (keyboard up), 2 the function panel open.
 */
public class ChatFoot {
	public static final int MODE_CLOSED = -1;
	public static final int MODE_INPUT = 0;
	public static final int MODE_FUNCTION = 2;

	/** Gets the text the user sends. */
	public interface OnSendListener {
		void onSend(String text);
	}

	private final EditText m_editText;
	private final Button m_sendButton;
	private final Button m_toolButton;
	private final View m_functionLayout;
	private final OnSendListener m_sendListener;
	private int m_mode = MODE_CLOSED;

	public ChatFoot(View root, OnSendListener sendListener) {
		m_sendListener = sendListener;
		m_editText = (EditText) root.findViewById(R.id.chat_edit);
		m_sendButton = (Button) root.findViewById(R.id.chat_send);
		m_toolButton = (Button) root.findViewById(R.id.chat_tool);
		m_functionLayout = root.findViewById(R.id.chat_function);

		m_sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		m_toolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tool button opens the panel, or goes back to typing when it is open.
				setMode(m_mode == MODE_FUNCTION ? MODE_INPUT : MODE_FUNCTION);
			}
		});
		m_editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(MODE_INPUT);
			}
		});
		m_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refresh();
			}
		});
		refresh();
	}

	/**
	 * -1 closes the keyboard and the panel, 0 closes the panel and puts the keyboard up for the
	 * field, 2 closes the keyboard and opens the panel. Other modes belong to the full foot bar and
	 * are ignored.
	 */
	public void setMode(int mode) {
		switch (mode) {
			case MODE_CLOSED:
				closeInput();
				m_functionLayout.setVisibility(View.GONE);
				break;
			case MODE_INPUT:
				m_functionLayout.setVisibility(View.GONE);
				showInput();
				break;
			case MODE_FUNCTION:
				closeInput();
				m_functionLayout.setVisibility(View.VISIBLE);
				break;
			default:
				Logger.warn("ChatFoot: no mode " + mode);
				return;
		}
		m_mode = mode;
		refresh();
		Logger.info("ChatFoot setMode : " + mode);
	}

	public boolean isFunctionShowing() {
		return m_mode == MODE_FUNCTION;
	}

	/**
	 * Brings the buttons in line with the field and the mode: send is enabled only for text that
	 * is more than blanks, and the panel shows exactly in mode 2.
	 */
	public void refresh() {
		m_sendButton.setEnabled(hasTextContent());
		m_functionLayout.setVisibility(m_mode == MODE_FUNCTION ? View.VISIBLE : View.GONE);
	}

	public boolean hasTextContent() {
		return m_editText.getText().toString().trim().length() > 0;
	}

	/**
	 * Text made only of blanks is kept as empty; the selection is kept as it is.
	 */
	public Draft getDraft() {
		String text = m_editText.getText().toString();
		if (text.trim().length() == 0) {
			text = "";
		}
		return new Draft(m_editText.getEditableText(), text, m_editText.getSelectionStart(),
				m_editText.getSelectionEnd());
	}

	/**
	 * The field is cleared first, so a null draft leaves it empty; a draft puts back its text and
	 * its selection.
	 */
	public void setDraft(Draft draft) {
		m_editText.setText("");
		if (draft != null) {
			m_editText.setText(draft.getContent());
			m_editText.setSelection(draft.getStart(), draft.getEnd());
		}
		refresh();
	}

	/** Hides the keyboard of the field. */
	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) m_editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
		}
	}

	private void showInput() {
		m_editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) m_editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(m_editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Hands the field's text to the listener and empties the field; blank text is not sent. */
	private void send() {
		if (!hasTextContent()) {
			return;
		}
		String text = m_editText.getText().toString();
		m_sendListener.onSend(text);
		m_editText.setText("");
	}
}
