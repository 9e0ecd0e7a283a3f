/*
 * Checks that a faction's community is reached from the faction zone screen only after a faction
 * is picked there. Bob creates the faction Wolves and posts "pack news" to faction 1 through raw
 * server calls, and ann joins it. The test then picks that faction from the list and opens the
 * community screen, which shows the faction's name and its post. The community entry is hidden on
 * the zone before a faction is picked, and it is hidden on the community screen itself.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A faction's community, from the faction's zone. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFactionTest extends ZoneScreens {
	@Test
	public void aFactionsZoneOpensItsCommunityWithItsFeeds() throws Exception {
		m_bob.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\",\"purpose\":\"hunt\"}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"pack news\",\"faction\":1}");
		raw("ann").call(1200, "{\"op\":\"join\",\"id\":1}");
		FactionZoneActivity faction = click(zone(0), R.id.zone_faction);
		assertEquals(View.GONE, faction.findViewById(R.id.zone_community).getVisibility());
		FactionListActivity list = click(faction, R.id.zone_faction);
		waitFor(() -> rows(list, R.id.group_list_list).size() == 1);
		tapRow(list, R.id.group_list_list, 0);
		// returnResult passes the list's pick back to the zone screen, which then loads the
		// faction's feed that the next wait counts.
		returnResult(faction, list);
		waitFor(() -> feeds(faction).getAdapter().getCount() == 1);
		FactionZoneCommunityActivity community = click(faction, R.id.zone_community);
		waitFor(() -> feeds(community).getAdapter().getCount() == 1);
		assertEquals("Wolves", text(community, R.id.contacts_title));
		assertEquals("pack news", rowText(community, 0, R.id.zone_item_text));
		assertEquals(View.GONE, community.findViewById(R.id.zone_community).getVisibility());
	}
}
