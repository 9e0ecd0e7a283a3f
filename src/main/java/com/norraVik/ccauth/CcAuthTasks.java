package com.norraVik.ccauth;

/** The CC sign-in under way (null when none): CCEntryActivity hands it the CC app's answer. */
public class CcAuthTasks {
	public static CcAuthTask currentTask = null;

	public abstract static class CcAuthTask {
		/** The screen that started the sign-in, opened again with the answer when it is the login screen. */
		public final Class<?> activityClass;

		protected CcAuthTask(Class<?> activityClass) {
			this.activityClass = activityClass;
		}

		/** The answer: success with its code, or failure ("" code) and why. */
		public abstract void onResult(boolean result, String code, String errStr);
	}
}
