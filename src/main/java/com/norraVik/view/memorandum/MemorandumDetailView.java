/*
 * Edits one memo object that it shares as the memo list's current memo. onViewCreated picks that
 * memo or a new one, and show fills the text, saved time and photo rows from it. onPause and row
 * taps copy the typed text back into it, so the text survives the screen closing. Save sends
 * SUB_SAVE to the background memo store and sets m_saving; the store's reply, through
 * onMemoMessage, confirms the save and goes back. A SUB_DATA reply for this memo replaces it and
 * redraws the screen.
 */
package com.norraVik.view.memorandum;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.memorandum.MemorandumDetailActivity;
import com.norraVik.message.BackgroundMessage2;
import com.norraVik.objects.Memo;
import com.norraVik.util.DateUtils;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The memo open (the memo list's current one): its text to write, when it was saved, its photos
 * (a tap shows them) and "Add photos" (the photo picker); Save keeps it, Delete drops it. The
 * screen closes when another opens, so what is written stays with the memo list's current memo,
 * and photos added to a saved memo are saved at once.
 */
public class MemorandumDetailView extends MemoBaseView {
	/**
	 * The upper count given to the photo picker each time Add photos is tapped.
	 */
	private static final int MAX_PHOTOS = 9;
	private Memo m_memo = null;
	/**
	 * True from save() until the store's SUB_SAVE reply. It lets that reply past onMemoMessage's
	 * id check even when the ids differ, as for a memo whose id is below zero.
	 */
	private boolean m_saving = false;

	public static MemorandumDetailView newMemorandumDetailView(BaseActivity act) {
		MemorandumDetailView view = new MemorandumDetailView();
		view.setActivity(act);
		return view;
	}

	private MemorandumDetailView() {
		super(R.layout.contacts_edit, R.string.memo_detail);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		EditText text = (EditText) m_view.findViewById(R.id.contacts_edit_text);
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// Clears every input filter on the field, so none set for the shared edit layout apply to
		// memo text.
		text.setFilters(new InputFilter[0]);
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.memo_save));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(v -> save());
		// Reuses the memo set by a tapped row, by New or by the picker's return, else starts one.
		// It is stored back so the photo preview reads the same object.
		m_memo = m_memos.getCurrentMemo() != null ? m_memos.getCurrentMemo() : new Memo(null);
		m_memos.setCurrentMemo(m_memo);
		// Delete is offered only for a memo whose id is zero or more.
		if (m_memo.getMemoId() >= 0) {
			setAction(R.string.memo_delete);
		}
		show();
	}

	private void show() {
		setText(R.id.contacts_edit_text, m_memo.getText());
		// The saved-at hint stays empty while the memo's time is 0 or less.
		setText(R.id.contacts_edit_hint, m_memo.getTime() > 0
				? getActivity().getString(R.string.memo_saved_at, DateUtils.format(m_memo.getTime(), "yyyy-MM-dd HH:mm")) : "");
		List<Row> rows = new ArrayList<Row>();
		List<String> photos = m_memo.getPhotos();
		for (int i = 0; i < photos.size(); i++) {
			// The number is 1-based and the name is what follows the last '/'. For example,
			// "/a/b.jpg" at index 0 shows 1 and "b.jpg"; a path with no '/' shows whole.
			rows.add(new Row(getActivity().getString(R.string.memo_photo, i + 1, photos.get(i).substring(photos.get(i).lastIndexOf('/') + 1)), null));
		}
		// Add photos is always the last row; onRowClick tells it apart by an index at or past the
		// photo count.
		rows.add(new Row(getActivity().getString(R.string.memo_add_photos), null));
		setRows(rows, R.string.memo_empty);
	}

	@Override
	protected void onMemoMessage(BackgroundMessage2 msg, JSONObject memo) {
		// && binds before ||, so this returns when no memo came, or when the id differs and no
		// save is pending. While saving, a reply with any id passes.
		if (memo == null || msg.getInt(0) != m_memo.getMemoId() && !m_saving) {
			return;
		}
		if (msg.getSubType() == BackgroundMessage2.SUB_DATA) {
			// show() rewrites the text field, so the stored text replaces whatever is in the
			// field.
			m_memo = new Memo(memo);
			m_memos.setCurrentMemo(m_memo);
			show();
		} else if (msg.getSubType() == BackgroundMessage2.SUB_SAVE && m_saving) {
			m_saving = false;
			m_memos.setCurrentMemo(new Memo(memo));
			getActivity().showToast(getActivity().getString(R.string.memo_saved));
			((MemorandumDetailActivity) getActivity()).backToActivity();
		}
	}

	@Override
	public void onPause() {
		m_memo.setText(getText(R.id.contacts_edit_text));
	}

	private void save() {
		String text = getText(R.id.contacts_edit_text);
		// The text is not trimmed: only a memo with no characters and no photos is refused.
		if (text.isEmpty() && m_memo.getPhotos().isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.memo_empty_text));
			return;
		}
		m_memo.setText(text);
		m_saving = true;
		// Nothing changes on screen until the store's reply reaches onMemoMessage.
		send(BackgroundMessage2.SUB_SAVE, m_memo.getMemoId(), m_memo);
	}

	/** Delete. */
	@Override
	protected void onAction() {
		// Goes back at once; the store's answer to the delete is not awaited.
		send(BackgroundMessage2.SUB_DELETED, m_memo.getMemoId(), null);
		((MemorandumDetailActivity) getActivity()).backToActivity();
	}

	@Override
	protected void onRowClick(Row row) {
		int index = m_rows.indexOf(row);
		// The text is kept first, because both branches open another screen.
		m_memo.setText(getText(R.id.contacts_edit_text));
		if (index < m_memo.getPhotos().size()) {
			ActivityNavigator.switchToMemorandumPhotoPreviewActivity(getActivity(), index);
			return;
		}
		// A final local, so the callback adds to this memo object after this screen has gone.
		final Memo memo = m_memo;
		ActivityNavigator.openPhotoPicker(getActivity(), new PhotoSelector(0, MAX_PHOTOS, getActivity().getString(R.string.memo_add_photos),
				new PhotoSelector.Callback() {
					@Override
					public void onHandleSuccess(BaseActivity picker, List<String> paths) {
						memo.addPhotos(paths);
						// Only a memo with an id of zero or more is saved at once; a new memo
						// keeps its photos only in memory until Save.
						if (memo.getMemoId() >= 0) {
							send(picker, BackgroundMessage2.SUB_SAVE, memo.getMemoId(), memo);
						}
						// The picker is released as it switches out, and the reopened detail
						// screen takes up the current memo.
						picker.setReleaseOnSwitchOut(true);
						ActivityNavigator.switchToMemorandumDetailActivity(picker);
					}

					@Override
					public void onHandleFailure(BaseActivity picker, String reason) {
						// Only the reason is shown; nothing else happens here.
						picker.showToast(reason);
					}
				}));
	}
}
