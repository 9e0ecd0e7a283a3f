package com.norraVik.widget.cn.dreamtobe.kpswitch.util;

import android.view.View;

/**
 * The keyboard and panel switch library's switch (not served, so written here): a panel in the
 * keyboard's place holds sub-panels, each opened by its trigger; a trigger shows its sub-panel
 * (state 1) or, when it already shows, the keyboard again (state 2).
 */
public class KPSwitchConflictUtil {
	public static final int TO_PANEL = 1;
	public static final int TO_KEYBOARD = 2;

	public interface SwitchClickListener {
		void onClickSwitch(View trigger, int state);

		/** Whether a tap on the trigger may switch now. */
		boolean isSwitchEnabled(View trigger);
	}

	public static class SubPanelAndTrigger {
		final View subPanel;
		final View trigger;

		public SubPanelAndTrigger(View subPanel, View trigger) {
			this.subPanel = subPanel;
			this.trigger = trigger;
		}
	}

	public static void attach(final View panel, final View focus, final SwitchClickListener listener, final SubPanelAndTrigger... pairs) {
		for (final SubPanelAndTrigger pair : pairs) {
			pair.trigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && !listener.isSwitchEnabled(v)) {
						return;
					}
					int state;
					if (panel.getVisibility() == View.VISIBLE && pair.subPanel.getVisibility() == View.VISIBLE) {
						showKeyboard(panel, focus);
						state = TO_KEYBOARD;
					} else {
						showPanel(panel);
						for (SubPanelAndTrigger other : pairs) {
							other.subPanel.setVisibility(other == pair ? View.VISIBLE : View.GONE);
						}
						state = TO_PANEL;
					}
					if (listener != null) {
						listener.onClickSwitch(v, state);
					}
				}
			});
		}
	}

	/** The panel in the keyboard's place; the keyboard goes. */
	public static void showPanel(View panel) {
		KeyboardUtil.hideKeyboard(panel);
		panel.setVisibility(View.VISIBLE);
	}

	public static void showKeyboard(View panel, View focus) {
		panel.setVisibility(View.GONE);
		KeyboardUtil.showKeyboard(focus);
	}

	public static void hidePanelAndKeyboard(View panel) {
		panel.setVisibility(View.GONE);
		KeyboardUtil.hideKeyboard(panel);
	}
}
