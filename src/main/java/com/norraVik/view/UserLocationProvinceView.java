package com.norraVik.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/**
 * The first step of choosing the region: the provinces (R.array.account_provinces). The
 * province picked now is checked and shows its picked city; choosing a province opens its
 * cities, where the choice is made and sent.
 */
public class UserLocationProvinceView extends AccountBaseView {
	private static final int RES_ID = R.layout.user_location_province;

	private ListView m_listView = null;
	private String[] m_provinces = new String[0];
	/** Index of the province picked now, -1 for none. */
	private int m_pickedProvince = -1;
	/** Index of the picked city within the picked province, -1 for none. */
	private int m_pickedCity = -1;

	public UserLocationProvinceView() {
		setResID(RES_ID);
	}

	public static UserLocationProvinceView newInstance(BaseActivity act) {
		UserLocationProvinceView view = new UserLocationProvinceView();
		view.setActivity(act);
		return view;
	}

	public void setPickedProvince(int province) {
		m_pickedProvince = province;
	}

	public void setPickedCity(int city) {
		m_pickedCity = city;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.location_province_title, 0);
		Resources res = getActivity().getResources();
		m_provinces = res.getStringArray(R.array.account_provinces);
		String[] items = m_provinces.clone();
		if (m_pickedProvince >= 0 && m_pickedProvince < items.length) {
			String[] cities = citiesOf(res, m_pickedProvince);
			if (m_pickedCity >= 0 && m_pickedCity < cities.length) {
				items[m_pickedProvince] = res.getString(R.string.location_value, items[m_pickedProvince], cities[m_pickedCity]);
			}
		}
		m_listView = (ListView) m_view.findViewById(R.id.location_province_list);
		m_listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.account_list_item,
				R.id.account_list_item_text, items));
		if (m_pickedProvince >= 0 && m_pickedProvince < items.length) {
			m_listView.setItemChecked(m_pickedProvince, true);
		}
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityNavigator.switchToUserLocationCityActivity(getActivity(), m_provinces[position],
						position == m_pickedProvince);
			}
		});
		return m_view;
	}
}
