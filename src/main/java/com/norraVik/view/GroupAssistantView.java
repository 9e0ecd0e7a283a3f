package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group assistant: the user's groups, each with whether its messages give notices; a tap
 * opens that group's message notice setting.
 */
public class GroupAssistantView extends GroupView {
	private GroupAssistantView() {
		super(R.string.norgroup_assistant_title, 0);
	}

	public static GroupAssistantView create(BaseActivity act) {
		GroupAssistantView view = new GroupAssistantView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected List<String> rowsOf(List<String> names) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(names.get(i) + ": " + noticeText(keyAt(i)));
		}
		return rows;
	}

	@Override
	protected void onItem(int position) {
		ActivityNavigator.switchToMsgHintSettingActivity(getActivity(), 2, keyAt(position));
	}
}
