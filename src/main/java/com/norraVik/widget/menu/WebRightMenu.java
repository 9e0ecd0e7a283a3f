/*
 * Builds a popup menu under the anchor from the items of the right-button data, giving each item
 * its list position, so a tap hands that position to the listener. The popup field is set only
 * between show and the popup's dismissal, which is what isShowing reports. setRightButtonData has
 * to be called before show, which reads the data's items directly.
 */
package com.norraVik.widget.menu;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.RightButtonBridge;

import java.util.List;

/** The menu a page gave its header's right button; the listener hears the index chosen. */
public class WebRightMenu {
	public interface MenuChooseListener {
		void onMenuChoose(int index);
	}

	private final BaseActivity m_act;
	private final MenuChooseListener m_listener;
	private RightButtonBridge.RightButtonData m_data = null;
	private PopupMenu m_popup = null;

	public WebRightMenu(BaseActivity act, MenuChooseListener listener) {
		m_act = act;
		m_listener = listener;
	}

	public void setRightButtonData(RightButtonBridge.RightButtonData data) {
		m_data = data;
	}

	public boolean isShowing() {
		return m_popup != null;
	}

	public void show(View anchor) {
		m_popup = new PopupMenu(m_act, anchor);
		List<String> items = m_data.getItems();
		for (int i = 0; i < items.size(); i++) {
			// The id and order both equal the list index, so getItemId in the click listener is
			// the index of the chosen string.
			m_popup.getMenu().add(0, i, i, items.get(i));
		}
		m_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				m_listener.onMenuChoose(item.getItemId());
				return true;
			}
		});
		m_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				// Clearing here makes isShowing false however the popup closes: a tap, a touch
				// outside, or dismiss().
				m_popup = null;
			}
		});
		m_popup.show();
	}

	public void dismiss() {
		if (m_popup != null) {
			m_popup.dismiss();
		}
	}
}
