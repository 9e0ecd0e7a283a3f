package com.norraVik.view.remind;

import android.os.Bundle;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.manager.module.CacheManager;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.Remind;
import com.norraVik.util.DateUtils;
import com.norraVik.view.ContactBaseView;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders of the remind cache (the server's: the own ones and those others set for the
 * user), each its time and text: New writes one, a row opens one. The server's lists (asked by the
 * screen's full refresh, or pushed) are taken into the cache.
 */
public class RemindMainView extends ContactBaseView {
	private CacheManager m_cache = null;

	public static RemindMainView newRemindMainView(BaseActivity act) {
		RemindMainView view = new RemindMainView();
		view.setActivity(act);
		return view;
	}

	private RemindMainView() {
		super(R.layout.contacts_list, R.string.remind_title);
	}

	@Override
	protected void onViewCreated() {
		m_cache = getActivity().getMainApp().getCacheManager();
		setAction(R.string.remind_new);
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == CacheManager.CMD_REMIND && msg.getBody().has("reminds")) {
			m_cache.setReminds(getActivity(), msg.getBody().optJSONArray("reminds"));
			onShow();
		}
	}

	@Override
	public void onShow() {
		List<Row> rows = new ArrayList<Row>();
		for (Remind remind : m_cache.getReminds()) {
			rows.add(new Row(DateUtils.format(remind.getTime(), "yyyy-MM-dd HH:mm") + "  " + remind.getText(), null));
		}
		setRows(rows, m_cache.isFullRefreshDone() ? R.string.remind_empty : R.string.remind_wait_for_refresh_all);
	}

	/** New. */
	@Override
	protected void onAction() {
		open(0);
	}

	@Override
	protected void onRowClick(Row row) {
		open(m_cache.getReminds().get(m_rows.indexOf(row)).getId());
	}

	private void open(int id) {
		m_cache.openRemind(id);
		ActivityNavigator.switchToRemindDetailActivity(getActivity(), new Bundle());
	}
}
