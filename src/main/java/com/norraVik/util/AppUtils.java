package com.norraVik.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Process-wide facts about the running app. init is called first thing in MainApp.onCreate, in
 * every process; it finds the name of the current process once.
 */
public class AppUtils {
	private static String s_processName = null;

	public static void init(Context context) {
		s_processName = findProcessName(context);
	}

	/**
	 * AppProcessHelper.PROCESS_MAIN for the process named after the package,
	 * PROCESS_REMOTE for "<package>:remote", PROCESS_OTHER otherwise (also when the name cannot
	 * be found).
	 */
	public static int getProcessMode(Context context) {
		String name = s_processName;
		if (name == null) {
			name = findProcessName(context);
			s_processName = name;
		}
		String pkg = context.getPackageName();
		if (pkg.equals(name)) {
			return AppProcessHelper.PROCESS_MAIN;
		}
		if ((pkg + ":remote").equals(name)) {
			return AppProcessHelper.PROCESS_REMOTE;
		}
		return AppProcessHelper.PROCESS_OTHER;
	}

	private static String findProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= 28) {
			String name = Application.getProcessName();
			if (name != null && name.length() > 0) {
				return name;
			}
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		if (infos == null) {
			return null;
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
