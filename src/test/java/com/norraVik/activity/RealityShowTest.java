/*
 * Checks the reality show screens of the signed-in app against the test server inherited from
 * GroupScreens. Content is made first over a raw connection that stands in for another device.
 * seed returns the new role's and album's ids, which later upload calls use. That content is then
 * read back through the list, server and personal screens. shows reads a list's adapter items as
 * text, and the upload test walks the picker, album and role choices before uploading.
 */
package com.norraVik.activity;

import static com.norraVik.activity.PhotosTest.devicePictures;
import static com.norraVik.activity.PhotosTest.grid;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import com.norraVik.core.BackgroundServer;

import com.norraVik.core.RawUser;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reality show from the "me" tab: the shows, a server's and a user's, and the upload with its album and role. */
@RunWith(RobolectricTestRunner.class)
public class RealityShowTest extends GroupScreens {

	/** The account's role (name, server) and album "Trips", made on another device; their ids. */
	private String[] seed(RawUser user, String role, String server) throws Exception {
		// The role id is read from the first entry of the returned roles, which holds for an
		// account that has just been given its first role.
		String id = user.call(200, "{\"op\":\"add\",\"name\":\"" + role + "\",\"server\":\"" + server + "\",\"level\":9}")
				.getJSONArray("roles").getJSONObject(0).getString("id");
		int album = user.call(1300, "{\"op\":\"create\",\"name\":\"Trips\"}").getJSONArray("albums").getJSONObject(0).getInt("id");
		// Both ids come back as strings, ready to be spliced into an upload request: index 0 is
		// the role, index 1 the album.
		return new String[] { id, String.valueOf(album) };
	}

	private static List<String> shows(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Null items are skipped, so entries the adapter returns as null never appear in the
			// result.
			if (item != null) {
				rows.add(item.toString());
			}
		}
		return rows;
	}

	private static RealityShowActivity realityShow() throws Exception {
		return click(signIn("ann"), R.id.main_my_reality_show);
	}

	@Test
	public void aPhotoIsUploadedIntoAnAlbumAsARole() throws Exception {
		// The seeding connection is closed before the app signs in to the same account.
		try (RawUser ann = new RawUser(m_server.getPort(), "ann", "pw")) {
			seed(ann, "Knight", "S1");
		}
		devicePictures("a.png");
		RealityShowActivity show = realityShow();
		SelectPhotoActivity picker = click(show, R.id.contacts_action);
		// Picks the first picture of the picker's grid 1, the one devicePictures placed.
		tapItem(grid(picker, 1), 0);
		RealityShowUploadActivity upload = click(picker, R.id.select_photo_confirm);
		// Uploading before an album is chosen is refused with a toast. The role check is reached
		// only once an album is set.
		upload.findViewById(R.id.contacts_action).performClick();
		assertEquals("Choose an album first", toast());
		waitFor(() -> rows(upload, R.id.contacts_list).toString().equals("[Album: (choose), Role: (choose)]"));
		RealityShowUploadSelectAlbumActivity albums = openRow(upload, R.id.contacts_list, 0);
		waitFor(() -> rows(albums, R.id.contacts_list).size() == 1);
		tapRow(albums, R.id.contacts_list, 0);
		// Returns to the upload screen after the album screen closes, so its rows can update.
		broughtBack(albums, upload);
		waitFor(() -> rows(upload, R.id.contacts_list).get(0).equals("Album: Trips"));
		upload.findViewById(R.id.contacts_action).performClick();
		assertEquals("Choose a role first", toast());
		RealityShowUploadSelectRoleActivity roles = openRow(upload, R.id.contacts_list, 1);
		waitFor(() -> rows(roles, R.id.role_list_list).size() == 1);
		tapRow(roles, R.id.role_list_list, 0);
		broughtBack(roles, upload);
		assertEquals("[Album: Trips, Role: Knight]", rows(upload, R.id.contacts_list).toString());
		// With both chosen, the upload goes through and opens the account's own show list.
		RealityShowPersonalActivity mine = click(upload, R.id.contacts_action);
		waitFor(() -> shows(mine, R.id.reality_show_personal_list).toString().equals("[ann · Knight]"));
		assertEquals("ann's reality show", text(mine, R.id.contacts_title));
	}

	@Test
	public void theShowsListAServersAndAUsersShows() throws Exception {
		RawUser bob = raw("bob");
		String[] ids = seed(bob, "Mage", "S2");
		for (int i = 0; i < 2; i++) {
			// Each upload must return code 0, so the shows list below holds exactly two entries.
			assertEquals(0, code(bob, 1400, "{\"op\":\"upload\",\"data\":\"" + PNG + "\",\"album\":" + ids[1] + ",\"role\":\"" + ids[0] + "\"}"));
		}
		RealityShowActivity show = realityShow();
		waitFor(() -> shows(show, R.id.reality_show_list).size() == 2);
		ListView list = (ListView) show.findViewById(R.id.reality_show_list);
		// Builds row 1 straight from the adapter, so its server button and the row itself can be
		// clicked without laying out the list.
		android.view.View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.reality_show_item_server).performClick();
		RealityShowServerActivity server = follow(show);
		assertEquals("Reality show of S2", text(server, R.id.contacts_title));
		waitFor(() -> shows(server, R.id.reality_show_server_list).toString().equals("[bob · Mage, bob · Mage]"));
		// Clicking the row, not its server button, opens the uploader's personal show.
		row.performClick();
		RealityShowPersonalActivity bobs = follow(show);
		waitFor(() -> "bob's reality show".equals(text(bobs, R.id.contacts_title)));
		waitFor(() -> shows(bobs, R.id.reality_show_personal_list).size() == 2);
	}

	@Test
	public void aServersShowsComeInPagesUntilTheListsEndSaysNoMore() throws Exception {
		RawUser bob = raw("bob");
		String[] ids = seed(bob, "Mage", "S2");
		// 21 shows are uploaded for one server. The screen must end up listing all of them and
		// then show the footer's no-more text.
		for (int i = 0; i < 21; i++) {
			code(bob, 1400, "{\"op\":\"upload\",\"data\":\"" + PNG + "\",\"album\":" + ids[1] + ",\"role\":\"" + ids[0] + "\"}");
		}
		signIn("ann");
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RealityShowServerActivity.class);
		RealityShowServerActivity server = org.robolectric.Robolectric.buildActivity(RealityShowServerActivity.class,
				intent.putExtra("server", "S2")).setup().get();
		waitFor(() -> shows(server, R.id.reality_show_server_list).size() == 21);
		waitFor(() -> server.getString(R.string.cube_views_load_more_loaded_no_more).equals(text(server, R.id.tv_load_more_default_footer)));
	}
}
