package com.norraVik.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.UserLocationProvinceActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.zallarix.implayer.R;

/**
 * The second step of choosing the region: the cities of the province chosen before. When that
 * province is the user's, the user's city (from the profile the background service loads) is
 * checked. Choosing a city sends province and city (SetInfoMessage sub-type 3); once the server
 * kept them the user's information opens again, and the province and city lists close.
 */
public class UserLocationCityView extends AccountBaseView {
	private static final int RES_ID = R.layout.user_location_city;

	private ListView m_listView = null;
	private String m_province = null;
	private String[] m_cities = new String[0];
	private boolean m_provinceCityPicked = false;

	public UserLocationCityView() {
		setResID(RES_ID);
	}

	public static UserLocationCityView newInstance(BaseActivity act) {
		final UserLocationCityView view = new UserLocationCityView();
		view.setActivity(act);
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				if (info.getSubType() == SetInfoMessage.SUB_LOAD && info.isOk() && !view.isSaving()) {
					view.showPicked(info);
				} else if (view.answered(info)) {
					view.onSaved();
				}
			}
		});
		return view;
	}

	/** The province whose cities are listed; an unknown one lists none. */
	public void setProvince(String province) {
		m_province = province;
	}

	/** True when the province is the user's own, so that the user's city is checked. */
	public void setProvinceCityPicked(boolean picked) {
		m_provinceCityPicked = picked;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.location_city_title, 0);
		m_cities = citiesOf(getActivity().getResources(),
				indexOf(getActivity().getResources().getStringArray(R.array.account_provinces), m_province));
		m_listView = (ListView) m_view.findViewById(R.id.location_city_list);
		m_listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.account_list_item,
				R.id.account_list_item_text, m_cities));
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(m_cities[position]);
			}
		});
		if (m_provinceCityPicked) {
			getActivity().sendMessageToBackGroundProcess(SetInfoMessage.create(SetInfoMessage.SUB_LOAD));
		}
		return m_view;
	}

	private void showPicked(SetInfoMessage info) {
		if (m_listView == null || !info.getProvince().equals(m_province)) {
			return;
		}
		int city = indexOf(m_cities, info.getCity());
		if (city >= 0) {
			m_listView.setItemChecked(city, true);
		}
	}

	private void choose(String city) {
		if (isSaving() || m_province == null) {
			return;
		}
		SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_LOCATION);
		msg.setProvince(m_province);
		msg.setCity(city);
		sendRequest(msg);
	}

	/** The server kept the province and city. */
	private void onSaved() {
		BaseActivity act = getActivity();
		BaseActivity provinceList = act.getMainApp().getActivityController()
				.getActivity(UserLocationProvinceActivity.class.getName());
		if (provinceList != null) {
			provinceList.finish();
		}
		act.setReleaseOnSwitchOut(true);
		ActivityNavigator.switchToMyInfoActivity(act, 2, false);
	}
}
