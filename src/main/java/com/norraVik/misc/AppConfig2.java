package com.norraVik.misc;

/** Switches of the program's behaviour that are set in code, not by the user. */
public final class AppConfig2 {
	/**
	 * Whether a layout that follows the soft keyboard takes its heights from a
	 * SoftKeyBoardHeightAssistant (when it has one) rather than from its own measures.
	 */
	public static final Switch SOFT_KEYBOARD_ASSIST = new Switch(true);

	private AppConfig2() {
	}

	public static final class Switch {
		private volatile boolean m_enabled;

		Switch(boolean enabled) {
			m_enabled = enabled;
		}

		public boolean isEnabled() {
			return m_enabled;
		}

		public void setEnabled(boolean enabled) {
			m_enabled = enabled;
		}
	}
}
