package com.norraVik.view;

import android.widget.TextView;

import com.norraVik.activity.MergeMsgDetailActivity;
import com.norraVik.misc.Logger;
import com.norraVik.net.HttpUtil;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Merged messages: their title and abstract, then the messages themselves, loaded from their
 * address ({"title", "messages": [{"nick", "text", "time"}...]}) and kept by the chat manager
 * while the screen is open. One that cannot be loaded says so.
 */
public class MergeMsgDetailView extends ChatPageView {
	public MergeMsgDetailView() {
		super(R.string.chat_merge_title);
	}

	public static MergeMsgDetailView create(MergeMsgDetailActivity act) {
		MergeMsgDetailView view = new MergeMsgDetailView();
		view.setActivity(act);
		return view;
	}

	public void setTitle(String title) {
		((TextView) m_view.findViewById(R.id.settings_head_title)).setText(title);
	}

	public void setAbstract(String abstractText) {
		showText(abstractText);
	}

	/** Loads the messages from url, or shows them when the chat manager has them. */
	public void setContentUrl(final String url) {
		String cached = getActivity().getMainApp().getChatManager().getCached(url);
		if (cached != null) {
			showMessages(cached);
			return;
		}
		HttpUtil.get(url, new HttpUtil.HttpCallback() {
			@Override
			public void onSuccess(final String result) {
				getActivity().getMainApp().getChatManager().putCached(url, result);
				getActivity().runOnUiThread(() -> showMessages(result));
			}

			@Override
			public void onFailure() {
				getActivity().runOnUiThread(() -> setItems(new ArrayList<String>(), R.string.chat_merge_failed));
			}
		});
	}

	private void showMessages(String content) {
		List<String> rows = new ArrayList<String>();
		try {
			JSONArray messages = new JSONObject(content).getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				rows.add(message.optString("nick") + ": " + message.optString("text"));
			}
		} catch (JSONException e) {
			Logger.warn("MergeMsgDetailView, not merged messages: " + e);
		}
		setItems(rows, R.string.chat_merge_failed);
	}
}
