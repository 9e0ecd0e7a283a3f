/*
 * Drives the album screens reached from the main screen's my-albums entry: creating, renaming and
 * deleting albums, uploading device pictures, previewing, describing and commenting on a photo,
 * and deleting and moving photos. Each step acts through the shared screen helpers and then checks
 * list rows, titles or toasts. Replies from the background server arrive later, so waitFor polls
 * until a row list or text matches. A screen that stays open does not reload by itself, so the
 * test calls onShow on its current view before checking its rows again.
 */
package com.norraVik.activity;

import static com.norraVik.activity.PhotosTest.devicePictures;
import static com.norraVik.activity.PhotosTest.grid;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My albums from the "me" tab, as the stand-in keeps them: manage, upload, preview, detail, comments, delete and move. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest extends ChatScreens {
	/**
	 * Sets up a new MainActivity on every call and clicks its my-albums entry, so a second call
	 * shows the albums the server holds now rather than an older list.
	 */
	private AlbumListActivity myAlbums() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return click(main, R.id.main_my_albums);
	}

	/**
	 * The one save button creates an album, or renames the tapped row once one is selected; the
	 * albumsAreCreatedRenamedAndDeleted test checks its label turning to "Rename".
	 */
	private static void save(AlbumManageActivity manage, String name) {
		type(manage, R.id.contacts_edit_text, name);
		manage.findViewById(R.id.contacts_edit_save).performClick();
	}

	/**
	 * Saves each name in turn and waits for i + 1 rows before the next save, so a save is never
	 * sent before the previous album is listed; for ("Trips", "Home") it waits for 1, then 2 rows.
	 * The count is copied to a final local because the lambda cannot capture the changing loop
	 * index.
	 */
	private AlbumManageActivity albumsMade(String... names) throws Exception {
		AlbumManageActivity manage = click(myAlbums(), R.id.contacts_action);
		for (int i = 0; i < names.length; i++) {
			save(manage, names[i]);
			int count = i + 1;
			waitFor(() -> rows(manage, R.id.contacts_list).size() == count);
		}
		return manage;
	}

	@Test
	public void albumsAreCreatedRenamedAndDeleted() throws Exception {
		AlbumListActivity albums = myAlbums();
		// Before any album exists the list shows its empty text instead of rows.
		waitFor(() -> "No albums yet".equals(text(albums, R.id.contacts_empty)));
		AlbumManageActivity manage = albumsMade("Trips");
		// An empty name is refused with a toast and adds no row.
		save(manage, "");
		waitForToast("empty album name or text");
		// "trips" differs from "Trips" only in case yet is refused as a duplicate, so the name
		// check ignores case.
		save(manage, "trips");
		waitForToast("the album is already there");
		// Tapping a row selects it and turns the save button into a rename; rows read "name (photo
		// count)".
		tapRow(manage, R.id.contacts_list, 0);
		assertEquals("Rename", text(manage, R.id.contacts_edit_save));
		save(manage, "Travel");
		waitFor(() -> rows(manage, R.id.contacts_list).equals(Arrays.asList("Travel (0)")));
		// With no row selected the action button only warns; once a row is tapped, the same button
		// deletes that album.
		manage.findViewById(R.id.contacts_action).performClick();
		assertEquals("Tap an album first", ShadowToast.getTextOfLatestToast());
		tapRow(manage, R.id.contacts_list, 0);
		manage.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> rows(manage, R.id.contacts_list).isEmpty());
	}

	@Test
	public void picturesAreUploadedAndPreviewed() throws Exception {
		// Two pictures on the device, so the picker grid holds exactly two items.
		devicePictures("a.png", "b.png");
		albumsMade("Trips");
		AlbumListActivity albums = myAlbums();
		waitFor(() -> rows(albums, R.id.contacts_list).equals(Arrays.asList("Trips (0)")));
		AlbumPhotoListActivity photos = openRow(albums, R.id.contacts_list, 0);
		assertEquals("Trips", text(photos, R.id.contacts_title));
		SelectPhotoActivity picker = click(photos, R.id.contacts_action);
		GridView grid = grid(picker, 2);
		tapItem(grid, 0);
		tapItem(grid, 1);
		// The confirm label counts the chosen pictures against a limit of 9.
		assertEquals("Upload (2/9)", text(picker, R.id.select_photo_confirm));
		AlbumUploadPhotoTaskActivity uploads = click(picker, R.id.select_photo_confirm);
		waitFor(() -> rows(uploads, R.id.contacts_list).equals(Arrays.asList("a.png  uploaded", "b.png  uploaded")));
		// The photo list does not reload after uploads, so onShow is called to fetch the new rows.
		photos.getCurrentView().onShow();
		waitFor(() -> rows(photos, R.id.contacts_list).equals(Arrays.asList("a.png", "b.png")));

		// Opening the second row starts the preview at "2 / 2"; prev steps back to the first
		// photo.
		AlbumPhotoPreviewActivity preview = openRow(photos, R.id.contacts_list, 1);
		assertEquals("2 / 2", text(preview, R.id.contacts_title));
		preview.findViewById(R.id.album_preview_prev).performClick();
		assertEquals("1 / 2", text(preview, R.id.contacts_title));
		// Tapping the picture opens it alone full-size, hence "1 / 1".
		HeadPreviewActivity whole = click(preview, R.id.pv_image);
		assertEquals("1 / 1", text(whole, R.id.contacts_title));
		AlbumPhotoDetailActivity detail = click(preview, R.id.album_preview_detail);
		type(detail, R.id.contacts_edit_text, "the beach");
		detail.findViewById(R.id.contacts_edit_save).performClick();
		waitForToast("Saved");
		// After the description is saved, the preview must be reshown to show name and description
		// on two lines.
		preview.getCurrentView().onShow();
		waitFor(() -> "a.png\nthe beach".equals(text(preview, R.id.album_preview_desc)));
		AlbumPhotoPreviewCommentActivity comments = click(preview, R.id.album_preview_comments);
		type(comments, R.id.contacts_edit_text, "nice");
		comments.findViewById(R.id.contacts_edit_save).performClick();
		// Comment rows read "poster: text".
		waitFor(() -> rows(comments, R.id.contacts_list).equals(Arrays.asList("ann: nice")));
		photos.getCurrentView().onShow();
		// A list row gets " - description" only for photos that have one.
		waitFor(() -> rows(photos, R.id.contacts_list).equals(Arrays.asList("a.png - the beach", "b.png")));
	}

	@Test
	public void photosAreDeletedAndMoved() throws Exception {
		devicePictures("a.png", "b.png");
		albumsMade("Trips", "Home");
		AlbumListActivity albums = myAlbums();
		waitFor(() -> rows(albums, R.id.contacts_list).size() == 2);
		AlbumPhotoListActivity photos = openRow(albums, R.id.contacts_list, 0);
		SelectPhotoActivity picker = click(photos, R.id.contacts_action);
		tapItem(grid(picker, 2), 0);
		tapItem(grid(picker, 2), 1);
		AlbumUploadPhotoTaskActivity uploads = click(picker, R.id.select_photo_confirm);
		// Comparing the list's string form checks the same rows as comparing with Arrays.asList.
		waitFor(() -> rows(uploads, R.id.contacts_list).toString().equals("[a.png  uploaded, b.png  uploaded]"));
		photos.getCurrentView().onShow();
		waitFor(() -> rows(photos, R.id.contacts_list).size() == 2);

		// The hint link opens photo management; its action warns while nothing is checked.
		AlbumPhotoManageActivity manage = click(photos, R.id.contacts_hint);
		manage.findViewById(R.id.contacts_action).performClick();
		assertEquals("Check some photos first", ShadowToast.getTextOfLatestToast());
		tapRow(manage, R.id.contacts_list, 0);
		// With a row checked, the action deletes it and closes the screen.
		manage.findViewById(R.id.contacts_action).performClick();
		waitFor(manage::isFinishing);
		photos.getCurrentView().onShow();
		waitFor(() -> rows(photos, R.id.contacts_list).equals(Arrays.asList("b.png")));

		AlbumPhotoManageActivity again = click(photos, R.id.contacts_hint);
		tapRow(again, R.id.contacts_list, 0);
		// The move screen lists only the other albums, so "Home (0)" is the single row.
		AlbumMovePhotoActivity move = click(again, R.id.contacts_hint);
		waitFor(() -> rows(move, R.id.contacts_list).equals(Arrays.asList("Home (0)")));
		tapRow(move, R.id.contacts_list, 0);
		// Choosing a destination closes the move screen and the management screen that opened it.
		waitFor(move::isFinishing);
		assertTrue(again.isFinishing());
		albums.getCurrentView().onShow();
		// The moved photo now counts under Home and no longer under Trips.
		waitFor(() -> rows(albums, R.id.contacts_list).equals(Arrays.asList("Trips (0)", "Home (1)")));
	}
}
