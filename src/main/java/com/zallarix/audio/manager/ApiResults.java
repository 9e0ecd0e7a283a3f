/*
 * Names the voice engine's integer result codes, read through getValue; API_RES_OK is 0.
 */
package com.zallarix.audio.manager;

/** The voice engine's result codes. */
public class ApiResults {
	public enum ResultCodes {
		API_RES_OK(0),
		API_RES_LOG_DIR_INVALID(-4);

		private final int m_value;

		ResultCodes(int value) {
			m_value = value;
		}

		public int getValue() {
			return m_value;
		}
	}
}
