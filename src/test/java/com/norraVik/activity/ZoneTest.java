package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The zone feed from the "me" tab: reading, posting, comments, praise, forwards, @ and drafts. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest extends GroupScreens {
	private RawUser m_bob;

	@Before
	public void setUp() throws Exception {
		m_bob = friends("ann", "bob").get(0);
	}

	/** ann signs in and opens the zone from the "me" tab; it shows count feeds. */
	private ZoneFeedNewsActivity zone(int count) throws Exception {
		MainActivity main = signIn("ann");
		main.findViewById(R.id.main_my_zone).performClick();
		ZoneFeedNewsActivity zone = follow(main);
		waitFor(() -> feeds(zone).getAdapter().getCount() == count);
		return zone;
	}

	private static ListView feeds(android.app.Activity act) {
		return (ListView) act.findViewById(R.id.zone_list);
	}

	/** The row of the feed at position, as the list shows it. */
	private static View row(android.app.Activity act, int position) {
		ListView list = feeds(act);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(android.app.Activity act, int position, int id) {
		return ((TextView) row(act, position).findViewById(id)).getText().toString();
	}

	@Test
	public void zoneShowsTheFriendsFeedsNewestFirst() throws Exception {
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"first [smile]\"}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"second\"}");
		ZoneFeedNewsActivity zone = zone(2);
		assertEquals("second", rowText(zone, 0, R.id.zone_item_text));
		assertEquals("first \uD83D\uDE00", rowText(zone, 1, R.id.zone_item_text));
		assertEquals("bob", rowText(zone, 0, R.id.zone_item_name));
	}
}
