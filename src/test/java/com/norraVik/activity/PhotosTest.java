package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.GridView;
import android.widget.TextView;

import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The picture pickers and previews, from the chat and its settings, with the device's pictures in the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends ChatScreens {
	/**
	 * Static so that the provider Robolectric builds and the tests share one list; each
	 * devicePictures() call clears and refills it.
	 */
	static final List<File> s_pictures = new ArrayList<File>();

	/** The media store: the pictures of the device, all in the folder "Camera". */
	public static class MediaStandIn extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// No columns asked: all of them (the path, the name, the folder and when it was added).
			List<String> all = java.util.Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED);
			// Columns follow the caller's projection when it gives one. Each value is then looked
			// up by its column's position in all, so all and values must keep the same order.
			MatrixCursor cursor = new MatrixCursor(columns != null ? columns : all.toArray(new String[0]));
			// Selection, arguments and sort order are ignored; rows come in s_pictures order.
			for (File picture : s_pictures) {
				// DATE_ADDED is in seconds, hence the file's modified time in milliseconds divided
				// by 1000; every picture sits in the folder "Camera".
				Object[] values = { picture.getPath(), picture.getName(), "Camera", picture.lastModified() / 1000 };
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : cursor.getColumnNames()) {
					row.add(values[all.indexOf(column)]);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returns true so creation counts as successful; the other operations do nothing and
			// return null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Pictures of the device (PNG files) in its media store. */
	static void devicePictures(String... names) throws Exception {
		// With no names, the store is left empty.
		s_pictures.clear();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (String name : names) {
			File picture = new File(dir, name);
			// Every file gets the same PNG bytes, which is why tests compare a sent image with
			// PNG.
			Files.write(picture.toPath(), Base64.decode(PNG, Base64.DEFAULT));
			s_pictures.add(picture);
		}
		Robolectric.buildContentProvider(MediaStandIn.class).create(MediaStore.AUTHORITY);
	}

	static GridView grid(SelectPhotoActivity picker, int count) throws Exception {
		GridView grid = (GridView) picker.findViewById(R.id.select_photo_grid);
		// Waits until the grid's adapter holds count items, so taps by position land on loaded
		// pictures.
		waitFor(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void picturesPickedInTheChatAreSent() throws Exception {
		devicePictures("a.png", "b.png");
		ChatActivity chat = chat(m_bob.key());
		SelectPhotoActivity picker = tool(chat, R.string.picture);
		GridView grid = grid(picker, 2);
		assertEquals("All pictures", text(picker, R.id.select_photo_album));
		// Taps in reverse order; the button counts the picks against a limit of 9.
		tapItem(grid, 1);
		tapItem(grid, 0);
		assertEquals("Send (2/9)", text(picker, R.id.select_photo_confirm));
		picker.findViewById(R.id.select_photo_confirm).performClick();
		// One relayed message is checked per picked picture, each carrying the PNG bytes; the chat
		// cache then holds two messages.
		assertEquals(PNG, relayed(m_bob).getString("image"));
		assertEquals(PNG, relayed(m_bob).getString("image"));
		assertEquals(2, ((MainApp) RuntimeEnvironment.getApplication()).getChatCache().getMessages(m_bob.key()).size());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void pickerRefusesNoneAndPreviewDropsAPick() throws Exception {
		devicePictures("a.png", "b.png");
		SelectPhotoActivity picker = tool(chat(m_bob.key()), R.string.picture);
		GridView grid = grid(picker, 2);
		// Confirming with nothing picked toasts and keeps the picker open.
		picker.findViewById(R.id.select_photo_confirm).performClick();
		assertEquals("Pick a picture first", ShadowToast.getTextOfLatestToast());
		tapItem(grid, 0);
		tapItem(grid, 1);
		ImgPreviewActivity preview = click(picker, R.id.select_photo_preview);
		assertEquals("1 / 2", text(preview, R.id.contacts_title));
		waitFor(() -> shown(preview.findViewById(android.R.id.content)));
		// The preview's action drops the shown pick, leaving 1 / 1; back in the picker the count
		// reads 1/9.
		preview.findViewById(R.id.photo_preview_action).performClick();
		assertEquals("1 / 1", text(preview, R.id.contacts_title));
		preview.onBackActivity();
		assertEquals("Send (1/9)", text(picker, R.id.select_photo_confirm));
		// A long press opens a single-picture preview titled with the file name: position 1 shows
		// b.png.
		SimplePhotoPreviewActivity alone = longPress(picker, grid, 1);
		assertEquals("b.png", text(alone, R.id.contacts_title));
		picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(picker.isFinishing());
		// Leaving with back sends nothing to the chat.
		assertEquals(0, ((MainApp) RuntimeEnvironment.getApplication()).getChatCache().getMessages(m_bob.key()).size());
	}

	private static <T extends Activity> T longPress(SelectPhotoActivity picker, GridView grid, int position) throws Exception {
		// Calls the grid's long-click listener directly with no view, passing the position also as
		// the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		return follow(picker);
	}

	@Test
	public void chatBackgroundIsPickedFromTheDeviceAlbums() throws Exception {
		devicePictures("a.png", "b.png");
		ChatActivity chat = chat(m_bob.key());
		ChatBackgroundSettingActivity settings = Robolectric.buildActivity(ChatBackgroundSettingActivity.class).setup().get();
		// Entry 1 of the settings leads to the albums, which list all pictures and then each
		// folder, here only Camera, each with its count.
		PhotoAlbumActivity albums = pick(settings, 1);
		assertEquals("[All pictures (2), Camera (2)]", pageRows(albums).toString());
		PhotoSelectActivity photos = pick(albums, 1);
		assertEquals("[a.png, b.png]", pageRows(photos).toString());
		tapRow(photos, R.id.chat_page_list, 0);
		tapRow(photos, R.id.chat_page_list, 1);
		// A background takes one picture, so the second tap is refused with a toast.
		assertEquals("At most 1 pictures can be picked", ShadowToast.getTextOfLatestToast());
		PhotoPreviewActivity preview = click(photos, R.id.chat_page_text);
		assertEquals("1 / 2", text(preview, R.id.contacts_title));
		assertEquals("1 of 1 picked", text(preview, R.id.photo_preview_text));
		// The crop screen draws the pick (checked by CameraTest.drawn), and its action saves a
		// .jpg whose path is stored under CHAT_BG_ plus bob's key.
		CropPhotoActivity crop = click(photos, R.id.chat_page_action);
		CameraTest.drawn(crop);
		ChatBackgroundSettingActivity back = click(crop, R.id.contacts_action);
		String background = back.getMainApp().getDataStore().getStringValue("CHAT_BG_" + m_bob.key(), "");
		assertTrue(background, background.endsWith(".jpg") && new File(background).isFile());
		// The chat stays open behind the settings.
		assertFalse(chat.isFinishing());
	}

	@Test
	public void chatPictureOpensZoomableAndOriginal() throws Exception {
		// An empty media store: the picture comes from bob's message, which carries the PNG as its
		// image, and the server answers with code 0.
		devicePictures();
		assertEquals(0, m_bob.call(5, "{\"to\":" + m_ann + ",\"time\":1,\"image\":\"" + PNG + "\",\"id\":\"b-9\"}").getInt("code"));
		ChatActivity chat = chat(m_bob.key());
		waitFor(() -> rows(chat, R.id.chat_list).size() == 1);
		tapRow(chat, R.id.chat_list, 0);
		ChatPictureActivity pictures = follow(chat);
		PhotoPreviewActivity preview = pick(pictures, 0);
		assertEquals("1 / 1", text(preview, R.id.contacts_title));
		waitFor(() -> shown(preview.findViewById(android.R.id.content)));
		PhotoPreviewOrignalActivity original = click(preview, R.id.photo_preview_action);
		assertEquals("Original", text(original, R.id.contacts_title));
		// Back from the original restarts the preview rather than going back to the chat.
		original.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(PhotoPreviewActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkBoxesToggleAndShowTheirPick() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		com.norraVik.widget.checkbox.CommunityCheckBox box = new com.norraVik.widget.checkbox.CommunityCheckBox(context);
		// A click checks the box and shows the selected drawable; a before-change listener that
		// returns false keeps the next click from unchecking it.
		box.performClick();
		assertTrue(box.isChecked());
		assertEquals(R.drawable.iv_community_game_select, shadowOf(box.getDrawable()).getCreatedFromResId());
		box.setOnBeforeCheckChangeListener((b, checked) -> false);
		box.performClick();
		assertTrue(box.isChecked());
		box.setTouchable(false);
		// Drawing after setTouchable(false) only has to complete without throwing.
		box.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888)));
		com.norraVik.widget.checkbox.PhotoSelectTextCheckBox number = new com.norraVik.widget.checkbox.PhotoSelectTextCheckBox(context);
		// The numbered box shows its number, and -1 unchecks it.
		number.setChecked(3);
		assertEquals("3", ((TextView) number.findViewById(R.id.tv_check_circle_point)).getText().toString());
		number.setChecked(-1);
		assertFalse(number.isChecked());
	}
}
