package com.norraVik.view.remind;

import android.os.Bundle;
import android.widget.ScrollView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.remind.RemindDetailActivity;
import com.norraVik.manager.module.CacheManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.Remind;
import com.norraVik.util.DateUtils;
import com.norraVik.view.AudioView;
import com.norraVik.view.ContactBaseView;
import com.norraVik.widget.WaitDialog;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The remind open in the remind cache (a new one, or one of the list; the start screen's notice
 * names it by "remindId"): its text, its time and the chats it goes to (picked in
 * TransponderSelectActivity, whose choice comes back as "selected"). What is written is the
 * cache's draft; Save sends it to the server, Delete drops one of the list; each waits for the
 * server's answer, then goes back to the reminders.
 */
public class RemindDetailView extends ContactBaseView {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
	private CacheManager m_cache = null;
	private final List<String> m_targets = new ArrayList<String>();
	private WaitDialog m_wait = null;

	public static RemindDetailView newRemindDetailView(BaseActivity act) {
		RemindDetailView view = new RemindDetailView();
		view.setActivity(act);
		return view;
	}

	private RemindDetailView() {
		super(R.layout.remind_detail, R.string.remind_detail);
	}

	@Override
	protected void onViewCreated() {
		m_cache = getActivity().getMainApp().getCacheManager();
		int id = getActivity().getIntent().getIntExtra("remindId", 0);
		if (id != 0) {
			m_cache.openRemind(id);
		}
		m_view.findViewById(R.id.remind_detail_save).setOnClickListener(v -> save());
		m_view.findViewById(R.id.remind_detail_targets).setOnClickListener(v -> ActivityNavigator.switchToTransponderForRemind(getActivity(), m_targets));
	}

	public void notifyBGEnterDetail(int id) {
		m_cache.setShown(id);
	}

	public void notifyBGLeaveDetail() {
		m_cache.setShown(-1);
	}

	/** Asks the server the remind anew (with the whole list). */
	public void notifyBGRefreshOneRemind(int id) {
		request(CacheManager.CMD_REMIND, "op", "get", "id", id);
	}

	/** Fills the fields with the draft, else with the remind. */
	public void setDetailData() {
		try {
			JSONObject data = new JSONObject(m_cache.getDraft() != null ? m_cache.getDraft() : original());
			setText(R.id.remind_detail_text, data.optString("text"));
			setText(R.id.remind_detail_time, data.optString("time"));
			m_targets.clear();
			for (int i = 0; i < data.getJSONArray("targets").length(); i++) {
				m_targets.add(data.getJSONArray("targets").getString(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		notifyTargetChanged(true);
	}

	/** The title and Delete by what is open: a new remind or one of the list. */
	public void setViewData() {
		boolean shown = m_cache.getDisplayMode() == 1;
		setTitle(getActivity().getString(shown ? R.string.remind_detail : R.string.remind_new_title));
		if (shown) {
			setAction(R.string.memo_delete);
		}
	}

	public void scrollToTop() {
		((ScrollView) m_view.findViewById(R.id.remind_detail_scroll)).scrollTo(0, 0);
	}

	/** The chats picked for the remind ("selected"), when the picker sent them. */
	public void putTargetExistName(Bundle data) {
		ArrayList<String> selected = data.getStringArrayList(ActivityNavigator.REMIND_DETAIL_SELECTED);
		if (selected != null) {
			m_targets.clear();
			m_targets.addAll(selected);
		}
	}

	public void notifyTargetChanged(boolean changed) {
		if (changed) {
			StringBuilder names = new StringBuilder();
			for (String key : m_targets) {
				names.append(names.length() > 0 ? ", " : "").append(AudioView.getChatName(getActivity(), key, null));
			}
			setText(R.id.remind_detail_targets, getActivity().getString(R.string.remind_targets, names));
		}
	}

	public void pressBackToRemindMain() {
		ActivityNavigator.switchToRemindMainActivity(getActivity());
	}

	public boolean isEdited() {
		return !draft().equals(original());
	}

	public boolean isInWaitingLoading() {
		return m_wait != null;
	}

	public void stopWaiting() {
		if (m_wait != null) {
			m_wait.dismiss();
			m_wait = null;
		}
	}

	/** The remind's text, time and targets as a draft is written. */
	private String original() {
		Remind remind = m_cache.getCurrentRemind();
		return toDraft(remind.getText(), remind.getTime() > 0 ? DateUtils.format(remind.getTime(), TIME_FORMAT) : "", remind.getTargets());
	}

	private String draft() {
		return toDraft(getText(R.id.remind_detail_text), getText(R.id.remind_detail_time), m_targets);
	}

	private static String toDraft(String text, String time, List<String> targets) {
		try {
			return new JSONObject().put("text", text).put("time", time).put("targets", new JSONArray(targets)).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void save() {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		format.setLenient(false);
		long time;
		try {
			time = format.parse(getText(R.id.remind_detail_time)).getTime();
		} catch (ParseException e) {
			time = -1;
		}
		if (getText(R.id.remind_detail_text).isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.remind_empty_text));
		} else if (time < 0) {
			getActivity().showToast(getActivity().getString(R.string.remind_bad_time, TIME_FORMAT));
		} else {
			waitFor("op", "set", "id", m_cache.getCurrentRemind().getId(), "text", getText(R.id.remind_detail_text), "time", time, "targets",
					new JSONArray(m_targets));
		}
	}

	/** Delete. */
	@Override
	protected void onAction() {
		waitFor("op", "delete", "id", m_cache.getCurrentRemind().getId());
	}

	private void waitFor(Object... keyValues) {
		m_cache.setWaiting(true);
		m_wait = new WaitDialog();
		m_wait.show(getActivity(), getActivity().getString(R.string.remind_saving), d -> {
			m_wait = null;
			m_cache.setWaiting(false);
		});
		request(CacheManager.CMD_REMIND, keyValues);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() != CacheManager.CMD_REMIND) {
			return;
		}
		if (msg.isOk()) {
			m_cache.setReminds(getActivity(), msg.getBody().optJSONArray("reminds"));
		}
		String op = msg.getBody().optString("op");
		if (getActivity().getActivityKey().equals(msg.getTo()) && (op.equals("set") || op.equals("delete"))) {
			stopWaiting();
			if (checkOk(msg) && m_cache.isWaiting()) {
				m_cache.setWaiting(false);
				((RemindDetailActivity) getActivity()).setNeedSaveDraft(false);
				getActivity().showToast(getActivity().getString(op.equals("set") ? R.string.remind_saved : R.string.remind_deleted));
				pressBackToRemindMain();
			}
		} else if (op.equals("get") && m_cache.isDataReady() && !isEdited()) {
			setDetailData();
		}
	}

	/** What is written becomes the cache's draft (the screen keeps it, or not, as it pauses). */
	@Override
	public void onPause() {
		m_cache.setDraft(draft());
	}
}
