/*
 * Holds a shared page's title, address, description, source and image path, which are set before
 * the view is created because onCreateView copies the title, description and source into the text
 * views only once. Send puts these into a "link" object, adds the image path, if any, as the only
 * entry in "pics", and posts them with the user's trimmed words. It then leaves the same way back
 * does.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a web page into the zone: the page (title, description, where it is from, its picture)
 * and the user's words; Send posts them as a feed (which shows the page and opens it) and closes.
 */
public class ZoneShareWebpageView extends BaseView {
	private String m_title = "";
	private String m_webpage = "";
	private String m_describe = "";
	/**
	 * Null or empty means no picture, and "pics" is then sent as an empty array.
	 */
	private String m_imagePath = null;
	private String m_source = "";

	public ZoneShareWebpageView() {
		setResID(R.layout.zone_share_webpage);
	}

	public static ZoneShareWebpageView create(BaseActivity act) {
		ZoneShareWebpageView view = new ZoneShareWebpageView();
		view.setActivity(act);
		return view;
	}

	public void setTitle(String title) {
		m_title = title != null ? title : "";
	}

	public void setWebpage(String webpage) {
		m_webpage = webpage != null ? webpage : "";
	}

	public void setDescribe(String describe) {
		m_describe = describe != null ? describe : "";
	}

	/** A picture of the page (a path), posted with it. */
	public void setImagePath(String path) {
		m_imagePath = path;
	}

	public void setSource(String source) {
		// Unlike the other setters, this keeps null; JSONObject.put with a null value removes the
		// key, so "source" is then left out of the link.
		m_source = source;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(R.string.zone_share_title);
		m_view.findViewById(R.id.contacts_back).setOnClickListener(v -> handleBack());
		TextView send = (TextView) m_view.findViewById(R.id.contacts_action);
		send.setText(R.string.zone_send);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(v -> send());
		((TextView) m_view.findViewById(R.id.zone_share_title)).setText(m_title);
		((TextView) m_view.findViewById(R.id.zone_share_describe)).setText(m_describe);
		((TextView) m_view.findViewById(R.id.zone_share_source)).setText(m_source);
		return m_view;
	}

	private void send() {
		JSONObject link = new JSONObject();
		try {
			link.put("title", m_title).put("url", m_webpage).put("describe", m_describe).put("source", m_source);
		} catch (JSONException e) {
			Logger.error("ZoneShareWebpageView, link not made: " + e);
		}
		JSONArray pics = new JSONArray();
		if (m_imagePath != null && m_imagePath.length() > 0) {
			pics.put(m_imagePath);
		}
		String text = ((TextView) m_view.findViewById(R.id.zone_share_text)).getText().toString().trim();
		// Sent with an empty sender key; no reply is handled here, and the screen leaves at once.
		getActivity().sendMessageToBackGroundProcess(ServerRequestMessage.create(ZoneProtocol.CMD, "", "op", "post",
				"text", text, "link", link, "pics", pics));
		handleBack();
	}

	/** Leaves the share. */
	public void handleBack() {
		getActivity().switchToLastActivity(0);
	}
}
