package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The discuss groups of the user's roles (role circles), beside the user's own: the background
 * service sends the screens none yet, so the pool offers none.
 */
public class ExtraDisGroupPool extends ListPool<UserInfo> {
	public ExtraDisGroupPool(MainApp app) {
		super(app);
	}

	@Override
	protected List<UserInfo> load() {
		return new ArrayList<UserInfo>();
	}
}
