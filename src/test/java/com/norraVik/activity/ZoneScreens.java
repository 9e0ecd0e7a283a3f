package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Before;

/** Base of the zone's tests: ann and her friend bob, the zone opened from the "me" tab, its rows. */
abstract class ZoneScreens extends GroupScreens {
	protected RawUser m_bob;

	@Before
	public void setUp() throws Exception {
		m_bob = friends("ann", "bob").get(0);
	}

	/** ann signs in and opens the zone from the "me" tab; it shows count feeds. */
	protected ZoneFeedNewsActivity zone(int count) throws Exception {
		MainActivity main = signIn("ann");
		ZoneFeedNewsActivity zone = click(main, R.id.main_my_zone);
		waitFor(() -> feeds(zone).getAdapter().getCount() == count);
		return zone;
	}

	static ListView feeds(Activity act) {
		return (ListView) act.findViewById(R.id.zone_list);
	}

	/** The row of the feed at position, as the list shows it. */
	static View row(Activity act, int position) {
		return rowView(feeds(act), position);
	}

	static String rowText(Activity act, int position, int id) {
		return rowText(feeds(act), position, id);
	}

	/** bob's view of the feed id: its detail as the server keeps it. */
	protected JSONObject feedOf(int id) throws Exception {
		return m_bob.call(82, "{\"op\":\"detail\",\"id\":" + id + "}").getJSONObject("feed");
	}
}
