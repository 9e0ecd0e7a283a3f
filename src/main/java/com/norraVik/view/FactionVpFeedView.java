/*
 * Keeps one faction's news as display strings in m_news and shows them in a RecyclerView whose
 * adapter reads that list directly. Each onShow sends CMD_FACTION "info" for the faction id. The
 * listener asks again on a push for the same id and toasts the error of a failed info reply.
 * Otherwise it hands the reply's news array to show, which rebuilds m_news, notifies the adapter
 * and fills the announcement view from the array's first item.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norraVik.activity.FactionVpFeedActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.TimeFormatter;
import com.norraVik.protocol.GuildProtocol;
import com.norraVik.widget.CustomLinearLayoutManager;
import com.norraVik.widget.EmptyRecyclerView;
import com.norraVik.widget.FactionAnnounceRemindView;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A faction's news feed (the intent's "faction_id"), newest first, as the IM server holds it: the
 * newest item also stands on top as the announcement (FactionAnnounceRemindView). Asked each time
 * the screen comes to the front and again when a member sends news.
 */
public class FactionVpFeedView extends AccountBaseView {
	private FactionVpFeedActivity m_act = null;
	private int m_id = 0;
	private final List<String> m_news = new ArrayList<String>();
	private RecyclerView.Adapter<RecyclerView.ViewHolder> m_adapter = null;

	public static FactionVpFeedView create(FactionVpFeedActivity act) {
		final FactionVpFeedView view = new FactionVpFeedView();
		view.setResID(R.layout.faction_feed);
		view.setActivity(act);
		view.m_act = act;
		String id = act.getIntent().getStringExtra("faction_id");
		// The id arrives as a string extra; without one, it stays 0.
		view.m_id = id != null ? Integer.parseInt(id) : 0;
		ServerRequestMessage.listen(act, GuildProtocol.CMD_FACTION, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				JSONObject body = msg.getBody();
				// A push for this faction does not use its own content; it only triggers a fresh
				// info request through onShow.
				if (body.optBoolean("push") && body.optInt("id") == view.m_id) {
					view.onShow();
				} else if ("info".equals(body.optString("op")) && body.optInt("code", -1) != 0) {
					view.toast(body.optString("error"));
				} else if ("info".equals(body.optString("op"))) {
					view.show(body.optJSONObject("faction").optJSONArray("news"));
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.faction_feed_title, 0);
		m_adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass wrapping
				// the inflated simple list row.
				return new RecyclerView.ViewHolder(LayoutInflater.from(m_act).inflate(android.R.layout.simple_list_item_1, parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText(m_news.get(position));
			}

			@Override
			public int getItemCount() {
				return m_news.size();
			}
		};
		// The news, or the text that there is none in its place.
		EmptyRecyclerView list = (EmptyRecyclerView) m_view.findViewById(R.id.faction_feed_list);
		list.setLayoutManager(new CustomLinearLayoutManager(m_act));
		list.setAdapter(m_adapter);
		list.setEmptyView(m_view.findViewById(R.id.faction_feed_empty));
		return m_view;
	}

	@Override
	public void onShow() {
		ServerRequestMessage.send(m_act, GuildProtocol.CMD_FACTION, "op", "info", "id", m_id);
	}

	private void show(JSONArray news) {
		m_news.clear();
		for (int i = 0; news != null && i < news.length(); i++) {
			JSONObject item = news.optJSONObject(i);
			// Times in replies are seconds and are multiplied by 1000L as a long before formatting
			// as milliseconds. For example, 90 becomes 90000 ms.
			m_news.add(TimeFormatter.formatMillis(item.optLong("time") * 1000L) + "  "
					+ m_act.getString(R.string.faction_feed_item, item.optString("from"), item.optString("text")));
		}
		// The adapter reads m_news directly, so it is told to redraw only after the list is fully
		// rebuilt.
		m_adapter.notifyDataSetChanged();
		boolean empty = m_news.isEmpty();
		FactionAnnounceRemindView remind = (FactionAnnounceRemindView) m_view.findViewById(R.id.faction_feed_remind);
		remind.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (!empty) {
			// The announcement uses the array's first item, the same one shown first in the list.
			// Its time is passed as the raw seconds value.
			remind.setFactionAnnouncementTime(news.optJSONObject(0).optInt("time"));
			remind.setTvAnnouncementContent(news.optJSONObject(0).optString("text"));
		}
	}
}
